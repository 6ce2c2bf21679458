/*
 * Adapter showing one name per row for a list of CodeResultInfo, recycling rows through a ViewHold
 * tag.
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
import com.zaldania.ui.model.CodeResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码列表（擅长领域、行业、类别）选择框的适配器，每行显示 getListCodeName()。
 */
public class GoodAtListAdapter extends BaseAdapter {

	private List<CodeResultInfo> data = new ArrayList<CodeResultInfo>();
	private Context context;

	public GoodAtListAdapter(Context context, List<CodeResultInfo> data) {
		this.context = context;
		// 服务器没有返回 list 时按空列表处理
		if (data != null) {
			// The caller's list is kept by reference, so later changes to it show after
			// notifyDataSetChanged.
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// A new row is inflated only when there is none to recycle; otherwise its holder is read
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.dialog_list_item_tv);
			holder.check = (ImageView) convertView.findViewById(R.id.dialog_list_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		// 没有“当前选中项”，勾选图标只占位不显示
		holder.check.setVisibility(View.INVISIBLE);
		// Each row's text comes from getListCodeName on the item at that position.
		holder.name.setText(data.get(position).getListCodeName());
		return convertView;
	}

	class ViewHold {
		TextView name;
		ImageView check;
	}
}
