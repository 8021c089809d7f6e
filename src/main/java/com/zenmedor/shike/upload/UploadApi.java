/*
 * Upload operations implemented by UploadLogic. Each returns void, and the outcome is delivered
 * later as a message.
 */
package com.zenmedor.shike.upload;

public interface UploadApi {
    void checkUpdate(int channel, int platform, String version,boolean forceUpdate);
    void submitInviteCode(String inviteCode);
    void reportDeviceInfo(String model, String product, String cpu,
                          String version, String sdk, int ppi, int width, int height, String manufacturer);
}
