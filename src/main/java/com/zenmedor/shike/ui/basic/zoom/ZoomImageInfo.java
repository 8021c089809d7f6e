/*
 * Serializable holder for one image id passed to pager pages; getSourceInfo turns a non-empty id
 * into a download address by appending it to a fixed base, otherwise returns null.
 */
package com.zenmedor.shike.ui.basic.zoom;

import com.zenmedor.shike.utils.StringUtil;

import java.io.Serializable;

/**
 * 用于 viewpager delegate 传递参数
 *
 */
public class ZoomImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mImgId;

	public ZoomImageInfo(String mImgId) {
		this.mImgId = mImgId;
	}
	
	public String getSourceInfo(){
		return StringUtil.isEmpty(mImgId) ? null : "http://www.imagestore.example:8080/sharefile/upload" + mImgId;
	}
	
	public String getmImgId() {
		return mImgId;
	}

	public void setmImgId(String mImgId) {
		this.mImgId = mImgId;
	}
	
}
