/*
 * Receives the messages posted by pollProgress, where arg1 is bytes downloaded and arg2 is total
 * bytes, and passes their ratio to the listener.
 */
package com.zenmedor.shike.common.service;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
    final DownloadService downloadService;

    DownloadProgressHandler(DownloadService service) {
        this.downloadService = service;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (this.downloadService.progressListener != null && 1 == message.what) {
            // A total of zero or less is skipped, which covers the -1 default when the query found
            // no row, so there is never a division by it. For example, 512 of 2048 bytes gives
            // 0.25.
            if (message.arg1 >= 0 && message.arg2 > 0) {
                this.downloadService.progressListener.onProgress((float) message.arg1 / (float) message.arg2);
            }
        }
    }
}
