/*
 * Runnable that the scheduler fires to make the download service query its download and post a
 * progress message.
 */
package com.zenmedor.shike.common.service;

class DownloadPollRunnable implements Runnable {
     final DownloadService downloadService;

     DownloadPollRunnable(DownloadService service) {
          this.downloadService = service;
     }

     @Override
     public void run() {
          this.downloadService.pollProgress();
     }
}
