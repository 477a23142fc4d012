/*
 * Queues downloads through the system DownloadManager, avoiding duplicates by URL, and installs
 * downloaded packages. addTask first asks getDownloadStatus whether the exact URL is already
 * pending, running or finished: a finished .apk is installed at once, any other match is left
 * alone, and only an unmatched URL is enqueued. KKDownloadReceiver calls completeDownloadTask when
 * a download ends; it installs successful files whose path contains kakaservice and logs failures.
 */
package com.talrovo;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class KKDownloadManager {
	/**
	 * result is true when a matching download exists; localpath is filled only when that download
	 * has succeeded.
	 */
	static class DownloadStatus {
		public boolean result = false;
		public String localpath = null;
	};
	
	public static void addTask(Context context, String title, String url, String dir, String localpath) {
		DownloadStatus status = getDownloadStatus(context, url);
		if(status.result) {
			Log.d("kaka2dx", "cancel download "+url+":"+status.localpath);
			// A pending or running match has no localpath, so it is neither installed nor queued
			// again.
			if(status.localpath!=null && status.localpath.endsWith(".apk")) {
				KKPackageManager.install(context, status.localpath);
			}
		}
		else {
			Log.d("kaka2dx", "start download "+url);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			request.setDescription(title);
			// The /mnt/sdcard prefix is stripped, so /mnt/sdcard/Download becomes /Download as the
			// public directory, and localpath names the file inside it.
			request.setDestinationInExternalPublicDir(dir.replaceAll("/mnt/sdcard", ""), localpath);
			downloadManager.enqueue(request);
		}
	}
	
	public static void addTask(String title, String url, String dir, String localpath) {
		Log.d("kaka2dx", "start download "+url);
		NativeActivity context = NativeActivity.getInstance();
		addTask(context, title, url, dir, localpath);
	}
	
	public static DownloadStatus getDownloadStatus(Context context, String url) {
		DownloadStatus status = new DownloadStatus();
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); 
		DownloadManager.Query query = new DownloadManager.Query(); 
		// Paused and failed downloads are not matched, so addTask enqueues their URL again.
		query.setFilterByStatus(DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING|DownloadManager.STATUS_SUCCESSFUL); 
		Cursor cursor = downloadManager.query(query);  
		while(cursor.moveToNext()) { 
			String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
			// Exact string match against the stored URI; url must not be null, while rows with a
			// null URI simply do not match.
			if(!url.equals(uri)){
				continue;
			}
			if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {  
				status.localpath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));  
			}
			status.result = true;
			break;
		}
		cursor.close();
		return status;
	}
	
	public static void completeDownloadTask(Context context, long downloadId) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); 
		DownloadManager.Query query = new DownloadManager.Query(); 
		query.setFilterById(downloadId); 
		Cursor cursor = downloadManager.query(query);  
		if (cursor.moveToFirst()) {  
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);  
			String localpath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));  
			if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) { 
				// indexOf must be above 0, so a path that starts with kakaservice or lacks it is
				// not installed; /sdcard/kakaservice.apk gives 8 and is installed.
				if(localpath.indexOf("kakaservice")>0) {
					KKPackageManager.install(context, localpath);
				}
				Log.d("kaka2dx", String.format("download %s complete", localpath));
			}
			else {
				int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
				Log.d("kaka2dx", String.format("download %s error:%x", localpath, reason));
			}
		}
		cursor.close();
	}
}
