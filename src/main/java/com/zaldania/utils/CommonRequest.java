/*
 * Sends the app's list and action requests to the server through the shared AppHttpClient, always
 * attaching the header from ProjectApp and, in most methods, the current login id. Results are not
 * returned: the list methods deliver the raw JSON body as a "json" extra in a broadcast limited to
 * this app's package, so a receiver for the matching action must be registered before the call.
 * Each list method shows the static BaseActivity dialog in onStart and hides it in onFinish, so
 * one progress dialog covers the request. uploadPic, jifen and readMessage show no dialog and only
 * log the response.
 */
package com.zaldania.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.activity.BaseActivity;
import com.zaldania.ui.model.CodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest {

	//班级
	public static void getClassList(final Context context){
		// The only request parameter is the login id held by ProjectApp.
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// The post is asynchronous, so this method returns before any callback runs; the result
		// only arrives through the CLASS_LIST broadcast.
		AppHttpClient.getHttpClient(context).post("class/select.do", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// showDialog and hiddenDialog are static, so overlapping requests share one
				// dialog, and the first request to finish hides it for all.
				BaseActivity.showDialog(context, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("班级列表", rawJsonResponse);
				try {
					JSONObject jsonO = new JSONObject(rawJsonResponse);
					// Only a body whose code field equals "0000" is broadcast; any other code, or
					// a body without a code field (org.json getString then throws JSONException),
					// ends with no broadcast at all.
					if (jsonO.getString("code").equals("0000")) {
						Intent intent = new Intent("com.zaldania.action.CLASS_LIST");
						// The whole raw body is passed rather than a parsed data part, so
						// receivers must parse the JSON again.
						intent.putExtra("json", rawJsonResponse);
						// setPackage restricts delivery to receivers inside this app.
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				// A failure is only logged; no broadcast is sent, so receivers get no signal that
				// the request failed.
				Log.e("statusCode", statusCode + "");
			}

		});
	}

	//班级2
	public static void getClassList2(final Context context) {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// Same flow as getClassList but posts to class/select2; it broadcasts the same CLASS_LIST
		// action, so a receiver cannot tell which endpoint answered.
		AppHttpClient.getHttpClient(context).post("class/select2", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("班级列表2", rawJsonResponse);
				try {
					JSONObject jsonO = new JSONObject(rawJsonResponse);
					if (jsonO.getString("code").equals("0000")) {
						Intent intent = new Intent("com.zaldania.action.CLASS_LIST");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}
			
		});
	}

	//课程
	public static void getCourseList(final Context context) {
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// Posts the login id to curr/select and broadcasts a "0000" response as COURSE_LIST,
		// following the same steps as the class list.
		AppHttpClient.getHttpClient(context).post("curr/select", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("课程列表", rawJsonResponse);
				try {
					JSONObject jsonO = new JSONObject(rawJsonResponse);
					if (jsonO.getString("code").equals("0000")) {
						Intent intent = new Intent("com.zaldania.action.COURSE_LIST");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}
			
		});
	}

	//课程2
		public static void getCourseList2(final Context context) {
			RequestParams params = new RequestParams();
			params.put("loginId", ProjectApp.getApp().getLoginId());
			// Same as getCourseList but uses curr/select2; both share the COURSE_LIST action and
			// the same log tag.
			AppHttpClient.getHttpClient(context).post("curr/select2", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					BaseActivity.showDialog(context, null);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					BaseActivity.hiddenDialog();
				}
				
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
					super.onSuccess(statusCode, headers, rawJsonResponse, response);
					Log.e("课程列表", rawJsonResponse);
					try {
						JSONObject jsonO = new JSONObject(rawJsonResponse);
						if (jsonO.getString("code").equals("0000")) {
							Intent intent = new Intent("com.zaldania.action.COURSE_LIST");
							intent.putExtra("json", rawJsonResponse);
							intent.setPackage(context.getPackageName());
							context.sendBroadcast(intent);
						}
					} catch (JSONException e) {
						
					}
				}
				
				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
					super.onFailure(statusCode, headers, responseBytes, throwable);
					Log.e("statusCode", statusCode + "");
				}
				
			});
		}

	
	//老师列表
	public static void getTeacherList(final Context context){
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// Posts the login id to teacher/select and broadcasts a "0000" response as TEACHER_LIST.
		AppHttpClient.getHttpClient(context).post("teacher/select", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("老师列表", rawJsonResponse);
				try {
					JSONObject jsonO = new JSONObject(rawJsonResponse);
					if (jsonO.getString("code").equals("0000")) {
						Intent intent = new Intent("com.zaldania.action.TEACHER_LIST");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}
			
		});
	}
	
	//老师列表2
	public static void getTeacherList2(final Context context){
		RequestParams params = new RequestParams();
		params.put("loginId", ProjectApp.getApp().getLoginId());
		// Uses teacher/select2 but the same TEACHER_LIST action as getTeacherList, so one receiver
		// handles both.
		AppHttpClient.getHttpClient(context).post("teacher/select2", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("老师列表", rawJsonResponse);
				try {
					JSONObject jsonO = new JSONObject(rawJsonResponse);
					if (jsonO.getString("code").equals("0000")) {
						Intent intent = new Intent("com.zaldania.action.TEACHER_LIST");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}
			
		});
	}

	/**
	 * Fetches the code list named by listId; unlike the other list calls it sends no login id, and
	 * listCodeId is always sent empty, so only listId varies.
	 */
	public static void getListByCode(final Context context,final String listId){
		RequestParams params = new RequestParams();
		params.put("listCodeId", "");
		params.put("listId",listId);
		AppHttpClient.getHttpClient(context).post("list/listcode", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse",rawJsonResponse);
				// Success is judged by parsing the body into CodeInfo with fastjson and checking
				// its listId, not by a code field as the other list calls do.
				CodeInfo data = JSON.parseObject(rawJsonResponse,CodeInfo.class);
				// A null parse result or an empty listId in the response ends here with nothing
				// broadcast.
				if(data == null || StringUtil.isEmpty(data.getListId())) {

				}else{
					// The caller's listId, not the one in the response, picks the action: "1"
					// sends area, "2" sends hangye, "4" sends type; any other value, for example
					// "3", sends nothing even for a valid response.
					if(listId.equals("1")){
						Intent intent = new Intent("com.zaldania.android.action.area");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}else if(listId.equals("2")){
						Intent intent = new Intent("com.zaldania.android.action.hangye");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}else if(listId.equals("4")){
						Intent intent = new Intent("com.zaldania.android.action.type");
						intent.putExtra("json", rawJsonResponse);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}
				}
			}



			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}

		});
	}

	/**
	 * Posts only the header, with no parameters at all.
	 */
	public static void getAddressList(final Context context){
		RequestParams params = new RequestParams();
		AppHttpClient.getHttpClient(context).post("teacher/address", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				BaseActivity.showDialog(context, null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				BaseActivity.hiddenDialog();
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse",rawJsonResponse);
				// Every successful response is broadcast as address without checking any code
				// field, so receivers must check the result inside the JSON themselves.
				Intent intent = new Intent("com.zaldania.android.action.address");
				intent.putExtra("json", rawJsonResponse);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}

		});
	}

	/**
	 * Posts an empty parameter set to upload/img without a progress dialog; the response is only
	 * logged, and nothing is returned or broadcast.
	 */
	public static void uploadPic(final Context context){
		RequestParams params = new RequestParams();
		AppHttpClient.getHttpClient(context).post("upload/img", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse",rawJsonResponse);
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}

		});
	}

	/**
	 * Posts the current login id to other/share; like uploadPic it shows no dialog and only logs
	 * the outcome, so callers never learn whether it succeeded.
	 */
	public static void jifen(final Context context){
		RequestParams params = new RequestParams();
		params.put("loginId",ProjectApp.getApp().getLoginId());
		AppHttpClient.getHttpClient(context).post("other/share", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse",rawJsonResponse);
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}

		});
	}

	/**
	 * 标记消息已读
	 * @param id
	 */
	public static void readMessage(final Context context, String id) {
		// Sends the message id together with the login id to sysNotice/reade; no broadcast
		// follows, so any read state shown in the UI is not updated from here.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("loginId", ProjectApp.getApp().getLoginId());
		AppHttpClient.getHttpClient(context).post("sysNotice/reade", ProjectApp.getApp().getHeader(), params, new JsonHandler<String>() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse",rawJsonResponse);
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}

		});
	}
}
