/*
 * Binds ScheduleInfo entries to schedule rows showing course name, teaching place and start and
 * end times. Row views are reused through a ViewHold kept in each row's tag, so children are
 * looked up only when a row is first inflated; every call then rewrites all four texts so no
 * recycled row keeps old values.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.ui.model.ScheduleInfo;
import com.zaldania.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleManagerListAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduleInfo> data = new ArrayList<ScheduleInfo>();
	
	public ScheduleManagerListAdapter(Context context,List<ScheduleInfo> data){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_manager_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.schedule_manager_list_name);
			holder.postion = (TextView) convertView.findViewById(R.id.schedule_manager_list_position);
			holder.startTime = (TextView) convertView.findViewById(R.id.schedule_manager_list_startTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.schedule_manager_list_endTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHold) convertView.getTag();
		}
		ScheduleInfo info = data.get(position);
		// The name follows a fixed label, so by string concatenation a null course name prints as
		// the text null.
		holder.name.setText("课程名称："+info.getCurrName());
		// The address goes through StringUtil.isEmpty first; when that reports empty, the place
		// label gets only its prefix.
		String trainAdd = StringUtil.isEmpty(info.getTrainAdd())?"":info.getTrainAdd();
		holder.postion.setText("授课地点："+trainAdd);
		// Times are shown exactly as the strings arrive, with no formatting or parsing.
		holder.startTime.setText(info.getTrainTimeStart());
		holder.endTime.setText(info.getTrainTimeEnd());
		return convertView;
	}

	class ViewHold {
		TextView name,startTime,endTime,postion;
	}
}
