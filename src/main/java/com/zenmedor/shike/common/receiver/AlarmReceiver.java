/*
 * On any broadcast, whatever the intent holds, starts LongRunCheckService; if the service is
 * already running, it simply receives another start command.
 */
package com.zenmedor.shike.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmedor.shike.common.service.LongRunCheckService;

public class AlarmReceiver  extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, LongRunCheckService.class);
		context.startService(i);
	}
}
