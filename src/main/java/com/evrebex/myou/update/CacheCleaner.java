/*
 * Keeps the update download directory from outgrowing the configured cache size. trimCache deletes
 * the oldest files on a background thread once the directory exceeds the limit, and clearAll
 * deletes every top-level entry, also on a background thread; both return at once if the directory
 * is missing.
 */
package com.evrebex.myou.update;

import android.content.Context;

import sdk.base.util.FileSizes;
import sdk.base.util.Logger;
import sdk.base.util.StackTraces;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheCleaner {
	public static void trimCache(Context context) {
		final String updateFileDir = UpdateConfig.getDownloadPath(context);
		final File dir = new File(updateFileDir);

		if (dir.exists()) {
			final long maxSize = UpdateConfig.getCacheSize(context);
			// The size is measured on the calling thread and captured by the worker, which counts
			// down from this snapshot.
			final long dirSize = FileSizes.getSize(dir);

			if (dirSize > maxSize) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File[] files = dir.listFiles();
							// 按修改时间从旧到新删除，直到低于上限的一半
							Arrays.sort(files, new Comparator<File>() {
								@Override
								public int compare(File f1, File f2) {
									return Long.valueOf(f1.lastModified())
											.compareTo(f2.lastModified());
								}
							});
							
							long remainSize = dirSize;
							for (File file : files) {
								long fileSize = file.length();
								if (file.delete()) {
									remainSize -= fileSize;
								}

								// Trimming stops only below half the limit, e.g. limit 100 and
								// size 150: the oldest files go until under 50.
								if (remainSize < maxSize / 2) {
									break;
								}
							}
						} catch (Exception e) {
							Logger.error("调用缓存清理接口出错");
							Logger.error(StackTraces.format(e));
						}
					}
				}).start();
			}
		}

	}
	
	public static void clearAll(Context context) {
		String updateFileDir = UpdateConfig.getDownloadPath(context);
		final File dir = new File(updateFileDir);
		
		if (dir.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File[] files = dir.listFiles();
						if (files != null && files.length > 0) {
							for (File file : files) {
								long fileSize = file.length();
								file.delete();
							};
						}
						
					} catch (Exception e) {
						Logger.error("删除所有缓存文件接口出错");
						Logger.error(StackTraces.format(e));
					}
				}
			}).start();
		}
	}
}
