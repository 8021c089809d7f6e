/*
 * Callback through which the download service reports progress to a bound client.
 */
package com.zenmedor.shike.common.service;

public interface DownloadProgressListener {
    // progress为已下载字节数与总字节数之比，为2表示下载结束
    public void onProgress(float progress);
}
