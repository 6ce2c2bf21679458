/*
 * Teacher home screen with a rotating banner, shortcut buttons to management screens, and a lesson
 * list the teacher can reorder with one of three tabs. onCreate binds views and listeners and
 * sends the banner request, which only runs there. onResume reloads the lesson list each time the
 * screen becomes visible, so returning from a child screen refreshes it. A tab click stores its
 * sort code in orderBy and then reloads, and getData reads that field when it builds the request.
 * The chat shortcut first asks the server whether the teacher has a group, then opens either the
 * chat screen or the group-creation screen.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.LessonListAdapter;
import com.zaldania.ui.adapter.MainViewPagerAdapter;
import com.zaldania.ui.model.BannerInfo;
import com.zaldania.ui.model.BannerListInfo;
import com.zaldania.ui.model.ClazzInfo;
import com.zaldania.ui.model.GroupInfo;
import com.zaldania.ui.model.LessonInfo;
import com.zaldania.ui.model.LessonManager;
import com.zaldania.ui.model.StudentInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.NoScrollListView;
import com.zaldania.widget.XViewPageSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IndexTeacherActivity extends Activity implements View.OnClickListener {
    private XViewPageSet mViewPager;
    /**
     * One image view per banner entry, built in initBanner and handed to the pager adapter
     * together with the entries.
     */
    private List<NetworkImageView> mViewsList = new ArrayList<NetworkImageView>();
    private TextView time, name, position;
    private MainViewPagerAdapter viewPagerAdapter;
    /**
     * Sort code sent as orderBy: 1 for the time tab (the default, matching the tab selected in
     * initData), 2 for name, 3 for position.
     */
    private int orderBy = 1;

    private LessonListAdapter mAdapter;
    private NoScrollListView mListView;
    private int page = 1;
    private GroupInfo groupInfo;
    /**
     * Backing list for mAdapter; getData clears and refills this same list and then notifies the
     * adapter, rather than assigning a new list.
     */
    private List<LessonInfo> data = new ArrayList<>();
    private List<BannerInfo> bannerData = new ArrayList<>();

    /**
     * Outer scroll container, scrolled back to the top after each successful lesson reload.
     */
    private ScrollView mRootView;

    /**
     * initView must run before initListener and initData, because both dereference the view fields
     * it assigns; reordering these calls would hit null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_teacher);
        initView();
        initListener();
        initData();
    }

    /**
     * Runs right after onCreate on first launch and again on every return to the screen, so the
     * lesson list is fetched each time with the current orderBy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Called only after a banner response with code "0000"; builds one FIT_XY image view per
     * entry, sets the page count to the number of views, attaches the adapter and starts auto-run
     * with 5000L.
     */
    private void initBanner(BannerListInfo bannerListInfo) {
        bannerData = bannerListInfo.getList();
        for (int i = 0; i < bannerData.size(); i++) {
            NetworkImageView view = new NetworkImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewsList.add(view);
        }
        viewPagerAdapter = new MainViewPagerAdapter(this, mViewsList, bannerData);
        mViewPager.setPageCount(mViewsList.size());
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setStartAutoRun(5000L);
    }

    /**
     * The ids must exist in activity_index_teacher with these widget types, or the casts fail.
     */
    private void initView() {
        mViewPager = (XViewPageSet) findViewById(R.id.index_teacher_viewpagerset);
        time = (TextView) findViewById(R.id.index_teacher_time);
        name = (TextView) findViewById(R.id.index_teacher_name);
        position = (TextView) findViewById(R.id.index_teacher_position);
        mListView = (NoScrollListView) findViewById(R.id.index_teacher_listview);
        mRootView = (ScrollView) findViewById(R.id.rootView);
    }

    private void initListener() {
        time.setOnClickListener(this);
        name.setOnClickListener(this);
        position.setOnClickListener(this);
        findViewById(R.id.index_teacher_lessons_manager).setOnClickListener(this);
        findViewById(R.id.index_teacher_schedule_manager).setOnClickListener(this);
        findViewById(R.id.index_teacher_classes_manager).setOnClickListener(this);
        findViewById(R.id.index_teacher_train_count).setOnClickListener(this);
        findViewById(R.id.index_teacher_train_tool).setOnClickListener(this);
        findViewById(R.id.index_teacher_chat_bar).setOnClickListener(this);
        // The click position indexes straight into data, which the adapter also shows. A class id
        // that is empty or "-1" does nothing; any other, such as "42", opens CreateClassActivity
        // with a ClazzInfo carrying only that id plus the "bundle" flag set to true.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String classId = data.get(position).getClassId();
                if (!StringUtil.isEmpty(classId) && !classId.equals("-1")) {
                    Intent intent = new Intent(IndexTeacherActivity.this, CreateClassActivity.class);
                    ClazzInfo clazzInfo = new ClazzInfo();
                    clazzInfo.setClassId(classId);
                    intent.putExtra("clazzInfo", clazzInfo);
                    intent.putExtra("bundle", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The time tab is marked selected so the tab row matches the default orderBy of 1; the adapter
     * is attached before any response can arrive.
     */
    private void initData() {
        time.setSelected(true);
        mAdapter = new LessonListAdapter(this, data);
        mListView.setAdapter(mAdapter);
        getBanner();
    }

    /**
     * Navigation cases only assign intent and share the single startActivity at the end; the chat
     * and tab cases leave intent null and act through their own calls.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.index_teacher_lessons_manager:
                intent = new Intent(this, LessonManagerActivity.class);
                break;
            case R.id.index_teacher_schedule_manager:
                intent = new Intent(this, ScheduleManagerActivity.class);
                break;
            case R.id.index_teacher_classes_manager:
                intent = new Intent(this, ClassesManagerActivity.class);
                break;
            case R.id.index_teacher_train_count:
                intent = new Intent(this, TrainCountActivity.class);
                break;
            case R.id.index_teacher_train_tool:
                intent = new Intent(this, TrainToolActivity.class);
                break;
            case R.id.index_teacher_chat_bar:
                getGroupInfo();
                break;
            // orderBy has to be set before setTab, because setTab calls getData, which reads
            // orderBy when it builds the request.
            case R.id.index_teacher_time:
                orderBy = 1;
                setTab(time);
                break;
            case R.id.index_teacher_name:
                orderBy = 2;
                setTab(name);
                break;
            case R.id.index_teacher_position:
                orderBy = 3;
                setTab(position);
                break;
            default:
                break;

        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Clears all three tabs and then selects v, so exactly one tab shows as selected, then reloads
     * the list in the new order.
     */
    private void setTab(TextView v) {
        time.setSelected(false);
        name.setSelected(false);
        position.setSelected(false);
        v.setSelected(true);

        getData();
    }

    /**
     * Posts loginId to banner/list and parses the raw response into BannerListInfo. Only code
     * "0000" leads to initBanner; any other code and a failed request leave the pager without an
     * adapter.
     */
    private void getBanner() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        AppHttpClient.getHttpClient(this).post("banner/list", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("banner", rawJsonResponse);
                BannerListInfo bannerListInfo = JSON.parseObject(rawJsonResponse, BannerListInfo.class);
                if (bannerListInfo != null) {
                    if (!StringUtil.isEmpty(bannerListInfo.getCode()) && bannerListInfo.getCode().equals("0000")) {
                        initBanner(bannerListInfo);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
            }
        });
    }

    /**
     * Sends loginId, a fixed timeLength of "365" and the current orderBy. A progress dialog is
     * shown in onStart and hidden in onFinish. Code "0000" replaces the list contents and scrolls
     * to the top. Any other code shows a toast such as "<msg> ErrorCode:1001". A failure only logs
     * the status code.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("timeLength", "365");
        params.put("orderBy", orderBy);
        Log.e("URL", "curr/newCurr.do");
        Log.e("loginId", ProjectApp.getApp().getLoginId());
        Log.e("timeLength", "365");
        Log.e("orderBy", orderBy + "");
        AppHttpClient.getHttpClient(this).post("curr/newCurr.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                LessonManager result = JSON.parseObject(rawJsonResponse, LessonManager.class);
                if (result != null) {
                    if (result.getCode().equals("0000")) {
                        data.clear();
                        data.addAll(result.getList());
                        mAdapter.notifyDataSetChanged();

                        // scroll back to the top once the list has been laid out
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mRootView.scrollTo(0, 0);
                            }
                        }, 0);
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

            @Override
            public void onStart() {
                super.onStart();
                BaseActivity.showDialog(IndexTeacherActivity.this, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseActivity.hiddenDialog();
            }
        });
    }

    /**
     * Posts loginId to group/teacisgroup and keeps the parsed result in groupInfo. Code "0000"
     * together with isGroup "1" caches each student and opens the chat; any other combination,
     * such as "0000" with isGroup "0", opens CreateGroupActivity with "bundle" set to true.
     */
    private void getGroupInfo() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        AppHttpClient.getHttpClient(this).post("group/teacisgroup", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);
                groupInfo = JSON.parseObject(rawJsonResponse, GroupInfo.class);
                if (groupInfo != null) {
                    if (groupInfo.getCode().equals("0000") && groupInfo.getIsGroup().equals("1")) {
                        // Each student's name is saved under their studId, and the image path
                        // under "headUrl_" plus studId; the + "" makes the value a String, so a
                        // null path is stored as the text "null".
                        for (StudentInfo info : groupInfo.getList()) {
                            PreferenceManager.save(info.getStudId(), info.getName());
                            PreferenceManager.save("headUrl_" + info.getStudId(), info.getImgPath() + "");
                        }
                        Intent intent = new Intent(IndexTeacherActivity.this, ChatBarActivity.class);

                        Bundle bundle = new Bundle();
                        // The chat target id is the group code, not the group id, which is only
                        // logged; chatType 2 is passed along with the whole groupInfo.
                        bundle.putString("userId", groupInfo.getGroupCode());
                        Log.e("groupId", groupInfo.getGroupId());
                        bundle.putInt("chatType", 2);

                        intent.putExtras(bundle);
                        intent.putExtra("groupInfo", groupInfo);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(IndexTeacherActivity.this, CreateGroupActivity.class);
                        intent.putExtra("bundle", true);
                        startActivity(intent);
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
