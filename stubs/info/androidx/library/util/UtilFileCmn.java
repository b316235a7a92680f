package info.androidx.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small working replacement for the app maker's outside library (file helper),
 * written from the app's calls.
 */
public class UtilFileCmn {

	/** Copies src to dst byte by byte, overwriting dst; does nothing when src is missing. */
	public static void copyFile(String src, String dst) {
		File in = new File(src);
		if (!in.isFile()) {
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
			}
		}
	}
}
