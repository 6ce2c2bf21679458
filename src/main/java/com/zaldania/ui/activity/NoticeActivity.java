/*
 * Shows the signed-in user's notices in a swipeable list, loads them once from the server, and
 * lets the user open, answer or delete each one. initData installs a swipe menu with a single
 * delete item, binds the adapter to the shared data list and starts getData. Every later change to
 * that list is followed by notifyDataSetChanged, so the adapter, which holds the same list,
 * redraws. A tap marks the notice read and then routes it by style and title, while a swipe-menu
 * tap asks for confirmation before delete posts to the server. Server replies count as successful
 * only when their code is "0000".
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.adapter.NoticeListAdapter;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.NoticeInfo;
import com.zaldania.ui.model.NoticeListInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.widget.swipemenulistview.SwipeMenu;
import com.zaldania.widget.swipemenulistview.SwipeMenuCreator;
import com.zaldania.widget.swipemenulistview.SwipeMenuItem;
import com.zaldania.widget.swipemenulistview.SwipeMenuListView;
import com.luoxing.sweetalert.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息
 */
public class NoticeActivity extends BaseActivity {

    /**
     * List view whose rows carry the swipe menu built in initData; both listeners set in
     * initListener hang off it.
     */
    private SwipeMenuListView menuListView;
    /**
     * Single backing list shared with mAdapter. getData fills it and delete shrinks it, both
     * inside response callbacks. The list is never replaced, so the adapter keeps working on the
     * same instance.
     */
    private List<NoticeInfo> data = new ArrayList<NoticeInfo>();
    private NoticeListAdapter mAdapter;
    /**
     * Last parsed list reply, kept after getData so its message and code stay reachable.
     */
    private NoticeListInfo noticeListInfo;
    /**
     * Holds whichever confirmation dialog was opened last, either the delete prompt or the
     * join-request prompt.
     */
    private SweetAlertDialog sweetAlertDialog;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        menuListView = (SwipeMenuListView) findViewById(R.id.noctice_listview);

    }

    @Override
    protected void initListener() {

        // The swipe menu has only the delete item, so index is ignored and position alone picks
        // the notice.
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // The cancel button carries the confirming label and runs the delete, while the
                // confirm button carries the cancel label and only dismisses. The destructive
                // action therefore sits in the cancel slot.
                sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("删除通知")
                        .setContentText("该通知删除后将无法恢复，是否确认删除？").setCancelText("确\t认").setConfirmText("取\t消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The captured position is used at once: delete reads the notice
                                // at that index before any network reply can change the list.
                                delete(position);
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();


                return false;
            }
        });

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every tapped notice is marked read on the server before its kind decides where
                // it goes; the local item is not changed here.
                final NoticeInfo noticeInfo = data.get(position);
                CommonRequest.readMessage(NoticeActivity.this, noticeInfo.getId());

                // Style is checked before the title, so a style "1" notice always opens the system
                // detail screen, even if its title is the join-request text. Otherwise an exact
                // title match opens the accept/reject prompt, and every other notice opens a chat
                // with its sender.
                if (noticeInfo.getStyle().equals("1")) {
                    Intent intent = new Intent(NoticeActivity.this, SystemNociteInfoActivity.class);
                    // The whole NoticeInfo travels as an extra, so it has to be a type putExtra
                    // accepts, such as Serializable or Parcelable.
                    intent.putExtra("data", noticeInfo);
                    startActivity(intent);
                } else if (noticeInfo.getTitle().equals("申请入群信息")) {
                    sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    // Reject sits in the cancel slot and sends state "0"; agree sits in the
                    // confirm slot and sends state "1".
                    sweetAlertDialog.setTitleText("申请入群信息")
                            .setContentText(noticeInfo.getContent()).setCancelText("拒\t绝").setConfirmText("同\t意")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    joinAction(noticeInfo, "0");
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    joinAction(noticeInfo, "1");
                                }
                            })
                            .show();
                } else {
                    Intent intent = new Intent(NoticeActivity.this, ChatActivity.class);
                    Bundle b = new Bundle();
                    // The chat screen is keyed by the sender's id taken from the notice.
                    b.putString("userId", noticeInfo.getSendId());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Every row gets the same single delete item, and its tap is delivered to the menu-item
        // listener set in initListener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        NoticeActivity.this);
                // set item background
                deleteItem.setBackground(getResources().getDrawable(R.drawable.shape_rect_orange_half));
                // set item width
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.width_22_80));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);


            }
        };

        menuListView.setMenuCreator(creator);

        // The adapter is built over data itself rather than a copy, so getData and delete only
        // mutate the list and notify.
        mAdapter = new NoticeListAdapter(this, data);
        menuListView.setAdapter(mAdapter);

        // Loaded once per creation. Because getData appends without clearing, a second call would
        // duplicate every row.
        getData();

    }

    /**
     * Answers a group join request, where studId is the notice sender and state is "0" to reject
     * or "1" to agree. Success only shows a toast; the notice stays in the list unchanged.
     */
    private void joinAction(NoticeInfo noticeInfo, String state) {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("studId", noticeInfo.getSendId());
        params.put("state", state);

        // The progress dialog opened in onStart is closed in onFinish.
        AppHttpClient.getHttpClient(this).post("group/ustate", ProjectApp.getApp().getHeader(),
                params, new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          BaseResult<String> response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse,
                                response);

                        Log.e("tickOut", rawJsonResponse);
                        BaseResponseInfo baseResponseInfo = JSON.parseObject(
                                rawJsonResponse, BaseResponseInfo.class);

                        if (baseResponseInfo != null) {
                            // Any other code, or a reply that parses to null, is silent: no toast
                            // and no error shown.
                            if (baseResponseInfo.getCode().equals("0000")) {
                                CommonUtils.showToast("操作成功");
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes,
                                throwable);
                        // A network failure is only logged; the user gets no message.
                        Log.e("statusCode", statusCode + "");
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
     * Fetches the notices for the logged-in user and appends them to data. No paging parameters
     * are sent, and the list is not cleared first.
     */
    private void getData() {

        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());

        String url;
        // User type 1 uses the slist.do endpoint and every other type uses list.do; both take only
        // loginId.
        if (ProjectApp.getInstance().getUserType() == 1) {
            url = "sysNotice/slist.do";
        } else {
            url = "sysNotice/list.do";
        }

        // Unlike joinAction, this handler has no onStart or onFinish, so no progress dialog covers
        // the load.
        AppHttpClient.getHttpClient(this).post(url, ProjectApp
                        .getApp().getHeader(), params,
                new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseResult<String> response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse,
                                response);
                        Log.e("rawJsonResponse", rawJsonResponse);
                        noticeListInfo = JSON.parseObject(rawJsonResponse, NoticeListInfo.class);

                        if (noticeListInfo != null) {
                            // On a non-"0000" code, the toast joins the server message and the
                            // code. For example, msg "timeout" with code "1002" gives "timeout
                            // ErrorCode:1002".
                            if (noticeListInfo.getCode().equals("0000")) {
                                // The whole returned list is appended; the adapter sees the new
                                // rows only after notifyDataSetChanged.
                                data.addAll(noticeListInfo.getList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.showToast(noticeListInfo.getMsg() + " ErrorCode:" + noticeListInfo.getCode());
                            }

                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes,
                                throwable);
                        Log.e("statusCode", statusCode + "");
                    }

                });
    }


    /**
     * Deletes the notice at position on the server, then locally. The notice is taken when the
     * request is built, and the reply removes that notice, wherever earlier replies moved it.
     */
    private void delete(final int position) {

        final NoticeInfo notice = data.get(position);
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        // The server identifies the notice by its id, not by its position.
        params.put("noticeId", notice.getId());

        AppHttpClient.getHttpClient(this).post("sysNotice/delete", ProjectApp
                        .getApp().getHeader(), params,
                new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, BaseResult<String> response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse,
                                response);
                        Log.e("rawJsonResponse", rawJsonResponse);
                        BaseResponseInfo baseResponseInfo = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                        if (baseResponseInfo != null) {
                            // Only a "0000" code changes the list. Any other code toasts the
                            // server message and leaves the row in place.
                            if (baseResponseInfo.getCode().equals("0000")) {
                                CommonUtils.showToast("删除成功");
                                data.remove(notice);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.showToast(baseResponseInfo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes,
                                throwable);
                        // A transport failure leaves the row in place and only logs the status.
                        Log.e("statusCode", statusCode + "");
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called in both onResume and onPause so the analytics library can pair the two calls for
        // this screen's visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
