/*
 * Local-broadcast receiver that drives LongRunCheckService. open sets the report threshold from an
 * optional time extra and restarts the check loop at once; stop resets the state and sends the
 * failure broadcast.
 */
package com.zenmedor.shike.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceControlReceiver extends BroadcastReceiver {
    final LongRunCheckService service;

    ServiceControlReceiver(LongRunCheckService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.zenmedor.broadcast.open")) {
            if(intent.getExtras() != null) {
                int time = intent.getExtras().getInt("time");
                if(time > 0) {
                    // Integer division: time 120 gives 120 / 8 + 3 = 18. A missing or non-positive
                    // extra keeps the previous threshold.
                    this.service.reportThreshold = time / 8 + 3;
                }
            }

            // Removing first keeps a repeated open from running two check loops side by side.
            LongRunCheckService.mHandler.removeCallbacks(this.service.checkRunnable);
            LongRunCheckService.mHandler.postDelayed(this.service.checkRunnable, 0L);
        } else if(intent.getAction().equals("com.zenmedor.broadcast.stop")) {
            this.service.resetState();
            this.service.sendFail();
        }

    }
}
