/*
 * On the alarm action it launches SplashActivity with showDialog set to true; any other action is
 * ignored.
 */
package com.zaldania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldania.ui.activity.SplashActivity;

/**
 * 上课提醒闹钟广播（CreateScheduleActivity 设置），打开启动页并弹出提醒
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.intent.action.ALARM_RECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction())) {
			Intent i = new Intent(context, SplashActivity.class);
			i.putExtra("showDialog", true);
			// Needed because a receiver's context is not an activity, so the start must open a new
			// task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
