/*
 * One tick of the foreground check. It calls checkRunState only when BaseApplication has both the
 * auth key and the device token, and otherwise posts itself again after 1 s. An open broadcast
 * that arrives before those values exist therefore waits instead of failing.
 */
package com.zenmedor.shike.common.service;

import com.zenmedor.shike.BaseApplication;

class PlayCheckRunnable implements Runnable {
     final LongRunCheckService service;

     PlayCheckRunnable(LongRunCheckService service) {
          this.service = service;
     }

     @Override
     public void run() {
          if(BaseApplication.getAuthKey() != null && BaseApplication.getDeviceToken() != null) {
               this.service.checkRunState();
          } else {
               LongRunCheckService.mHandler.postDelayed(this.service.checkRunnable, 1000L);
          }

     }
}
