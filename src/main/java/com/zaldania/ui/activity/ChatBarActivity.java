/*
 * Shows a chat screen: an EaseChatFragment placed in the container gets the launching intent's
 * extras as its arguments, and a header above it shows the group passed in as groupInfo. initView
 * reads the isStudent flag and groupInfo from the intent and builds the fragment. initData fills
 * the header from groupInfo, or hides it when there is no group name. For non-students the title
 * bar action opens CreateGroupActivity with the current group, and a successful result replaces
 * groupInfo and reruns initData to redraw the header.
 */
package com.zaldania.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseChatFragment;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.ui.model.GroupInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天界面
 *
 */
public class ChatBarActivity extends BaseActivity{
	
	/**
	 * Chat view built in initView; it gets the whole extras bundle, so the chat target and chat
	 * type come from what the caller put in the intent.
	 */
	private EaseChatFragment chatFragment;
	private CircleImageView image;
    private TextView name,code,brief,onlineCount;
    /**
     * True hides the editing action and the member-list icon, and stops the list click from
     * opening GroupMemberActivity.
     */
    private boolean isStudent;
    /**
     * Read from the intent and replaced after CreateGroupActivity returns RESULT_OK; null or a
     * blank name means no group header is shown.
     */
    private GroupInfo groupInfo;
    private LinearLayout images;
    
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_chat_bar;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		images = (LinearLayout) findViewById(R.id.chat_bar_images);
		isStudent = getIntent().getBooleanExtra("isStudent", false);
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
		chatFragment = new EaseChatFragment();
		// The fragment picks its conversation from this bundle, which holds userId and chatType (1
		// private, 2 group, as the log line below notes).
		chatFragment.setArguments(getIntent().getExtras());
		Log.e("===EXTRA_USER_ID===", getIntent().getExtras().getString("userId"));
		Log.e("===EXTRA_CHAT_TYPE===", getIntent().getExtras().getInt("chatType") + "---1为私聊，2为群聊");
		getSupportFragmentManager().beginTransaction().add(R.id.chat_bar_container, chatFragment).commit();
		image = (CircleImageView) findViewById(R.id.chat_bar_img);
		name = (TextView) findViewById(R.id.chat_bar_name);
		code = (TextView) findViewById(R.id.chat_bar_code);
		brief = (TextView) findViewById(R.id.chat_bar_desc);
		onlineCount = (TextView) findViewById(R.id.chat_bar_online_count);
		Log.e("jsb_nickname", String.valueOf(PreferenceManager.getValueByKey("7")));
		
	}

	@Override
	protected void initListener() {
		 findViewById(R.id.chat_bar_show_list).setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing group or a blank name takes the else branch, which hides the header panel and
		// the title bar action.
		if (groupInfo != null && !StringUtil.isEmpty(groupInfo.getName())) {
			 if (!StringUtil.isEmpty(groupInfo.getImgPath()))
	        	image.setImageUrl(groupInfo.getImgPath(), ProjectApp.imageLoader);
	        name.setText(groupInfo.getName());
	        code.setText(groupInfo.getGroupCode());
	        code.setVisibility(View.GONE);
	        brief.setText(groupInfo.getBrief());
	        // Only the count assignment sits under the next if; the label is set every time, so an
	        // empty list gives "群成员数：0人" and a list of 8 gives 8.
	        int count = 0;
	        if (!groupInfo.getList().isEmpty())
	        		count = groupInfo.getList().size();
	        	onlineCount.setText("群成员数：" + count + "人");
	        	onlineCount.setVisibility(View.INVISIBLE);
	        if (!groupInfo.getList().isEmpty()) {
	        	// Clears earlier avatars first so a redraw after editing does not append a second
	        	// row.
	        	images.removeAllViews();
	        	// at most six member avatars are shown
	        	for (int i = 0; i < groupInfo.getList().size(); i++) {
	        		// With 10 members, indices 0 to 5 are added and the loop stops at i = 6.
	        		if (i > 5)
	        			break;
	        		CircleImageView civ = (CircleImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_bar_images_item, null);
	        		civ.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.height_5_80),
	        				(int)getResources().getDimension(R.dimen.height_4_80)));
	        		civ.setPadding((int)getResources().getDimension(R.dimen.width_1_80), 0, (int)getResources().getDimension(R.dimen.width_1_80), 0);
	        		civ.setImageUrl(groupInfo.getList().get(i).getImgPath(), ProjectApp.imageLoader);
	        		images.addView(civ);
	        	}
	           
	        }
	        // Students see the header but cannot edit the group or open the member list.
	        if (isStudent) {
	        	mTitleBar.setActionVisiable(View.GONE);
	        	 findViewById(R.id.chat_bar_show_list_iv).setVisibility(View.GONE);
	        }
		} else {
			findViewById(R.id.chat_bar_groupInfo).setVisibility(View.GONE);
			mTitleBar.setActionVisiable(View.GONE);
		}
       
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_bar_show_list:
			// An empty member list shows a toast; with members, only non-students go on to
			// GroupMemberActivity.
			if (groupInfo.getList().isEmpty())
				CommonUtils.showToast("当前无人在线");
			else if (!isStudent) {
				Intent intent = new Intent(ChatBarActivity.this, GroupMemberActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActionClicked() {
		// Opens the group editor with the current group and "bundle" false; request code 0 is what
		// onActivityResult checks.
		Intent intent = new Intent(ChatBarActivity.this, CreateGroupActivity.class);
		intent.putExtra("groupInfo", groupInfo);
		intent.putExtra("bundle", false);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only request 0 from onActionClicked is handled; initData(null) redraws the header
			// from the returned group.
			if (requestCode == 0) {
				groupInfo = (GroupInfo) data.getSerializableExtra("groupInfo");
				initData(null);
			}
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen with the application on each resume and removes it in onDestroy;
		// the MobclickAgent resume and pause calls are paired for analytics.
		ProjectApp.addAct(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApp.removeAct(this);
	}

}
