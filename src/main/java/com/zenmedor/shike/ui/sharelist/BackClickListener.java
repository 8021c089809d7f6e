/*
 * Closes the share-rule screen: clicking the back control finishes the ShareRuleActivity passed
 * in.
 */
package com.zenmedor.shike.ui.sharelist;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final ShareRuleActivity activity;

    BackClickListener(ShareRuleActivity activity){this.activity = activity;}
    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
