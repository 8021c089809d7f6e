/*
 * Caches a newbie task row's child views so a recycled row skips findViewById lookups.
 */
package com.zenmedor.shike.ui.task;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NewBirdTaskHolder {
	ImageView icon;
	TextView number;
	TextView content;
	RelativeLayout earnMoney;
	TextView money;
	ImageView taskComplete;
}
