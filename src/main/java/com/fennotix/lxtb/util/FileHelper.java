/*
 * Writes a bitmap as a PNG file into a directory, creating any missing directories first.
 */
package com.fennotix.lxtb.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	/**
	 * 把图片以 PNG 保存到 dirPath 目录下的 fileName，目录不存在时创建
	 */
	public static void saveBitmap(Bitmap bitmap, String fileName, String dirPath) throws IOException {
		File dir = new File(dirPath);
		// Throws only when the directory is missing and cannot be made; an existing directory is
		// used as it is.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dirPath);
		}
		// An existing file with the same name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Placed in finally so the stream is closed even when compress throws.
			AppUtil.closeStream(out);
		}
	}
}
