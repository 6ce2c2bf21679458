/*
 * Receiver that only writes a fixed error-level log entry for each broadcast and reads nothing
 * from the intent.
 */
package com.zaldania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldania.log.Log;

public class NewMessageBroadCastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("============","收到信息");
	}

}
