package com.zenmedor.shike.ui.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmedor.shike.BaseApplication;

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
        if (intent.getAction().equals(
                "com.zenmedor.broadcasttest.sunningstepMarket.SUCCESS")) {
            BasicActivity.logicBuilder.reportStatus(BaseApplication
                    .getDeviceToken(), 4);
        } else if(intent.getAction().equals(
                "com.zenmedor.broadcasttest.sunningstep.SUCCESS")){
            BasicActivity.logicBuilder.reportStatus(BaseApplication
                    .getDeviceToken(), 4);
        }
    }
}
