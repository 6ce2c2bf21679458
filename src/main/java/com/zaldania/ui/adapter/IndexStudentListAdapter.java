/*
 * Renders a ranked list of RankInfo entries as index_student_list_item rows showing a rank number,
 * teacher name, course name, praise count, tag and an optional avatar. Each call inflates a new
 * row, so nothing carries over from an earlier item. The isShowStatus flag, fixed at construction,
 * hides every row's status area when false.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.ui.model.RankInfo;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IndexStudentListAdapter extends BaseAdapter {

	private Context context;
	private boolean isShowStatus = true;
	private List<RankInfo> data = new ArrayList<RankInfo>();

	/**
	 * Leaves data as the empty list, so getCount returns 0.
	 */
	public IndexStudentListAdapter(Context context) {
		this.context = context;
	}

	public IndexStudentListAdapter(Context context, List<RankInfo> data,
			boolean isShowStatus) {
		this.context = context;
		this.isShowStatus = isShowStatus;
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHold viewHold = new ViewHold();
		view = LayoutInflater.from(context).inflate(
				R.layout.index_student_list_item, null);
		viewHold.num = (TextView) view.findViewById(R.id.index_student_list_num);
		viewHold.name = (TextView) view.findViewById(R.id.index_student_name);
		viewHold.subject = (TextView) view
				.findViewById(R.id.index_student_subject);
		viewHold.count = (TextView) view.findViewById(R.id.index_student_count);
		viewHold.status = (TextView) view
				.findViewById(R.id.index_student_status);
		// Held as a plain View because it is only used to toggle the whole status area.
		viewHold.status_ll = view.findViewById(R.id.index_student_status_ll);
		viewHold.tag = (TextView) view.findViewById(R.id.ranking_list_tag);
		viewHold.image = (CircleImageView) view
				.findViewById(R.id.ranking_list_image);
		view.setTag(viewHold);

		final RankInfo rankInfo = data.get(i);
		viewHold.name.setText(rankInfo.getTeacName());
		viewHold.subject.setText(rankInfo.getCurrName());
		viewHold.count.setText(rankInfo.getPriaseNum());
		viewHold.tag.setText(rankInfo.getTag());
		// An empty image path leaves the layout's default image in place.
		if (!StringUtil.isEmpty(rankInfo.getImgPath())) {
			viewHold.image.setImageUrl(rankInfo.getImgPath(),
					ProjectApp.imageLoader);
		}
		// No VISIBLE branch is needed because every row is freshly inflated.
		if (!isShowStatus) {
			viewHold.status_ll.setVisibility(View.GONE);
		}
		// The rank is the position plus one, so item 0 shows "1".
		viewHold.num.setText(String.valueOf(i+1));
		// Positions above 9 get the smaller size: i = 9 shows "10" at 15, and i = 10 shows "11" at
		// 12.
		if (i > 9) {
			viewHold.num.setTextSize(12);
		} else {
			viewHold.num.setTextSize(15);
		}
		return view;
	}

	class ViewHold {
		TextView name, subject, count, status, num, tag;
		View status_ll;
		CircleImageView image;
	}

}
