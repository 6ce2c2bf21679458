/*
 * Binds LessonInfo records to recycled lessons_list_item rows showing course name, start date,
 * address and schedule id. The course name is colored by whether the lesson has a class id: orange
 * when it has none and blue otherwise.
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
import com.zaldania.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends BaseAdapter {

	private Context context;
	private List<LessonInfo> data = new ArrayList<LessonInfo>();

	public LessonListAdapter(Context context, List<LessonInfo> data) {
		this.context = context;
		this.data = data;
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
		 // The holder is created with a new row or read back from the tag of a recycled one.
		 ViewHold viewHold = null;
		if (view == null) {
			viewHold = new ViewHold();
			view = LayoutInflater.from(context).inflate(
					R.layout.lessons_list_item, null);
			viewHold.name = (TextView) view.findViewById(R.id.lesson_list_name);
			viewHold.time = (TextView) view.findViewById(R.id.lesson_list_time);
			viewHold.postion = (TextView) view
					.findViewById(R.id.lesson_list_position);
			viewHold.code = (TextView) view.findViewById(R.id.lesson_list_code);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHold) view.getTag();
		}

		final LessonInfo lessonInfo = data.get(i);
		viewHold.name.setText(lessonInfo.getCurrName());
		viewHold.time.setText(lessonInfo.getDateStart());
		viewHold.postion.setText(lessonInfo.getAddress());
		viewHold.code.setText(lessonInfo.getScheduleId());

		// An empty class id and "-1" are treated alike; both branches set a color, so a recycled
		// row never keeps the previous lesson's color.
		if (StringUtil.isEmpty(lessonInfo.getClassId())
				|| lessonInfo.getClassId().equals("-1")) {
			viewHold.name.setTextColor(context.getResources().getColor(
					R.color.main_orange));
		} else {
			viewHold.name.setTextColor(context.getResources().getColor(
					R.color.main_blue));
		}
		return view;
	}

	class ViewHold {
		TextView name, time, postion, code;

	}

}
