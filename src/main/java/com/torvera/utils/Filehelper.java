package com.torvera.utils;

import com.torvera.handler.NotifyHandler;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File checks for the downloaded videos.
 */
public class Filehelper {
	private static Filehelper instance;

	private Filehelper() {
	}

	public static synchronized Filehelper getInstance() {
		if (instance == null) {
			instance = new Filehelper();
		}
		return instance;
	}

	public boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Counts the files in dir whose names end with "." + ext; 0 when dir is missing. Files still
	 * downloading (".mp4.tmp") are not counted.
	 */
	public int GetMp4Num(String dir, String ext) {
		File[] files = new File(dir).listFiles();
		int num = 0;
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith("." + ext)) {
					num++;
				}
			}
		}
		return num;
	}

	/** Size of a file, or of everything under a folder, e.g. "12.3M". */
	public String getFileOrFilesSize(String path) {
		return convertFileSize(getSize(new File(path)));
	}

	private long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length();
	}

	/** e.g. 1536 gives "1.5K", 0 gives "0B". */
	public String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		DecimalFormat df = new DecimalFormat("0.0");
		if (size >= gb) {
			return df.format((double) size / gb) + "G";
		} else if (size >= mb) {
			return df.format((double) size / mb) + "M";
		} else if (size >= kb) {
			return df.format((double) size / kb) + "K";
		}
		return size + "B";
	}

	public static void sendMsg(int what, NotifyHandler handler) {
		handler.sendEmptyMessage(what);
	}
}
