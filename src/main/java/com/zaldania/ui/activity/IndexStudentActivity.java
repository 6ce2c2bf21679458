/*
 * Shows a student-facing home screen: a list of teachers filtered by a search keyword and four
 * pickers, with a banner pager above it. The pickers do not open dialogs themselves; a broadcast
 * receiver, registered only between onResume and onPause, reads the JSON extra of each matching
 * broadcast, shows a list dialog and stores the chosen value. The current filter lives only in the
 * picker TextViews, as display text plus an id in the view tag, and getData reads it back from
 * there to build each list request. Every list request ends by fetching the banner, so the list
 * and the pager refresh together.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.adapter.GoodAtListAdapter;
import com.zaldania.ui.adapter.IndexStudentListAdapterRev2;
import com.zaldania.ui.adapter.MainViewPagerAdapter;
import com.zaldania.ui.adapter.TypeAdapter;
import com.zaldania.ui.model.AddressInfo;
import com.zaldania.ui.model.AddressListInfo;
import com.zaldania.ui.model.BannerInfo;
import com.zaldania.ui.model.BannerListInfo;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.CodeInfo;
import com.zaldania.ui.model.TeacherInfo;
import com.zaldania.ui.model.TeacherListInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.NoScrollListView;
import com.zaldania.widget.XViewPageSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The four picker rows share this class's onClick and are told apart by view id.
 */
public class IndexStudentActivity extends Activity implements View.OnClickListener {
	private NoScrollListView mListView;
	private TextView type, goodAt, place, doWhat;
	private EditText keywords;
	/**
	 * Holds the dialog shown most recently; each picker's item handler dismisses it through this
	 * field rather than through a local.
	 */
	private Dialog dialog = null;
	/**
	 * Created once and registered again on every resume; its listener is attached in initData.
	 */
	private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();
	private IndexStudentListAdapterRev2 mAdapter;
	/**
	 * This same list instance is handed to the adapter, so getData clears and refills it in place
	 * and then notifies, never replacing the reference.
	 */
	private List<TeacherInfo> data = new ArrayList<TeacherInfo>();
	/**
	 * The parsed picker lists are kept in fields so that an item click reads the same list the
	 * open dialog is showing.
	 */
	private AddressListInfo addressList;
	private CodeInfo types;
	private TeacherListInfo teacherListInfo;
	private CodeInfo goodAtIndustries;
	private CodeInfo goodAtAreas;
	private ScrollView mRootView;
	/**
	 * Replaced by initBanner with each banner response's list.
	 */
	private List<BannerInfo> bannerData = new ArrayList<BannerInfo>();
	/**
	 * Cleared and refilled by initBanner, one image view per banner entry.
	 */
	private List<NetworkImageView> mViewsList = new ArrayList<NetworkImageView>();
	private XViewPageSet mViewPager;
	private MainViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_student);
		// initView must run first because initListener and initData use the views it looks up;
		// initData also creates mAdapter, which getData needs before its first call from onResume.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than run directly, so the scroll to the top happens after the work already
		// queued on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRootView.scrollTo(0, 0);
			}
		}, 0L);
		// Registered here and unregistered in onPause, so picker broadcasts are handled only while
		// the activity is in the foreground.
		IntentFilter intentFilter = new IntentFilter(
				"com.zaldania.android.action.area");
		intentFilter.addAction("com.zaldania.android.action.hangye");
		intentFilter.addAction("com.zaldania.android.action.join");
		intentFilter.addAction("com.zaldania.android.action.address");
		intentFilter.addAction("com.zaldania.android.action.type");
		registerReceiver(mReceiver, intentFilter);
		// Each resume drops every filter; clearing the keyword then fires afterTextChanged with
		// empty text, which calls getData, so the list reloads unfiltered on every resume.
		resetFilter();
		keywords.setText("");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume; Android throws if a receiver that is not
		// registered is unregistered, so the two calls must stay in these matching callbacks.
		unregisterReceiver(mReceiver);
		MobclickAgent.onPause(this);
	}

	private void initListener() {
		// Only the keyboard's search action triggers a query and is consumed; other actions return
		// false and keep their default handling.
		keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getData();
					handled = true;
				}
				return handled;
			}
		});
		keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing does not query; only emptying the field does. For example, deleting the
				// last character of "abc" leaves "", which reloads the list without a keyword.
				if (null == s || (StringUtil.isEmpty(s.toString()))) {
					getData();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(IndexStudentActivity.this,
						TeacherDetailActivity.class);
				// The position indexes data directly, so data must hold exactly the rows the
				// adapter shows.
				i.putExtra("bundle", data.get(position));
				startActivity(i);
			}
		});
		// Each row's click goes to onClick; the TextViews inside the rows only display the chosen
		// value.
		findViewById(R.id.index_student_chooseGoodAt).setOnClickListener(this);
		findViewById(R.id.index_student_chooseType).setOnClickListener(this);
		findViewById(R.id.index_student_choosePlace).setOnClickListener(this);
		findViewById(R.id.index_student_chooseDoWhat).setOnClickListener(this);
	}

	/**
	 * Builds one NetworkImageView per banner, sets the page count from that number, installs a
	 * fresh adapter, and passes 5000L to setStartAutoRun.
	 */
	private void initBanner(BannerListInfo listInfo) {
		// The loop below expects the response to carry a non-null list.
		bannerData = listInfo.getList();
		mViewsList.clear();
		for (BannerInfo info : bannerData) {
			NetworkImageView iv = new NetworkImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewsList.add(iv);
		}
		viewPagerAdapter = new MainViewPagerAdapter(this, mViewsList, bannerData);
		mViewPager.setPageCount(mViewsList.size());
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setStartAutoRun(5000L);
	}

	/**
	 * Runs from getData's onFinish, so the pager is rebuilt after every list request.
	 */
	private void getBanner() {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		AppHttpClient.getHttpClient(this).post("banner/list",
				ProjectApp.getApp().getHeader(), params,
				new JsonHandler<String>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse,
								response);
						Log.e("banner", rawJsonResponse);
						BannerListInfo info = JSON.parseObject(rawJsonResponse,
								BannerListInfo.class);
						// Only the code "0000" rebuilds the banner; any other code, a null parse
						// or a failure leaves the current pager as it is.
						if (info != null && (!StringUtil.isEmpty(info.getCode()))
								&& info.getCode().equals("0000")) {
							initBanner(info);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes,
								throwable);
					}
				});
	}

	private void initView() {
		mListView = (NoScrollListView) findViewById(R.id.index_student_listview);
		type = (TextView) findViewById(R.id.index_student_chooseType_tv);
		goodAt = (TextView) findViewById(R.id.index_student_chooseGoodAt_tv);
		place = (TextView) findViewById(R.id.index_student_choosePlace_tv);
		doWhat = (TextView) findViewById(R.id.index_student_chooseDoWhat_tv);
		mRootView = (ScrollView) findViewById(R.id.rootView);
		keywords = (EditText) findViewById(R.id.index_student_keywords);
		mViewPager = (XViewPageSet) findViewById(R.id.index_student_viewpagerset);
	}

	private void initData() {
		// The adapter is bound to data once here; later refreshes only change the list's contents.
		mAdapter = new IndexStudentListAdapterRev2(this, data);
		mListView.setAdapter(mAdapter);
		// Dispatches on the broadcast action. Each picker branch parses the "json" extra into its
		// field and shows a list dialog; a selection writes the display name as text and, for the
		// code pickers, the id as the tag, then reloads through getData.
		mReceiver.setOnReceiverListener(new OnReceiverListener() {
			@Override
			public void sendReceiver(Context context, Intent intent) {
				String json = intent.getStringExtra("json");
				if (intent.getAction().equals(
						"com.zaldania.android.action.area")) {
					goodAtAreas = JSON.parseObject(json, CodeInfo.class);
					// 显示dialog
					dialog = DialogFactory.showListDialog(
							IndexStudentActivity.this, "选择擅长领域",
							new GoodAtListAdapter(IndexStudentActivity.this,
									goodAtAreas.getList()),
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The display name goes into the text and the id into the tag;
									// getData sends only the tag for this filter.
									goodAt.setText(goodAtAreas.getList()
											.get(position).getListCodeName());
									goodAt.setTag(goodAtAreas.getList()
											.get(position).getListCodeId());
									getData();
									dialog.dismiss();
								}
							});
				} else if (intent.getAction().equals(
						"com.zaldania.android.action.hangye")) {
					goodAtIndustries = JSON.parseObject(json, CodeInfo.class);
					// 显示dialog
					dialog = DialogFactory.showListDialog(
							IndexStudentActivity.this, "选择擅长行业",
							new GoodAtListAdapter(IndexStudentActivity.this,
									goodAtIndustries.getList()),
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									doWhat.setText(goodAtIndustries.getList()
											.get(position).getListCodeName());
									doWhat.setTag(goodAtIndustries.getList()
											.get(position).getListCodeId());
									dialog.dismiss();
									getData();
								}
							});
				} else if (intent.getAction().equals(
						"com.zaldania.android.action.join")) {
					// This action carries no picker data and only reloads the list.
					getData();
				} else if (intent.getAction().equals(
						"com.zaldania.android.action.address")) {
					addressList = JSON.parseObject(json, AddressListInfo.class);
					// Entry 0 is the "全部" option, so addressNames runs one position ahead of
					// addressList; the click handler indexes addressNames directly and needs no
					// offset.
					final List<String> addressNames = new ArrayList<String>();
					addressNames.add("全部");
					for (AddressInfo info : addressList.getList()) {
						addressNames.add(info.getAddress());
					}
					// 显示dialog
					dialog = DialogFactory.showListDialog(
							IndexStudentActivity.this, "选择常驻地",
							new TypeAdapter(IndexStudentActivity.this,
									addressNames, place.getText().toString()),
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The address filter is kept as text only, with no tag;
									// getData maps "全部" to an empty address.
									place.setText(addressNames.get(position));
									dialog.dismiss();
									getData();
								}
							});
				} else if (intent.getAction().equals(
						"com.zaldania.android.action.type")) {
					types = JSON.parseObject(json, CodeInfo.class);
					// 显示dialog
					dialog = DialogFactory.showListDialog(
							IndexStudentActivity.this, "选择类别",
							new GoodAtListAdapter(IndexStudentActivity.this,
									types.getList()),
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									type.setText(types.getList().get(position)
											.getListCodeName());
									type.setTag(types.getList().get(position)
											.getListCodeId());
									dialog.dismiss();
									getData();
								}
							});
				}
			}
		});
	}

	/**
	 * 加入老师群
	 * 
	 * @param info
	 */
	@SuppressWarnings("unused")
	private void join(TeacherInfo info) {
		// 如果该老师已经建群，点击请求加入
		if (!info.getIsGroup().equals("1")) {// 该老师没有建群
			CommonUtils.showToast("该老师尚未建群");
		} else {
			RequestParams params = new RequestParams();
			params.put("loginId", ProjectApp.getApp().getLoginId());
			params.put("teacId", info.getTeacherId());
			AppHttpClient.getHttpClient(this).post("group/capply",
					ProjectApp.getApp().getHeader(), params,
					new JsonHandler<String>() {
						@Override
						public void onStart() {
							super.onStart();
							BaseActivity.showDialog(IndexStudentActivity.this,
									null);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							BaseActivity.hiddenDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse,
								BaseResult<String> response) {
							super.onSuccess(statusCode, headers,
									rawJsonResponse, response);
							Log.e("teacher_detail", rawJsonResponse);
							BaseResponseInfo result = JSON.parseObject(
									rawJsonResponse, BaseResponseInfo.class);
							if (result != null) {
								if (result.isSuccess())
									CommonUtils.showToast(result.getMsg());
								else
									CommonUtils.showToast(result.getMsg()
											+ "(" + result.getCode() + ")");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBytes, Throwable throwable) {
							super.onFailure(statusCode, headers, responseBytes,
									throwable);
							Log.e("statusCode", String.valueOf(statusCode));
						}
					});
		}
	}

	/**
	 * The text and the tag are cleared together for each code picker; place has only text because
	 * its filter is read from the text.
	 */
	private void resetFilter() {
		doWhat.setText("");
		doWhat.setTag(null);
		place.setText("");
		type.setText("");
		type.setTag(null);
		goodAt.setText("");
		goodAt.setTag(null);
	}

	private void getData() {
		// The list is emptied before the request and the adapter told at once, so no stale row
		// can be tapped while the request is pending or after it fails.
		data.clear();
		mAdapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		params.put("type", "0");
		params.put("param", keywords.getText().toString());
		// "全部" is sent as an empty string; any other text, including the empty text left by
		// resetFilter, is sent unchanged.
		params.put("address", "全部"
				.equals(place.getText().toString()) ? "" : place.getText()
				.toString());
		params.put("type",
				type.getTag() == null ? "" : type.getTag().toString());
		// A picker with no tag, either never chosen or reset, sends an empty string for its field.
		params.put("area",
				goodAt.getTag() == null ? "" : goodAt.getTag().toString());
		params.put("industy",
				doWhat.getTag() == null ? "" : doWhat.getTag().toString());
		Log.e("param", keywords.getText().toString());
		Log.e("address", place.getText().toString());
		Log.e("type", type.getTag() == null ? "" : type.getTag().toString());
		Log.e("area", goodAt.getTag() == null ? "" : goodAt.getTag().toString());
		Log.e("industy", doWhat.getTag() == null ? "" : doWhat.getTag()
				.toString());
		AppHttpClient.getHttpClient(this).post("collect/list2.do",
				ProjectApp.getApp().getHeader(), params,
				new JsonHandler<String>() {
					@Override
					public void onStart() {
						super.onStart();
						BaseActivity.showDialog(IndexStudentActivity.this,
								null);
					}

					// The banner request is chained from onFinish rather than onSuccess, so it
					// follows each list request once the handler finishes.
					@Override
					public void onFinish() {
						super.onFinish();
						BaseActivity.hiddenDialog();
						getBanner();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse,
								response);
						Log.e("teacher_list", rawJsonResponse);
						IndexStudentActivity.this.teacherListInfo = JSON
								.parseObject(rawJsonResponse,
										TeacherListInfo.class);
						if (IndexStudentActivity.this.teacherListInfo != null) {
							if (IndexStudentActivity.this.teacherListInfo
									.isSuccess()) {
								// Every teacher in the response, before filtering, has its name
								// saved under its id and its image path under "headUrl_" plus the
								// id; the + "" turns a null path into the text "null", e.g. id
								// "17" with no image saves "null" under "headUrl_17".
								for (TeacherInfo info : IndexStudentActivity.this.teacherListInfo
										.getList()) {
									PreferenceManager.save(
											info.getTeacherId(),
											info.getTeacName());
									PreferenceManager.save("headUrl_"
											+ info.getTeacherId(),
											info.getImgPath() + "");
								}
								// Only teachers with a name are shown, so positions in data match
								// the adapter's rows and not the raw response.
								IndexStudentActivity.this.data
										.addAll(IndexStudentActivity
												.filterTeacherList(IndexStudentActivity.this.teacherListInfo
														.getList()));
								IndexStudentActivity.this.mAdapter
										.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes,
								throwable);
						Log.e("statusCode", String.valueOf(statusCode));
					}
				});
	}

	/**
	 * Returns a new list holding, in the same order, only the teachers whose name is not empty by
	 * StringUtil.isEmpty; the input list is not changed. For example, three teachers with names
	 * "A", "" and "B" give a list of two.
	 */
	public static List<TeacherInfo> filterTeacherList(
			List<TeacherInfo> teacherList) {
		List<TeacherInfo> retult = new ArrayList<TeacherInfo>();
		Log.e("size_before", String.valueOf(teacherList.size()));
		for (TeacherInfo info : teacherList) {
			if (!StringUtil.isEmpty(info.getTeacName()))
				retult.add(info);
		}
		Log.e("size_after", String.valueOf(retult.size()));
		return retult;
	}

	@Override
	public void onClick(View v) {
		// No dialog opens here; each row starts a request through CommonRequest, and the dialogs
		// are shown only by the receiver branches in initData.
		switch (v.getId()) {
		case R.id.index_student_chooseType:
			CommonRequest.getListByCode(this, "4");
			break;
		case R.id.index_student_choosePlace:
			CommonRequest.getAddressList(this);
			break;
		case R.id.index_student_chooseGoodAt:
			CommonRequest.getListByCode(this, "1");
			break;
		case R.id.index_student_chooseDoWhat:
			CommonRequest.getListByCode(this, "2");
			break;
		}
	}
}
