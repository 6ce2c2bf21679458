/*
 * Lists the schedules of one day and lets the user add, edit or delete them; the day arrives as a
 * MyDate in the "bundle" extra. getData posts the shown date to schedule/list.do and refills data
 * in place, and data feeds the adapter. Swiping a row offers edit and delete. Edit and add start
 * CreateScheduleActivity for a result and reload when it returns RESULT_OK, while delete reloads
 * after the server accepts it. Without a MyDate extra, initData skips the list setup and nothing
 * is requested.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.ScheduleManagerListAdapter;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.ScheduleInfo;
import com.zaldania.ui.model.ScheduleMagager;
import com.zaldania.utils.CommonUtils;
import com.zaldania.widget.calenderview.MyDate;
import com.zaldania.widget.swipemenulistview.SwipeMenu;
import com.zaldania.widget.swipemenulistview.SwipeMenuCreator;
import com.zaldania.widget.swipemenulistview.SwipeMenuItem;
import com.zaldania.widget.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 日程管理
 */
public class ScheduleManagerListActivity extends BaseActivity
{
    private ScheduleManagerListAdapter mAdapter;

    private TextView date;

    private SwipeMenuListView menuListView;
    private MyDate myDate;

  /**
   * Rows in adapter order, so a list position indexes straight into this list; the swipe handler
   * relies on that.
   */
  private List<ScheduleInfo> data = new ArrayList<>();

  @Override
  protected int provideLayoutResId()
  {
    return R.layout.activity_schedule_manager_list;
  }

  @Override
  protected void initView(Bundle savedInstanceState)
  {
    // Null when the intent lacks the extra; initData checks it before doing anything else.
    myDate=(MyDate) getIntent().getSerializableExtra("bundle");

    date = (TextView)findViewById(R.id.schedule_manager_list_date);

    menuListView = (SwipeMenuListView)findViewById(R.id.schedule_manager_list_listview);
  }

  @Override
  protected void initListener()
  {
    /**
     * MenuItem
     */
    menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
    {

      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
      {
        // index is the menu item's position in the order the items were added in initData; 0
        // edits, and every other index deletes.
        switch (index) {
          case 0:
            Intent intent = new Intent(mContext,CreateScheduleActivity.class);
            intent.putExtra("bundle",myDate);
            intent.putExtra("isEdit",true);
            // Marks the request as an edit and hands over the row's ScheduleInfo; the add path in
            // onActionClicked sends only the date.
            intent.putExtra("ScheduleInfo",data.get(position));
            // Started for a result, so onActivityResult reloads the list after an edit.
            ScheduleManagerListActivity.this.startActivityForResult(intent, 0);
            break;
          default:
           // Deletes by the row's scheduleId. The row stays in data until the reload that follows
           // a successful response.
           delete(data.get(position).getScheduleId());
            break;
        }
        return false;
      }
    });

  }

  /**
   * Posts loginId and scheduleId to schedule/delete.do. No progress dialog is shown for this
   * request, and on failure only the status code is logged.
   */
  private  void delete(String id){


    RequestParams params = new RequestParams();
    params.put("loginId",ProjectApp.getApp().getLoginId());
    params.put("scheduleId", id);

    AppHttpClient httpClient = AppHttpClient.getHttpClient(ScheduleManagerListActivity.this);
    httpClient.post("schedule/delete.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response)
      {
        super.onSuccess(statusCode, headers, rawJsonResponse, response);
        Log.e("rawJsonResponse",rawJsonResponse);
        BaseResponseInfo result = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);

        if (result!=null){
          if (result.getCode().equals("0000")){

           // Reloads the whole day from the server instead of removing the row locally, so the
           // list matches the server's state.
           getData();

          }else{
            CommonUtils.showToast(result.getMsg() + " ErrorCode:" +  result.getCode());
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        super.onFailure(statusCode, headers, responseBytes, throwable);
        Log.e("statusCode",String.valueOf(statusCode));
      }
    });
  }


  @Override
  protected void initData(Bundle savedInstanceState)
  {
    if (myDate!=null){
      // The date text joins year, month and day with "/". getData sends this exact text as
      // trainDate, so changing this format changes the request.
      date.setText(myDate.year+"/"+myDate.month+"/"+myDate.date);
      SwipeMenuCreator creator = new SwipeMenuCreator()
      {

        @Override
        public void create(SwipeMenu menu)
        {
          // create "delete" item
          SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
          // set item background
          deleteItem.setBackground(getResources().getDrawable(R.drawable.shape_rect_orange_half));
          // set item width
          deleteItem.setWidth((int) getResources().getDimension(R.dimen.width_22_80));
          // set item title
          deleteItem.setTitle("删除");
          // set item title fontsize
          deleteItem.setTitleSize(16);
          // set item title font color
          deleteItem.setTitleColor(Color.WHITE);

          SwipeMenuItem editItem = new SwipeMenuItem(mContext);
          editItem.setBackground(getResources().getDrawable(R.drawable.shape_rect_blue_none));
          editItem.setWidth((int) getResources().getDimension(R.dimen.width_22_80));
          editItem.setTitle("编辑");
          editItem.setTitleSize(16);
          editItem.setTitleColor(Color.WHITE);

         // The order here sets the menu indexes. "编辑" is index 0 and opens the editor; "删除" is
         // index 1, which reaches the default branch and deletes. If you reorder these calls,
         // update the switch in initListener to match.
         menu.addMenuItem(editItem);
          menu.addMenuItem(deleteItem);
        }
      };
      menuListView.setMenuCreator(creator);
      mAdapter = new ScheduleManagerListAdapter(this,data);
      menuListView.setAdapter(mAdapter);
      // First load. It must come after setAdapter so that mAdapter exists when the response calls
      // notifyDataSetChanged.
      getData();
    }
  }

  private void getData()
  {
    RequestParams params = new RequestParams();
    params.put("loginId", ProjectApp.getApp().getLoginId());
    // trainDate here is the displayed slash-separated text, not the yyyy-MM-dd form the calendar
    // screen sends.
    params.put("trainDate", date.getText().toString());

    AppHttpClient httpClient = AppHttpClient.getHttpClient(ScheduleManagerListActivity.this);
    httpClient.post("schedule/list.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>()
    {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response)
      {
        super.onSuccess(statusCode, headers, rawJsonResponse, response);
        Log.e("rawJsonResponse",rawJsonResponse);
        ScheduleMagager result = JSON.parseObject(rawJsonResponse, ScheduleMagager.class);
        if (result != null)
        {
          if (result.getCode().equals("0000"))
          {

            // Clears and refills the one list passed to the adapter instead of assigning a new
            // list, so the positions the swipe handler uses line up with the rows shown.
            data.clear();
            data.addAll(result.getList());
            mAdapter.notifyDataSetChanged();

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
   * Adds a schedule for the same day, passing only the MyDate.
   */
  @Override
  public void onActionClicked()
  {
    super.onActionClicked();
    Intent add = new Intent(this,CreateScheduleActivity.class);
    add.putExtra("bundle",myDate);
    // Uses request code 0, the same as the edit path; onActivityResult does not tell the two
    // apart.
    startActivityForResult(add,0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as backing out of the editor, leaves the list
    // unchanged. Inside this method, data is the result Intent and shadows the list field.
    if(resultCode== Activity.RESULT_OK)
    {
      getData();
    }
  }
  @Override
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
