/*
 * onCreate makes a JavaScript-enabled WebView the whole content and reads the appKey meta-data and
 * the device id that both server URLs carry. loading either loads the ranking URL at once or, when
 * submitting, opens the submit URL on a worker thread, where a first byte of '1' counts as
 * success. The result and the ranking URL then go to mHandler, which tells the listener first and
 * loads the page after. loading therefore relies on onCreate having run, since it reads web,
 * sAppKey and sDeviceId.
 */
package cn.solrelin.ranking;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.util.EMConstant;
import cn.solrelin.util.EMUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends a score to the ranking server and shows its ranking page in a WebView.
 */
public class EMRankingActivity extends Activity {
	public static final String URL_SUBMIT = EMConstant.NAMESPACE + "/ranking/submit/%s/%s/%s/%d/%d";
	public static final String URL_RANKING = EMConstant.NAMESPACE + "/ranking/list/%s/%s/%s/%d/%s";

	private static final int MSG_SUBMIT_FINISH = 1000;

	private WebView web;
	private String sAppKey;
	private String sDeviceId;
	private OnSubmitFinishListener mListener;
	/**
	 * A Handler built without a looper binds to the looper of the thread that constructs the
	 * activity, and handleMessage with its web.loadUrl runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SUBMIT_FINISH) {
				if (mListener != null) {
					mListener.onSubmitFinish(msg.arg1 == 1);
				}
				web.loadUrl((String) msg.obj);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(getApplicationContext());
		setContentView(web);
		try {
			sAppKey = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sDeviceId = EMUtil.getDeviceID(getApplicationContext());
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
	}

	public void setOnSubmitFinishListener(OnSubmitFinishListener listener) {
		mListener = listener;
	}

	/**
	 * With submit, sends score in the background first and tells the listener whether the server
	 * took it; then shows ranking board board, ordered "desc" or "asc".
	 */
	public void loading(final boolean submit, final int score, final String order, final int board) {
		final String sRanking = String.format(URL_RANKING, sDeviceId, sAppKey, getPackageName(), board, order);
		if (!submit) {
			web.loadUrl(sRanking);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				boolean bSuccess = false;
				try {
					URL url = new URL(String.format(URL_SUBMIT, sDeviceId, sAppKey, getPackageName(), board, score));
					InputStream in = url.openStream();
					// Any other first byte, or -1 from an empty answer, counts as failure. An
					// IOException leaves bSuccess false, but the message is still sent, so the
					// ranking page loads either way.
					bSuccess = in.read() == '1';
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUBMIT_FINISH, bSuccess ? 1 : 0, 0, sRanking));
			}
		}.start();
	}
}
