/*
 * Static helpers shared by screens and request code. They build separator strings from character
 * code 31, test for blank text, show a toast, an info dialog with one confirm button or a
 * non-cancellable spinner, and extract a file extension.
 */
package com.evnevo.teacher.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class CommFunc {
	public static String getCharString(int intNum) {
		return String.valueOf((char) intNum);
	}

	public static String getFieldSplitter() {
		return getCharString(31);
	}

	/**
	 * Three characters: code 31, a comma, then code 31 again.
	 */
	public static String getRowSplitter() {
		return getCharString(31) + "," + getCharString(31);
	}

	public interface OnMsgDlgEvenet {
		public void OnDone();
	}

	/**
	 * null, "" and whitespace-only text such as "  " all count as empty.
	 */
	public static boolean isNotEmptyString(String text) {
		return !(text == null || text.trim().length() == 0);
	}

	public static void showMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgDlg(Context context, String message) {
		showMsgDlg(context, message, null);
	}

	/**
	 * Returns the builder, not the shown dialog, so the return value gives no handle for
	 * dismissing it. The callback runs only when the confirm button is pressed.
	 */
	public static AlertDialog.Builder showMsgDlg(final Context context,
			String message, final OnMsgDlgEvenet onDlgMsgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		try {
			builder.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									if (onDlgMsgEvenet != null) {
										onDlgMsgEvenet.OnDone();
									}
								}
							});
			builder.create();
			builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return builder;
	}

	/**
	 * Cannot be cancelled by the user, so the caller must dismiss the returned dialog, as
	 * PostDataHelper does after each reply.
	 */
	public static AlertDialog showWaitDlg(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		return progressDialog;
	}

	/**
	 * Keeps the dot and uses the last one: "a.b.gif" gives ".gif", while "readme" or a blank name
	 * gives "".
	 */
	public static String getFileExt(String fileName) {
		String ext = "";
		if (isNotEmptyString(fileName) && fileName.lastIndexOf(".") >= 0) {
			ext = fileName.substring(fileName.lastIndexOf("."),
					fileName.length());
		}

		return ext;
	}
}
