package com.zenmedor.shike.ui.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmedor.shike.R;

/**
 * Market tab of the high-price task page: listView_market and no_market_lay.
 * HighpriceTaskListActivity finds and fills these views through getView().
 */
public class MarketFragment extends LazyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_market_task, container, false);
	}
}
