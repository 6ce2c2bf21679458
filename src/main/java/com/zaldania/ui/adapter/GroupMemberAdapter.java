/*
 * Lists StudentInfo group members, each row with an avatar, a name, a chat action and a delete
 * action, recycling rows through a ViewHold tag. Chat opens ChatActivity for that student when
 * private chat is allowed and otherwise shows a toast. Delete leaves the list here unchanged and
 * broadcasts the row position under the TICK_OUT action.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.ui.activity.ChatActivity;
import com.zaldania.ui.model.StudentInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	private Context context;
	private List<StudentInfo> data = new ArrayList<StudentInfo>();

	public GroupMemberAdapter(Context context, List<StudentInfo> data) {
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHold viewHold = null;
		if (view == null) {
			viewHold = new ViewHold();
			view = LayoutInflater.from(context).inflate(
					R.layout.group_member_list_item, null);
			viewHold.name = (TextView) view
					.findViewById(R.id.group_member_list_item_name);
			viewHold.chat = (TextView) view
					.findViewById(R.id.group_member_list_item_chat);
			viewHold.delete = (TextView) view
					.findViewById(R.id.group_member_list_item_delete);
			viewHold.image = (CircleImageView) view
					.findViewById(R.id.group_member_list_item_img);
			view.setTag(viewHold);
		} else {
			viewHold = (ViewHold) view.getTag();
		}
		// Captured by both listeners; they are reattached on every bind, so a recycled row acts on
		// its current student rather than the one it showed before.
		final StudentInfo studentInfo = data.get(i);

		viewHold.chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A student who does not allow private chat gets a toast, and no activity is
				// started.
				if (!studentInfo.isPrivateChat()) {
					CommonUtils.showToast("该学生不允许私聊");
				} else {
					Intent intent = new Intent(context, ChatActivity.class);
					Bundle bundle = new Bundle();
					// ChatActivity receives the student id as "userId" and the name as "username".
					bundle.putString("userId", studentInfo.getStudId());
					bundle.putString("username", studentInfo.getName());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		});
		viewHold.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent("com.zaldania.android.action.TICK_OUT");
				// i is the position captured when this row was last bound.
				intent.putExtra("position", i);
				context.sendBroadcast(intent);

			}
		});
		viewHold.image.setImageUrl(studentInfo.getImgPath(),
				ProjectApp.imageLoader);
		viewHold.name.setText(studentInfo.getName());
		return view;
	}

	class ViewHold {
		TextView name, chat, delete;
		CircleImageView image;
	}

}
