/*
 * Handles the "shoutu" choice in the share-type dialog. If the activity's friendCanShow count is
 * zero, a toast appears and the dialog stays open. Otherwise the dialog closes and
 * MakeMeShareActivity opens with the chosen type and the three counts.
 */
package com.zenmedor.shike.ui.sharelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.dialog.ShareInfoDialog;

class ShoutuClickListener implements View.OnClickListener
{
    private final ShareInfoDialog dialog;
    final ShareListActivity activity;
    ShoutuClickListener(ShareListActivity activity, ShareInfoDialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        // Only an exact zero blocks this choice; any other value, negative included, lets it
        // through.
        if((activity.friendCanShow == 0)){
            Toast.makeText(activity,activity.getResources().getString(R.string.request_for_no_tan), Toast.LENGTH_SHORT).show() ;
        }else {
            dialog.dismiss();
            Intent showTan = new Intent(activity, MakeMeShareActivity.class);
            Bundle classBundle = new Bundle();
            classBundle.putString("class", "shoutu");
            // All three counts are sent, not only the one checked above, so the next screen
            // receives the full set whatever type was chosen.
            classBundle.putInt("putCount", activity.tixianCanShow);
            classBundle.putInt("friendCount", activity.friendCanShow);
            classBundle.putInt("noteCount", activity.noteCanShow);
            showTan.putExtras(classBundle);
            activity.startActivity(showTan);
        }
    }
}
