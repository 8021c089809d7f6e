/*
 * Callback that ZoomImageView calls once a single tap is confirmed.
 */
package com.zenmedor.shike.ui.basic.zoom;

/**
 * 单击回调接口
 *
 */
public interface OnSingleTapListener {
	public void onSingleTap();
}
