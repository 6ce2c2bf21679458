/*
 * Binds a list of ClazzInfo records to classes_manager_list_item rows for an AdapterView. getView
 * reuses a recycled row when one is passed in: it finds the child views once, caches them in a
 * ViewHold stored as the row's tag, then fills the text fields and picks a state icon from the
 * record's class state string. The constructor's list is kept by reference, so the adapter always
 * reads whatever that list holds at draw time.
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
import com.zaldania.ui.model.ClazzInfo;
import com.zaldania.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassesManagerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor's list; that list must not be null, since every method calls
	 * into it.
	 */
	private List<ClazzInfo> data = new ArrayList<ClazzInfo>();

	public ClassesManagerListAdapter(Context context, List<ClazzInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		// An empty list yields null; otherwise the index must lie within the list.
		return data.isEmpty() ? null : data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id, so an id follows the position, not the record, when
		// the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHold viewHold = null;
		// A null view means no recycled row is offered, so a new one is inflated and its lookups
		// are cached; otherwise the cached holder is read back from the tag.
		if (view == null) {
			viewHold = new ViewHold();
			view = LayoutInflater.from(context).inflate(
					R.layout.classes_manager_list_item, null);
			viewHold.laction = (TextView) view
					.findViewById(R.id.classes_manager_location);
			viewHold.name = (TextView) view
					.findViewById(R.id.classes_manager_class_name);
			viewHold.subject = (TextView) view
					.findViewById(R.id.classes_manager_subject);
			viewHold.time = (TextView) view
					.findViewById(R.id.classes_manager_time);
			viewHold.score = (TextView) view
					.findViewById(R.id.classes_manager_score);
			viewHold.state = (ImageView) view
					.findViewById(R.id.classes_manager_class_state);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHold) view.getTag();
		}
		final ClazzInfo clazzInfo = data.get(i);
		// Every branch sets visibility because a recycled row may still carry the icon state of
		// the record it showed before.
		if (StringUtil.isEmpty(clazzInfo.getClassState())) {
			viewHold.state.setVisibility(View.GONE);
		} else {
			if (clazzInfo.getClassState().equals("没有开始")) {
				viewHold.state.setVisibility(View.VISIBLE);
				viewHold.state
						.setImageResource(R.drawable.classes_state_yet);
			} else if (clazzInfo.getClassState().equals("已经结束")) {
				viewHold.state.setVisibility(View.VISIBLE);
				viewHold.state.setImageResource(R.drawable.class_state_end);
			} else {
				viewHold.state.setVisibility(View.VISIBLE);
				viewHold.state
						.setImageResource(R.drawable.classes_state_ing);
			}
		}
		viewHold.name.setText(clazzInfo.getName());
		viewHold.subject.setText(clazzInfo.getCurrName());
		viewHold.time.setText(clazzInfo.getTrainDateState());
		viewHold.score.setText(clazzInfo.getSatisfied());
		viewHold.laction.setText(clazzInfo.getAddress());
		return view;
	}

	class ViewHold {
		TextView laction, name, subject, time, score;
		ImageView state;

	}

}
