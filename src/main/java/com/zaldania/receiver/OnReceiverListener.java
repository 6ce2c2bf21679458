/*
 * Callback that CommonBroadcastReceiver calls with each broadcast it receives.
 */
package com.zaldania.receiver;

import android.content.Context;
import android.content.Intent;

public interface OnReceiverListener {
	public void sendReceiver(Context context, Intent intent);
}
