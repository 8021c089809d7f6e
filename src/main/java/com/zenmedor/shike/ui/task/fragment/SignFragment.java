package com.zenmedor.shike.ui.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmedor.shike.R;

/**
 * Sign-in tab of the high-price task page: listView_sign and no_sign_lay.
 * HighpriceTaskListActivity finds and fills these views through getView().
 */
public class SignFragment extends LazyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sign_task, container, false);
	}
}
