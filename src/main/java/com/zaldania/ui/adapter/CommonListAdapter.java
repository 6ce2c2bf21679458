/*
 * Shows CommonListInfo records as dialog_list_item rows, filling in only each record's name. The
 * type constants name list kinds a caller can pass to the constructor, but getView renders every
 * type the same way.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.ui.model.CommonListInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {
	private Context context;
	private List<CommonListInfo> data = new ArrayList<CommonListInfo>();
	public static final int CLASS_LIST = 0;
	public static final int COURSE_LIST = 1;
	public static final int TEACHER_LIST = 2;
	private LayoutInflater layoutInflater;

	private int type = CLASS_LIST;

	/**
	 * The stored type does not change how rows are drawn in getView.
	 */
	public CommonListAdapter(Context context, int type,
			List<CommonListInfo> data) {
		this.context = context;
		this.type = type;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.isEmpty() ? null : data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A new row is inflated on each call, so any recycled view passed in is not used.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_list_item,
				null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_list_item_tv);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_list_item_iv);
		CommonListInfo commonListInfo = data.get(i);
		tv.setText(commonListInfo.getName());
		return view;
	}

}
