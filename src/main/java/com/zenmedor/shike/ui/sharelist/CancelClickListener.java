/*
 * Closes the share-type dialog when its cancel control is clicked. The activity is stored, but
 * onClick only touches the dialog.
 */
package com.zenmedor.shike.ui.sharelist;

import android.view.View;

import com.zenmedor.shike.ui.dialog.ShareInfoDialog;

class CancelClickListener implements View.OnClickListener
{
    private final ShareInfoDialog dialog;
    final ShareListActivity activity;
    CancelClickListener(ShareListActivity activity, ShareInfoDialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view)
    {
        // The dialog is only dismissed, so no share screen opens and the list screen stays as it
        // was.
        dialog.dismiss();
    }
}
