/*
 * Main menu screen. onCreate begins loading an interstitial ad and starts a thread that loads
 * SoundManager resources and gives five buttons tags 0–4 sharing one click listener. The thread
 * then posts MSG_FINISH_LOADING, delayed so the loading view stays up for at least LOADING_DELAYED
 * milliseconds. mHandler then hides the loading view, starts main music, clears bLoading, starts
 * PowerService and runs a version check. The back key is swallowed while bLoading is set.
 * onDestroy drops any pending message, releases sounds and stops PowerService.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.service.PowerService;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * 主界面
 * 
 */
public class MainActivity extends Activity implements AdListener {
	/**
	 * InterstitialAd
	 */
	private InterstitialAd interstitial;

	/**
	 * 音乐播放类
	 */
	private SoundManager sm;

	/**
	 * 加载完成的消息
	 */
	private static final int MSG_FINISH_LOADING = 1000;

	/**
	 * 是否正在加载
	 */
	private boolean bLoading;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread. It ignores msg.what because only MSG_FINISH_LOADING is ever sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			sm.playBg(SoundManager.BG_MAIN);
			bLoading = false;

			// 启动体力服务
			startService(new Intent(MainActivity.this, PowerService.class));
			// 检测版本，应用版本是否更新
			new CheckVersion(MainActivity.this).Check();
		}
	};

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tags follow the order of arrID: 0 start, 1 ranking, 2 music toggle, 3 shop, 4 the
			// url_more link.
			int iTag = (Integer) v.getTag();
			if (iTag == 0) {
				Intent intent = new Intent(MainActivity.this, SceneListActivity.class);
				startActivity(intent);
			} else if (iTag == 1) {
				Intent intent = new Intent(MainActivity.this, RankingActivity.class);
				startActivity(intent);
			} else if (iTag == 2) {
				sm.switchMusic(((ToggleButton) v).isChecked(), SoundManager.BG_MAIN);
			} else if (iTag == 3) {
				Intent intent = new Intent(MainActivity.this, ShopActivity.class);
				startActivity(intent);
			} else if (iTag == 4) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.url_more)));
				startActivity(intent);
			}
			// The click sound plays after the action, for every tag including the music toggle.
			sm.play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 初始化广告
		inAD();
		sm = SoundManager.getInstance();
		// Set before the thread starts, so back is ignored from the first frame until mHandler
		// clears the flag.
		bLoading = true;
		new Thread() {
			@Override
			public void run() {
				Button btn;
				// Timing covers both the sound loading and the button wiring.
				long lBefore = System.currentTimeMillis();
				sm.loadResource(getApplicationContext());
				int[] arrID = { R.id.btnStart, R.id.btnRanking, R.id.btnMusic, R.id.btnShop, R.id.btnMore };
				int i = 0;
				for (int id : arrID) {
					btn = (Button) findViewById(id);
					btn.setTag(i);
					btn.setOnClickListener(mClick);
					i++;
				}
				long lDuration = System.currentTimeMillis() - lBefore;
				// 加载界面至少显示2秒
				if (lDuration < Constant.LOADING_DELAYED) {
					// If the work took 600 ms and LOADING_DELAYED were 2000, the message would be
					// delayed by the remaining 1400 ms.
					mHandler.sendEmptyMessageDelayed(MSG_FINISH_LOADING, Constant.LOADING_DELAYED - lDuration);
				} else {
					mHandler.sendEmptyMessage(MSG_FINISH_LOADING);
				}
			}
		}.start();
	}

	/**
	 * 初始化广告
	 */
	private void inAD() {
		// Create an InterstitialAd object
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");

		// Create a generic request object
		AdRequest adRequest = new AdRequest();

		// Load the ad
		interstitial.loadAd(adRequest);
		// onReceiveAd shows the interstitial as soon as it arrives.
		interstitial.setAdListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false while loading keeps the activity from closing before the handler has
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && bLoading) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AnimationDrawable anim;
		View img = findViewById(R.id.imgStar);
		// Expects imgStar's background to be an AnimationDrawable; it animates only while the
		// window has focus.
		anim = (AnimationDrawable) img.getBackground();
		if (hasFocus) {
			anim.start();
		} else {
			anim.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放音乐
		sm.playBg(SoundManager.BG_MAIN);

		ToggleButton tbMusic = (ToggleButton) findViewById(R.id.btnMusic);
		// The toggle is re-synced from PREFER_TAG_MUSIC, which defaults to true, on every resume.
		tbMusic.setChecked(PreferUtil.getBooleanValue(getApplicationContext(), PreferUtil.PREFER_TAG_MUSIC, true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停音乐
		sm.pauseBg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending finish message so the handler cannot touch views or start
		// PowerService after destroy.
		mHandler.removeMessages(MSG_FINISH_LOADING);
		sm.release();
		stopService(new Intent(this, PowerService.class));
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		// Shows only the interstitial this activity created.
		if (ad == interstitial) {
			interstitial.show();
		}
	}
}
