/*
 * Click listener that dismisses the ReceiveTaskFailDialog given to its constructor when its view
 * is clicked, and leaves the activity open.
 */
package com.zenmedor.shike.ui.basic;

import android.view.View;

import com.zenmedor.shike.ui.dialog.ReceiveTaskFailDialog;

class DismissDialogClickListener implements View.OnClickListener {

    /*************************************************
     * inner var
     ************************************************/
    final BasicActivity activity;
    private final ReceiveTaskFailDialog dialog;

    DismissDialogClickListener(BasicActivity activity,
                               ReceiveTaskFailDialog receiveTaskFailDialog) {
        this.activity = activity;
        this.dialog = receiveTaskFailDialog;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
