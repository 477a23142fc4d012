/*
 * Hands the id from each download broadcast to KKDownloadManager.completeDownloadTask, passing -1
 * when the broadcast carries no id.
 */
package com.talrovo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KKDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
		KKDownloadManager.completeDownloadTask(context, downloadId);  
	}

}
