package com.torvera.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the progress codes NotifyThread sends (-1 failed, 0 not started, 1 running, 2 done)
 * on the main thread. The downloader keeps the two lengths up to date; -1 as the downloaded
 * length means the download failed.
 */
public class NotifyHandler extends Handler {
	private volatile long downloadFileLength;
	private volatile long filelength;

	public NotifyHandler() {
		super(Looper.getMainLooper());
	}

	public long getDownloadFileLength() {
		return downloadFileLength;
	}

	public void setDownloadFileLength(long downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public long getFilelength() {
		return filelength;
	}

	public void setFilelength(long filelength) {
		this.filelength = filelength;
	}
}
