package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadProgressListener;
import com.zenmedor.shike.ui.basic.BasicActivity;

class HighpriceDownloadListener implements DownloadProgressListener {
	final HighpriceTaskConnection holder;

	HighpriceDownloadListener(HighpriceTaskConnection holder) {
		this.holder = holder;
	}

	@Override
	public void onProgress(float progress) {
		holder.activity.downloadProgress.setProgress((int) (progress * 100));
		// Below 2, the hint shows progress × 100, so 1.5 shows 150%. At 2 or more it shows 100%.
		if (progress < 2d) {
			holder.activity.downloadHint.setText(holder.activity.getResources().getString(R.string.downloading_task) + (int) (progress * 100) + "%");
		} else {
			holder.activity.downloadHint.setText(holder.activity.getResources().getString(R.string.downloading_task) + 100 + "%");
		}

		// Only exactly 2 triggers this. serviceBound stops a second unbind, and the APK at apkPath
		// is installed last.
		if (progress == 2 && holder.activity.serviceBound) {
			holder.activity.getApplication().unbindService(holder.activity.serviceConnection);
			holder.activity.downloadService = null;
			holder.activity.serviceBound = false;
			holder.activity.sendMessage(318767111);
			BasicActivity.installApk(holder.activity.apkPath);
		}
	}

}
