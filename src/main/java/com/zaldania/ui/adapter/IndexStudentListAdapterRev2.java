/*
 * Shows TeacherInfo records as recycled rows with avatar, name, tag, course and praise count, plus
 * a status button that reflects the current user's standing with the teacher's group. Tapping the
 * button while the apply state is "0" calls join, which posts an apply request to "group/capply"
 * with the login id and teacher id. The request goes through AppHttpClient with a JsonHandler that
 * shows a progress dialog while it runs. The reply is parsed by fastjson into BaseResponseInfo;
 * its message is toasted, and on success a join broadcast is sent.
 */
package com.zaldania.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.activity.BaseActivity;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.TeacherInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IndexStudentListAdapterRev2 extends BaseAdapter {

	private Context context;
	/**
	 * Never changed in the shown code, so it stays true.
	 */
	private boolean isShowStatus = true;
	private List<TeacherInfo> data = new ArrayList<TeacherInfo>();

	public IndexStudentListAdapterRev2(Context context, List<TeacherInfo> data) {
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
					R.layout.cellect_teachers_list_item_rev2, null);
			viewHold.state = (TextView) view
					.findViewById(R.id.index_student_status);
			viewHold.image = (CircleImageView) view
					.findViewById(R.id.cellected_teacher_list_img);
			viewHold.name = (TextView) view
					.findViewById(R.id.teacher_list_teacherName);
			viewHold.desc = (TextView) view
					.findViewById(R.id.teacher_list_tag);
			viewHold.subject = (TextView) view
					.findViewById(R.id.teacher_list_currName);
			viewHold.count = (TextView) view
					.findViewById(R.id.teacher_list_praiseNum);
			view.setTag(viewHold);

		} else {
			viewHold = (ViewHold) view.getTag();
		}

		final TeacherInfo teacherInfo = data.get(i);
		viewHold.image.setImageUrl(teacherInfo.getImgPath(),
				ProjectApp.imageLoader);
		viewHold.name.setText(teacherInfo.getTeacName());
		viewHold.desc.setText(teacherInfo.getTag());
		// An empty course name yields just the label, and an empty praise count shows "0".
		viewHold.subject.setText("主讲课程："
				+ (StringUtil.isEmpty(teacherInfo.getCurrName()) ? "" : teacherInfo
						.getCurrName()));
		viewHold.count.setText("点赞数："
				+ (StringUtil.isEmpty(teacherInfo.getPraNum()) ? "0"
						: teacherInfo.getPraNum()));
		// This visibility is overwritten just below, so the final value depends only on isGroup.
		if (isShowStatus) {
			viewHold.state.setVisibility(View.VISIBLE);
		} else {
			viewHold.state.setVisibility(View.GONE);
		}

		// Any isGroup value other than "0" shows the button; for example "2" shows it, yet join
		// accepts only "1". getIsGroup must not return null here.
		if (!teacherInfo.getIsGroup().equals("0")) {
			viewHold.state.setVisibility(View.VISIBLE);
		} else {
			viewHold.state.setVisibility(View.GONE);
		}

		// 0：未申请；1：已加入；其他：审核中
		if (StringUtil.isEmpty(teacherInfo.getApplyStart())
				|| teacherInfo.getApplyStart().equals("1")) {
			// An empty apply state is treated like "1" and shows the grey joined label.
			viewHold.state.setText("已加入");
			viewHold.state.setBackgroundResource(R.drawable.shape_rect_circle_eee);
		} else {
			if (teacherInfo.getApplyStart().equals("0")) {
				viewHold.state.setText("申请入群");
				viewHold.state.setBackgroundResource(R.drawable.shape_rect_circle_blue);
			} else {
				viewHold.state.setText("审核中");
				viewHold.state.setBackgroundResource(R.drawable.shape_rect_circle_orange);
			}
		}

		// The listener is replaced on each bind so it reads the current row's teacher; with any
		// apply state other than "0" a tap does nothing.
		viewHold.state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if ("0".equals(teacherInfo.getApplyStart())) {
					join(teacherInfo);
				}
			}
		});
		return view;
	}

	/**
	 * Only a teacher whose isGroup is "1" can be applied to; any other value shows a toast and
	 * sends no request.
	 */
	public void join(TeacherInfo teacherInfo) {
		// 是否已经建群0：没有，1：有
		if (!teacherInfo.getIsGroup().equals("1")) {
			CommonUtils.showToast("该老师尚未建群");
		} else {
			RequestParams params = new RequestParams();
			params.put("loginId", ProjectApp.getApp().getLoginId());
			params.put("teacId", teacherInfo.getTeacherId());

			// The post runs asynchronously; onStart and onFinish bracket it with the shared
			// progress dialog.
			AppHttpClient.getHttpClient(context).post("group/capply",
					ProjectApp.getApp().getHeader(), params,
					new JsonHandler<String>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String raw, BaseResult<String> baseResponse) {
							super.onSuccess(statusCode, headers, raw,
									baseResponse);
							Log.e("teacher_detail", raw);
							// The raw body is parsed into BaseResponseInfo, and a null result
							// shows nothing.
							BaseResponseInfo baseResponseInfo = JSON.parseObject(raw, BaseResponseInfo.class);
							if (baseResponseInfo != null) {
								if (baseResponseInfo.isSuccess()) {
									CommonUtils
											.showToast(baseResponseInfo.getMsg());
									Intent broad = new Intent(
											"com.zaldania.android.action.join");
									context.sendBroadcast(broad);
								} else {
									// Failure messages append the server code in parentheses, so
									// msg "x" with code 3 shows "x(3)".
									CommonUtils.showToast(baseResponseInfo
											.getMsg()
											+ "("
											+ baseResponseInfo.getCode() + ")");
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBytes, Throwable throwable) {
							super.onFailure(statusCode, headers, responseBytes, throwable);
							// Besides the superclass call, this override only logs the status
							// code.
							Log.e("statusCode", String.valueOf(statusCode));
						}

						@Override
						public void onStart() {
							super.onStart();
							BaseActivity.showDialog(context, null);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							BaseActivity.hiddenDialog();
						}
					});
		}
	}

	class ViewHold {
		TextView state, name, desc, subject, count;
		CircleImageView image;
	}

}
