/*
 * Holds two small helpers. One checks the network and shows a toast when offline. The other closes
 * a stream, accepting null and swallowing IOException.
 */
package com.fennotix.lxtb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;

public class AppUtil {

	/**
	 * 检查网络状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as no network, so flag stays false and the toast is shown.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}

		if (!flag) {
			Toast.makeText(context, "请检查网络是否打开", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	 * 关闭一个stream，首次关闭失败时再尝试一次
	 */
	public static void closeStream(Closeable c){
			if (c != null) {
				try {
					c.close();
					// Clearing c after a successful close stops finally from closing it again. If
					// close threw, c is still set, so finally tries once more and ignores a second
					// failure.
					c = null;
				} catch (IOException e) {
				} finally {
					if (c != null) {
						try {
							c.close();
						} catch (IOException e) {
						}
					}
			}

		}
	}
}
