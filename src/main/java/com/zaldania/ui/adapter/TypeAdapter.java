/*
 * Shows a list of strings as rows, with a mark next to the row equal to current, which is fixed at
 * construction. getCount and getItem return 0 and null for an empty list.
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
import com.zaldania.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
	
	private List<String> data = new ArrayList<String>();
	private Context context;
	private String current;
	
	public TypeAdapter(Context context, List<String> data,String current) {
		this.data = data;
		this.context = context;
		this.current = current;
	}

	@Override
	public int getCount() {
		return data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.isEmpty() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no state carries
		// between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_list_item_tv);
		ImageView iv = (ImageView) view.findViewById(R.id.dialog_list_item_iv);
		// INVISIBLE rather than GONE keeps the mark's space, so texts stay aligned. Example: with
		// current B and data A, B, only the second row is marked.
		if(!StringUtil.isEmpty(current)){
			if(current.equals(data.get(position))){
				iv.setVisibility(View.VISIBLE);
			}else{
				iv.setVisibility(View.INVISIBLE);
			}
		}else{
			iv.setVisibility(View.INVISIBLE);
		}
		tv.setText(data.get(position));
		return view;
	}

}
