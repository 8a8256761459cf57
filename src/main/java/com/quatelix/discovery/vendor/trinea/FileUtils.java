package com.quatelix.discovery.vendor.trinea;

import java.io.File;

/** File helpers. */
public class FileUtils {

	/** True when path names an existing file. */
	public static boolean isFileExist(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}
}
