/*
 * Maps file names to MIME types through Android's MimeTypeMap and empties directory trees.
 */
package com.xz.base.util.internal;

import android.webkit.MimeTypeMap;

import java.io.File;

public final class FileUtils {
	public static String getMimeType(File file) {
		return getMimeType(file.getName());
	}

	public static String getMimeType(String filename) {
		// The extension is passed as found, without a leading dot; MimeTypeMap returns null when
		// it has no mapping.
		String ext = getExtension(filename);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext);
	}

	/** get the extension name of the filename(uri) */
	public static String getExtension(String uri) {
		String result;

		if (uri == null) {
			result = "";
		} else {
			// Takes the text after the last dot, so "a.tar.gz" gives "gz" and a name with no dot
			// gives "".
			int dot = uri.lastIndexOf(".");
			result = (dot == -1) ? "" : uri.substring(dot + 1);
		}

		return result;
	}

	/** remove all files in the special dir */
	public static final void removeFolderDescents(File folder) {

		if (folder == null || !folder.exists())
			return;

		File[] children = folder.listFiles();

		// listFiles() returns null for a non-directory or on an I/O error
		if (children == null)
			return;

		// Depth-first: a subdirectory is emptied before its own delete, since File.delete fails on
		// a non-empty directory. The folder itself is kept.
		for (File child : children) {

			if (child.isDirectory())
				removeFolderDescents(child);

			child.delete();
		}
	}
}
