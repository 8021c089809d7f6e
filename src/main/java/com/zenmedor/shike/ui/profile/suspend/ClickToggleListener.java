/*
 * Toggles the floating window's text on each tap: it finds xuanfu_txt under the tapped view,
 * stores it in the service's floatText, and flips it between visible and gone.
 */
package com.zenmedor.shike.ui.profile.suspend;

import android.view.View;
import android.widget.TextView;

import com.zenmedor.shike.R;

class ClickToggleListener implements View.OnClickListener
{
	final FloatWindowService service;

	ClickToggleListener(FloatWindowService service)
	{
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		service.floatText = (TextView) v.findViewById(R.id.xuanfu_txt);
		if (service.floatText.getVisibility() == View.VISIBLE) {
			service.floatText.setVisibility(View.GONE);
		} else {
			service.floatText.setVisibility(View.VISIBLE);
		}
	}
}
