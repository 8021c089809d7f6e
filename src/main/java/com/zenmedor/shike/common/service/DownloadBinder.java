/*
 * Binder returned by the download service so a bound client can call getService and reach that
 * service instance directly.
 */
package com.zenmedor.shike.common.service;

import android.os.Binder;

public class DownloadBinder extends Binder {

    final DownloadService downloadService;

    public DownloadBinder(DownloadService service) {
        super();

        downloadService = service;
    }

    public DownloadService getService() {
        return downloadService;
    }
}
