/*
 * Screen that collects filter criteria (a date range plus class, course and teacher), posts them
 * to "traindata/count.do" and shows seven training totals. Clicking a picker calls a CommonRequest
 * helper. The list data for the pickers is taken from broadcasts on three actions, which mReceiver
 * handles only while the screen is resumed. Each list dialog writes the chosen name into a
 * TextView and its id into that view's tag. getResult later reads those texts and tags, stores the
 * parsed response in trainCountInfo, and setData formats it. All list dialogs share the single
 * dialog field, which their item clicks use to dismiss themselves.
 */
package com.zaldania.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.zaldania.ui.model.CommonListInfo;
import com.zaldania.ui.model.TrainCountInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.wheelview.DateDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训统计
 */
public class TrainCountActivity extends BaseActivity {

    private View startDate, endDate; // 开始日期、结束日期
    private TextView startDate_TV, endDate_TV; // 开始日期、结束日期
    /**
     * Panel holding the seven result TextViews; search slides it in and reset slides it out.
     */
    private View result; // 结果包
    private TextView search, reset; // 搜索、重置

    private View className, currName, teacherName; // 班级名称、课程名称、培训教师
    private TextView className_TV, currName_TV, teacherName_TV; // 班级名称、课程名称、培训教师

    /**
     * Filled only by setData, each with a fixed label prefix and a unit suffix.
     */
    private TextView times, numbers, hours, statified, attend, totalCast, totalFee; // 培训总次数、培训总人数、培训总学时、培训平均满意度、培训平均出勤率、培训总费用、培训总课酬

    /**
     * Latest parsed response from getResult, kept so that setData can read it after the request
     * succeeds.
     */
    private TrainCountInfo trainCountInfo;

    /**
     * Last list dialog shown, whether by a broadcast or by getClassNameList. Item clicks dismiss
     * whatever this field holds at click time.
     */
    private Dialog dialog; // 弹出框

    /**
     * Parsed picker lists, kept so that item-click callbacks can map a clicked position back to a
     * name and id.
     */
    private CommonInfo classCommon, courseCommon, teacherCommon; // 班级名称、课程名称、培训教师对象

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_train_count;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The plain View fields are the clickable rows, and the _TV fields inside them hold the
        // chosen value that getResult reads back.
        startDate = findViewById(R.id.train_count_startDate);
        endDate = findViewById(R.id.train_count_endDate);
        startDate_TV = (TextView) findViewById(R.id.train_count_startDate_tv);
        endDate_TV = (TextView) findViewById(R.id.train_count_endDate_tv);
        result = findViewById(R.id.train_count_result);
        search = (TextView) findViewById(R.id.train_count_search);
        reset = (TextView) findViewById(R.id.train_count_reset);
        className = findViewById(R.id.train_count_className);
        currName = findViewById(R.id.train_count_currName);
        teacherName = findViewById(R.id.train_count_teacherName);
        className_TV = (TextView) findViewById(R.id.train_count_className_tv);
        currName_TV = (TextView) findViewById(R.id.train_count_currName_tv);
        teacherName_TV = (TextView) findViewById(R.id.train_count_teacherName_tv);

        times = (TextView) findViewById(R.id.train_count_times);
        numbers = (TextView) findViewById(R.id.train_count_numbers);
        hours = (TextView) findViewById(R.id.train_count_hours);
        statified = (TextView) findViewById(R.id.train_count_satisfied);
        attend = (TextView) findViewById(R.id.train_count_attend);
        totalCast = (TextView) findViewById(R.id.train_count_totalCost);
        totalFee = (TextView) findViewById(R.id.train_count_totalFee);

    }

    @Override
    protected void initListener() {
        // Every clickable row goes to this activity's onClick, which switches on the view id.
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        search.setOnClickListener(this);
        reset.setOnClickListener(this);
        className.setOnClickListener(this);
        currName.setOnClickListener(this);
        teacherName.setOnClickListener(this);

    }

    /**
     * Created with the activity, but it only receives broadcasts between onResume and onPause.
     */
    private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        // One filter covers all three picker lists, and the listener tells them apart by action
        // string.
        IntentFilter intentFilter = new IntentFilter("com.zaldania.action.CLASS_LIST");
        intentFilter.addAction("com.zaldania.action.COURSE_LIST");
        intentFilter.addAction("com.zaldania.action.TEACHER_LIST");
        // Registered here and unregistered in onPause so that each resume/pause pair stays
        // balanced. Android throws on unregistering a receiver that is not registered.
        registerReceiver(mReceiver, intentFilter);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The listener turns each list broadcast into a selection dialog. An empty or missing
        // "json" extra is ignored, so no dialog appears.
        mReceiver.setOnReceiverListener(new OnReceiverListener() {
            @Override
            public void sendReceiver(Context context, Intent intent) {

                String json = intent.getStringExtra("json");

                // Compared against a constant action string. A broadcast delivered here always
                // matches one of the three filtered actions.
                if (intent.getAction().equals("com.zaldania.action.CLASS_LIST")) {

                    if (!StringUtil.isEmpty(json)) {
                        classCommon = JSON.parseObject(json, CommonInfo.class);
                        if (classCommon != null) {
                            // Unlike the course and teacher lists, the class list gets no "全部"
                            // entry and no empty-list guard, so its list is passed on exactly as
                            // parsed.
                            dialog = DialogFactory.showListDialog(mContext, "选择班级", new CommonListAdapter(mContext, CommonListAdapter.CLASS_LIST, classCommon.getList()), new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    className_TV.setText(classCommon.getList().get(i).getName());
                                    // The class id is stored in the tag, but getResult sends only
                                    // the class name, so this tag does not affect the query.
                                    className_TV.setTag(classCommon.getList().get(i).getClassId());
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                } else if (intent.getAction().equals("com.zaldania.action.COURSE_LIST")) {

                    if (!StringUtil.isEmpty(json)) {
                        courseCommon = JSON.parseObject(json, CommonInfo.class);
                        if (courseCommon != null) {

                            // A null or empty list is replaced with a new list, so the insert
                            // below always has a list to add to.
                            if (courseCommon.getList() == null || courseCommon.getList().isEmpty()) {
                                courseCommon.setList(new ArrayList<CommonListInfo>());
                            }
                            // The list is freshly parsed for each broadcast, so exactly one "全部"
                            // entry sits at index 0. Example: a server list of 3 courses gives 4
                            // rows, and clicking row 1 selects the first server course.
                            courseCommon.getList().add(0, new CommonListInfo("全部", "0", "0", "0"));
                            dialog = DialogFactory.showListDialog(mContext, "选择课程", new CommonListAdapter(mContext, CommonListAdapter.COURSE_LIST, courseCommon.getList()), new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    currName_TV.setText(courseCommon.getList().get(i).getName());
                                    // The tag carries the course id that getResult sends as
                                    // currId. Picking "全部" stores the id of an entry built from
                                    // "0" values.
                                    currName_TV.setTag(courseCommon.getList().get(i).getCurrId());
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                } else if (intent.getAction().equals("com.zaldania.action.TEACHER_LIST")) {

                    if (!StringUtil.isEmpty(json)) {
                        teacherCommon = JSON.parseObject(json, CommonInfo.class);
                        if (teacherCommon != null) {

                            if (teacherCommon.getList() == null || teacherCommon.getList().isEmpty()) {
                                teacherCommon.setList(new ArrayList<CommonListInfo>());
                            }
                            // Same "全部" entry at index 0 as the course list, so positions shift by
                            // one relative to the server list.
                            teacherCommon.getList().add(0, new CommonListInfo("全部", "0", "0", "0"));
                            dialog = DialogFactory.showListDialog(mContext, "选择老师", new CommonListAdapter(mContext, CommonListAdapter.TEACHER_LIST, teacherCommon.getList()), new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    teacherName_TV.setText(teacherCommon.getList().get(i).getName());
                                    // The tag carries the teacher id that getResult sends as
                                    // teacId.
                                    teacherName_TV.setTag(teacherCommon.getList().get(i).getTeacherId());
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                }

            }

        });
    }

    /**
     * Loads the class list directly over HTTP and shows the same class dialog as the broadcast
     * path. The loading dialog wraps the request through onStart and onFinish.
     */
    public void getClassNameList(final Context context) {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        AppHttpClient.getHttpClient(context).post("class/select2", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("班级列表", rawJsonResponse);
                try {
                    // The response is accepted only when its "code" field is "0000". If the body
                    // is not valid JSON, the JSONException is swallowed and no dialog appears.
                    if (new JSONObject(rawJsonResponse).getString("code").equals("0000") && !StringUtil.isEmpty(rawJsonResponse)) {
                        classCommon = JSON.parseObject(rawJsonResponse, CommonInfo.class);
                        dialog = DialogFactory.showListDialog(mContext, "选择班级", new CommonListAdapter(mContext, CommonListAdapter.CLASS_LIST, classCommon.getList()),
                                new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view,
                                                            int i, long l) {
                                        // This path sets only the name, leaving any tag from an
                                        // earlier choice in place.
                                        className_TV.setText(classCommon.getList().get(i).getName());
                                        dialog.dismiss();
                                    }
                                });
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading dialog for the duration of the request, and onFinish hides it
                // again.
                showDialog(context, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.train_count_startDate:
                // Both date rows share setDate, which writes the picked value straight into the
                // given TextView.
                setDate(startDate_TV);
                break;
            case R.id.train_count_endDate:
                setDate(endDate_TV);
                break;
            case R.id.train_count_className:
                // These rows only trigger the list requests. The dialogs appear later, from the
                // broadcast listener in initData.
                CommonRequest.getClassList2(mContext);
                break;
            case R.id.train_count_currName:
                CommonRequest.getCourseList2(mContext);
                break;
            case R.id.train_count_teacherName:
                CommonRequest.getTeacherList2(mContext);
                break;
            case R.id.train_count_reset:
                // The panel is hidden only when the slide-out animation ends, while the fields
                // below are cleared at once.
                Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                result.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        result.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Clearing the texts and tags makes getResult fall back to empty dates, "全部" names
                // and "0" ids. The class tag is not cleared, because getResult never reads it.
                startDate_TV.setText("");
                endDate_TV.setText("");
                className_TV.setText("");
                currName_TV.setText("");
                currName_TV.setTag(null);
                teacherName_TV.setText("");
                teacherName_TV.setTag(null);
                break;
            case R.id.train_count_search:
                // 执行搜索动作
                result.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.push_bottom_in);
                result.startAnimation(animation);
                getResult(); // 获取查询结果
                break;
        }
    }

    private void setDate(final TextView tv) {
        // 选择时间
        Calendar cale = Calendar.getInstance();
        // The picker opens at the date already shown if that text parses as yyyy/MM/dd. On a parse
        // failure it logs the error and opens at the current date.
        if (!StringUtil.isEmpty(tv.getText().toString())) {
            try {
                cale.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(tv
                        .getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // This local variable shadows the dialog field, so opening a date picker leaves the
        // list-dialog reference untouched.
        DateDialog dialog = new DateDialog(this);
        dialog.init(cale);
        dialog.setOnDateTimeChanged(new DateDialog.DateTimeChange() {

            @Override
            public void onDateTimeChange(String dateTime) {
                // Writes the picker's string as-is, so the date format sent to the server is
                // whatever DateDialog produces.
                tv.setText(dateTime);
            }
        });
    }

    private void getResult() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        // Dates go out as displayed text, and are empty strings when not chosen.
        params.put("startDate", startDate_TV.getText().toString());
        params.put("endDate", endDate_TV.getText().toString());
        // An empty name is sent as "全部". The class filter is sent by name only, while course and
        // teacher also send ids.
        params.put("className", StringUtil.isEmpty(className_TV.getText().toString()) ? "全部" : className_TV.getText().toString());
        params.put("currName", StringUtil.isEmpty(currName_TV.getText().toString()) ? "全部" : currName_TV.getText().toString());
        // A null tag, from no choice yet or after reset, is sent as "0".
        params.put("currId", currName_TV.getTag() == null ? "0" : currName_TV.getTag());
        params.put("teacId", teacherName_TV.getTag() == null ? "0" : teacherName_TV.getTag());
        AppHttpClient.getHttpClient(this).post("traindata/count.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                // The body is parsed before its code is checked. A null parse result shows nothing
                // and raises no toast.
                trainCountInfo = JSON.parseObject(rawJsonResponse, TrainCountInfo.class);
                if (trainCountInfo != null) {
                    // "0000" is the only code treated as success. Any other code shows the server
                    // message followed by " ErrorCode:" and the code.
                    if (trainCountInfo.getCode().equals("0000")) {
                        setData();
                    } else {
                        CommonUtils.showToast(trainCountInfo.getMsg() + " ErrorCode:" + trainCountInfo.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog spans the request, and onFinish hides it after success or
                // failure.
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
        if (trainCountInfo != null) {
            // A missing value counts as 0. The server value is treated as a fraction and scaled to
            // a percentage below.
            double avgAttend = Double.parseDouble(StringUtil.isEmpty(trainCountInfo.getAverageAtten()) ? "0" : trainCountInfo.getAverageAtten()) / 1.0;
            // Always two decimals with at least one integer digit. Example: 0 formats as "0.00".
            DecimalFormat df = new DecimalFormat("######0.00");
            // Example: an attendance value of "0.856" becomes 85.6 and is shown as "85.60%".
            avgAttend = avgAttend * 100;
            Log.e("=====", df.format(avgAttend));
            double statify = 0.0;
            try {
                // Satisfaction is not scaled, so "4.5" shows as "4.50%". A non-numeric value is
                // caught and leaves 0.0, shown as "0.00%".
                statify = Double.parseDouble(StringUtil.isEmpty(trainCountInfo.getAverageSatisfied()) ? "0" : trainCountInfo.getAverageSatisfied());
            } catch (Exception e) {
            }
            // Count fields are shown as the raw server strings, with "0" substituted when a value
            // is empty.
            times.setText("培训总次数：" + (StringUtil.isEmpty(trainCountInfo.getTotalCount()) ? "0" : trainCountInfo.getTotalCount()) + "次");
            numbers.setText("培训总人数：" + (StringUtil.isEmpty(trainCountInfo.getTotalPeopleNum()) ? "0" : trainCountInfo.getTotalPeopleNum()) + "人");
            hours.setText("培训总学时：" + (StringUtil.isEmpty(trainCountInfo.getTotalHours()) ? "0" : trainCountInfo.getTotalHours()) + "小时");
            statified.setText("培训平均满意度：" + df.format(statify) + "%");
            attend.setText("培训平均出勤率：" + df.format(avgAttend) + "%");
            totalCast.setText("培训总费用：" + (StringUtil.isEmpty(trainCountInfo.getTotalCost()) ? "0" : trainCountInfo.getTotalCost()) + "元");
            totalFee.setText("培训总课酬：" + (StringUtil.isEmpty(trainCountInfo.getTotalFee()) ? "0" : trainCountInfo.getTotalFee()) + "元");
        }
    }

}
