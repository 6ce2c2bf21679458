/*
 * Shows a month calendar of the user's schedules and opens a day's schedule list when that day is
 * tapped. currentYear and currentMonth pick the month, and setDate moves them and rebuilds the
 * grid adapter. getData posts trainDate to schedule/manage.do and groups the returned items by
 * date into data, the map every CalendarGridAdapter here is built with. A tapped day travels as a
 * MyDate: the grid listener broadcasts it, and mReceiver's listener starts
 * ScheduleManagerListActivity with it. initView must run before initListener and initData, because
 * both use the views and the receiver it assigns.
 */
package com.zaldania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.model.ScheduleInfo;
import com.zaldania.ui.model.ScheduleMagager;
import com.zaldania.utils.CommonUtils;
import com.zaldania.widget.calenderview.CalendarGridAdapter;
import com.zaldania.widget.calenderview.MyDate;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 日程安排
 */
public class ScheduleManagerActivity extends BaseActivity
{
  private TextView month_tv;// 月
  private TextView year_tv;// 年
  private ImageView last;// 上一页
  private ImageView next;// 下一页
  private GridView mGridView;// 日历控件

  /**
   * Calendar year of the month on screen. Only setDate changes it, when the month rolls past
   * January or December.
   */
  private int currentYear;

  /**
   * 1-based month from 1 to 12, made by adding one to Calendar.MONTH, which counts from 0.
   */
  private int currentMonth;
  private CalendarGridAdapter mAdapter;

  private View mCalendarView;


  /**
   * 接收时间广播
   */
  private CommonBroadcastReceiver mReceiver;

  /**
   * Schedules keyed by their trainDate string. dealData clears and refills this one map instance
   * rather than replacing it, and this is the map handed to each CalendarGridAdapter.
   */
  private Map<String, List<ScheduleInfo>> data = new HashMap<>();

  @Override
  protected int provideLayoutResId()
  {
    return R.layout.activity_schedule_manager;
  }

  @Override
  protected void initView(Bundle savedInstanceState)
  {
    // 当前年月
    Calendar c = Calendar.getInstance();
    currentYear = c.get(Calendar.YEAR);
    currentMonth = c.get(Calendar.MONTH) + 1;

    // 当前年月日
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    // The first request uses today's full date. After any month change, setDate replaces it with
    // the first day of the shown month.
    trainDate = format.format(new Date());

    // Registered here and unregistered in onDestroy; the two calls must stay paired. Only senders
    // holding the app's signature permission (the app itself) reach it.
    IntentFilter intentFilter = new IntentFilter("com.zaldania.android.action.SCHEDULE_MANAGER");
    mReceiver = new CommonBroadcastReceiver();
    registerReceiver(mReceiver, intentFilter, "com.zaldania.permission.SCHEDULE_MANAGER", null);

    mCalendarView = findViewById(R.id.my_caledar_view_layout);
    last = (ImageView) mCalendarView.findViewById(R.id.last_month);
    next = (ImageView) mCalendarView.findViewById(R.id.next_month);
    month_tv = (TextView) mCalendarView.findViewById(R.id.widget_calender_view_currentMonth);
    year_tv = (TextView) mCalendarView.findViewById(R.id.widget_calender_view_currentYear);
    mGridView = (GridView) mCalendarView.findViewById(R.id.calendarview_gridview);
  }

  /**
   * Value sent as trainDate to schedule/manage.do, always in yyyy-MM-dd form.
   */
  private String trainDate;

  @Override
  protected void initListener()
  {
    mReceiver.setOnReceiverListener(new OnReceiverListener()
    {

      @Override
      public void sendReceiver(Context context, Intent intent)
      {
        // The MyDate comes from the broadcast sent by the grid click listener below and is passed
        // on unchanged under the same "bundle" key.
        MyDate d= (MyDate) intent.getSerializableExtra("bundle");

        Intent i = new Intent(mContext, ScheduleManagerListActivity.class);
        i.putExtra("bundle",d);
        startActivity(i);

      }
    });
    // 上一个月
    last.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setDate(-1);
        // setDate must run first so that getData sends the new month's trainDate.
        getData();
      }
    });
    // 下一个月
    next.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setDate(1);
        getData();
      }
    });
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Uses the same action string as the filter registered in initView, so this broadcast is
        // the one mReceiver's listener above handles.
        Intent intent = new Intent("com.zaldania.android.action.SCHEDULE_MANAGER");
        TextView dayView = (TextView)view.findViewById(R.id.calender_view_item_day);
        // Each day cell carries its MyDate as the tag of its day TextView.
        MyDate d = (MyDate) dayView.getTag();
        intent.putExtra("bundle",d);
        mContext.sendBroadcast(intent);
      }
    });

  }

  /**
   * Moves the shown month by step, wraps the year and resets trainDate. Only -1 and 1 change the
   * month; any other value keeps it but still rebuilds the grid. Example: at month 1, step -1
   * gives 0, which becomes 12 and decrements the year; at month 12, step 1 gives 13, which becomes
   * 1 and increments the year.
   */
  private void setDate(int step)
  {
    if (step == -1)
    {
      currentMonth--;
    }
    else if (step == 1)
    {
      currentMonth++;
    }
    if (currentMonth < 1)
    {
      currentMonth += 12;
      currentYear--;
    }
    if (currentMonth > 12)
    {
      currentYear++;
      currentMonth -= 12;
    }
    // Pads the month to two digits, so month 3 shows as "03" and yields a trainDate ending in
    // "-03-01".
    DecimalFormat df = new DecimalFormat("00");
    month_tv.setText(df.format(currentMonth));
    year_tv.setText(String.valueOf(currentYear));
    mAdapter = new CalendarGridAdapter(mContext, currentYear, currentMonth,data);
    mGridView.setAdapter(mAdapter);

    trainDate = currentYear+"-"+df.format(currentMonth)+"-01";
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Reloads on every resume, so returning from the day list refetches the month from the server.
    getData();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState)
  {

    // Builds the first grid for the current month with the still-empty map; the map is filled only
    // when a getData response is handled.
    mAdapter = new CalendarGridAdapter(mContext, currentYear, currentMonth,data);
    mGridView.setAdapter(mAdapter);

    DecimalFormat df = new DecimalFormat("00");
    month_tv.setText(df.format(currentMonth));
    year_tv.setText(String.valueOf(currentYear));
  }

  private void getData()
  {
    RequestParams params = new RequestParams();
    params.put("trainDate", trainDate);
    Log.e("seheduleManager_date",trainDate);
    params.put("loginId", ProjectApp.getApp().getLoginId());
    httpClient.post("schedule/manage.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>()
    {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response)
      {
        super.onSuccess(statusCode, headers, rawJsonResponse, response);
        Log.e("rawJsonResponse",rawJsonResponse);
        ScheduleMagager result = JSON.parseObject(rawJsonResponse, ScheduleMagager.class);
        if (result != null)
        {
          // Only code "0000" counts as success. Any other code shows the server message and code
          // in a toast and leaves the calendar as it was.
          if (result.getCode().equals("0000"))
          {
            List<ScheduleInfo> list = new ArrayList<>();
            list.addAll(result.getList());
            dealData(list);
          }
          else
          {
            CommonUtils.showToast(result.getMsg() + " ErrorCode:" + result.getCode());
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable)
      {
        super.onFailure(statusCode, headers, responseBytes, throwable);
        Log.e("statusCode",String.valueOf(statusCode));
      }

      @Override
      public void onStart()
      {
        super.onStart();
        showDialog(mContext, null);
      }

      @Override
      public void onFinish()
      {
        super.onFinish();
        hiddenDialog();
      }
    });

  }

  /**
   * Groups the schedules by trainDate and replaces the map's earlier contents. Example: items
   * dated A, A, B give {A: [first, second], B: [third]}; temp is built for every item but stored
   * only when its date is new.
   */
  private void dealData(List<ScheduleInfo> list)
  {
    data.clear();

    for(ScheduleInfo info:list)
    {
      List<ScheduleInfo>temp= new ArrayList<>();
      temp.add(info);

      if(data.containsKey(info.getTrainDate()))
      {
        data.get(info.getTrainDate()).add(info);
      }else
      {
        data.put(info.getTrainDate(),temp);
      }

    }

    // Redraws the grid from the refilled map without building a new adapter.
    mAdapter.notifyDataSetChanged();

  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(mReceiver);
  }
}
