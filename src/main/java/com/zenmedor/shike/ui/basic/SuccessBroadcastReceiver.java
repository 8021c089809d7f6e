/*
 * Listens for two success actions and, for either one, reports task step 4 for this device's
 * token. The report goes through the TaskApi logic taken from BasicActivity's static logicBuilder,
 * so that builder must be set before a broadcast arrives.
 */
package com.zenmedor.shike.ui.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.task.TaskApi;

/*************************************************
 * 处理两个SUCCESS广播
 ************************************************/
class SuccessBroadcastReceiver extends BroadcastReceiver {

    /*************************************************
     * inner var
     ************************************************/
    final BasicActivity activity;

    SuccessBroadcastReceiver(BasicActivity basicActivity) {
        activity = basicActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the action, so the intent must carry one; any action other than
        // these two is ignored.
        if (intent.getAction().equals(
                "com.zenmedor.broadcasttest.sunningstepMarket.SUCCESS")) {
            ((TaskApi) BasicActivity.logicBuilder.getLogic(TaskApi.class))
                    .reportTaskStep(BaseApplication.getDeviceToken(), 4);
        } else if(intent.getAction().equals(
                "com.zenmedor.broadcasttest.sunningstep.SUCCESS")){
            ((TaskApi) BasicActivity.logicBuilder.getLogic(TaskApi.class))
                    .reportTaskStep(BaseApplication.getDeviceToken(), 4);
        }
    }
}
