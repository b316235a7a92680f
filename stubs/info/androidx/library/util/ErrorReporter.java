package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

/**
 * Small working replacement for the app maker's outside library, written from
 * the app's calls: keeps the stack trace of an uncaught exception in a file and
 * offers to send it at the next call.
 */
public class ErrorReporter {

	private static final String FILENAME = "bugreport.txt";
	private static boolean sInstalled = false;

	public static void bugreport(final Activity activity) {
		final File file = new File(activity.getFilesDir(), FILENAME);
		if (!sInstalled) {
			sInstalled = true;
			final Thread.UncaughtExceptionHandler prev = Thread
					.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					try {
						PrintWriter pw = new PrintWriter(new FileWriter(file));
						e.printStackTrace(pw);
						pw.close();
					} catch (IOException ex) {
					}
					if (prev != null) {
						prev.uncaughtException(t, e);
					}
				}
			});
		}
		if (!file.exists()) {
			return;
		}
		final String report = read(file);
		file.delete();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Error report");
		builder.setMessage("The app stopped last time. Send the error report?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Error report "
						+ activity.getPackageName());
				intent.putExtra(Intent.EXTRA_TEXT, report);
				activity.startActivity(Intent.createChooser(intent, "Error report"));
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
