/*
 * Opens the login screen whenever a broadcast this receiver is registered for arrives.
 */
package com.pelvaro.expresspda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvaro.expresspda.ui.LoginActivity;

public class OpenAppReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent bootStartIntent = new Intent(context, LoginActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		bootStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(bootStartIntent);
	}
}
