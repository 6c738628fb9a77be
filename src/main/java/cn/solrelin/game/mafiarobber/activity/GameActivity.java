/*
 * Hosts one libgdx game round on Android and bridges between the game loop and Android dialogs,
 * sounds and stored progress. onCreate picks a HitModelAppListener or RunModelAppListener from the
 * intent's model flag and hands it this activity, which supplies the stage builders initTitleBar
 * and loading and the callback end. Calls that must touch Android views are turned into messages
 * for mHandler, which shows and dismisses the pause, end and waiting dialogs. The static
 * iGameState is the shared switch: the pause button and the waiting image move it to PAUSE, the
 * resume button back to RUNNING, showEndDialog to END, and next or replay to INIT.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solrelin.adsystem.SolrelinAd;
import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.actor.BgActor;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.widget.Button;
import cn.solrelin.game.mafiarobber.actor.widget.ProgressBar;
import cn.solrelin.game.mafiarobber.actor.widget.TextProgressBar;
import cn.solrelin.game.mafiarobber.actor.widget.TextView;
import cn.solrelin.game.mafiarobber.actor.widget.ToggleButton;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.applistener.RunModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.OnCheckedChangeListener;
import cn.solrelin.game.mafiarobber.common.OnClickcListener;
import cn.solrelin.game.mafiarobber.common.PowerDialog;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.service.PowerReceiver;
import cn.solrelin.game.mafiarobber.service.PowerService;
import cn.solrelin.view.EdgeTextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class GameActivity extends AndroidApplication {

	/**
	 * Model of the running round, read from the intent in onCreate. Static, so it is written again
	 * by each new GameActivity, including one started from the end dialog with a different model.
	 */
	public static int iCurModel;

	/**
	 * Level and scene indexes loaded from preferences in onCreate; iCurLevel is also incremented
	 * in memory when the next button is used, alongside the stored value.
	 */
	public int iCurLevel, iCurScene;
	private Dialog dialog;
	private SoundManager sm;
	/**
	 * Message codes for mHandler; the two public ones can be sent from outside this class, the
	 * private ones only from here.
	 */
	public static final int MSG_DISMISS_DIALOG = 1002;
	public static final int MSG_DISMISS_RESUME_DIALOG = 1004;
	private static final int MSG_SHOW_PAUSE_DIALOG = 1000;
	private static final int MSG_SHOW_END_DIALOG = 1001;
	private static final int MSG_SHOW_RESUME_DIALOG = 1003;
	/**
	 * Tags put on dialog buttons with setTag and read back in mViewClick to pick the action.
	 */
	private static final int BTN_TAG_HOME = 0;
	private static final int BTN_TAG_RESUME = 1;
	private static final int BTN_TAG_SHOP = 2;
	private static final int BTN_TAG_REPLAY = 3;
	private static final int BTN_TAG_NEXT = 4;
	/**
	 * Round state shared between this activity and the game listeners; see the overview for the
	 * transitions made here.
	 */
	public static int iGameState;
	/**
	 * Starts false, so the first onResume shows no waiting image. It becomes true only after
	 * MSG_DISMISS_RESUME_DIALOG closes one.
	 */
	public boolean bShowLoad;
	private Dialog dialogWaiting;
	private PowerReceiver mReceiver;
	/**
	 * Either listener type; every cast below checks iCurModel first, so it must match the type
	 * created in onCreate.
	 */
	private ApplicationListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to MODEL_HIT.
		iCurModel = this.getIntent().getIntExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_HIT);
		iCurLevel = PreferUtil.getIntValue(getApplicationContext(),
				PreferUtil.PREFER_TAG_CUR_LEVEL, 0);
		iCurScene = PreferUtil.getIntValue(getApplicationContext(),
				PreferUtil.PREFER_TAG_CUR_SCENE, 0);
		// The listener type is fixed here for the life of the activity, which is why changing
		// model later needs a new GameActivity.
		if (iCurModel == Constant.MODEL_HIT) {
			mListener = new HitModelAppListener(this);
		} else {
			mListener = new RunModelAppListener(this);
		}
		sm = SoundManager.getInstance();


		// The listener receives this activity in its constructor before libgdx starts it, so its
		// callbacks into initTitleBar, loading and end can rely on the fields set above.
		setContentView(initializeForView(mListener, false));

		// Registered for the power update broadcast for as long as the activity lives; onDestroy
		// unregisters it.
		mReceiver = new PowerReceiver();
		IntentFilter mFilter = new IntentFilter(PowerService.SERVICE_ACTION_UPDATE_POWER);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Refreshes the power bar from the stored power value. Both branches are guarded: before the
	 * listener has built stageFront, or if the bar actor is missing, nothing happens. The fill is
	 * stored power divided by DEFAULT_VALUE_POWER, so with 30 stored and a default of 50 the bar
	 * shows 0.6 and the text "30/50".
	 */
	public void updatePower() {
		TextProgressBar po;
		if (iCurModel == Constant.MODEL_HIT) {
			if (((HitModelAppListener) mListener).stageFront != null) {
				po = (TextProgressBar) ((HitModelAppListener) mListener).stageFront
						.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
				if (po != null) {
					int i = PreferUtil.getIntValue(getApplicationContext(),
							PreferUtil.PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
					po.setProgress((float) i / Constant.DEFAULT_VALUE_POWER);
					po.setText(i + "/" + Constant.DEFAULT_VALUE_POWER);
				}
			}
		} else {
			if (((RunModelAppListener) mListener).stageFront != null) {
				po = (TextProgressBar) ((RunModelAppListener) mListener).stageFront
						.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
				if (po != null) {
					int i = PreferUtil.getIntValue(getApplicationContext(),
							PreferUtil.PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
					po.setProgress((float) i / Constant.DEFAULT_VALUE_POWER);
					po.setText(i + "/" + Constant.DEFAULT_VALUE_POWER);
				}
			}
		}

	}

	/**
	 * Builds the title bar on stage and the scrolling scene layers on stageBack from two atlases
	 * already loaded into manager. The bar spans 0.8375 of the screen width and ctpLeft is half of
	 * the remaining 0.1625, so the bar is centred. Icons are laid out from per-model offsets, the
	 * power and time bars are placed just right of their icons, and the music toggle and pause
	 * button are wired to this activity's listeners.
	 */
	public void initTitleBar(Stage stage, Stage stageBack,
			AssetManager manager) {
		TextureAtlas ata = manager.get(Constant.PACK_NAME_COMMON, TextureAtlas.class);
		TextureAtlas ataScene = manager
				.get(String.format(Constant.PACK_NAME_SCENE, iCurScene), TextureAtlas.class);
		// Linear filtering keeps the scene textures smooth when they are scaled by the density
		// factors.
		for (Texture t : ataScene.getTextures()) {
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		float width = 0.8375F * Constant.SCREEN_WIDTH;
		float ctpLeft = 0.1625F * Constant.SCREEN_WIDTH / 2.0F;
		float[] spaceX;
		String[] regionNames;
		String[] actorNames;
		String[] texts;
		String[] fonts;
		if (iCurModel == Constant.MODEL_HIT) {
			// Fixed offsets, scaled by DENSITY_LOCAL, for the four icons plus a final entry that
			// marks the total fixed width used below.
			spaceX = new float[] { 0, 38 * Constant.DENSITY_LOCAL,
					130 * Constant.DENSITY_LOCAL, 224 * Constant.DENSITY_LOCAL,
					318 * Constant.DENSITY_LOCAL };
			regionNames = new String[] { "diamond", "money", "power", "time" };
			// Only the first two icons get a name and text; the null entries for power and time
			// leave those icons without a label, since their bars are added separately.
			actorNames = new String[] { Constant.ACTOR_NAME_TEXTVIEW_DIAMOND, Constant.ACTOR_NAME_TEXTVIEW_MONEY, null, null };
			texts = new String[] {
					PreferUtil.getIntValue(this, PreferUtil.PREFER_TAG_DIAMOND, 0) + "",
					((HitModelAppListener) mListener).iCurMoney + "/"
							+ ((HitModelAppListener) mListener).iTargetMoney, null, null };
			fonts = new String[] { Constant.FNT_NAME_BROWN, Constant.FNT_NAME_BROWN, null, null };
		} else {
			spaceX = new float[] { 0, 38 * Constant.DENSITY_LOCAL,
					72 * Constant.DENSITY_LOCAL, 166 * Constant.DENSITY_LOCAL,
					260 * Constant.DENSITY_LOCAL };
			regionNames = new String[] { "bottle", "diamond", "power", "time" };
			actorNames = new String[] { Constant.ACTOR_NAME_TEXTVIEW_BOTTLE, Constant.ACTOR_NAME_TEXTVIEW_DIAMOND, null, null };
			texts = new String[] { ((RunModelAppListener) mListener).iBottle
					+ "", PreferUtil.getIntValue(this, PreferUtil.PREFER_TAG_DIAMOND, 0)
					+ "", null, null };
			fonts = new String[] { Constant.FNT_NAME_BROWN, Constant.FNT_NAME_BROWN, null, null };
		}
		// What is left of the bar width after the fixed offsets is split into five equal gaps.
		// With a 800 px wide screen, DENSITY_LOCAL 1 and the hit model: width 670, space (670 -
		// 318) / 5 = 70.4, ctpLeft 65.
		float space = (width - spaceX[spaceX.length - 1]) / 5;
		int i = 0;
		TextView tv = new TextView(ata, "title", 0, 0, TextView.FILL_TYPE_WIDTH, TextView.ALIGN_TYPE_LEFT_TOP);
		int power = PreferUtil.getIntValue(getApplicationContext(),
				PreferUtil.PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
		// Power bar x is the power icon's x (ctpLeft + 3 * space + spaceX[2], with regionNames
		// index 2) plus 16 density units; in the example above 65 + 211.2 + 130 + 16 = 422.2.
		TextProgressBar po = new TextProgressBar(manager, Constant.FNT_NAME_BROWN, ata,
				ctpLeft + 3 * space + spaceX[2] + 16 * Constant.DENSITY_LOCAL,
				9 * Constant.DENSITY_LOCAL, "bg_progress_power",
				"progress_power", TextProgressBar.ALIGN_TYPE_LEFT_TOP,
				Constant.ACTOR_NAME_PROGRESS_POWER, power + "/" + Constant.DEFAULT_VALUE_POWER,
				TextProgressBar.TEXT_ALIGN_TYPE_CENTER);
		po.setProgress((float) power / Constant.DEFAULT_VALUE_POWER);
		// Same rule for the time bar, from the time icon at index 3 plus 17 density units.
		ProgressBar p = new ProgressBar(ata, ctpLeft + 4 * space + spaceX[3]
				+ 17 * Constant.DENSITY_LOCAL, 9 * Constant.DENSITY_LOCAL,
				"bg_progress_time", "progress_time",
				ProgressBar.ALIGN_TYPE_LEFT_TOP, Constant.ACTOR_NAME_PROGRESS_TIME);

		stage.addActor(tv);
		stage.addActor(po);
		stage.addActor(p);

		// Icon i sits at ctpLeft + (i + 1) * space + spaceX[i]; in the example icon 0 is at 135.4
		// and icon 1 at 65 + 140.8 + 38 = 243.8. The arrays are indexed in step, so they must keep
		// the same order.
		for (String region : regionNames) {
			String font = fonts[i];
			TextView t = new TextView(manager, font, ata, region, ctpLeft
					+ (i + 1) * space + spaceX[i], 2 * Constant.DENSITY_LOCAL,
					TextView.FILL_TYPE_NONE, TextView.ALIGN_TYPE_LEFT_TOP, texts[i], actorNames[i]);
			stage.addActor(t);
			i++;
		}
		float top = 2 * Constant.DENSITY_LOCAL;
		float right = 2 * Constant.DENSITY_LOCAL;
		ToggleButton tbut = new ToggleButton(ata, "btn_music_off",
				"btn_music_off1", "btn_music_on", "btn_music_on1", ToggleButton.ALIGN_TYPE_LEFT_TOP,
				top, right, Constant.ACTOR_NAME_TOGGLE_MUSIC);
		float topP = 2 * Constant.DENSITY_LOCAL;
		Button btnPause = new Button(ata, "btn_pause", "btn_pause1", topP, topP,
				Button.ALIGN_TYPE_RIGHT_TOP, Constant.ACTOR_NAME_TOGGLE_PAUSE);
		stage.addActor(tbut);
		stage.addActor(btnPause);

		boolean isCheck = PreferUtil.getBooleanValue(getApplicationContext(),
				PreferUtil.PREFER_TAG_MUSIC, true);
		tbut.setEnable(false);
		// The toggle starts from the stored music setting, defaulting to on when nothing is
		// stored.
		tbut.setChecked(isCheck);
		tbut.setOnCheckedChangeListener(mCheckedChange);

		btnPause.setOnClickListener(mClick);

		// Scene 3 gets no sky layer; every scene gets the building layer added after it, so
		// buildings are drawn over the sky.
		if (iCurScene != 3) {
			float speed = Constant.HIT_MODEL_BG_SPEED;
			// Each layer uses a pair of BgActor instances, indices 0 and 1, that share one speed.
			BgActor actor0 = new BgActor(ataScene, 0, speed);
			BgActor actor1 = new BgActor(ataScene, 1, speed);
			stageBack.addActor(actor0);
			stageBack.addActor(actor1);
		}

		float speedB = Constant.HIT_MODEL_MAP_SPEED;
		BgActor actorB0 = new BgActor(ataScene, 0, speedB, "building");
		BgActor actorB1 = new BgActor(ataScene, 1, speedB, "building");
		stageBack.addActor(actorB0);
		stageBack.addActor(actorB1);
	}

	/**
	 * Builds the loading screen on stage: a model-specific background and caption, then a spinner
	 * image and a progress bar named so the listener can find them. The atlas is taken from
	 * manager when it is already loaded, otherwise it is read directly from internal files.
	 */
	public void loading(Stage stage, AssetManager manager) {
		TextureAtlas ata;
		if (manager.isLoaded(Constant.PACK_NAME_LOADING, TextureAtlas.class))
			ata = manager.get(Constant.PACK_NAME_LOADING, TextureAtlas.class);
		else
			ata = new TextureAtlas(Gdx.files.internal(Constant.PACK_NAME_LOADING));
		for (Texture t : ata.getTextures()) {
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		int imageX = (int) (362 * Constant.SCALE_X);
		int textWidth = (int) (328 * Constant.SCALE_X);
		int imageWidth = (int) (119 * Constant.SCALE);
		int textWidth2 = (int) (196 * Constant.SCALE);
		// Integer arithmetic: the gap between text area, spinner and bar is a third of the width
		// they leave free, so the spinner starts at imageX + margin and the bar at imageX +
		// imageWidth + 2 * margin.
		int margin = (textWidth - imageWidth - textWidth2) / 3;

		// The white font is built from its own texture so that linear filtering can be set before
		// scaling it by SCALE.
		Texture t=new Texture(Gdx.files.internal("fnt/white.png"));
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		BitmapFont font = new BitmapFont(Gdx.files.internal("fnt/white.fnt"),new TextureRegion(t),false);
		font
				.setScale(Constant.SCALE);
		Label.LabelStyle style = new Label.LabelStyle(font, null);
		if (iCurModel == Constant.MODEL_HIT) {
			Image bg = new Image(ata.findRegion("bg_loading_hit"));
			bg.setScale(Constant.SCALE_X, Constant.SCALE);
			stage.addActor(bg);
			Label lb = new Label(getString(R.string.loading_hit), style);
			lb.setAlignment(Align.center);
			lb.setWidth(270 * Constant.SCALE_X);
			lb.setPosition(390 * Constant.SCALE_X, 170
					* Constant.DENSITY_LOCAL);
			// The hit model also shows the round's target money beside a money icon; iTargetMoney
			// must already be set by the listener when loading runs.
			Label mb = new Label("$" + ((HitModelAppListener) mListener).iTargetMoney,
					style);
			mb.setAlignment(Align.center);
			mb.setWidth(270 * Constant.SCALE_X);
			mb.setPosition(390 * Constant.SCALE_X, 140
					* Constant.DENSITY_LOCAL);
			stage.addActor(lb);
			stage.addActor(mb);

			Image img = new Image(ata.findRegion("money"));
			img.setScale(Constant.SCALE);
			img.setPosition(580 * Constant.SCALE_X, 143
					* Constant.DENSITY_LOCAL);
			stage.addActor(img);
		} else {
			Image bg = new Image(ata.findRegion("bg_loading_run"));
			bg.setScale(Constant.SCALE_X, Constant.SCALE);
			stage.addActor(bg);
			Label lb = new Label(getString(R.string.loading_run), style);
			lb.setAlignment(Align.center);
			lb.setWidth(270 * Constant.SCALE_X);
			lb.setPosition(390 * Constant.SCALE_X, 156
					* Constant.DENSITY_LOCAL);
			stage.addActor(lb);
		}

		Image img1 = new Image(ata.findRegion("loading"));
		img1.setName(Constant.ACTOR_NAME_IMG_LOADING);
		img1.setScale(Constant.SCALE);
		img1.setPosition(imageX + margin, 44 * Constant.DENSITY_LOCAL);
		stage.addActor(img1);
		ProgressBar pro = new ProgressBar(ata, imageX + imageWidth + margin * 2,
				(int) (40 * Constant.DENSITY_LOCAL), "bg_progress", "progress",
				Constant.ACTOR_NAME_PROGRESS_LOADING);
		stage.addActor(pro);

	}
	/**
	 * Can be called from the game listener; the end dialog is built only when mHandler handles the
	 * message. The boolean is boxed into msg.obj and unboxed again in handleMessage.
	 */
	public void end(boolean bSuccess){
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SHOW_END_DIALOG;
		msg.obj = bSuccess;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it runs messages on the main thread, where the
	 * dialogs below must be created and shown.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_PAUSE_DIALOG) {
				dialog = new Dialog(GameActivity.this, R.style.dialog);
				dialog.setContentView(R.layout.dialog_pause);
				dialog.setCancelable(false);
				View btn = dialog.findViewById(R.id.btnHome);
				btn.setTag(BTN_TAG_HOME);
				btn.setOnClickListener(mViewClick);
				btn = dialog.findViewById(R.id.btnRestart);
				btn.setTag(BTN_TAG_RESUME);
				btn.setOnClickListener(mViewClick);
				dialog.show();
				// The pause layout holds a view with id 100 of type SolrelinAd, which is given the
				// dialog after show().
				SolrelinAd et = (SolrelinAd) dialog.findViewById(100);
				et.setDialog(dialog);
			} else if (msg.what == MSG_SHOW_END_DIALOG) {
				showEndDialog((Boolean) msg.obj);
			} else if (msg.what == MSG_DISMISS_DIALOG) {
				// Both checks keep a repeated dismiss message, or one arriving after a button
				// already closed the dialog, from acting twice.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

			} else if (msg.what == MSG_SHOW_RESUME_DIALOG) {
				// Only one waiting image at a time: a second resume message while it is showing
				// does nothing.
				if (dialogWaiting == null || !dialogWaiting.isShowing()) {
					dialogWaiting = new Dialog(GameActivity.this,
							R.style.shareActivity);
					ImageView img = new ImageView(getApplicationContext());
					img.setBackgroundResource(R.drawable.loading);
					dialogWaiting.setContentView(img,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					dialogWaiting.setCancelable(false);
					dialogWaiting.show();
					// Cleared so that nothing triggers another waiting image until this one is
					// dismissed.
					bShowLoad = false;
				}
			} else if (msg.what == MSG_DISMISS_RESUME_DIALOG) {
				// Closing the waiting image forces a pause: a round that was running or waiting
				// goes to PAUSE and gets the pause dialog, so play never restarts without the
				// player's action.
				if (dialogWaiting != null && dialogWaiting.isShowing()) {
					dialogWaiting.dismiss();
					dialogWaiting = null;
					bShowLoad = true;
					if (iGameState == Constant.GAME_STATUS_RUNNING || iGameState == Constant.GAME_STATUS_WAIT) {
						iGameState = Constant.GAME_STATUS_PAUSE;
						mHandler.sendEmptyMessage(MSG_SHOW_PAUSE_DIALOG);
					}
					// onPause stopped the looping effects, so they are started again here only
					// when the actor that needs them is still on stage: the dizzy main actor in
					// the hit model, or a skill actor in the run model.
					if (iCurModel == Constant.MODEL_HIT) {
						MainActor main = (MainActor) ((HitModelAppListener) mListener).stageFront
								.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
						if (main != null && main.isDizzy()) {
							sm.play(Constant.SOUND_DIZZY, SoundManager.LOOP_FOREVER);
						}
					} else {
						if (((RunModelAppListener) mListener).stageFront.getRoot()
								.findActor(Constant.ACTOR_NAME_SKILL_DECELERATE) != null) {
							SoundManager.getInstance().play(Constant.SOUND_SKILL1, SoundManager.LOOP_FOREVER);
						}
						if (((RunModelAppListener) mListener).stageFront.getRoot()
								.findActor(Constant.ACTOR_NAME_SKILL_FIRE) != null) {
							SoundManager.getInstance().play(Constant.SOUND_SKILL3, SoundManager.LOOP_FOREVER);
						}
					}
				}
			}
		}
	};

	/**
	 * Applies the music toggle: switches the scene music for the current model, then starts or
	 * pauses the looping effects of that model. When turned on, a loop is started only if its
	 * actor is present, as in the resume path.
	 */
	private OnCheckedChangeListener mCheckedChange = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChange(ToggleButton btn, boolean isChecked) {

			if (iCurModel == Constant.MODEL_HIT) {
				sm.switchMusic(isChecked, sm.getScene(iCurScene, SoundManager.MODEL_HIT));
				if (isChecked) {
					MainActor main = (MainActor) ((HitModelAppListener) mListener).stageFront
							.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
					if (main.isDizzy()) {
						sm.play(Constant.SOUND_DIZZY, SoundManager.LOOP_FOREVER);
					}
				} else {
					sm.pause(Constant.SOUND_DIZZY);
				}
			} else {
				sm.switchMusic(isChecked, sm.getScene(iCurScene, SoundManager.MODEL_RUN));
				if (isChecked) {

					if (((RunModelAppListener) mListener).stageFront.getRoot()
							.findActor(Constant.ACTOR_NAME_SKILL_DECELERATE) != null) {
						SoundManager.getInstance().play(Constant.SOUND_SKILL1, SoundManager.LOOP_FOREVER);
					}
					if (((RunModelAppListener) mListener).stageFront.getRoot()
							.findActor(Constant.ACTOR_NAME_SKILL_FIRE) != null) {
						SoundManager.getInstance().play(Constant.SOUND_SKILL3, SoundManager.LOOP_FOREVER);
					}
				} else {
					sm.pause(Constant.SOUND_SKILL1);
					sm.pause(Constant.SOUND_SKILL3);
				}

			}
			// The click sound is played after switching, in either direction.
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
		}
	};
	/**
	 * The pause button acts only while the round is RUNNING, so tapping it while paused or ended
	 * does not open a second dialog.
	 */
	private OnClickcListener mClick = new OnClickcListener() {

		@Override
		public void onClick(Button button) {
			if (iGameState == Constant.GAME_STATUS_RUNNING) {
				iGameState = Constant.GAME_STATUS_PAUSE;
				mHandler.sendEmptyMessage(MSG_SHOW_PAUSE_DIALOG);
				SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
			}
		}
	};

	/**
	 * Back always leaves the round for LevelActivity and finishes this activity, whatever the
	 * round state.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, LevelActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds and shows the end dialog. On a win the stored level is updated, the hit model adds
	 * this round's money and diamonds to the stored totals, and a next button appears when
	 * iCurLevel is below 13. On a loss btnNext is reused as a replay button and the hit model
	 * shows the target, the money earned and the shortfall.
	 */
	private void showEndDialog(boolean bSuccess) {
		// Set first so the game loop stops treating the round as active while the dialog is built.
		GameActivity.iGameState = Constant.GAME_STATUS_END;
		dialog = new Dialog(GameActivity.this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_end);
		View btn = dialog.findViewById(R.id.btnShop);
		btn.setTag(BTN_TAG_SHOP);
		btn.setOnClickListener(mViewClick);
		btn = dialog.findViewById(R.id.btnHome);
		btn.setTag(BTN_TAG_HOME);
		btn.setOnClickListener(mViewClick);
		if (bSuccess) {
			PreferUtil.updateLevel(getApplicationContext());
			dialog.findViewById(R.id.bgDialog).setBackgroundResource(
					R.drawable.bg_end_win);
			if (iCurLevel < 13) {
				btn = dialog.findViewById(R.id.btnNext);
				btn.setTag(BTN_TAG_NEXT);
				btn.setBackgroundResource(R.drawable.btn_restart_bg);
				btn.setOnClickListener(mViewClick);
			} else {
				dialog.findViewById(R.id.btnNext).setVisibility(View.GONE);
			}
			if (iCurModel == Constant.MODEL_HIT) {
				EdgeTextView textDiamond = (EdgeTextView) dialog
						.findViewById(R.id.tvDiamond);
				textDiamond.setCompoundDrawables(R.drawable.diamond_big, 0, 0,
						0);
				textDiamond.setText(" " + getString(R.string.end_text0)
						+ ((HitModelAppListener) mListener).iDiamond + " ");

				EdgeTextView textMoney1 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney1);
				textMoney1.setText(" " + getString(R.string.end_text1)
						+ ((HitModelAppListener) mListener).iCurMoney + " ");
				textMoney1.setCompoundDrawables(R.drawable.money_big, 0, 0, 0);
				// Stored totals are increased before textMoney2 reads the money total, so the
				// shown total includes this round.
				PreferUtil.addIntValue(getApplicationContext(),
						PreferUtil.PREFER_TAG_MONEY, 0, ((HitModelAppListener) mListener).iCurMoney);
				PreferUtil.addIntValue(getApplicationContext(),
						PreferUtil.PREFER_TAG_DIAMOND, 0, ((HitModelAppListener) mListener).iDiamond);
				EdgeTextView textMoney2 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney2);
				textMoney2.setText(" "
						+ getString(R.string.end_text2)
						+ PreferUtil.getIntValue(getApplicationContext(),
								PreferUtil.PREFER_TAG_MONEY, 0) + " ");
				textMoney2
						.setCompoundDrawables(R.drawable.money_big, 0, 0, 0);
			} else {

				// The run model shows only one centred message, so the other two lines are hidden
				// and textMoney1 is moved and enlarged.
				dialog.findViewById(R.id.tvDiamond).setVisibility(View.GONE);
				EdgeTextView textMoney1 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney1);
				textMoney1.setText(" " + getString(R.string.end_text4) + " ");
				textMoney1.setCompoundDrawables(0, 0, 0, 0);
				textMoney1.setTextSize(30);
				RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=(int) (90*Constant.DENSITY_DEFAULT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				textMoney1.setLayoutParams(lp);
				dialog.findViewById(R.id.tvMoney2).setVisibility(View.GONE);
			}
			SoundManager.getInstance().play(Constant.SOUND_SUCCESS, SoundManager.LOOP_NO);
		} else {
			dialog.findViewById(R.id.bgDialog).setBackgroundResource(
					R.drawable.bg_end_lose);
			// The same button slot serves as next on a win and replay on a loss; its tag decides
			// which branch of mViewClick runs.
			btn = dialog.findViewById(R.id.btnNext);
			btn.setTag(BTN_TAG_REPLAY);
			btn.setBackgroundResource(R.drawable.btn_replay_bg);
			btn.setOnClickListener(mViewClick);
			if (iCurModel == Constant.MODEL_HIT) {

				EdgeTextView textDiamond = (EdgeTextView) dialog
						.findViewById(R.id.tvDiamond);
				textDiamond.setCompoundDrawables(R.drawable.money_big, 0, 0, 0);
				textDiamond.setText(" " + getString(R.string.loading_hit)
						+ ((HitModelAppListener) mListener).iTargetMoney + " ");

				EdgeTextView textMoney1 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney1);
				textMoney1.setText(" " + getString(R.string.end_text1)
						+ ((HitModelAppListener) mListener).iCurMoney + " ");
				textMoney1.setCompoundDrawables(R.drawable.money_big, 0, 0, 0);

				EdgeTextView textMoney2 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney2);
				// Shortfall is target minus earned; with a target of 500 and 320 earned it shows
				// 180.
				textMoney2.setText(" "
						+ getString(R.string.end_text3)
						+ (((HitModelAppListener) mListener).iTargetMoney - ((HitModelAppListener) mListener).iCurMoney) + " ");
				textMoney2
						.setCompoundDrawables(R.drawable.money_big, 0, 0, 0);
			} else {
				dialog.findViewById(R.id.tvDiamond).setVisibility(View.GONE);
				EdgeTextView textMoney1 = (EdgeTextView) dialog
						.findViewById(R.id.tvMoney1);
				textMoney1.setText(" " + getString(R.string.end_text5) + " ");
				textMoney1.setCompoundDrawables(0, 0, 0, 0);
				dialog.findViewById(R.id.tvMoney2).setVisibility(View.GONE);
				textMoney1.setTextSize(30);
				RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=(int) (90*Constant.DENSITY_DEFAULT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				textMoney1.setLayoutParams(lp);
			}
			SoundManager.getInstance().play(Constant.SOUND_FAILED, SoundManager.LOOP_NO);
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Handles every dialog button by its tag; each press plays the click sound first. Home and
	 * shop close the dialog and leave for another activity, resume returns to RUNNING, and next
	 * and replay first try to spend POWER_CONSUMPTION power.
	 */
	private View.OnClickListener mViewClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag was stored as an int and boxed; a view without a tag would not reach here
			// since only tagged buttons get this listener.
			int iTag = (Integer) v.getTag();
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
			if (iTag == BTN_TAG_RESUME) {
				dialog.dismiss();
				dialog = null;
				iGameState = Constant.GAME_STATUS_RUNNING;
			} else if (iTag == BTN_TAG_HOME) {
				dialog.dismiss();
				dialog = null;
				startActivity(new Intent(GameActivity.this, LevelActivity.class));
				finish();
			} else if (iTag == BTN_TAG_SHOP) {
				dialog.dismiss();
				dialog = null;
				startActivity(new Intent(GameActivity.this, ShopActivity.class));
				finish();
			} else if (iTag == BTN_TAG_NEXT) {
				// The result is the new power value; the code treats anything above -1 as enough
				// power and otherwise shows PowerDialog instead of continuing.
				int power = PreferUtil.addPowerValue(getApplicationContext(), Constant.POWER_CONSUMPTION);
				if (power > -1) {
					TextProgressBar progress;
					if (iCurModel == Constant.MODEL_HIT) {
						progress = (TextProgressBar) ((HitModelAppListener) mListener).stageFront
								.getRoot()
								.findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
					} else {
						progress = (TextProgressBar) ((RunModelAppListener) mListener).stageFront
								.getRoot()
								.findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
					}
					progress.setProgress((float) power / Constant.DEFAULT_VALUE_POWER);
					progress.setText(power + "/" + Constant.DEFAULT_VALUE_POWER);
					// The in-memory level and the stored level both move up by one, so a new
					// GameActivity reads the same level from preferences.
					iCurLevel++;
					PreferUtil.addIntValue(getApplicationContext(),
							PreferUtil.PREFER_TAG_CUR_LEVEL, 0, 1);
					if (iCurLevel < Constant.TOTAL_LEVEL_NORMAL) {
						// A new activity is started when the next level needs the other model: an
						// index divisible by 4 reopens in the hit model, one where index + 1 is
						// divisible by 4 reopens in the run model. Going from 2 to 3 starts the
						// run model, from 3 to 4 the hit model, and from 4 to 5 keeps this
						// activity.
						if (iCurLevel % 4 == 0) {
							dialog.dismiss();
							dialog = null;
							Intent intent = new Intent(GameActivity.this,
									GameActivity.class);
							intent.putExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_HIT);
							startActivity(intent);
							finish();
						} else if ((iCurLevel + 1) % 4 == 0) {
							dialog.dismiss();
							dialog = null;
							Intent intent = new Intent(GameActivity.this,
									GameActivity.class);
							intent.putExtra(Constant.INTENT_FLAG_MODEL, Constant.MODEL_RUN);
							startActivity(intent);
							finish();
						} else {

							// Staying in the same activity only needs the round reset to INIT and
							// the leftover sounds stopped.
							sm.pause(Constant.SOUND_DIZZY);
							sm.pause(Constant.SOUND_FAILED);
							sm.pause(Constant.SOUND_SUCCESS);
							iGameState = Constant.GAME_STATUS_INIT;
						}
					} else {
						// At or past TOTAL_LEVEL_NORMAL no activity is started; the round is reset
						// here with the run-model and result sounds paused.
						iGameState = Constant.GAME_STATUS_INIT;
						sm.pause(Constant.SOUND_SKILL1);
						sm.pause(Constant.SOUND_SKILL3);
						sm.pause(Constant.SOUND_FAILED);
						sm.pause(Constant.SOUND_SUCCESS);
					}
				} else {
					dialog.dismiss();
					PowerDialog p = new PowerDialog(GameActivity.this);
					p.setCancelable(false);
					p.show();
				}

			} else if (iTag == BTN_TAG_REPLAY) {
				// Replay spends power the same way as next but keeps the current level and model.
				int power = PreferUtil.addPowerValue(getApplicationContext(), Constant.POWER_CONSUMPTION);
				if (power > -1) {
					TextProgressBar progress;
					if (iCurModel == Constant.MODEL_HIT) {
						progress = (TextProgressBar) ((HitModelAppListener) mListener).stageFront
								.getRoot()
								.findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
						sm.pause(Constant.SOUND_DIZZY);
					} else {
						progress = (TextProgressBar) ((RunModelAppListener) mListener).stageFront
								.getRoot()
								.findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
						sm.pause(Constant.SOUND_SKILL1);
						sm.pause(Constant.SOUND_SKILL3);
					}
					// State is reset before the bar is updated; the looping effects of the current
					// model were paused just above so they do not carry into the new round.
					iGameState = Constant.GAME_STATUS_INIT;
					progress.setProgress((float) power / Constant.DEFAULT_VALUE_POWER);
					progress.setText(power + "/" + Constant.DEFAULT_VALUE_POWER);
				} else {
					dialog.dismiss();
					PowerDialog p = new PowerDialog(GameActivity.this);
					p.setCancelable(false);
					p.show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bShowLoad is true only after a waiting image has been shown and dismissed once, so the
		// first resume after onCreate shows none.
		if (bShowLoad) {
			mHandler.sendEmptyMessage(MSG_SHOW_RESUME_DIALOG);
		}
		// Background music is chosen by scene and model on every resume, matching the music paused
		// in onPause.
		if (iCurModel == Constant.MODEL_HIT) {
			sm.playBg(sm.getScene(iCurScene, SoundManager.MODEL_HIT));
		} else {
			sm.playBg(sm.getScene(iCurScene, SoundManager.MODEL_RUN));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every looping and result sound is paused here; the resume path and the music toggle
		// restart only the loops whose actors are still present.
		sm.pauseBg();
		sm.pause(Constant.SOUND_DIZZY);
		sm.pause(Constant.SOUND_SKILL1);
		sm.pause(Constant.SOUND_SKILL3);
		sm.pause(Constant.SOUND_FAILED);
		sm.pause(Constant.SOUND_SUCCESS);
	}
}
