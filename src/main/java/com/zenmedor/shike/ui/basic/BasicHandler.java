/*
 * Handler subclass that holds a BasicActivity; handleMessage has an empty body, so messages
 * delivered to it have no effect.
 */
package com.zenmedor.shike.ui.basic;

import android.os.Handler;
import android.os.Message;

class BasicHandler extends Handler {

    /*************************************************
     * inner var
     ************************************************/
    final BasicActivity activity;

    /**
     * constructor
     */
    BasicHandler(BasicActivity activity) {
        // The no-argument Handler constructor binds the handler to the looper of the thread that
        // creates it.
        super();
        this.activity = activity;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void handleMessage(Message msg) {

    }

}
