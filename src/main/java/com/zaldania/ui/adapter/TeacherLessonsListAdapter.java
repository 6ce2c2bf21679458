/*
 * Lists LessonInfo course names with a running number per row, reusing row views through a
 * ViewHold cached in each row's tag. The number comes from the row position, not from the data, so
 * it starts again at 1 for whatever list is passed in.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.ui.model.LessonInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherLessonsListAdapter extends BaseAdapter {

	private Context context;
	private List<LessonInfo> data = new ArrayList<LessonInfo>();
	
	public TeacherLessonsListAdapter(Context context,List<LessonInfo> data){
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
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
		if(convertView==null){
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.lessonlist_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.lessonlist_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.lessonlist_item_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHold) convertView.getTag();
		}
		
		LessonInfo info = data.get(position);
		holder.name.setText(info.getCurrName());
		// Numbers are 1-based: position 0 shows 1.
		holder.num.setText(String.valueOf(position+1));
		// The smaller size starts at position 10, which shows 11; position 9 shows 10, still at
		// size 15. Both branches set a size because a recycled row keeps its old one.
		if(position>9){
			holder.num.setTextSize(12f);
		}else{
			holder.num.setTextSize(15f);
		}
		return convertView;
	}
	
	class ViewHold {
		TextView name,num;
	}

}
