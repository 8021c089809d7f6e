/*
 * Base for an entry activity: it creates the logic builder and runs initLogic with the application
 * context, only if logic is not yet loaded.
 */
package com.zenmedor.shike.frameworkbase.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zenmedor.shike.frameworkbase.logic.LogicBuilder;

public abstract class LaunchActivity extends BaseActivity {
	
	protected abstract LogicBuilder createLogicBuilder(Context context);
	protected abstract void initLogic(Context context);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Load the logic builder once, before the base activity is created
		if (!isLogicLoaded()) {
			setLogicBuilder(createLogicBuilder(getApplicationContext()));
			// This runs after setLogicBuilder, so initLogic can use the builder just installed.
			initLogic(getApplicationContext());
			Log.i("LauncheActivity", "Load logic builder successful");
		}
		
		super.onCreate(savedInstanceState);

	}
	
}
