package com.zenmedor.shike.ui.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmedor.shike.R;

/**
 * Platform tab of the high-price task page: listView_plat and no_platform_lay.
 * HighpriceTaskListActivity finds and fills these views through getView().
 */
public class PlatFragment extends LazyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plat_task, container, false);
	}
}
