/*
 * Polls a download handler once a second and posts a status code: -1 when the length is -1, 0 when
 * nothing is downloaded yet, 1 while downloading, and 2 once the file is complete.
 */
package com.torvera.handler;

import android.content.Context;

import com.torvera.utils.Filehelper;

public class NotifyThread extends Thread {

	private Context mContext;
	private NotifyHandler mNotifyHandler;

	public NotifyThread(Context context, NotifyHandler pNotifyHandler) {
		this.mContext = context;
		this.mNotifyHandler = pNotifyHandler;
	}

	@Override
	public void run() {
		// 出现异常后继续轮询
		while (true) {
			try {
				if (mNotifyHandler.getDownloadFileLength() != -1) {
					if (mNotifyHandler.getDownloadFileLength() == 0) {
						Filehelper.sendMsg(0, this.mNotifyHandler);
					} else {
						// Reaching or passing the file length sends 2 and stops the loop; a -1
						// length stops it too.
						if (mNotifyHandler.getDownloadFileLength() >= mNotifyHandler.getFilelength()) {
							Filehelper.sendMsg(2, this.mNotifyHandler);
							break;
						}
						Filehelper.sendMsg(1, this.mNotifyHandler);
					}
					Thread.sleep(1000);
				} else {
					Filehelper.sendMsg(-1, this.mNotifyHandler);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
