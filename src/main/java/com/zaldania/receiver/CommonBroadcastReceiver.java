/*
 * Defines the action strings used for broadcasts inside the app, plus a receiver that does no work
 * itself. onReceive forwards each broadcast to whatever OnReceiverListener was last set. A screen
 * therefore registers an instance for one of these actions and supplies its reaction through
 * setOnReceiverListener.
 */
package com.zaldania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * App内广播接收器
 * 
 */
public class CommonBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 申请加入
	 */
	public static final String 申请加入 = "com.zaldania.android.action.join";
	/**
	 * 擅长领域
	 */
	public static final String 擅长领域 = "com.zaldania.android.action.area";
	/**
	 * 擅长行业
	 */
	public static final String 擅长行业 = "com.zaldania.android.action.hangye";
	/**
	 * 常驻地
	 */
	public static final String 常驻地 = "com.zaldania.android.action.address";
	/**
	 * 类别
	 */
	public static final String 类别 = "com.zaldania.android.action.type";

	public static final String SCHEDULE_MANAGER = "com.zaldania.android.action.SCHEDULE_MANAGER";

	public static final String TO_INDEX = "com.zaldania.android.action.TO_INDEX";

	// 课程列表action
	public static final String COURSE_LIST = "com.zaldania.action.COURSE_LIST";

	// 老师列表action
	public static final String TEACHER_LIST = "com.zaldania.action.TEACHER_LIST";

	// 班级列表action
	public static final String CLASS_LIST = "com.zaldania.action.CLASS_LIST";

	public static final String 踢人 = "com.zaldania.android.action.TICK_OUT";

	/**
	 * Null until setOnReceiverListener is called; broadcasts that arrive before then are dropped.
	 */
	private OnReceiverListener onReceiverListener;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (onReceiverListener != null) {
			onReceiverListener.sendReceiver(context, intent);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding, because onReceive checks for
	 * null.
	 */
	public void setOnReceiverListener(OnReceiverListener onReceiverListener) {
		this.onReceiverListener = onReceiverListener;
	}

}
