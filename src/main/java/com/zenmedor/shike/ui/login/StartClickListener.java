/*
 * Handles a guide page's start button: it opens the first-login chooser through its implicit
 * action and finishes GuideActivity, so pressing back does not return to the guide.
 */
package com.zenmedor.shike.ui.login;

import android.content.Intent;
import android.view.View;

class StartClickListener implements View.OnClickListener {

	final GuideActivity guideActivity;

	StartClickListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("cn.sns.shike.FIRSTLOGIN");
		guideActivity.startActivity(intent);
		guideActivity.finish();
	}

}
