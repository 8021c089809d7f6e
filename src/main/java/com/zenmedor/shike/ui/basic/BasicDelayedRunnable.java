/*
 * Runnable that forwards run to runDelayed on the BasicActivity given to it, so that method can be
 * posted or scheduled as a plain task.
 */
package com.zenmedor.shike.ui.basic;

class BasicDelayedRunnable implements Runnable {
    /*************************************************
     * inner var
     ************************************************/
    final BasicActivity activity;

    BasicDelayedRunnable(BasicActivity basicActivity) {
        activity = basicActivity;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void run() {
        activity.runDelayed();
    }
}
