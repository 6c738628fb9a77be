/*
 * Shows a reward list page in a WebView whose script claims rewards through a JavaScript bridge.
 * onCreate gathers the app key and debug flag from manifest metadata, plus the device id, version
 * code and language, and loads the list address built from them. fetch throttles claims per reward
 * id using times kept in shared preferences. It then downloads an XML answer on a worker thread,
 * parses it with MsnRssParser, hands the reward list to the listener on status 1, and posts the
 * answer's title to mHandler for an alert. One progress dialog covers both page loading and
 * claims.
 */
package cn.solrelin.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.util.EMConstant;
import cn.solrelin.util.EMUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RewardActivity extends Activity {
	public static final String LOG_REWARD = "em_reward";
	/**
	 * Filled in order with device id, app key, package name, version code, platform version and
	 * language.
	 */
	public static final String URL_LOAD = "http://reward.studio.example/list/%s/%s/%s/%d/%s/%s/1";
	/**
	 * Filled in order with device id, app key, reward id, package name, version code, platform
	 * version and language.
	 */
	public static final String URL_FETCH = "http://reward.studio.example/reward/%s/%s/%s/%s/%d/%s/%s";

	private static final String PRE_FILE = "reward";
	private static final int MSG_SHOW_ALERT = 1000;
	private static final String INTERFACE_NAME = "reward";

	private WebView web;
	private ProgressDialog dialog;
	private String sAppKey;
	private String sDeviceId;
	private String sLanguage;
	private int iVersion;
	private boolean bDebug;
	private OnGetRewardListener mListener;
	/**
	 * Carries alert text from the worker thread back to showDialog; only MSG_SHOW_ALERT is
	 * handled, with the title string in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_ALERT) {
				showDialog((String) msg.obj);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(getApplicationContext());
		setContentView(web);
		try {
			Bundle bundle = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA).metaData;
			sAppKey = bundle.getString("appKey");
			// A missing debug key reads as false, which keeps URL logging off.
			bDebug = bundle.getBoolean("debug");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sDeviceId = EMUtil.getDeviceID(getApplicationContext());
		// Stays 0 when the package lookup fails, so 0 is sent in the URLs.
		iVersion = 0;
		try {
			iVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sLanguage = Locale.getDefault().getLanguage();
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Lets page script call the annotated fetch and downLoad methods under the name "reward".
		web.addJavascriptInterface(this, INTERFACE_NAME);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				String sError;
				if (sLanguage.equals("zh")) {
					sError = EMConstant.ERROR_INFO_ZH;
				} else if (sLanguage.equals("ja")) {
					sError = EMConstant.ERROR_INFO_JA;
				} else {
					sError = EMConstant.ERROR_INFO_EN;
				}
				// The language-picked message is written by a small script into a centered div
				// that replaces the failed page.
				sError = "<script>document.write(\"<div style='text-align:center'>"
						+ sError + "</div>\");</script>";
				web.loadDataWithBaseURL("", sError, "text/html", "utf-8", "");
			}
		});
		// The dialog has to exist before load and before the show below; the page may finish and
		// cancel it later.
		initLoadingDlg();
		load();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void setOnGetRewardListener(OnGetRewardListener listener) {
		mListener = listener;
	}

	@JavascriptInterface
	public void fetch(final String recive) {
		// The page calls in on the WebView's own thread; the dialogs are shown on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fetch(recive);
				}
			});
			return;
		}
		SharedPreferences pref = getSharedPreferences(PRE_FILE, MODE_PRIVATE);
		// Keyed by reward id; a reward never claimed reads 0, so the gap is huge and the claim
		// goes ahead.
		long lLastTime = pref.getLong(recive, 0);
		long lCurTime = System.currentTimeMillis();
		// A repeat within 2 seconds, such as a double tap, is dropped without any message.
		if (lCurTime - lLastTime < 2000) {
			return;
		}
		// With the last claim 10 minutes ago, the gap is 600000 ms, below 1800000, so an alert is
		// shown and no request is made.
		if ((lCurTime - lLastTime) < (1000 * 60 * 30)) {
			String sTitle;
			if(sLanguage.equals("zh")){
				sTitle = "您请求奖励的频率过快, 30分钟内只允许请求一次, 请稍后再尝试!";
			}else if(sLanguage.equals("ja")){
				sTitle = "30分間でワンアプリのボーナスコインしかゲットできません。 しばらく待ってください。";
			}else{
				sTitle = "You can only claim one reward every 30 minutes, please try again later.";
			}
			showDialog(sTitle);
			return;
		}
		// The time is stored before the request starts, so a second call while it runs hits the
		// throttle above.
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(recive, lCurTime);
		editor.commit();

		if (!dialog.isShowing()) {
			dialog.show();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String sURL = String.format(URL_FETCH, sDeviceId, sAppKey,
						recive, getPackageName(), iVersion,
						EMConstant.VERSION_CODE, sLanguage);
				if (bDebug) {
					Log.v(LOG_REWARD, "url_fetch = " + sURL);
				}
				InputStream in = null;
				try {
					URL url = new URL(sURL);
					// 创建XML解析器
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Do not resolve external entities from the downloaded document
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					// 为XML解析器指定一个事件处理器，以便用于处理分析XML输入文档是所触发的事件。
					MsnRssParser rssParser = new MsnRssParser();
					xr.setContentHandler(rssParser);
					in = url.openStream();
					InputSource is = new InputSource(in);
					is.setEncoding("UTF-8");
					xr.parse(is);
					// A null result means the answer held no reward info, and it is reported as a
					// connection error.
					RewardIfonItem rewardInfo = rssParser.getRewardInfo();
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_SHOW_ALERT;
					if (rewardInfo == null) {
						msg.obj = "Connec error!";
					} else {
						// The listener runs on this worker thread, not on the UI thread.
						if (rewardInfo.getStatus() == 1 && mListener != null) {
							mListener.onGetReward(rssParser.getRewardList());
						}
						// Whether or not the reward was granted, the server's title is what the
						// user sees.
						msg.obj = rewardInfo.getsTitle();
					}
					mHandler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// The claim did not get through, so it may be tried again at once.
					pref.edit().remove(recive).commit();
					mHandler.obtainMessage(MSG_SHOW_ALERT, "Connec error!").sendToTarget();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Shows a one-button alert titled with the given text; it must be called on the UI thread.
	 */
	private void showDialog(String sTitle) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(sTitle);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	@JavascriptInterface
	public void downLoad(String url) {
		// Only a web address is opened: the page comes over plain HTTP and may be altered on the way.
		Uri uri = Uri.parse(url);
		if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	private void initLoadingDlg() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setIndeterminate(true);
		// Cancelable, so the user can dismiss the loading dialog with the back key.
		dialog.setCancelable(true);
	}

	/**
	 * Loads the reward list page; the URL is logged only when the debug metadata flag is set.
	 */
	private void load() {
		String sURL = String.format(URL_LOAD, sDeviceId, sAppKey,
				getPackageName(), iVersion, EMConstant.VERSION_CODE, sLanguage);
		if (bDebug) {
			Log.v(LOG_REWARD, "url_load = " + sURL);
		}
		web.loadUrl(sURL);
	}
}
