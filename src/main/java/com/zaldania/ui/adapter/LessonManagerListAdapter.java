/*
 * Binds LessonInfo records to lesson_manager_list_item rows, reusing a recycled row and its cached
 * view lookups when one is passed in. Each row shows the teacher name, course id and course name.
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

public class LessonManagerListAdapter extends BaseAdapter {

	private Context context;
	private List<LessonInfo> data = new ArrayList<LessonInfo>();

	public LessonManagerListAdapter(Context context, List<LessonInfo> data) {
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
		ViewHold viewHold = null;
		if (view == null) {
			viewHold = new ViewHold();
			view = LayoutInflater.from(context).inflate(
					R.layout.lesson_manager_list_item, null);
			viewHold.name = (TextView) view
					.findViewById(R.id.lesson_manager_name);
			viewHold.code = (TextView) view
					.findViewById(R.id.lesson_manager_code);
			viewHold.subject = (TextView) view
					.findViewById(R.id.lesson_manager_subject);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHold) view.getTag();
		}
		final LessonInfo lessonInfo = data.get(i);
		// The name field shows the teacher name, and the code field shows the course id.
		viewHold.name.setText(lessonInfo.getTeacherName());
		viewHold.code.setText(lessonInfo.getCurrId());
		viewHold.subject.setText(lessonInfo.getCurrName());
		return view;
	}

	class ViewHold {
		TextView name, code, subject;

	}

}
