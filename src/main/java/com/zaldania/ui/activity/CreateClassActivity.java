/*
 * Shows a form that creates a class, or edits one when the launching Intent's "bundle" extra is
 * true. In edit mode the screen loads the class from class/detail.do, fills the fields and derives
 * training hours, attendance and total attendee hours; create mode hides the edit-only rows
 * instead. Most fields are filled by pickers: course and teacher lists arrive as broadcasts
 * handled by mReceiver, which listens only between onResume and onPause, while dates, times and
 * state come from dialogs. The title-bar action validates the fields in getRequestParams and posts
 * them to class/edit.do or class/add.do, and the delete button confirms before posting to
 * class/delete.do. Picked course and teacher IDs travel as the tags of their TextViews and are
 * read back when saving.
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
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.ClazzInfo;
import com.zaldania.ui.model.CommonInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.StringUtil;
import com.zaldania.utils.date.DateUtil;
import com.zaldania.widget.CustomDialog;
import com.zaldania.widget.wheelview.DateDialog;
import com.zaldania.widget.wheelview.HourAndMinDialog;
import com.luoxing.sweetalert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 创建班级
 */
public class CreateClassActivity extends BaseActivity {

    /**
     * Class passed in through the "clazzInfo" extra; in edit mode getData replaces it with the
     * parsed detail response, so later classId reads for saving, deleting and the document screen
     * come from that response.
     */
    private ClazzInfo clazzInfo;
    private EditText className, trainPosition, trainDuration, trainObject, countShould, countInfact, trainGoal,
            attendence, totalDuration, satisfaction, teacherPay, totalPay;
    /**
     * These fields are filled by pickers rather than typing; lessonName and teacherName also carry
     * the chosen course ID and teacher ID as their view tags.
     */
    private TextView teacherName, classState, lessonName, startDate, endDate, amStart, amEnd, pmStart, pmEnd, nightStart, nightEnd, addressList;
    private TextView saveDocument, delete;
    private boolean isEdit = false;// 是否为编辑 true 编辑  false 创建
    private CommonInfo courseList;// 课程列表
    /**
     * Holds whichever list dialog was opened last so the item click handler can dismiss it; the
     * course and teacher pickers share this field.
     */
    private Dialog listDialog;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Teacher list parsed from the TEACHER_LIST broadcast; it stays null until one arrives, and
     * chooseTeacherName then shows nothing.
     */
    private CommonInfo teacherList;
    /**
     * One receiver instance is registered on every resume; its listener is attached once in
     * initListener.
     */
    private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();

    @Override protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so every registration is paired; list
        // broadcasts sent while the screen is paused are not delivered to it.
        IntentFilter filter = new IntentFilter("com.zaldania.action.COURSE_LIST");
        filter.addAction("com.zaldania.action.TEACHER_LIST");
        registerReceiver(mReceiver, filter);
        ProjectApp.addAct(this);
        MobclickAgent.onResume(this);
    }

    /**
     * Must mirror onResume: unregistering a receiver that was never registered throws, and both
     * calls sit in the paired lifecycle methods.
     */
    @Override protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        MobclickAgent.onPause(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ProjectApp.removeAct(this);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_create_class;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The mode flag comes from the boolean extra named "bundle"; without it the screen opens
        // in create mode.
        isEdit = getIntent().getBooleanExtra("bundle", false);
        // May be absent in create mode; edit mode reads its classId in getData before any
        // response, so an editing caller must supply it.
        clazzInfo = (ClazzInfo) getIntent().getSerializableExtra("clazzInfo");
        className = (EditText) findViewById(R.id.create_class_className_et);
        trainPosition = (EditText) findViewById(R.id.create_class_trainPosition_et);
        teacherName = (TextView) findViewById(R.id.create_class_teacherName_et);
        trainDuration = (EditText) findViewById(R.id.create_class_trainDuration_et);
        trainObject = (EditText) findViewById(R.id.create_class_trainObject_et);
        countShould = (EditText) findViewById(R.id.create_class_countShould_et);
        countInfact = (EditText) findViewById(R.id.create_class_countInfact_et);
        trainGoal = (EditText) findViewById(R.id.create_class_trainGoal_et);
        attendence = (EditText) findViewById(R.id.create_class_attendence_et);
        totalDuration = (EditText) findViewById(R.id.create_class_totalTrainDuration);
        satisfaction = (EditText) findViewById(R.id.create_class_satisfaction_et);
        teacherPay = (EditText) findViewById(R.id.create_class_teacherPay_et);
        totalPay = (EditText) findViewById(R.id.create_class_totalPay_et);
        lessonName = (TextView) findViewById(R.id.create_class_lessonName_tv);
        classState = (TextView) findViewById(R.id.create_class_classState_tv);
        startDate = (TextView) findViewById(R.id.create_class_startDate_tv);
        endDate = (TextView) findViewById(R.id.create_class_endDate_tv);
        amStart = (TextView) findViewById(R.id.create_class_AMStart_tv);
        amEnd = (TextView) findViewById(R.id.create_class_AMEnd_tv);
        pmStart = (TextView) findViewById(R.id.create_class_PMStart_tv);
        pmEnd = (TextView) findViewById(R.id.create_class_PMEnd_tv);
        nightStart = (TextView) findViewById(R.id.create_class_nightStart_tv);
        nightEnd = (TextView) findViewById(R.id.create_class_nightEnd_tv);
        addressList = (TextView) findViewById(R.id.create_class_studentAddressList_tv);
        saveDocument = (TextView) findViewById(R.id.create_class_saveDocument_tv);
        delete = (TextView) findViewById(R.id.create_class_delete);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.create_class_lessonName_ll).setOnClickListener(this);
        findViewById(R.id.create_class_classState_ll).setOnClickListener(this);
        findViewById(R.id.create_class_startDate_ll).setOnClickListener(this);
        findViewById(R.id.create_class_endDate_ll).setOnClickListener(this);
        findViewById(R.id.create_class_AMStart_ll).setOnClickListener(this);
        findViewById(R.id.create_class_AMEnd_ll).setOnClickListener(this);
        findViewById(R.id.create_class_PMStart_ll).setOnClickListener(this);
        findViewById(R.id.create_class_PMEnd_ll).setOnClickListener(this);
        findViewById(R.id.create_class_nightStart_ll).setOnClickListener(this);
        findViewById(R.id.create_class_nightEnd_ll).setOnClickListener(this);
        findViewById(R.id.create_class_studentAddressList_ll).setOnClickListener(this);
        findViewById(R.id.create_class_saveDocument_ll).setOnClickListener(this);
        findViewById(R.id.create_class_teacherName_ll).setOnClickListener(this);
        delete.setOnClickListener(this);
        // Both broadcasts carry a JSON string in the "json" extra; each action stores its parsed
        // list in a field and at once opens the matching picker, so a picker row tap only starts a
        // request and the dialog appears when a broadcast with that action is received.
        mReceiver.setOnReceiverListener(new OnReceiverListener() {
            @Override
            public void sendReceiver(Context context, Intent intent) {
                if (intent.getAction().equals("com.zaldania.action.COURSE_LIST")) {
                    courseList = JSON.parseObject(intent.getStringExtra("json"), CommonInfo.class);
                    chooseLessonName(lessonName);
                } else if (intent.getAction().equals("com.zaldania.action.TEACHER_LIST")) {
                    teacherList = JSON.parseObject(intent.getStringExtra("json"), CommonInfo.class);
                    chooseTeacherName(teacherName);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Edit mode shows the delete button and loads details; create mode hides the teacher,
        // total time, edit and class-state rows, matching getRequestParams, which sends those
        // values only in edit mode.
        if (isEdit) {
            mTitleBar.setTitle("编辑班级");
            delete.setVisibility(View.VISIBLE);
            getData();
        } else {
            mTitleBar.setTitle("创建班级");
            findViewById(R.id.create_class_teacherName_ll).setVisibility(View.GONE);
            findViewById(R.id.create_class_totalTime_ll).setVisibility(View.GONE);
            findViewById(R.id.create_class_edit_ll).setVisibility(View.GONE);
            findViewById(R.id.create_class_classState_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_class_lessonName_ll:// 选择课程名称
                // No dialog opens here; chooseLessonName runs from the receiver when a COURSE_LIST
                // broadcast arrives.
                CommonRequest.getCourseList2(this);
                break;
            case R.id.create_class_teacherName_ll:// 选择授课教师
                // Same flow as the course list, ending in chooseTeacherName from the TEACHER_LIST
                // broadcast.
                CommonRequest.getTeacherList2(this);
                break;
            case R.id.create_class_classState_ll:// 班级状态
                pick(classState, R.layout.widget_set_class_state_dialog);
                break;
            case R.id.create_class_startDate_ll:// 选择开始日期
                setDate(startDate);
                break;
            case R.id.create_class_endDate_ll:// 选择结束日期
                setDate(endDate);
                break;
            case R.id.create_class_AMStart_ll:// 上午开始时间
                // The hour and minute given to setTime are each slot's starting position in the
                // dialog, used on every tap regardless of the text already shown.
                setTime(amStart, 8, 30);
                break;
            case R.id.create_class_AMEnd_ll:// 上午结束时间
                setTime(amEnd, 12, 30);
                break;
            case R.id.create_class_PMStart_ll:// 下午开始时间
                setTime(pmStart, 13, 30);
                break;
            case R.id.create_class_PMEnd_ll:// 下午结束时间
                setTime(pmEnd, 18, 0);
                break;
            case R.id.create_class_nightStart_ll:// 晚上开始时间
                setTime(nightStart, 19, 0);
                break;
            case R.id.create_class_nightEnd_ll:// 晚上结束时间
                setTime(nightEnd, 21, 0);
                break;
            case R.id.create_class_studentAddressList_ll:// 学员通讯录
                CommonUtils.showToast("上传通讯录");
                break;
            case R.id.create_class_saveDocument_ll:// 班级资料
                Intent intent = new Intent(CreateClassActivity.this, SaveDocumentActivity.class);
                // Reads clazzInfo's classId, so this row needs a loaded class.
                intent.putExtra("id", clazzInfo.getClassId());
                startActivity(intent);
                break;
            case R.id.create_class_delete:
                sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                // 按钮位置互换：取消按钮执行删除，确认按钮仅关闭
                sweetAlertDialog.setTitleText("删除班级")
                        .setContentText("该班级删除后将无法恢复，是否确认删除？")
                        .setCancelText("确\t认")
                        .setConfirmText("取\t消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The dialog is dismissed first; delete() has no start or finish
                                // hooks, so no progress dialog appears while the request runs.
                                delete();// 删除班级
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

    /**
     * 选择课程名称
     */
    private void chooseLessonName(final TextView lessonName) {
        // When no list has arrived the call does nothing; otherwise the dialog lists
        // courseList.getList() through the adapter's COURSE_LIST mode.
        if (courseList != null) {
            listDialog = DialogFactory.showListDialog(
                    mContext, "课程名称", new CommonListAdapter(mContext, CommonListAdapter.COURSE_LIST, courseList.getList()), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The name and the currId tag are set together; getRequestParams sends
                            // only the tag as currId, so the text alone never reaches the server.
                            lessonName.setText(courseList.getList().get(position).getName());
                            lessonName.setTag(courseList.getList().get(position).getCurrId());
                            listDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 选择授课教师
     */
    private void chooseTeacherName(final TextView teacherName) {
        if (teacherList != null) {
            listDialog = DialogFactory.showListDialog(
                    mContext, "授课讲师", new CommonListAdapter(mContext, CommonListAdapter.TEACHER_LIST, teacherList.getList()), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The teacherId stored as the tag here is what the edit request sends
                            // as teacherId.
                            teacherName.setText(teacherList.getList().get(position).getName());
                            teacherName.setTag(teacherList.getList().get(position).getTeacherId());
                            listDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Prefills a date dialog from the field's current text and writes the chosen date back into
     * that same field.
     */
    private void setDate(final TextView tv) {
        Calendar cale = Calendar.getInstance();
        // Starts from today; when the field has text its dashes become slashes, so both
        // "yyyy-MM-dd" and "yyyy/MM/dd" text parse, and a parse failure keeps today.
        if (!StringUtil.isEmpty(tv.getText().toString())) {
            try {
                cale.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(tv.getText().toString().replace("-", "/")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DateDialog dialog = new DateDialog(this);
        dialog.init(cale);
        dialog.setOnDateTimeChanged(new DateDialog.DateTimeChange() {
            @Override
            public void onDateTimeChange(String dateTime) {
                // The dialog's string is written unchanged; getDays parses these texts only during
                // setData, so picking new dates does not recompute the training duration.
                tv.setText(dateTime);
            }
        });
    }

    /**
     * Opens an hour/minute dialog at the given start position and writes the chosen time string
     * into tv.
     */
    private void setTime(final TextView tv, int hour, int minute) {
        HourAndMinDialog dialog = new HourAndMinDialog(this);
        dialog.init(hour, minute);
        dialog.setOnDateTimeChanged(new HourAndMinDialog.DateTimeChange() {
            @Override
            public void onDateTimeChange(String dateTime) {
                tv.setText(dateTime);
            }
        });
    }

    /**
     * 班级状态
     */
    private void pick(final TextView v, int layout) {
        // The layout must contain views item1, item2, item3 and cancel; each item is cast to
        // TextView and its own label becomes the field text, which is later sent as classState.
        final Dialog dialog = new CustomDialog(this, layout);
        dialog.show();
        dialog.findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.setText(((TextView) view).getText().toString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.setText(((TextView) view).getText().toString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.setText(((TextView) view).getText().toString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActionClicked() {
        // The title bar action is the save trigger in both modes.
        super.onActionClicked();
        update();
    }

    /**
     * 更新／创建班级
     */
    private void update() {
        // A null result means validation failed and a toast has already been shown, so no request
        // is sent.
        final RequestParams userParams = getRequestParams();
        if (userParams != null) {
            // Both endpoints get the same base parameters; edit mode adds classId and the
            // edit-only fields.
            String url = isEdit ? "class/edit.do" : "class/add.do";
            AppHttpClient.getHttpClient(CreateClassActivity.this).post(url, ProjectApp.getApp().getHeader(), userParams, new JsonHandler<String>() {

                @Override
                public void onSuccess(int i, Header[] headers, String s, BaseResult<String> stringBaseResult) {
                    super.onSuccess(i, headers, s, stringBaseResult);
                    Log.e("rawJsonResponse", s);
                    // A local of its own: a refused save keeps the loaded class for a retry or delete.
                    ClazzInfo clazzInfo = JSON.parseObject(s, ClazzInfo.class);
                    if (clazzInfo != null) {
                        // Only code "0000" counts as success: RESULT_OK lets the caller refresh
                        // before this screen closes, and any other code shows the server message
                        // with its code and keeps the form open.
                        if (clazzInfo.getCode().equals("0000")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.showToast(clazzInfo.getMsg() + " ErrorCode:" + clazzInfo.getCode());
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    // Network failures are only logged; the form keeps what was entered so the
                    // user can try again.
                    Log.e("statusCode", String.valueOf(i));
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog shown in onStart is hidden in onFinish, which covers
                    // both the success and failure paths.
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
     * 删除班级
     */
    private void delete() {
        // Only loginId and classId are sent; classId comes from clazzInfo, which getData may have
        // replaced.
        RequestParams userParams = new RequestParams();
        userParams.put("loginId", ProjectApp.getApp().getLoginId());
        userParams.put("classId", clazzInfo.getClassId());
        Log.e("classId", clazzInfo.getClassId());
        Log.e("loginId", ProjectApp.getApp().getLoginId());
        AppHttpClient.getHttpClient(CreateClassActivity.this).post("class/delete.do", ProjectApp.getApp().getHeader(), userParams, new JsonHandler<String>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResult<String> stringBaseResult) {
                super.onSuccess(i, headers, s, stringBaseResult);
                Log.e("rawJsonResponse", s);
                BaseResponseInfo baseResponseInfo = JSON.parseObject(s, BaseResponseInfo.class);
                if (baseResponseInfo != null) {
                    // Success shows a toast, sets RESULT_OK and closes; other codes show the
                    // server message without the code and stay on the screen.
                    if (baseResponseInfo.getCode().equals("0000")) {
                        CommonUtils.showToast("删除成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showToast(baseResponseInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                Log.e("statusCode", String.valueOf(i));
            }
        });
    }

    /**
     * 获取请求参数，校验失败时返回 null
     */
    private RequestParams getRequestParams() {
        RequestParams userParams = new RequestParams();
        // loginId is added before validation, but the whole object is discarded when validation
        // fails.
        userParams.put("loginId", ProjectApp.getApp().getLoginId());
        String clazzName = className.getText().toString();
        if (StringUtil.isEmpty(clazzName)) {
            CommonUtils.showToast("班级名称不能为空");
            userParams = null;
        } else if (clazzName.length() > 20) {
            CommonUtils.showToast("名称最多20个字符");
            userParams = null;
        } else {
            userParams.put("name", className.getText().toString());
            // Dates and times are sent as displayed, including empty strings for slots never
            // picked.
            userParams.put("startDate", startDate.getText().toString());
            userParams.put("endDate", endDate.getText().toString());
            userParams.put("amStartTime", amStart.getText().toString());
            userParams.put("amEndTime", amEnd.getText().toString());
            userParams.put("pmStartTime", pmStart.getText().toString());
            userParams.put("pmEndTime", pmEnd.getText().toString());
            userParams.put("nightStartTime", nightStart.getText().toString());
            userParams.put("nightEndTime", nightEnd.getText().toString());
            userParams.put("address", trainPosition.getText().toString());
            userParams.put("trainee", trainObject.getText().toString());
            Log.e("loginId", ProjectApp.getApp().getLoginId());
            Log.e("name", className.getText().toString());
            Log.e("startDate", startDate.getText().toString());
            Log.e("endDate", endDate.getText().toString());
            Log.e("amStartTime", amStart.getText().toString());
            Log.e("amEndTime", amEnd.getText().toString());
            Log.e("pmStartTime", pmStart.getText().toString());
            Log.e("pmEndTime", pmEnd.getText().toString());
            Log.e("nightStartTime", nightStart.getText().toString());
            Log.e("nightEndTime", nightEnd.getText().toString());
            Log.e("address", trainPosition.getText().toString());
            Log.e("trainee", trainObject.getText().toString());
            // currId is sent only when a course was picked in this session; setData sets the
            // course name text without a tag, so an edit saves without currId unless the course is
            // picked again.
            if (lessonName.getTag() != null) {
                userParams.put("currId", lessonName.getTag().toString());
            }
            // 编辑
            if (isEdit) {
                userParams.put("classId", clazzInfo.getClassId());
                // teacherId is the raw tag object, set by setData from the loaded class or
                // replaced by chooseTeacherName.
                userParams.put("teacherId", teacherName.getTag());
                userParams.put("timeLength", trainDuration.getText().toString());
                userParams.put("shouldNum", countShould.getText().toString());
                userParams.put("actualNum", countInfact.getText().toString());
                userParams.put("satisfied", satisfaction.getText().toString());
                userParams.put("instructorFee", teacherPay.getText().toString());
                userParams.put("trainingCost", totalPay.getText().toString());
                // classState is the label text, taken from the pick dialog or the loaded class.
                userParams.put("classState", classState.getText().toString());
                userParams.put("archiveData", "");
            }
        }
        // Returns the filled params, or null after a validation toast.
        return userParams;
    }

    /**
     * 获取班级信息
     */
    private void getData() {
        RequestParams userParams = new RequestParams();
        userParams.put("loginId", ProjectApp.getApp().getLoginId());
        // classId comes from the Intent's clazzInfo, so edit mode depends on it being present when
        // initData runs.
        userParams.put("classId", clazzInfo.getClassId());
        AppHttpClient.getHttpClient(CreateClassActivity.this).post("class/detail.do", ProjectApp.getApp().getHeader(), userParams, new JsonHandler<String>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResult<String> stringBaseResult) {
                super.onSuccess(i, headers, s, stringBaseResult);
                Log.e("rawJsonResponse", s);
                // The field is replaced by the response whatever its code; setData reads every
                // value from it.
                clazzInfo = JSON.parseObject(s, ClazzInfo.class);
                if (clazzInfo != null) {
                    if (clazzInfo.getCode().equals("0000")) {
                        setData();
                    } else {
                        CommonUtils.showToast(clazzInfo.getMsg() + " ErrorCode:" + clazzInfo.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                Log.e("statusCode", String.valueOf(i));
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
     * 设置数据
     */
    private void setData() {
        // Order matters: dates and times must be filled before initTime writes trainDuration,
        // which the try block below then parses.
        className.setText(clazzInfo.getName());
        lessonName.setText(clazzInfo.getCurrName());
        trainPosition.setText(clazzInfo.getAddress());
        teacherName.setText(clazzInfo.getTeacherName());
        teacherName.setTag(clazzInfo.getTeacherId());
        classState.setText(clazzInfo.getClassState());
        startDate.setText(clazzInfo.getStartDate());
        endDate.setText(clazzInfo.getEndDate());
        amStart.setText(clazzInfo.getAmStartTime());
        amEnd.setText(clazzInfo.getAmEndTime());
        pmStart.setText(clazzInfo.getPmStartTime());
        pmEnd.setText(clazzInfo.getPmEndTime());
        nightStart.setText(clazzInfo.getNightStartTime());
        nightEnd.setText(clazzInfo.getNightEndTime());
        trainObject.setText(clazzInfo.getTrainee());
        countShould.setText(clazzInfo.getShouldNum());
        countInfact.setText(clazzInfo.getActualNum());
        trainGoal.setText("");
        addressList.setText("");
        initTime();
        try {
            // Empty counts become 0; non-numeric text throws, and the empty catch skips the rest
            // of the block, leaving attendance and total hours unchanged while the setText calls
            // after it still run.
            double should = Double.parseDouble(StringUtil.isEmpty(clazzInfo.getShouldNum()) ? "0" : clazzInfo.getShouldNum());
            double infact = Double.parseDouble(StringUtil.isEmpty(clazzInfo.getActualNum()) ? "0" : clazzInfo.getActualNum());
            DecimalFormat df = new DecimalFormat("######0.0");//格式化小数
            // With no actual attendees the field shows a plain "0" without a percent sign.
            if (infact == 0) {
                attendence.setText("0");
            } else {
                // Example: should 40 and actual 30 give 0.75, shown as "75.0%".
                double result = infact / should;
                attendence.setText(df.format(100.0 * result) + "%");
            }
            // trainDuration was just written by initTime; 15.0 hours with 30 attendees gives
            // "450.0".
            double time = Double.parseDouble(trainDuration.getText().toString());
            totalDuration.setText(time * infact + "");
        } catch (Exception e) {
        }
        satisfaction.setText(clazzInfo.getSatisfied());
        teacherPay.setText(clazzInfo.getInstructorFee());
        totalPay.setText(clazzInfo.getTrainingCost());
    }

    private void initTime() {
        // Duration is the inclusive day count times hours per day, the sum of the three slots;
        // example: 2 days with slots of 3.5, 4.5 and 2 hours give 10 per day and "20.0".
        int days = getDays(startDate.getText().toString(), endDate.getText().toString());
        Log.e("days", String.valueOf(days));
        double sum = 0;
        sum += getTime(amStart.getText().toString(), amEnd.getText().toString());
        sum += getTime(pmStart.getText().toString(), pmEnd.getText().toString());
        sum += getTime(nightStart.getText().toString(), nightEnd.getText().toString());
        trainDuration.setText(String.valueOf(days * sum));
    }

    private double getTime(String start, String end) {
        double time = 0;
        int endHour = getHour(end);
        int startHour = getHour(start);
        // Hours and minutes are subtracted separately, and a negative minute difference lowers the
        // total: 08:30:00 to 12:00:00 gives 4 hours and -30 minutes, so 3.5.
        int hour = endHour - startHour;
        int endMinite = getMinite(end);
        int startMinite = getMinite(start);
        int min = endMinite - startMinite;
        Log.e("min", String.valueOf(min));
        // Only a negative hour difference gives 0; an unset slot parses as 0:00 at both ends and
        // also adds 0.
        if (hour < 0) {
            return 0;
        }
        time += hour;
        time += min / 60.0;
        // Rounded to one decimal and parsed back, so 1 hour 20 minutes (1.333...) returns 1.3.
        DecimalFormat df = new DecimalFormat("#0.0");//格式化小数
        String Time = df.format(time);
        Log.e("Time", Time);
        return Double.parseDouble(Time);
    }

    private int getHour(String time) {
        if (!StringUtil.isEmpty(time)) {
            String[] times = time.split(":");
            // Only text with at least three colon-separated parts, such as "08:30:00", yields an
            // hour; "08:30" or empty text gives 0, and non-numeric parts throw
            // NumberFormatException.
            if (times.length>= 3) {
                return Integer.parseInt(times[0]);
            }
        }
        return 0;
    }

    private int getMinite(String time) {
        if (!StringUtil.isEmpty(time)) {
            String[] times = time.split(":");
            // Same rule as getHour, taking the second part as the minute.
            if (times.length >= 3) {
                return Integer.parseInt(times[1]);
            }
        }
        return 0;
    }

    private int getDays(String start_date, String end_date) {
        Log.e("string_date", start_date + ","  + end_date);
        // If either date is empty the result is 0 days, which makes the training duration 0.
        if (!StringUtil.isEmpty(start_date) && !StringUtil.isEmpty(end_date)) {
            Date sd = DateUtil.StringToDate(start_date, "yyyy-MM-dd");
            Date ed = DateUtil.StringToDate(end_date, "yyyy-MM-dd");
            Calendar cale = Calendar.getInstance();
            cale.setTime(sd);
            long start_millis = cale.getTimeInMillis();
            cale.setTime(ed);
            long end_millis = cale.getTimeInMillis();
            Log.e("string_millis", start_millis + "," + end_millis);
            // Whole days are found by truncating division of the millisecond difference by
            // 86,400,000, the milliseconds in a day.
            long diffDays = ((end_millis - start_millis) / (1000 * 3600 * 24));
            int day = 0;
            // A zero or negative difference counts as 0 and the +1 makes the count inclusive:
            // equal dates give 1, one day apart gives 2, and an end before the start also gives 1.
            if (diffDays > 0)
                day = (int) diffDays;
            day += 1;
            return day;
        }
        return 0;
    }
}
