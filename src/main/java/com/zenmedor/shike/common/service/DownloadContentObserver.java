/*
 * Watches the download provider for changes. On each change it schedules the service's poll
 * runnable every 300 ms on a single-thread scheduler, which the constructor creates and stores in
 * the service.
 */
package com.zenmedor.shike.common.service;

import android.database.ContentObserver;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class DownloadContentObserver extends ContentObserver {

    final DownloadService downloadService;

    public DownloadContentObserver(DownloadService service) {
        super(service.progressHandler);

        downloadService = service;
        // 使用单线程调度线程池
        downloadService.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Each change notification adds another fixed-rate schedule of the same runnable. These
        // keep running until stopPolling shuts the scheduler down.
        downloadService.scheduler.scheduleAtFixedRate(downloadService.pollRunnable, 0, 300, TimeUnit.MILLISECONDS);
    }
}
