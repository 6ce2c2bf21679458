/*
 * Creates or edits a lesson (course) through a form, and in edit mode can also delete it. In edit
 * mode, initData calls getData, which loads the lesson from the server, and setData fills the form
 * from it. The action button submits the form through update, which posts what getRequestParams
 * builds and validates. The category and teacher pickers work in two steps: a click calls a
 * CommonRequest method, and the result comes back as a broadcast that mReceiver turns into a list
 * dialog. The three attachment fields are opened if a local copy exists and downloaded otherwise.
 */
package com.zaldania.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.adapter.CommonListAdapter;
import com.zaldania.ui.adapter.GoodAtListAdapter;
import com.zaldania.ui.adapter.TypeAdapter;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.CodeInfo;
import com.zaldania.ui.model.CommonInfo;
import com.zaldania.ui.model.LessonInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.DownloadUtil;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CustomDialog;
import com.luoxing.sweetalert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.apache.http.Header;

public class CreateLessonActivity extends BaseActivity {
	/**
	 * Holds the detail loaded by getData; getRequestParams sends its currId, and sends an empty
	 * currId while it is null, as in create mode.
	 */
	private LessonInfo lessonInfo;
	/**
	 * The list dialog most recently shown; each item listener dismisses through this field, so it
	 * must point at the dialog that listener belongs to.
	 */
	private Dialog dialog;
	private TextView target, trainAdd, property, outline, outLineAttr, testAttr, teacherName, delete;
	private EditText name, optimalRecord;
	/**
	 * Read from the "bundle" extra; it decides the title, whether the detail is fetched and
	 * whether the delete button stays visible.
	 */
	private boolean isEdit;
	/**
	 * The category and teacher lists are kept in fields so the item click listeners can index them
	 * by the clicked position.
	 */
	private CodeInfo clazzTypes;
	private CommonInfo teacherList;
	/**
	 * The "id" extra, sent as currId by getData and delete.
	 */
	private String id;
	/**
	 * Receives the category and teacher lists as JSON broadcasts after CommonRequest calls from
	 * onClick.
	 */
	private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();
	private SweetAlertDialog sweetAlertDialog;
	private CustomDialog customDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so a list broadcast while
		// paused does not reach it.
		IntentFilter intentFilter = new IntentFilter("com.zaldania.android.action.area");
		intentFilter.addAction("com.zaldania.action.TEACHER_LIST");
		registerReceiver(mReceiver, intentFilter);
		ProjectApp.addAct(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApp.removeAct(this);
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_create_lesson;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		isEdit = getIntent().getBooleanExtra("bundle", false);
		id = getIntent().getStringExtra("id");
		delete = (TextView) findViewById(R.id.delete_lesson);
		name = (EditText) findViewById(R.id.lesson_detail_name);
		teacherName = (TextView) findViewById(R.id.lesson_detail_teacherName);
		target = (TextView) findViewById(R.id.lesson_detail_target);
		trainAdd = (TextView) findViewById(R.id.lesson_detail_trainAdd);
		property = (TextView) findViewById(R.id.lesson_detail_property);
		optimalRecord = (EditText) findViewById(R.id.lesson_detail_optimalRecord);
		outline = (TextView) findViewById(R.id.lesson_detail_outLine);
		outLineAttr = (TextView) findViewById(R.id.lesson_detail_outLineAttr);
		testAttr = (TextView) findViewById(R.id.lesson_detail_testAttr);
	}

	@Override
	protected void initListener() {
		delete.setOnClickListener(this);
		property.setOnClickListener(this);
		target.setOnClickListener(this);
		outline.setOnClickListener(this);
		outLineAttr.setOnClickListener(this);
		testAttr.setOnClickListener(this);
		findViewById(R.id.create_lesson_choiceLessonType_ll).setOnClickListener(this);
		findViewById(R.id.create_lesson_choiceTeacher_ll).setOnClickListener(this);
		mReceiver.setOnReceiverListener(new OnReceiverListener() {
			@Override
			public void sendReceiver(Context context, Intent intent) {
				// For a category, the chosen item's name is shown and its code id is kept as the
				// view tag, which getRequestParams later sends as trainAdd.
				if (intent.getAction().equals("com.zaldania.android.action.area")) {
					clazzTypes = JSON.parseObject(intent.getStringExtra("json"), CodeInfo.class);
					dialog = DialogFactory.showListDialog(mContext, "选择课程类别", new GoodAtListAdapter(mContext, clazzTypes.getList()), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							trainAdd.setText(clazzTypes.getList().get(position).getListCodeName());
							trainAdd.setTag(clazzTypes.getList().get(position).getListCodeId());
							dialog.dismiss();
						}
					});
				} else if (intent.getAction().equals("com.zaldania.action.TEACHER_LIST")) {
					teacherList = JSON.parseObject(intent.getStringExtra("json"), CommonInfo.class);
					// An empty teacher list only shows a toast and opens no dialog, leaving the
					// teacher to be typed directly.
					if (teacherList.getList().isEmpty()) {
						CommonUtils.showToast("无讲师可选,请直接输入");
					} else {
						dialog = DialogFactory.showListDialog(mContext, "选择讲师", new CommonListAdapter(mContext, CommonListAdapter.TEACHER_LIST, teacherList.getList()), new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Only the teacher's name is kept; the request sends this text as
								// teachName, not an id.
								teacherName.setText(teacherList.getList().get(position).getName());
								dialog.dismiss();
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The create branch hides delete because there is no id to delete yet.
		if (isEdit) {
			mTitleBar.setTitle("编辑课程");
			getData();
		} else {
			mTitleBar.setTitle("创建课程");
			delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts curr/detail.do with the intent's id and stores the parsed reply in lessonInfo; a code
	 * of "0000" means success and fills the form, and any other code shows its message and code as
	 * a toast. A loading dialog covers the request from onStart to onFinish.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		params.put("currId", id);
		AppHttpClient.getHttpClient(this).post("curr/detail.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse", rawJsonResponse);
				lessonInfo = JSON.parseObject(rawJsonResponse, LessonInfo.class);
				if (lessonInfo != null) {
					if (lessonInfo.getCode().equals("0000")) {
						setData();
					} else {
						CommonUtils.showToast(lessonInfo.getMsg() + " ErrorCode:" + lessonInfo.getCode());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", String.valueOf(statusCode));
			}

			@Override
			public void onStart() {
				super.onStart();
				showDialog(mContext, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hiddenDialog();
			}
		});
	}

	/**
	 * Copies the loaded lesson into the views; restoring the trainAdd tag means an unchanged
	 * category still submits its id on save.
	 */
	private void setData() {
		if (lessonInfo != null) {
			property.setText(lessonInfo.getProperty());
			outLineAttr.setText(lessonInfo.getCoursewareAtt());
			testAttr.setText(lessonInfo.getTestAtta());
			name.setText(lessonInfo.getName());
			teacherName.setText(lessonInfo.getTeachName());
			target.setText(lessonInfo.getTarget());
			trainAdd.setText(lessonInfo.getTrainAdd());
			trainAdd.setTag(lessonInfo.getTrainAddId());
			optimalRecord.setText(lessonInfo.getOptimalRecord());
			// The outline view shows the outlineAtta value, which getRequestParams sends back
			// under both outline keys.
			outline.setText(lessonInfo.getOutlineAtta());
		}
	}

	@Override
	public void onActionClicked() {// 提交
		super.onActionClicked();
		update();
	}

	/**
	 * A null from getRequestParams means validation already showed a toast, so nothing is posted;
	 * on code "0000" the caller receives RESULT_OK.
	 */
	private void update() {
		RequestParams params = getRequestParams();
		if (params != null) {
			AppHttpClient.getHttpClient(this).post("curr/edit.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
					super.onSuccess(statusCode, headers, rawJsonResponse, response);
					Log.e("rawJsonResponse", rawJsonResponse);
					// The response is read into a local, so a refused save keeps the loaded
					// lessonInfo (and its currId) for the retry. The activity finishes right after a
					// success, so the form is not refreshed from it.
					LessonInfo lessonInfo = JSON.parseObject(rawJsonResponse, LessonInfo.class);
					if (lessonInfo != null) {
						if (lessonInfo.getCode().equals("0000")) {
							setResult(RESULT_OK);
							finish();
						} else {
							CommonUtils.showToast(lessonInfo.getMsg() + " ErrorCode:" + lessonInfo.getCode());
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
					super.onFailure(statusCode, headers, responseBytes, throwable);
					Log.e("statusCode", String.valueOf(statusCode));
				}

				@Override
				public void onStart() {
					super.onStart();
					showDialog(mContext, null);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hiddenDialog();
				}
			});
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast and null: an empty name
	 * first, then isClazzNameVolid. For example, an empty name only shows "课程名称不能为空", and the
	 * format check never runs.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		params.put("currId", lessonInfo == null ? "" : lessonInfo.getCurrId());
		String lessonName = name.getText().toString();
		if (StringUtil.isEmpty(lessonName)) {
			CommonUtils.showToast("课程名称不能为空");
			return null;
		}
		if (!CommonUtils.isClazzNameVolid(lessonName)) {
			CommonUtils.showToast("名称最多20个中文英文数字字符");
			return null;
		}
		params.put("name", lessonName);
		params.put("teachName", teacherName.getText().toString());
		// The tag object is sent, not the visible text; in create mode it stays null until a
		// category is picked.
		params.put("trainAdd", trainAdd.getTag());
		params.put("property", property.getText().toString());
		params.put("optimalRecord", optimalRecord.getText().toString());
		params.put("outline", outline.getText().toString());
		// Both outline and outlineAtta carry the same outline text.
		params.put("outlineAtta", outline.getText().toString());
		params.put("coursewareAtt", outLineAttr.getText().toString());
		params.put("testAtta", testAttr.getText().toString());
		params.put("target", target.getText().toString());
		return params;
	}

	@Override
	public void onClick(View v) {
		// The teacher and category rows only start a request, and their dialogs open later from
		// mReceiver. Target and property pick from fixed local arrays. The three attachment views
		// go to downloadOrOpen.
		switch (v.getId()) {
			case R.id.create_lesson_choiceTeacher_ll:
				CommonRequest.getTeacherList2(this);
				break;
			case R.id.lesson_detail_target:
				final String[] targets = new String[]{"全部", "中高层管理人员", "公务员", "企事业职工", "在校学生", "社会学员"};
				// The clicked position indexes straight into targets, so the adapter must list the
				// items in the array's order; it also receives the current text.
				dialog = DialogFactory.showListDialog(this, "选择课程对象", new TypeAdapter(mContext, Arrays.asList(targets), target.getText().toString()), new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						target.setText(targets[position]);
						dialog.dismiss();
					}
				});
				break;
			case R.id.create_lesson_choiceLessonType_ll:
				// Asks for the code list under "1"; the reply arrives as the area action
				// broadcast.
				CommonRequest.getListByCode(this, "1");
				break;
			case R.id.lesson_detail_property:
				final String[] types = new String[]{"全部", "内训课", "公开课", "学校课程", "MBA／EMBA", "研修班", "户外拓展", "其他"};
				// The same pattern as targets: position indexes into types, and the current
				// property text is passed to the adapter.
				dialog = DialogFactory.showListDialog(this, "选择课程属性", new TypeAdapter(mContext, Arrays.asList(types), property.getText().toString()), new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						property.setText(types[position]);
						dialog.dismiss();
					}
				});
				break;
			case R.id.lesson_detail_outLine:
				downloadOrOpen(outline.getText().toString());
				break;
			case R.id.lesson_detail_outLineAttr:
				downloadOrOpen(outLineAttr.getText().toString());
				break;
			case R.id.lesson_detail_testAttr:
				downloadOrOpen(testAttr.getText().toString());
				break;
			case R.id.delete_lesson:
				// Opens a warning dialog before deleting, and delete() runs only from the
				// cancel-side listener.
				sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
				// the "cancel" button is labelled as confirm and triggers the deletion
				sweetAlertDialog.setTitleText("删除课程")
						.setContentText("该课程删除后将无法恢复，是否确认删除？")
						.setCancelText("确\t认")
						.setConfirmText("取\t消")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								delete();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.show();
				break;
		}
	}

	private String getFileName(String url) {
		return url.substring(url.lastIndexOf("/"));
	}

	/**
	 * An empty url does nothing; otherwise the derived file name decides between opening the
	 * existing local file and downloading it.
	 */
	private void downloadOrOpen(String url) {
		if (!StringUtil.isEmpty(url)) {
			String fileName = getFileName(url);
			Log.e("fileUrl", url);
			Log.e("fileName", fileName);
			if (DownloadUtil.isFileExist(fileName)) {
				DownloadUtil.openFile(this, fileName);
			} else {
				DownloadUtil.download(this, url, fileName);
			}
		}
	}

	/**
	 * Posts curr/delete.do with the intent's id rather than lessonInfo's currId. No loading dialog
	 * is shown here, and a code of "0000" returns RESULT_OK and closes the screen.
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		params.put("currId", id);
		AppHttpClient.getHttpClient(this).post("curr/delete.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse", rawJsonResponse);
				// Parsed as BaseResponseInfo, since only the code and message are read from the
				// reply.
				BaseResponseInfo result = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
				if (result != null) {
					if (result.getCode().equals("0000")) {
						setResult(RESULT_OK);
						finish();
					} else {
						CommonUtils.showToast(result.getMsg() + " ErrorCode:" + result.getCode());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", String.valueOf(statusCode));
			}

		});
	}
}
