/*
 * Callback contract: a task reports its maximum at start, then percentage progress.
 */
package com.talrovo.utils;

public interface ProgressListener {
	public void onStart(int max);
	public void onProgress(int percent);
}
