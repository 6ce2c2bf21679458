/*
 * Shows a server-provided HTML page in a WebView. The BaseActivity hooks supply the layout and
 * find the view, and initListener then starts getData. getData posts the page id to
 * view/getAboutOur, parses the raw JSON reply into WebInfo and loads its content as HTML. Because
 * the id comes from getPageId, a subclass can reuse the whole flow for another page by overriding
 * that single method.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.WebInfo;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 关于江课豹
 * 
 */
public class AboutActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected int provideLayoutResId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		webView = (WebView) findViewById(R.id.about_webview);
	}

	@Override
	protected void initListener() {
		getData();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onLeftClicked() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProjectApp.addAct(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApp.removeAct(this);
	}

	// 页面 id：2 是关于我们，1 是用户协议（ProtecleActivity）
	protected int getPageId() {
		return 2;
	}

	/**
	 * Assumes initView has already assigned webView by the time the reply arrives, because the
	 * success handler dereferences it.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("id", getPageId());
		AppHttpClient.getHttpClient(this).post("view/getAboutOur",
				ProjectApp.getApp().getHeader(), params,
				new JsonHandler<String>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse,
								response);
						Log.e("rawJsonResponse", rawJsonResponse);
						// The whole raw body is parsed, not the BaseResult wrapper, and no result
						// code is checked, so any body that parses is loaded.
						WebInfo webInfo = JSON.parseObject(rawJsonResponse,
								WebInfo.class);
						if (webInfo != null) {
							// JavaScript is enabled just before loading, so scripts inside the
							// returned content run.
							webView.getSettings().setJavaScriptEnabled(true);
							// With a null base URL, relative links in the HTML resolve against
							// about:blank.
							webView.loadDataWithBaseURL(null,
									webInfo.getContent(), "text/html", "UTF-8",
									null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes,
								throwable);
						// Failures are only logged, and the WebView stays blank.
						Log.e("statusCode", String.valueOf(statusCode));
					}
				});
	}
}
