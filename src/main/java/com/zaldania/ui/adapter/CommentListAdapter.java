/*
 * Binds PraiseInfo records to comment_list_item rows showing an avatar loaded by URL, a name and a
 * praise count. Each getView call inflates a fresh row and looks up its views again.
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
import com.zaldania.ui.model.PraiseInfo;
import com.zaldania.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<PraiseInfo> data = new ArrayList<PraiseInfo>();

	public CommentListAdapter(Context context, List<PraiseInfo> data) {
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
		// The passed-in view is not used, so no row is recycled, and the holder set as the tag is
		// never read back here.
		ViewHold viewHold = new ViewHold();
		view = LayoutInflater.from(context).inflate(R.layout.comment_list_item,
				null);
		viewHold.image = (CircleImageView) view
				.findViewById(R.id.comment_list_img);
		viewHold.name = (TextView) view.findViewById(R.id.comment_list_name);
		viewHold.count = (TextView) view.findViewById(R.id.comment_list_count);
		view.setTag(viewHold);

		final PraiseInfo praiseInfo = data.get(i);
		// The avatar is fetched from getImgPath through the application-wide
		// ProjectApp.imageLoader.
		viewHold.image
				.setImageUrl(praiseInfo.getImgPath(), ProjectApp.imageLoader);
		viewHold.name.setText(praiseInfo.getName());
		viewHold.count.setText(praiseInfo.getPraiseNum());
		return view;
	}

	class ViewHold {
		TextView name, count;
		CircleImageView image;
	}

}
