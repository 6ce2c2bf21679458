/*
 * Binds NoticeInfo entries to notice rows, colouring the title by style and showing an unread
 * marker. Rows are recycled: a ViewHold stored in each row's tag caches the four child views, so
 * later calls only rebind text, colour and visibility.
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
import com.zaldania.ui.model.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeInfo> data = new ArrayList<NoticeInfo>();
	
	public NoticeListAdapter(Context context,List<NoticeInfo> data){
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// An empty list gives 0 rows, and getItem then returns null instead of indexing.
		return data.isEmpty()? 0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.isEmpty()?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// children are looked up once; otherwise the cached holder is read back from the tag.
		if(convertView==null){
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.notice_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.notice_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.notice_item_content);
			holder.isReaded = (ImageView) convertView.findViewById(R.id.notice_isreaded);
			convertView.setTag(holder);
		}else{
			holder = (ViewHold) convertView.getTag();
		}
		
		NoticeInfo info = data.get(position);
		// Both branches set a colour because a recycled row keeps the previous row's colour; a
		// null style throws here because equals is called on it.
		if(info.getStyle().equals("1")){
			holder.name.setTextColor(context.getResources().getColor(R.color.main_orange));
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.main_blue));
		}
		// Only the value 1 hides the marker; any other string shows it, and a null one throws.
		if(info.getIsRead().equals("1")){
			holder.isReaded.setVisibility(View.GONE);
		}else{
			holder.isReaded.setVisibility(View.VISIBLE);
		}
		holder.time.setText(info.getCreateTime());
		holder.name.setText(info.getTitle());
		holder.content.setText(info.getContent());
		return convertView;
	}

	class ViewHold {
		TextView time,name;
		TextView content;
		ImageView isReaded;
	}
}
