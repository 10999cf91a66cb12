/*
 * Reads streams and files into strings or byte arrays, detects GZIP by peeking at the first two
 * bytes, and copies, creates, deletes and measures files. readFromGZIP relies on getShort for the
 * format check, and readBytesFromFile delegates to readBytesFromStream. No method throws: failures
 * are logged or printed, and callers get null, 0, false or nothing done.
 */
package com.xz.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * <p>
 * IO工具类
 */
public final class IOUtil {
	private static String TAG = "IOUtil";

	/**
	 * 从InputStream中读取数据
	 * 
	 * @param is
	 * @return
	 */
	public static String readFromStream(InputStream is) {
		// The stream is decoded as UTF-8 and its lines are joined with their terminators removed,
		// so "a\nb" gives "ab". Closing the reader also closes the given stream. Any exception is
		// logged, and then null is returned.
		String str = null;
		try {
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			str = sb.toString();
			isr.close();
			br.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return str;
	}

	/**
	 * 从InputStream中读取数据,自动判断InputStream是否GZIP格式
	 * 
	 * @param is
	 * @return
	 */
	public static String readFromGZIP(InputStream is) {
		String str = null;
		try {
			BufferedInputStream bStream = new BufferedInputStream(is);
			// Marking before the two-byte peek and resetting after it makes the buffered stream
			// deliver those bytes again, so neither the GZIP decoder nor the plain reader loses
			// them.
			bStream.mark(2);
			byte[] buffer = new byte[2];
			int length = bStream.read(buffer);
			bStream.reset();
			// 判断是否为GZIP格式
			int head = getShort(buffer);
			InputStream in = null;
			// GZIP data starts with the bytes 0x1f 0x8b, which getShort combines into 0x1f8b. An
			// empty stream reads -1 and takes the plain path.
			if (length != -1 && head == 0x1f8b) {
				in = new GZIPInputStream(bStream);
			} else {
				in = bStream;
			}

			InputStreamReader isr = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			str = sb.toString();
			isr.close();
			br.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return str;
	}

	/**
	 * 从InputStream中读取数据
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] readBytesFromStream(InputStream is) {
		// Copies the stream in 128-byte chunks until read returns 0 or -1. The caller's stream is
		// left open. On an exception the result is null.
		byte[] buffer = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			byte[] inByte = new byte[128];
			int rc;
			while ((rc = is.read(inByte, 0, inByte.length)) > 0) {
				os.write(inByte, 0, rc);
			}
			buffer = os.toByteArray();
			os.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return buffer;
	}

	/**
	 * 读取文件，获得byte[]
	 * 
	 * @param fName
	 * @return
	 */
	public static byte[] readBytesFromFile(String fName) {
		// Returns null if the file cannot be opened. The stream is closed here after
		// readBytesFromStream has drained it.
		byte[] data = null;
		try {
			File file = new File(fName);
			FileInputStream in = new FileInputStream(file);
			data = IOUtil.readBytesFromStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 判断文件格式，读取2个字节
	 * 
	 * @param b
	 * @return
	 */
	public static int getShort(byte[] b) {
		// The first byte becomes the high byte and the second becomes the low byte, masked to
		// 0..255. For example, {0x1f, (byte) 0x8b} gives 0x1f00 | 0x8b = 0x1f8b. The array needs
		// at least two elements.
		return (b[0] << 8) | (b[1] & 0xff);
	}

	/**
	 * 拷贝文件，目标文件须已存在
	 * 
	 * @param old_path
	 * @param new_path
	 */
	public static void copyFile(String old_path, String new_path) {
		// Nothing happens unless both the source and the target already exist. The target's old
		// contents are replaced, and the buffer is sized from available().
		File old_file = new File(old_path);
		File new_file = new File(new_path);
		if (old_file.exists()) {
			if (new_file.exists()) {
				try {
					FileInputStream fi = new FileInputStream(old_file);
					FileOutputStream fo = new FileOutputStream(new_file);
					final byte[] by = new byte[fi.available()];
					fi.read(by);
					fo.write(by);
					fi.close();
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 拷贝文件到新目录下，并使用新文件名
	 * 
	 * @param old_path
	 * @param new_path
	 * @param file_name
	 */
	public static void copyFile(String old_path, String new_path, String file_name) {
		// mkdir creates only the last path level. createNewFile does nothing if the file exists,
		// and the output stream then truncates it before writing.
		File old_file = new File(old_path);
		if (old_file.exists()) {
			File new_file = new File(new_path);
			try {
				new_file.mkdir();
				File tempFile = new File(new_file, file_name);
				tempFile.createNewFile();
				FileInputStream fi = new FileInputStream(old_file);
				FileOutputStream fo = new FileOutputStream(tempFile);
				final byte[] by = new byte[fi.available()];
				fi.read(by);
				fo.write(by);
				fi.close();
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 拷贝文件
	 * 
	 * @param fi
	 * @param new_path
	 * @param file_name
	 */
	public static void copyFile(InputStream fi, String new_path, String file_name) {
		// The caller's stream is consumed in 8192-byte chunks and closed here, so the caller must
		// not reuse it. An existing target file is overwritten.
		File temp = new File(new_path);
		try {
			if (!temp.exists()) {
				temp.mkdir();
			}
			File tempFile = new File(temp, file_name);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			temp = tempFile != null ? tempFile : temp;
			FileOutputStream fo = new FileOutputStream(temp);
			final byte[] by = new byte[8192];
			for (int n; (n = fi.read(by)) != -1;) {
				fo.write(by, 0, n);
			}
			fi.close();
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param dirPath
	 */
	public static void mkdir(String dirPath) {
		// A blank path is ignored. mkdirs also creates any missing parent directories.
		if (!StringUtil.isBlank(dirPath)) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 删除文件或空文件夹
	 * 
	 * @param path
	 */
	public static void deleteFile(String path) {
		// File.delete does not remove a non-empty directory, and its result is ignored, so such a
		// failure is silent.
		if (!StringUtil.isBlank(path)) {
			try {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception ex) {
				LogUtil.error(TAG, "删除文件时出错", ex);
			}
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean exists(String path) {
		boolean exist = false;
		if (!StringUtil.isBlank(path)) {
			try {
				File file = new File(path);
				exist = file.exists();
			} catch (Exception ex) {
				LogUtil.error(TAG, "判断文件是否存在时出错", ex);
			}
		}
		return exist;
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 */
	public static void deleteAllFiles(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read. Each subdirectory
		// is emptied before it is deleted, and dir itself is kept.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFiles(file);
			}
			try {
				file.delete();
			} catch (Exception e) {
				LogUtil.error(TAG, "删除文件时出错");
			}
		}
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		// Returns 0 for null, a missing file or an error. Otherwise the size is what available()
		// reports on a freshly opened stream.
		long size = 0;
		if (file != null) {
			try {
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					size = fis.available();
					fis.close();
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "获取文件大小出错");
			}
		}
		return size;
	}
}
