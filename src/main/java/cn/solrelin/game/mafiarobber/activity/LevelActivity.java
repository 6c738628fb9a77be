/*
 * Shows the level-selection screen as two pages inside a ScrollLayout. The first page holds levels
 * 1–8 in a 4×2 grid. The second page holds levels 9–12 in one row and two wide buttons for levels
 * 13 and 14 beneath them. The max and current level and scene are read from preferences in
 * onCreate, and they decide which buttons are unlocked, which is highlighted and which page opens.
 * Tapping an unlocked level goes through addPowerValue, and either starts GameActivity with a
 * chosen mode or opens PowerDialog. A PowerReceiver is registered for power-update broadcasts for
 * the activity's lifetime, and updatePower refreshes the power bar and label.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PowerDialog;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.service.PowerReceiver;
import cn.solrelin.game.mafiarobber.service.PowerService;
import cn.solrelin.util.EMUtil;
import cn.solrelin.view.EdgeTextView;
import cn.solrelin.game.mafiarobber.common.OnItemSelectedListener;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

/**
 * 关卡选择
 * 
 */
public class LevelActivity extends Activity {
	/**
	 * 列数
	 */
	private static final int NUM_X = 4;

	/**
	 * 行数
	 */
	private static final int NUM_Y = 2;

	/**
	 * 每个按钮的宽度
	 */
	private static final int BTN_WIDTH = (int) (82 * Constant.DENSITY_LOCAL);

	/**
	 * 每个按钮的高度
	 */
	private static final int BTN_HEIGHT = (int) (84 * Constant.DENSITY_LOCAL);

	/**
	 * 每个按钮之间横向的间隔
	 */
	private static final int BTN_MARGIN_H = (int) (4 * Constant.DENSITY_LOCAL);

	/**
	 * 每个按钮之间纵向的间隔
	 */
	private static final int BTN_MARGIN_V = (int) (2 * Constant.DENSITY_LOCAL);

	/**
	 * Boss关按钮的宽度
	 */
	private static final int BTN_WIDTH_BOSS = (int) (175 * Constant.DENSITY_LOCAL);

	/**
	 * 音乐控制按钮的tag
	 */
	private static final int BTN_TAG_MUSIC = 1001;

	/**
	 * 最前面一关的关卡
	 */
	private int iMaxLevel;

	/**
	 * 当前关卡
	 */
	private int iCurLevel;

	/**
	 * 最前面一个场景的关卡
	 */
	private int iMaxScene;

	/**
	 * 当前场景的关卡
	 */
	private int iCurScene;

	/**
	 * 下面的圆点
	 */
	private LinearLayout layoutDot;

	/**
	 * 音乐播放类
	 */
	private SoundManager sm;

	/**
	 * 体力广播接收类
	 */
	private PowerReceiver mReceiver;

	/**
	 * 翻页时更新下面的圆点
	 */
	private OnItemSelectedListener mSelected = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(ScrollLayout scroll, int position) {
			// Walks one index per page of the scroll view and expects layoutDot to hold one
			// ImageView per page, in the same order. For example, with two pages and position 1,
			// dot 0 gets dot and dot 1 gets dot1.
			int iCount = scroll.getChildCount();
			ImageView imgDot;
			for (int i = 0; i < iCount; i++) {
				imgDot = (ImageView) layoutDot.getChildAt(i);
				if (i == position) {
					imgDot.setBackgroundResource(R.drawable.dot1);
				} else {
					imgDot.setBackgroundResource(R.drawable.dot);
				}
			}
		}
	};

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
			// The tag is either BTN_TAG_MUSIC on the toggle or the zero-based level index set in
			// addView; locked buttons never get this listener.
			int iTag = (Integer) v.getTag();
			if (iTag == BTN_TAG_MUSIC) {
				// Music switching uses the toggle's new checked state and costs no power.
				sm.switchMusic(((ToggleButton) v).isChecked(), SoundManager.BG_SCENE);
			} else if (PreferUtil.addPowerValue(getApplicationContext(), Constant.POWER_CONSUMPTION) > -1) {
				Intent intent = new Intent(LevelActivity.this, GameActivity.class);
				// 第12关以后的关卡以及每四关中的第四关为模式1，其余为模式0
				if (iTag < Constant.TOTAL_LEVEL_NORMAL) {
					// Worked cases below TOTAL_LEVEL_NORMAL: tag 3 gives (3+1)%4 == 0, so
					// MODEL_RUN; tag 5 gives 6%4 == 2, so MODEL_HIT.
					if ((iTag + 1) % 4 == 0) {
						intent.putExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_RUN);
					} else {
						intent.putExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_HIT);
					}
				} else {
					intent.putExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_RUN);
				}
				// Stored under PREFER_TAG_CUR_LEVEL, the same key onCreate reads to choose which
				// button is drawn red.
				PreferUtil.saveIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_LEVEL, iTag);
				startActivity(intent);
				// Finishing removes the level screen from the back stack while the game runs.
				LevelActivity.this.finish();
			} else {
				PowerDialog dialog = new PowerDialog(LevelActivity.this);
				dialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		sm = SoundManager.getInstance();
		// Each value defaults to 0 when absent, so a fresh install unlocks only index 0 of scene 0
		// and opens page 0.
		iMaxLevel = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MAX_LEVEL, 0);
		iCurLevel = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_LEVEL, 0);
		iMaxScene = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MAX_SCENE, 0);
		iCurScene = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_SCENE, 0);
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);

		// initUI reads the four progress fields and layoutDot through the listener, so it must run
		// after they are set.
		initUI();
		EdgeTextView tvScore = (EdgeTextView) findViewById(R.id.tvDiamond);
		tvScore.setText(" " + PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND, 0) + " ");
		tvScore = (EdgeTextView) findViewById(R.id.tvMoney);
		tvScore.setText(" " + PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0) + " ");
		int iPower = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_POWER,
				Constant.DEFAULT_VALUE_POWER);
		ProgressBar proBar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar maximum equals the default stored power, so a player with no saved power sees a
		// full bar.
		proBar.setMax(Constant.DEFAULT_VALUE_POWER);
		proBar.setProgress(iPower);
		tvScore = (EdgeTextView) findViewById(R.id.tvPower);
		tvScore.setText(" " + iPower + "/" + Constant.DEFAULT_VALUE_POWER + " ");
		tvScore = (EdgeTextView) findViewById(R.id.tvTitle);
		// The title is a string resource that EMUtil looks up from the name "scene" and the
		// current scene index.
		tvScore.setText(getString(EMUtil.getResIDByName(getApplicationContext(), "scene", iCurScene, "string")));
		tvScore.setShadowLayer(7, 0, 0, 2, getResources().getColor(R.color.shadow));

		ToggleButton tbMusic = (ToggleButton) findViewById(R.id.btnMusic);
		tbMusic.setOnClickListener(mClick);
		// Tag 1001 lets the shared mClick tell the toggle apart from level buttons, whose tags run
		// from 0 to 13.
		tbMusic.setTag(BTN_TAG_MUSIC);
		tbMusic.setChecked(sm.bMusicOn);
		mReceiver = new PowerReceiver();

		IntentFilter mFilter = new IntentFilter(PowerService.SERVICE_ACTION_UPDATE_POWER);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, mFilter);
	}

	private void initUI() {
		ScrollLayout scroll = (ScrollLayout) findViewById(R.id.scrollLayout);
		scroll.setOnItemSelectedListener(mSelected);
		// Centres a row of four buttons and three gaps. For example, at density 1 on a 480-pixel
		// screen, (480 - 4*82 - 3*4) / 2 = 70.
		int iMarginLeft = (Constant.SCREEN_WIDTH - BTN_WIDTH * NUM_X - BTN_MARGIN_H * 3) / 2;
		int i, j;
		int iPosition;

		RelativeLayout layout = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams params;

		// 前8个关卡按钮
		for (i = 0; i < NUM_Y; i++) {
			for (j = 0; j < NUM_X; j++) {
				// Row-major index: row 1, column 2 gives 1*4+2 = 6, so this page holds indices
				// 0–7.
				iPosition = i * NUM_X + j;
				params = new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT);
				params.leftMargin = (BTN_WIDTH + BTN_MARGIN_H) * j + iMarginLeft;
				params.topMargin = (BTN_HEIGHT + BTN_MARGIN_V) * i;
				addView(layout, params, iPosition);
			}
		}
		scroll.addView(layout);
		layout = new RelativeLayout(getApplicationContext());

		// 第9-12个关卡按钮
		for (i = 0; i < NUM_X; i++) {
			params = new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT);
			params.leftMargin = (BTN_WIDTH + BTN_MARGIN_H) * i + iMarginLeft;
			// Indices 8–11 fill the top row of page two; topMargin stays 0.
			addView(layout, params, 8 + i);
		}

		// 第13、14个关卡按钮
		for (i = 0; i < 2; i++) {
			// Indices 12 and 13 use the wide boss width and sit one row down. They share the same
			// left margin as the rows of four.
			params = new RelativeLayout.LayoutParams(BTN_WIDTH_BOSS, BTN_HEIGHT);
			params.leftMargin = (BTN_WIDTH_BOSS + BTN_MARGIN_H) * i + iMarginLeft;
			params.topMargin = BTN_HEIGHT + BTN_MARGIN_V;
			addView(layout, params, 12 + i);
		}

		scroll.addView(layout);

		// 以下是滚动到哪一页的设置
		if (iCurScene == iMaxScene) {
			if (iMaxLevel < 8) {
				scroll.scrollToScreen(0);
			} else {
				scroll.scrollToScreen(1);
			}
		} else {
			scroll.scrollToScreen(1);
		}
	}

	private void addView(RelativeLayout layout, RelativeLayout.LayoutParams params, int i) {
		TextView tvBack = new TextView(getApplicationContext());
		boolean bPass;
		// Every level of an earlier scene is open. In the newest scene, indices up to and
		// including iMaxLevel are open; with iMaxLevel 5, indices 0–5 are clickable and 6–13 are
		// locked.
		if (iCurScene < iMaxScene) {
			bPass = true;
		} else if (i <= iMaxLevel) {
			bPass = true;
		} else {
			bPass = false;
		}
		if (bPass) {
			tvBack.setOnClickListener(mClick);
			tvBack.setTag(i);
			// An unlocked button is three TextViews with the same params and text: tvBack with a
			// 9dp black stroke and shadow, tv with a 6dp coloured stroke, and tvFront as a bold
			// fill. tvBack is padded 2dp lower so its outline shows as a drop edge.
			TextView tvFront = new TextView(getApplicationContext());
			TextView tv = new TextView(getApplicationContext());
			int iGravity = Gravity.CENTER_HORIZONTAL;
			float fTextSize = 20 * Constant.DENSITY_LOCAL;
			String sText = String.valueOf(i + 1);
			int iMarginTop = (int) (12 * Constant.DENSITY_LOCAL);
			tvBack.setGravity(iGravity);
			tvBack.setTextSize(fTextSize);
			tvBack.setText(sText);
			tvBack.setPadding(0, (int) (iMarginTop + 2 * Constant.DENSITY_LOCAL), 0, 0);
			tvFront.setGravity(iGravity);
			tvFront.setTextSize(fTextSize);
			tvFront.setText(sText);
			tvFront.setPadding(0, iMarginTop, 0, 0);
			tv.setGravity(iGravity);
			tv.setTextSize(fTextSize);
			tv.setText(sText);
			tv.setPadding(0, iMarginTop, 0, 0);

			Paint paintBack = tvBack.getPaint();
			paintBack.setStyle(Paint.Style.STROKE);
			paintBack.setStrokeWidth(9 * Constant.DENSITY_LOCAL);
			Paint paint = tv.getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6 * Constant.DENSITY_LOCAL);
			tvBack.setTextColor(0xff000000);
			tvBack.setShadowLayer(3 * Constant.DENSITY_LOCAL, 0, 2 * Constant.DENSITY_LOCAL, 0xff000000);
			tvFront.setTypeface(Typeface.DEFAULT_BOLD);

			// 每四关中的第四关用run按钮，其余第12关以前用hit按钮，之后用boss按钮
			if ((i + 1) % 4 == 0) {
				// The button matching iCurLevel gets the "passing" background and red text; the
				// others get "passed" and blue. For example, i=7 with iCurLevel 7 gives
				// btn_run_passing_bg with red text.
				if (i == iCurLevel) {
					tvBack.setBackgroundResource(R.drawable.btn_run_passing_bg);
					tvFront.setTextColor(getResources().getColor(R.color.red));
					tv.setTextColor(getResources().getColor(R.color.red_back));
				} else {
					tvBack.setBackgroundResource(R.drawable.btn_run_passed_bg);
					tvFront.setTextColor(getResources().getColor(R.color.blue));
					tv.setTextColor(getResources().getColor(R.color.blue_back));
				}
			} else {
				if (i == iCurLevel) {
					tvFront.setTextColor(getResources().getColor(R.color.red));
					tv.setTextColor(getResources().getColor(R.color.red_back));
					// Below TOTAL_LEVEL_NORMAL a non-fourth level uses hit art; at or above it,
					// boss art.
					if (i < Constant.TOTAL_LEVEL_NORMAL) {
						tvBack.setBackgroundResource(R.drawable.btn_hit_passing_bg);
					} else {
						tvBack.setBackgroundResource(R.drawable.btn_boss_passing_bg);
					}
				} else {
					tvFront.setTextColor(getResources().getColor(R.color.blue));
					tv.setTextColor(getResources().getColor(R.color.blue_back));
					if (i < Constant.TOTAL_LEVEL_NORMAL) {
						tvBack.setBackgroundResource(R.drawable.btn_hit_passed_bg);
					} else {
						tvBack.setBackgroundResource(R.drawable.btn_boss_passed_bg);
					}
				}
			}
			// Children added later draw on top, so the order back, outline, fill keeps the bold
			// fill visible.
			layout.addView(tvBack, params);
			layout.addView(tv, params);
			layout.addView(tvFront, params);
		} else {
			// A locked button shows only its background, with no text, tag or listener, so tapping
			// it does nothing.
			if ((i + 1) % 4 == 0) {
				tvBack.setBackgroundResource(R.drawable.btn_run_nopass);
			} else if (i < Constant.TOTAL_LEVEL_NORMAL) {
				tvBack.setBackgroundResource(R.drawable.btn_hit_nopass);
			} else {
				tvBack.setBackgroundResource(R.drawable.btn_boss_nopass);
			}
			layout.addView(tvBack, params);
		}
	}

	/**
	 * Re-reads stored power and updates the bar and label. The null checks let it run even when
	 * either view cannot be found.
	 */
	public void updatePower() {
		int iPower = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_POWER,
				Constant.DEFAULT_VALUE_POWER);
		ProgressBar proBar = (ProgressBar) findViewById(R.id.progressBar);
		if (proBar != null) {
			proBar.setProgress(iPower);
		}
		EdgeTextView tv = (EdgeTextView) findViewById(R.id.tvPower);
		if (tv != null) {
			tv.setText(" " + iPower + "/" + Constant.DEFAULT_VALUE_POWER + " ");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back explicitly returns to SceneListActivity and finishes this screen, then still passes
		// the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(LevelActivity.this, SceneListActivity.class));
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scene music resumes here and pauses in onPause, so it plays only while the screen is in
		// front.
		sm.playBg(SoundManager.BG_SCENE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.pauseBg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
