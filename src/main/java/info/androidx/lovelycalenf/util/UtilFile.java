/*
 * File helpers that do not throw to callers: a missing file is a no-op, and copy errors are only
 * logged.
 */
package info.androidx.lovelycalenf.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class UtilFile {

	public static boolean existsFile(String path) {
		return new File(path).exists();
	}

	/**
	 * ファイルの削除 (無ければ何もしない)
	 */
	public static void deleteFile(String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * ファイルのコピー (上書き)。コピー元が無ければ何もしない。
	 */
	public static void copyFile(String src, String dst) {
		// isFile also rejects directories, so copying a directory does nothing.
		if (!new File(src).isFile()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			// Opens in non-append mode, which truncates the target, so a shorter source fully
			// replaces a longer one.
			out = new FileOutputStream(dst, false);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			Log.e("UtilFile", "copyFile " + src + " -> " + dst, e);
		} finally {
			// Close errors are ignored; the copy result has already been decided at this point.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
