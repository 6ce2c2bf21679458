/*
 * Form screen for creating or editing a schedule entry on the date passed in the intent. Tapping
 * the course or teacher row only starts a request, and the picker appears when mReceiver gets the
 * matching list broadcast; a pick puts the name in the text view and the id in its tag. Time rows
 * open wheel dialogs that write their text straight into the form. In edit mode the detail is
 * fetched first and copied into the form. Save builds the parameters, posts them, and on result
 * code "0000" sets a reminder alarm, returns RESULT_OK and finishes.
 */
package com.zaldania.ui.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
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
import com.zaldania.ui.model.CommonInfo;
import com.zaldania.ui.model.ScheduleInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.calenderview.MyDate;
import com.zaldania.widget.wheelview.DateAndTimeDialog;
import com.zaldania.widget.wheelview.HourAndMinDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 创建或编辑日程表
 *
 */
public class CreateScheduleActivity extends BaseActivity{

	/**
	 * name and teacher show the picked label, and their tags hold the ids that are sent as currId
	 * and teacherId.
	 */
	private TextView name, startTime, endTime, alert, teacher;
	private EditText position, student, save;
	private HourAndMinDialog dialog;
	private DateAndTimeDialog dateTimeDialog;
	/**
	 * The latest parsed lists, kept so an item click can map its position back to an entry.
	 */
	private CommonInfo courseList, teacherList;
	/**
	 * The picker dialog currently shown; each broadcast replaces it, and an item click dismisses
	 * it.
	 */
	private Dialog listDialog;
	/**
	 * Read from the intent; true retitles the screen and loads the stored schedule in initData.
	 */
	private boolean isEdit = false;
	/**
	 * Null for a new schedule, which makes scheduleId an empty string; in edit mode the detail
	 * response replaces it.
	 */
	private ScheduleInfo scheduleInfo;
	/**
	 * Supplies trainDate, so it must be present in the intent before save is tapped.
	 */
	private MyDate myDate;
	/**
	 * Receives the course and teacher list broadcasts. It is registered in onResume and
	 * unregistered in onPause.
	 */
	private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();
	
	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_create_schedule;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Extras are read here, before initData checks isEdit and getData reads scheduleInfo.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		scheduleInfo = (ScheduleInfo) getIntent().getSerializableExtra("ScheduleInfo");
		myDate = (MyDate) getIntent().getSerializableExtra("bundle");
		
		name = (TextView) findViewById(R.id.schedule_manager_list_lessonName_tv);
		alert = (TextView) findViewById(R.id.schedule_manager_list_lessonAlert_tv);
		startTime = (TextView) findViewById(R.id.schedule_manager_list_lessonStart_tv);
		endTime = (TextView) findViewById(R.id.schedule_manager_list_lessonEnd_tv);
		position = (EditText) findViewById(R.id.schedule_manager_list_lessonPostion_et);
		teacher = (TextView) findViewById(R.id.schedule_manager_list_lessonTeacher_et);
		student = (EditText) findViewById(R.id.schedule_manager_list_lessonStudent_et);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.schedule_manager_list_lessonName_ll).setOnClickListener(this);
		findViewById(R.id.schedule_manager_list_lessonStart_ll).setOnClickListener(this);
		findViewById(R.id.schedule_manager_list_lessonEnd_ll).setOnClickListener(this);
		findViewById(R.id.schedule_manager_list_lessonAlert_ll).setOnClickListener(this);
		findViewById(R.id.schedule_manager_list_save).setOnClickListener(this);
		findViewById(R.id.schedule_manager_list_lessonTeacher_ll).setOnClickListener(this);

		// 获取课程列表和讲师列表回调
		mReceiver.setOnReceiverListener(new OnReceiverListener() {
			@Override
			public void sendReceiver(Context context, Intent intent) {
				// The "json" extra is parsed into a CommonInfo, and a fresh list dialog is built
				// from its entries.
				if (intent.getAction().equals("com.zaldania.action.COURSE_LIST")) {
					courseList = JSON.parseObject(intent
							.getStringExtra("json"),
							CommonInfo.class);
					listDialog = DialogFactory.showListDialog(mContext, "课程名称",
							new CommonListAdapter(mContext, CommonListAdapter.COURSE_LIST, courseList.getList()),
							new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
										name.setText(courseList.getList().get(i).getName());
										// The course id is kept in the tag so getRequestParams can
										// send it as currId.
										name.setTag(courseList.getList().get(i).getCurrId());
										listDialog.dismiss();
									}
							});
				} else if (intent.getAction().equals("com.zaldania.action.TEACHER_LIST")) {
					teacherList = JSON.parseObject(intent
							.getStringExtra("json"),
							CommonInfo.class);
					listDialog = DialogFactory.showListDialog(mContext, "授课讲师",
							new CommonListAdapter(mContext, CommonListAdapter.TEACHER_LIST, teacherList.getList()),
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
									teacher.setText(teacherList.getList().get(i).getName());
									// The teacher id is kept in the tag and sent as teacherId when
									// the reminder check passes.
									teacher.setTag(teacherList.getList().get(i).getTeacherId());
									listDialog.dismiss();
								}
							});
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only edit mode loads data; a new schedule starts with an empty form.
		if (isEdit) {
			mTitleBar.setTitle("编辑日程");
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.schedule_manager_list_lessonName_ll:
				// This only starts the request; the course dialog opens when a COURSE_LIST
				// broadcast reaches mReceiver.
				CommonRequest.getCourseList2(this);
				break;
			case R.id.schedule_manager_list_lessonTeacher_ll:
				CommonRequest.getTeacherList2(this);
				break;
			case R.id.schedule_manager_list_lessonStart_ll:
				// 开始时间
				dialog = new HourAndMinDialog(this);
				// The picker opens at 8:30, and the chosen string goes into startTime unchanged.
				dialog.init(8, 30);
				dialog.setOnDateTimeChanged(new HourAndMinDialog.DateTimeChange() {
					@Override
					public void onDateTimeChange(String dateTime) {
						startTime.setText(dateTime);
					}
				});
				break;
			case R.id.schedule_manager_list_lessonEnd_ll:
				// 结束时间
				dialog = new HourAndMinDialog(this);
				// The end picker opens at 18:30.
				dialog.init(18, 30);
				dialog.setOnDateTimeChanged(new HourAndMinDialog.DateTimeChange() {
					@Override
					public void onDateTimeChange(String dateTime) {
						endTime.setText(dateTime);
					}
				});
				break;
			case R.id.schedule_manager_list_lessonAlert_ll:
				dateTimeDialog = new DateAndTimeDialog(this);
				// 闹钟提醒
				dateTimeDialog.init(null);
				dateTimeDialog.setOnDateTimeChanged(new DateAndTimeDialog.DateTimeChange() {
					@Override
					public void onDateTimeChange(String dateTime) {
						alert.setText(dateTime);
					}
				});
				break;
			case R.id.schedule_manager_list_save:
				update();
				break;
		}
	}

	/**
	 * Returns the edit request built from the form, or null after a toast when a reminder is set
	 * that isBefore rejects.
	 */
	private RequestParams getRequestParams() {
	RequestParams requestParams = new RequestParams();
		requestParams.put("loginId", ProjectApp.getApp().getLoginId());
		requestParams.put("scheduleId", scheduleInfo == null ? "" : scheduleInfo.getScheduleId());
		DecimalFormat format = new DecimalFormat("00");
		// The month and day are padded to two digits, so month 3 and day 7 give year/03/07.
		requestParams.put("trainDate", myDate.year + "/" + format.format(myDate.month) + "/" + format.format(myDate.date));
		// The tag is null until a course is picked or setData fills it.
		requestParams.put("currId", name.getTag());
		requestParams.put("trainAdd", position.getText().toString());
		requestParams.put("trainee", student.getText().toString());
		// 不填写开始时间默认为早上八点
		requestParams.put("trainTimeStart", StringUtil.isEmpty(startTime.getText().toString()) ? "08:00:00" : startTime.getText().toString());
		// 不填写结束时间默认为晚上6点
		requestParams.put("trainTimeEnd", StringUtil.isEmpty(endTime.getText().toString()) ? "18:00:00" : endTime.getText().toString());
		// 提醒时间早于当前时间时不提交
		if (!StringUtil.isEmpty(alert.getText().toString()) && isBefore(alert.getText().toString())) {
			CommonUtils.showToast("闹钟时间早于当前时间");
			// A null result tells update not to post anything.
			requestParams = null;
		} else {
			// With no reminder chosen, remindSet is sent as an empty string.
			requestParams.put("remindSet", alert.getText().toString());
			requestParams.put("teacherId", teacher.getTag());
		}
		return requestParams;
	}

	/* 无法解析的时间也视为早于当前时间 */
	private boolean isBefore(String dateString) {
		try {
			// Compares epoch milliseconds: a reminder one second before now gives time1 < time2,
			// so the result is true.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(dateString);
			long time1 = date.getTime();

			Date currentDate = new Date();
			long time2 = currentDate.getTime();

			return time1 < time2 ? true : false;
		} catch (ParseException p) {
			return true;
		}

	}

	/**
	 * Posts loginId and scheduleId to schedule/detail.do, which needs the scheduleInfo from the
	 * intent. On code "0000" it fills the form; on any other code it toasts the message and code.
	 */
	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("loginId", ProjectApp.getApp().getLoginId());
		requestParams.put("scheduleId", scheduleInfo.getScheduleId());
		AppHttpClient.getHttpClient(this).post("schedule/detail.do", ProjectApp.getApp().getHeader(), requestParams, new JsonHandler<String>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse", rawJsonResponse);
				// The server copy replaces the intent's object, so a later save sends its
				// scheduleId.
				scheduleInfo = JSON.parseObject(rawJsonResponse, ScheduleInfo.class);
				if (scheduleInfo != null) {
					if (scheduleInfo.getCode().equals("0000")) {
						setData();
					} else {
						CommonUtils.showToast(scheduleInfo.getMsg() + " ErrorCode:" + scheduleInfo.getCode());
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
				// The progress dialog opens when the request starts, and onFinish hides it whether
				// the request succeeded or failed.
				showDialog(mContext, null);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hiddenDialog();
			}
		});
	}

	private void setData() {
		name.setText(scheduleInfo.getCurrName());
		// The course id goes in the tag as a pick would put it, so saving keeps the course.
		name.setTag(scheduleInfo.getCurrId());
		position.setText(scheduleInfo.getTrainAdd());
		teacher.setText(scheduleInfo.getTeacherId());
		student.setText(scheduleInfo.getTrainee());
		startTime.setText(scheduleInfo.getTrainTimeStart());
		endTime.setText(scheduleInfo.getTrainTimeEnd());
		// The reminder goes back into the form, so save checks it again; a stored reminder that is
		// already past stops the save until another time is picked.
		alert.setText(scheduleInfo.getRemindSet());
	}

	/**
	 * Creating and editing both post to schedule/edit.do and differ only in scheduleId. The alarm
	 * is set only after the server answers "0000".
	 */
	private void update() {
		if (getRequestParams() != null) {
			AppHttpClient.getHttpClient(this).post("schedule/edit.do", ProjectApp.getApp().getHeader(), getRequestParams(), new JsonHandler<String>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
					super.onSuccess(statusCode, headers, rawJsonResponse, response);
					Log.e("rawJsonResponse", rawJsonResponse);
					// The response goes into a local variable, so the field keeps the schedule
					// used for the request.
					ScheduleInfo scheduleInfo = JSON.parseObject(rawJsonResponse, ScheduleInfo.class);
					if (scheduleInfo != null && scheduleInfo.getCode().equals("0000")) {
						// The alarm uses the reminder text exactly as it was sent.
						registerAlarmReceiver(alert.getText().toString());
						CreateScheduleActivity.this.setResult(RESULT_OK);
						finish();
					} else if (scheduleInfo != null) {
						CommonUtils.showToast(scheduleInfo.getMsg() + " ErrorCode:" + scheduleInfo.getCode());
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

	@Override
	protected void onResume() {
		super.onResume();
		// One filter covers both list actions, and the registration is paired with
		// unregisterReceiver in onPause.
		IntentFilter filter = new IntentFilter("com.zaldania.action.COURSE_LIST");
		filter.addAction("com.zaldania.action.TEACHER_LIST");
		registerReceiver(mReceiver, filter);
		ProjectApp.addAct(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// List broadcasts that arrive while the screen is paused are not received.
		unregisterReceiver(mReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApp.removeAct(this);
	}
	
	/*注册系统提醒广播*/
	private void registerAlarmReceiver(String dateString) {
		// An empty reminder sets no alarm.
		Log.e("==dateString===", dateString);
		if (StringUtil.isEmpty(dateString)) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
		
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		Date date = null;  
		
		try {
			date = mSimpleDateFormat.parse(dateString);
		} catch (ParseException e) {
			Log.e("异常", "时间转换异常");
			// Text that cannot be parsed falls back to now, and AlarmManager fires a past trigger
			// time at once.
			date = new Date();
		}   
		
		calendar.setTime(date);
		
		Intent intent = new Intent("android.intent.action.ALARM_RECEIVER");
		// The same action and request code 0 give back the same PendingIntent every time, so each
		// set replaces any earlier pending reminder rather than adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		
		Log.e("注册闹钟", "成功");
	}

}
