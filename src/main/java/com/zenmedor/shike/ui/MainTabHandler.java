/*
 * Handler bound to a MainTabActivity; its switch has no cases, so every message it receives is
 * dropped.
 */
package com.zenmedor.shike.ui;

import android.os.Handler;
import android.os.Message;

class MainTabHandler extends Handler{

	final MainTabActivity tabActivity;
	MainTabHandler(MainTabActivity mainTabActivity){
		tabActivity = mainTabActivity;
	}
	@Override 
	public void handleMessage (Message msg){
		switch(msg.what){
		
		}
	}
}
