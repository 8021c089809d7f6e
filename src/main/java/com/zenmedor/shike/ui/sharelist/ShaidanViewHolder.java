/*
 * Caches the child views of one share-list row, so a recycled row can be refilled without repeated
 * view lookups.
 */
package com.zenmedor.shike.ui.sharelist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 晒单列表项的各个控件
 */
class ShaidanViewHolder {
	ImageView appIcon;
	TextView nickname;
	TextView shareId;
	TextView apprenticeLabel;
	TextView apprenticeNum;
	TextView note;
	TextView datetime;
	ImageView shareImage;
	TextView showType;//显示分享类型
}
