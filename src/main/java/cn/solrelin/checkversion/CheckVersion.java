/*
 * Looks up whether the version server has a newer build of this package and, if it does, offers a
 * download dialog. Check does the network work on a new thread and posts offer to a main-looper
 * handler only when the answer held two lines. offer then shows an AlertDialog whose Download
 * button opens the address with ACTION_VIEW. A failed package lookup or a failed request is
 * printed and ends the check with no dialog.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.solrelin.util.EMConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks the version server whether a version newer than this package's exists. The server answers
 * an empty page when there is none, else the new version's name and its download address on two
 * lines.
 */
public class CheckVersion {
	public static final String URL_CHECK = EMConstant.NAMESPACE + "/version/%s/%d";

	private Activity mActivity;
	/**
	 * Bound to the main looper, so offer builds its dialog on the UI thread even though Check
	 * reads the answer on a worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public CheckVersion(Activity activity) {
		mActivity = activity;
	}

	public void Check() {
		new Thread() {
			@Override
			public void run() {
				try {
					int iVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
							0).versionCode;
					// For versionCode 7 of package a.b, the path appended to NAMESPACE is
					// /version/a.b/7.
					URL url = new URL(String.format(URL_CHECK, mActivity.getPackageName(), iVersion));
					BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
					final String sName = reader.readLine();
					final String sAddress = reader.readLine();
					reader.close();
					if (sName != null && sAddress != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								offer(sName, sAddress);
							}
						});
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void offer(String name, final String address) {
		// The answer can arrive after the activity has begun finishing, and no dialog is shown in
		// that case.
		if (mActivity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mActivity).setTitle("New version " + name)
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
					}
				}).setNegativeButton("Later", null).show();
	}
}
