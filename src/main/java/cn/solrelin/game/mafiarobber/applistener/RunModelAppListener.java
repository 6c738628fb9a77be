/*
 * Runs the chase mode of a level as a libGDX ApplicationListener. It loads assets through one
 * AssetManager, spawns chasing actors on a timer, and calls mAct.end(true) when the stage time
 * runs out or mAct.end(false) when the front still-chasing actor reaches the main runner. render
 * acts as a state machine on the static GameActivity.iGameState: INIT reloads, LOADING polls the
 * manager and then builds or resets the UI, RUNNING and HELP_RUN advance play, and HELP_NEXT steps
 * the tutorial. Six stages share stageBack's SpriteBatch and are drawn back to front. mTouch and
 * mClick turn button touches into spent magic, bottles, stored tools and state changes.
 */
package cn.solrelin.game.mafiarobber.applistener;

import android.content.Context;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.actor.SkillDecelerateActor;
import cn.solrelin.game.mafiarobber.actor.SkillFireActor;
import cn.solrelin.game.mafiarobber.actor.StarActor;
import cn.solrelin.game.mafiarobber.actor.ToastActor;
import cn.solrelin.game.mafiarobber.actor.run.ChaseActor;
import cn.solrelin.game.mafiarobber.actor.run.DogActor;
import cn.solrelin.game.mafiarobber.actor.run.MainRunActor;
import cn.solrelin.game.mafiarobber.actor.widget.Button;
import cn.solrelin.game.mafiarobber.actor.widget.HelpImage;
import cn.solrelin.game.mafiarobber.actor.widget.HelpLabel;
import cn.solrelin.game.mafiarobber.actor.widget.ProgressBar;
import cn.solrelin.game.mafiarobber.actor.widget.SkillButton;
import cn.solrelin.game.mafiarobber.actor.widget.TextButton;
import cn.solrelin.game.mafiarobber.actor.widget.TextProgressBar;
import cn.solrelin.game.mafiarobber.actor.widget.TextView;
import cn.solrelin.game.mafiarobber.actor.widget.ToggleButton;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.OnClickcListener;
import cn.solrelin.game.mafiarobber.common.OnTouchDownListener;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.common.TouchStage;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RunModelAppListener implements ApplicationListener {

	/**
	 * Host activity, cast from the constructor's Context; it supplies resources, preferences, the
	 * message handler and the current scene and level.
	 */
	private GameActivity mAct;

	/**
	 * Owns the SpriteBatch that every other stage is built with, and is drawn first, beneath
	 * everything.
	 */
	private Stage stageBack;

	/**
	 * Holds the main runner, the tool and skill buttons, the magic bar and the skill effect
	 * actors, which render and the listeners find by actor name.
	 */
	public Stage stageFront;

	/**
	 * Holds one button per chasing actor type; addBtn rebuilds it after every load.
	 */
	public Stage stageBtn;

	/**
	 * Only ChaseActor instances are added here, because getFirstActor and the fire-skill loop in
	 * render cast every child without a type check.
	 */
	private Stage stageActor;

	/**
	 * Holds at most one DogActor; bDog tracks whether one is present.
	 */
	private Stage stageDog;

	/**
	 * Top layer for the loading visuals, the start button and the tutorial overlays; it is first
	 * in the input multiplexer, so it sees touches before stageFront and stageBtn.
	 */
	public TouchStage stageLoading;

	/**
	 * Shared by every load. init queues assets on it, render polls update() while loading, and
	 * dispose releases it.
	 */
	private AssetManager manager;

	private SoundManager sm;

	/**
	 * Seconds of play so far; the time bar shows it as fStageTime / fTotalTime, and it triggers
	 * end(true) once it reaches fTotalTime.
	 */
	private float fStageTime;
	/**
	 * Seconds since the last spawn. A new actor is spawned and this value resets to zero once it
	 * reaches fRefreshTime.
	 */
	private float fActorTime;
	private float fRefreshTime;
	private float fTotalTime;

	/**
	 * Level speed scaled by DENSITY_LOCAL, for example 2 at a density of 1.5 gives 3; dogs run at
	 * twice this value.
	 */
	private float fSpeed;

	/**
	 * Bottles left to throw; refreshUI shows it in the bottle text view.
	 */
	public int iBottle;

	/**
	 * True until addActors has run once. It tells the loading branch of render whether to build
	 * the UI from scratch or to reset the existing UI on a reload.
	 */
	private boolean bAdd;

	/**
	 * Chase actor type names picked by parseMap; they select the atlases to load, the actor
	 * buttons, and the type of each spawn.
	 */
	private ArrayList<String> arrCurActor;

	/**
	 * True while a dog is on stageDog. It prevents a second dog from spawning, gates the bite
	 * check in render, and is required for the bone tool to do anything.
	 */
	private boolean bDog;

	/**
	 * Magic points from 0 to MAGIC_FULL. Skills spend them, the loyal tool refills them, and init
	 * restores them to full.
	 */
	private int iMagic;

	/**
	 * The help font and atlas are fetched only in mClick on scene 0, level 3, so showHelp and the
	 * tutorial overlay in render depend on that path.
	 */
	private BitmapFont fntHelp;
	private TextureAtlas atlasHelp;
	/**
	 * Tutorial step counter used by showHelp, running from 0 up to 4.
	 */
	private int iHelpFlag;

	/**
	 * One touch-down handler serves every tool, skill and actor button and dispatches on the
	 * button name. It acts only in RUNNING or HELP_TOUCH_RUN, so touches in any other state do
	 * nothing.
	 */
	private OnTouchDownListener mTouch = new OnTouchDownListener() {

		@Override
		public void onTouchDown(Button button) {
			if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING) {
				if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_LOYAL)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					// The loyal tool is not consumed when magic is already full.
					if (iMagic != Constant.MAGIC_FULL) {
						// The count is stored in preferences under the button's name, so each use
						// is saved right away and carries over to later levels.
						int iCount = PreferUtil.getIntValue(mAct, button.getName(), 0);
						if (iCount > 0) {
							PreferUtil.saveIntValue(mAct, button.getName(), --iCount);
							((TextButton) button).setText(iCount + "");
							// The check compares against FULL minus ADD before adding, so the sum
							// never passes the cap. With a full of 100 and an add of 30, magic 80
							// becomes 100 and magic 50 becomes 80.
							if (iMagic > Constant.MAGIC_FULL - Constant.MAGIC_ADD) {
								iMagic = Constant.MAGIC_FULL;
							} else {
								iMagic += Constant.MAGIC_ADD;
							}
							refreshMagic();
						}
					}
				} else if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_BONE)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					int iCount = PreferUtil.getIntValue(mAct, button.getName(), 0);
					// The bone does nothing without a dog, and the count is kept. With a dog, it
					// removes the dog, clears bDog and sends the runner forward with goFront.
					if (iCount > 0 && bDog) {
						stageDog.getRoot().findActor(Constant.ACTOR_NAME_DOG).remove();
						bDog = false;
						((MainRunActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).goFront();
						PreferUtil.saveIntValue(mAct, button.getName(), --iCount);
						((TextButton) button).setText(iCount + "");
					}
				} else if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_SKILL_0)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					// A positive return from use is taken as the magic spent. Any other return
					// leaves magic and actors untouched.
					int iCurMagic = ((SkillButton) button).use(iMagic);
					if (iCurMagic > 0) {
						sm.play(Constant.SOUND_SKILL0, SoundManager.LOOP_NO);
						iMagic = iMagic - iCurMagic;
						refreshMagic();
						Array<Actor> arrActor = stageActor.getActors();
						// Skill 0 removes only the oldest actor that is still chasing; actors
						// already hit are skipped.
						ChaseActor actor = getFirstActor(arrActor);
						if (actor != null) {
							actor.remove();
							ToastActor toast = new ToastActor(manager.get(Constant.PACK_NAME_RUN_MODEL,
									TextureAtlas.class), Constant.ACTOR_NAME_SKILL0, 20 * Constant.DENSITY_LOCAL, 60 * Constant.DENSITY_LOCAL);
							stageFront.addActor(toast);
						}
					}
				} else if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_SKILL_1)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					int iCurMagic = ((SkillButton) button).use(iMagic);
					if (iCurMagic > 0) {
						iMagic = iMagic - iCurMagic;
						refreshMagic();
						// Skill 1 only adds the decelerate actor. While an actor with that name is
						// on stageFront, render advances the spawn timer at half speed.
						SkillDecelerateActor skill = new SkillDecelerateActor(manager);
						stageFront.addActor(skill);
					}
				} else if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_SKILL_2)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					int iCurMagic = ((SkillButton) button).use(iMagic);
					if (iCurMagic > 0) {
						sm.play(Constant.SOUND_SKILL2, SoundManager.LOOP_NO);
						iMagic = iMagic - iCurMagic;
						refreshMagic();
						// Skill 2 clears every actor on stageActor at once, including actors that
						// are already hit.
						stageActor.clear();
						ToastActor skill = new ToastActor(manager.get(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class),
								Constant.ACTOR_NAME_SKILL2, 20 * Constant.DENSITY_LOCAL, 60 * Constant.DENSITY_LOCAL);
						ToastActor effect = new ToastActor(manager.get(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class),
								Constant.ACTOR_NAME_EFFECT2);
						stageFront.addActor(skill);
						stageFront.addActor(effect);
					}
				} else if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_SKILL_3)) {
					sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					int iCurMagic = ((SkillButton) button).use(iMagic);
					if (iCurMagic > 0) {
						iMagic = iMagic - iCurMagic;
						refreshMagic();
						// Skill 3 only adds the fire actor. Each frame, render removes
						// normal-state chasers whose horizontal span overlaps it.
						SkillFireActor fire = new SkillFireActor(manager);
						stageFront.addActor(fire);
					}
				} else {
					// Any other name is an actor button, whose name is the prefix plus the type
					// name. A bottle is spent whenever one remains, but it only hits when the
					// button matches the front chaser's type. For example, with front type x,
					// pressing the button for y costs a bottle and leaves the actor running.
					if (iBottle > 0) {
						sm.play(Constant.SOUND_THROW_BOTTLE, SoundManager.LOOP_NO);
						((MainRunActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).setThrow(true);
						iBottle--;
						refreshUI();
						ChaseActor actor = getFirstActor(stageActor.getActors());
						if (actor != null) {
							if (button.getName().equals(Constant.ACTOR_NAME_BTN_PREFIX + actor.getName())) {
								actor.iState = ChaseActor.STATE_HITTED;
							}
						}
					}
				}
			} else if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_TOUCH_RUN) {
				ChaseActor actor = getFirstActor(stageActor.getActors());
				if (actor != null) {
					if (button.getName().equals(Constant.ACTOR_NAME_BTN_PREFIX + actor.getName())) {
						sm.play(Constant.SOUND_THROW_BOTTLE, SoundManager.LOOP_NO);
						((MainRunActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).setThrow(true);
						iBottle--;
						refreshUI();
						actor.iState = ChaseActor.STATE_HITTED;
						showHelp();
					}
				}
			}
		}
	};

	/**
	 * The Context must be a GameActivity, or this cast throws ClassCastException.
	 */
	public RunModelAppListener(Context context) {
		mAct = (GameActivity) context;
	}

	@Override
	public void create() {
		// stageBack is created first because each later stage is handed its SpriteBatch.
		stageBack = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		stageFront = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false,
				stageBack.getSpriteBatch());
		stageActor = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false,
				stageBack.getSpriteBatch());
		stageDog = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, stageBack.getSpriteBatch());
		stageLoading = new TouchStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false,
				stageBack.getSpriteBatch());
		stageBtn = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, stageBack.getSpriteBatch());
		manager = new AssetManager();
		arrCurActor = new ArrayList<String>();
		// init needs the stages, the manager and arrCurActor, so it runs only after they are
		// built.
		init();
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stageLoading);
		inputMultiplexer.addProcessor(stageFront);
		inputMultiplexer.addProcessor(stageBtn);
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Makes the first completed load take the addActors path.
		bAdd = true;
		sm = SoundManager.getInstance();
		// render sends MSG_DISMISS_RESUME_DIALOG on every frame while this flag is false.
		mAct.bShowLoad = true;
	}

	/**
	 * Sets the state to LOADING, clears the loading, actor and dog stages, queues every asset not
	 * yet loaded, and reads the level numbers. It runs from create and whenever render sees
	 * GAME_STATUS_INIT. stageFront is not cleared here; its UI is reset in the loading branch of
	 * render instead.
	 */
	public void init() {
		GameActivity.iGameState = Constant.GAME_STATUS_LOADING;
		stageLoading.clear();
		stageActor.clear();
		stageDog.clear();
		// The loading branch of render later removes actors named ACTOR_NAME_PROGRESS_LOADING and
		// ACTOR_NAME_IMG_LOADING from stageLoading, so they are expected to be added by this call.
		mAct.loading(stageLoading, manager);
		TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
		textureParameter.minFilter = Texture.TextureFilter.Linear;
		BitmapFontLoader.BitmapFontParameter fntParameter = new BitmapFontLoader.BitmapFontParameter();
		fntParameter.minFilter = Texture.TextureFilter.Linear;
		// These isLoaded checks stop a reload from queuing assets that are already in the manager.
		if (!manager.isLoaded(Constant.PACK_NAME_LOADING, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_LOADING, TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_COMMON, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_COMMON, TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class);
		}
		if (!manager.isLoaded(String.format(Constant.PACK_NAME_SCENE, mAct.iCurScene), TextureAtlas.class)) {
			manager.load(String.format(Constant.PACK_NAME_SCENE, mAct.iCurScene), TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.TEXTURE_NAME_CD_SKILL, Texture.class)) {
			manager.load(Constant.TEXTURE_NAME_CD_SKILL, Texture.class, textureParameter);
		}
		if (!manager.isLoaded(Constant.FNT_NAME_BROWN, BitmapFont.class)) {
			manager.load(Constant.FNT_NAME_BROWN, BitmapFont.class, fntParameter);
		}

		// the tutorial level also needs the help resources
		if (mAct.iCurScene == 0 && mAct.iCurLevel == 3) {
			if (!manager.isLoaded(Constant.PACK_NAME_HELP, TextureAtlas.class)) {
				manager.load(Constant.PACK_NAME_HELP, TextureAtlas.class);
			}

			if (!manager.isLoaded(Constant.FNT_NAME_HELP, BitmapFont.class)) {
				manager.load(Constant.FNT_NAME_HELP, BitmapFont.class, fntParameter);
			}
		}
		// parseMap has to run before this loop because it fills arrCurActor. Each type's atlas
		// path is FOLDER_RUN_ACTOR plus the name plus ".pack".
		parseMap();
		for (String sName : arrCurActor) {
			if (!manager.isLoaded(Constant.FOLDER_RUN_ACTOR + sName + ".pack", TextureAtlas.class)) {
				manager.load(Constant.FOLDER_RUN_ACTOR + sName + ".pack", TextureAtlas.class);
			}
		}
		// level string: speed,refresh time,total time,bottles
		String sRes = String.format("level_%d_%d", mAct.iCurScene, mAct.iCurLevel);
		// getIdentifier returns 0 when no string has that name, and getString(0) then throws
		// Resources.NotFoundException.
		int iRes = mAct.getResources().getIdentifier(sRes, "string", mAct.getPackageName());
		String[] arrMap = mAct.getString(iRes).split(",");
		fSpeed = Float.valueOf(arrMap[0]) * Constant.DENSITY_LOCAL;
		// Every load, first or not, starts the spawn timer from zero, so the first actor comes
		// one refresh time after the start.
		fActorTime = 0f;
		fStageTime = 0f;
		iHelpFlag = 0;
		fRefreshTime = Float.valueOf(arrMap[1]);
		fTotalTime = Float.valueOf(arrMap[2]);
		iBottle = Integer.valueOf(arrMap[3]);
		bDog = false;
		iMagic = Constant.MAGIC_FULL;
		// Loading then continues frame by frame in render.
		mAct.mHandler.sendEmptyMessage(GameActivity.MSG_DISMISS_DIALOG);
	}

	/**
	 * Runs once, on the first completed load. It sets linear filtering on the common and run-model
	 * textures, adds the runner, title bar and buttons, and clears bAdd so later loads take the
	 * reset path.
	 */
	private void addActors() {
		TextureAtlas atlasCommon = manager.get(Constant.PACK_NAME_COMMON, TextureAtlas.class);
		for (Texture texture : atlasCommon.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		TextureAtlas atlasRunModel = manager.get(Constant.PACK_NAME_RUN_MODEL, TextureAtlas.class);
		for (Texture texture : atlasRunModel.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		MainRunActor actorMain = new MainRunActor(manager);
		stageFront.addActor(actorMain);
		mAct.initTitleBar(stageFront, stageBack, manager);
		initButton(atlasRunModel, atlasCommon);
		bAdd = false;
	}

	/**
	 * Tutorial step machine keyed by iHelpFlag. It is called from the HELP_TOUCH_RUN touch and
	 * from render in HELP_NEXT. Steps 0 to 3 set the state to HELP and advance the flag, and step
	 * 1 changes no overlay. Step 4 clears the overlay, resumes RUNNING and enables the music
	 * toggle without advancing, so any later call repeats step 4.
	 */
	private void showHelp() {
		switch (iHelpFlag) {
		case 0:
			stageLoading.clear();
			HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow1"), 190, 300, Constant.SCALE);
			imgArrow.setRotation(90f);
			stageLoading.addActor(imgArrow);
			HelpImage imgArrow1 = new HelpImage(atlasHelp.findRegion("arrow1"), 180, 150, Constant.SCALE);
			imgArrow1.setRotation(180f);
			stageLoading.addActor(imgArrow1);
			HelpLabel label5 = new HelpLabel(mAct.getString(R.string.help12), fntHelp, 200, 290, Align.left, Constant.SCALE);
			stageLoading.addActor(label5);
			HelpLabel label = new HelpLabel(mAct.getString(R.string.help13), fntHelp, 145, 180, Align.left, Constant.SCALE);
			stageLoading.addActor(label);
			iHelpFlag++;
			GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			break;
		case 1:
			GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			iHelpFlag++;
			break;
		case 2:
			stageLoading.clear();
			// The loyal button's x anchors the arrow, press and finger images horizontally.
			float x = ((MyActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_LOYAL)).x;
			HelpImage imgArrowDown = new HelpImage(atlasHelp.findRegion("arrow_down"), x - 2 * Constant.SCALE, 150);
			// The arrow bobs between 120 and 150 scaled, taking 0.8 s each way, until the overlay
			// is cleared.
			Action actionArrow = Actions.forever(Actions.sequence(Actions.moveTo(imgArrowDown.getX(), 120
					* Constant.SCALE, 0.8f), Actions.moveTo(imgArrowDown.getX(), 150 * Constant.SCALE, 0.8f)));
			imgArrowDown.addAction(actionArrow);
			stageLoading.addActor(imgArrowDown);
			HelpImage imgPress = new HelpImage(atlasHelp.findRegion("press_small"), x - 29 * Constant.SCALE, 25);
			stageLoading.addActor(imgPress);
			HelpImage imgFinger = new HelpImage(atlasHelp.findRegion("finger"), x + 66 * Constant.SCALE, 0);
			stageLoading.addActor(imgFinger);
			HelpLabel label1 = new HelpLabel(mAct.getString(R.string.help14), fntHelp, x + 20
					* Constant.DENSITY_LOCAL, 290, Align.center);
			stageLoading.addActor(label1);
			iHelpFlag++;
			GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			break;
		case 3:
			stageLoading.clear();
			// Same layout as step 2, anchored on the bone button, with one more image.
			float x1 = ((MyActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_BONE)).x;
			HelpImage imgArrowDown1 = new HelpImage(atlasHelp.findRegion("arrow_down"), x1 - 2 * Constant.SCALE, 150);
			Action actionArrow1 = Actions.forever(Actions.sequence(Actions.moveTo(imgArrowDown1.getX(), 120
					* Constant.SCALE, 0.8f), Actions.moveTo(imgArrowDown1.getX(), 150 * Constant.SCALE, 0.8f)));
			imgArrowDown1.addAction(actionArrow1);
			stageLoading.addActor(imgArrowDown1);
			HelpImage imgPress1 = new HelpImage(atlasHelp.findRegion("press_small"), x1 - 29 * Constant.SCALE, 25);
			stageLoading.addActor(imgPress1);
			HelpImage imgFinger1 = new HelpImage(atlasHelp.findRegion("finger"), x1 + 66 * Constant.SCALE, 0);
			stageLoading.addActor(imgFinger1);
			HelpImage rubish = new HelpImage(atlasHelp.findRegion("rubish"), x1 + 190 * Constant.SCALE, 265);
			stageLoading.addActor(rubish);
			HelpLabel label2 = new HelpLabel(mAct.getString(R.string.help15), fntHelp, x1 + 20
					* Constant.DENSITY_LOCAL, 290, Align.center);
			stageLoading.addActor(label2);
			iHelpFlag++;
			GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			break;
		case 4:
			stageLoading.clear();
			GameActivity.iGameState = Constant.GAME_STATUS_RUNNING;
			((ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC)).setEnable(true);
			break;
		}
	}

	/**
	 * The float cast keeps the ratio fractional. Magic 30 of a full 100 gives 0.3 and the text
	 * "30/100", where integer division would give 0.
	 */
	private void refreshMagic() {
		TextProgressBar bar = (TextProgressBar) stageFront.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_MAGIC);
		bar.setProgress((float) iMagic / Constant.MAGIC_FULL);
		bar.setText(iMagic + "/" + Constant.MAGIC_FULL);
	}

	/**
	 * Updates only the bottle count text.
	 */
	private void refreshUI() {
		((TextView) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TEXTVIEW_BOTTLE)).setText(iBottle + "");
	}

	/**
	 * Tool buttons sit on the bottom row after a left margin. fWidth is the width left after four
	 * skill slots and that margin, and fMarginTool splits it into three gaps around the two tools.
	 * At density 1 and a screen width of 800: fWidth = 800 - 53 * 4 - 132 = 456, gap = (456 - 96)
	 * / 3 = 120, so loyal is at x 252 and bone at 420.
	 */
	private void initButton(TextureAtlas atlas, TextureAtlas atlasCommon) {
		float fBtnY = 10 * Constant.DENSITY_LOCAL;
		float fItemWidth = 48 * Constant.DENSITY_LOCAL;
		float fMarginLeft = (64 + 4 + 64) * Constant.DENSITY_LOCAL;
		float fMarginBtn = 5 * Constant.DENSITY_LOCAL;
		float fWidth = Constant.SCREEN_WIDTH - (fItemWidth + fMarginBtn) * 4 - fMarginLeft;
		float fMarginTool = (fWidth - 2 * fItemWidth) / 3;
		TextButton btnLoyal = new TextButton(atlas, "btn_loyal", "btn_loyal1", fMarginLeft + fMarginTool, fBtnY,
				PreferUtil.getIntValue(mAct, PreferUtil.PREFER_TAG_TOOL_LOYAL, 0) + "", TextButton.GRAVITY_RIGHT_BOTTOM,
				Constant.ACTOR_NAME_BUTTON_LOYAL, manager, Constant.FNT_NAME_BROWN);
		TextButton btnBone = new TextButton(atlas, "btn_bone", "btn_bone1", fMarginLeft + 2 * fMarginTool + fItemWidth,
				fBtnY, PreferUtil.getIntValue(mAct, PreferUtil.PREFER_TAG_TOOL_BONE, 0) + "", TextButton.GRAVITY_RIGHT_BOTTOM,
				Constant.ACTOR_NAME_BUTTON_BONE, manager, Constant.FNT_NAME_BROWN);
		btnLoyal.setOnTouchDownListener(mTouch);
		btnBone.setOnTouchDownListener(mTouch);
		stageFront.addActor(btnLoyal);
		stageFront.addActor(btnBone);
		TextProgressBar progress = new TextProgressBar(manager, Constant.FNT_NAME_BROWN, atlasCommon, fMarginBtn + fItemWidth
				- 6 * Constant.DENSITY_LOCAL, fMarginBtn + 8 * Constant.DENSITY_LOCAL, "bg_progress_time",
				"progress_time", TextProgressBar.ALIGN_TYPE_LEFT_BOTTOM, Constant.ACTOR_NAME_PROGRESS_MAGIC,
				iMagic + "/" + Constant.MAGIC_FULL, TextProgressBar.TEXT_ALIGN_TYPE_TOP);
		progress.setProgress((float) iMagic / Constant.MAGIC_FULL);
		stageFront.addActor(progress);
		// These three arrays are ordered from skill 3 down to skill 0, so index i pairs with the
		// region btn_skill(3 - i). The second position value steps by fItemWidth + fMarginBtn for
		// each button: 5, 58, 111 and 164 at density 1.
		String[] arrActorName = new String[] {
			Constant.ACTOR_NAME_BUTTON_SKILL_3, Constant.ACTOR_NAME_BUTTON_SKILL_2, Constant.ACTOR_NAME_BUTTON_SKILL_1,
			Constant.ACTOR_NAME_BUTTON_SKILL_0
		};
		String[] arrText = new String[] {
			Constant.SKILL_MAGIC_3, Constant.SKILL_MAGIC_2, Constant.SKILL_MAGIC_1, Constant.SKILL_MAGIC_0
		};
		int[] arrCD = new int[] {
			Constant.SKILL_CD_3, Constant.SKILL_CD_2, Constant.SKILL_CD_1, Constant.SKILL_CD_0
		};
		int i = 0;
		for (String name : arrActorName) {
			String regionNormal = String.format("btn_skill%d", 3 - i);
			String regionPressed = String.format("btn_skill%d_pressed", 3 - i);
			SkillButton btnSkill = new SkillButton(manager, Constant.FNT_NAME_BROWN, atlas, regionNormal, regionPressed,
					fMarginBtn, i * (fItemWidth + fMarginBtn) + fMarginBtn, arrText[i], SkillButton.GRAVITY_LEFT_CENTER,
					name, arrCD[i], Constant.TEXTURE_NAME_CD_SKILL);
			// The loading branch of render calls setMax again on all four skill buttons after each
			// reload.
			btnSkill.setMax();
			btnSkill.setOnTouchDownListener(mTouch);
			stageFront.addActor(btnSkill);
			i++;
		}

	}

	// picks up to four chasing actor types from the surrounding levels
	private void parseMap() {
		// Removing the list from itself empties it, so a reload starts from no types.
		arrCurActor.removeAll(arrCurActor);
		ArrayList<String> arrActor = new ArrayList<String>();
		String[] arrType = mAct.getString(R.string.type).split(",");
		List<String> arrNum = Arrays.asList(mAct.getString(R.string.number).split(","));
		String[] arrName = mAct.getString(R.string.name).split(",");
		// Below TOTAL_LEVEL_NORMAL the three levels before the current one are scanned; level 5
		// scans levels 2, 3 and 4. From TOTAL_LEVEL_NORMAL onward, levels 8, 9 and 10 are scanned.
		int iBegin = 8;
		if (mAct.iCurLevel < Constant.TOTAL_LEVEL_NORMAL) {
			iBegin = mAct.iCurLevel - 4 + 1;
		}
		for (int i = iBegin; i < iBegin + 4 - 1; i++) {
			String sRes = String.format("level_%d_%d", mAct.iCurScene, i);
			int iRes = mAct.getResources().getIdentifier(sRes, "string", mAct.getPackageName());
			String[] arrMap = mAct.getString(iRes).split(";");
			for (String sActorInfo : arrMap) {
				String[] arrActorInfo = sActorInfo.split(",");
				// Field 2 of each entry separated by ";" is an actor number. Its position in
				// R.string.number indexes the parallel name and type arrays. Random entries, dogs,
				// repeated names and types outside the four hit types are skipped.
				if (Integer.valueOf(arrActorInfo[2]) != Constant.ACTOR_TYPE_RANDOM) {
					// indexOf returns -1 for a number not in the list, and the array read below
					// then throws ArrayIndexOutOfBoundsException.
					int iIndex = arrNum.indexOf(arrActorInfo[2]);
					String sName = arrName[iIndex];
					if (!sName.equals(Constant.ACTOR_NAME_DOG)) {
						if (!arrActor.contains(sName)) {
							if (arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_ALIVE)
									|| arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_POLICE)
									|| arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_JUDGE)
									|| arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_TRIAD)) {
								arrActor.add(sName);
							}
						}
					}
				}
			}
		}
		// Shuffling varies which types are picked on each load before the first RUN_PERSON_COUNT
		// are taken. render draws spawns with nextInt(RUN_PERSON_COUNT), and the tutorial reads
		// index 3, so both rely on the list being that long.
		Collections.shuffle(arrActor);
		for (String sName : arrActor) {
			arrCurActor.add(sName);
			if (arrCurActor.size() == Constant.RUN_PERSON_COUNT) {
				break;
			}
		}
	}

	/**
	 * Cleared first so reloads do not stack buttons. Buttons go in groups of four per row: iColum
	 * is i / 4 and the column is i - iColum * 4. At density 1, i = 5 gives x 58 and y 63. Each
	 * button's name is the prefix plus the type, which mTouch matches against the front chaser.
	 */
	private void addBtn() {
		stageBtn.clear();
		float fBtnY = 10 * Constant.DENSITY_LOCAL;
		float fItemWidth = 48 * Constant.DENSITY_LOCAL;
		float fMarginBtn = 5 * Constant.DENSITY_LOCAL;
		int i = 0;
		for (String sActorName : arrCurActor) {
			int iColum = i / 4;
			TextureAtlas atlas = manager.get(Constant.FOLDER_RUN_ACTOR + sActorName + ".pack", TextureAtlas.class);
			for (Texture texture : atlas.getTextures()) {
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			Button btn = new Button(atlas, Constant.ACTOR_NAME_BTN_PREFIX + sActorName,
					Constant.ACTOR_NAME_BTN_PREFIX + sActorName + "1", (i - iColum * 4)
					* (fItemWidth + fMarginBtn)  + fMarginBtn, iColum 
					* (fItemWidth + fMarginBtn) + fBtnY, Button.ALIGN_TYPE_RIGHT_BOTTOM, Constant.ACTOR_NAME_BTN_PREFIX + sActorName);
			stageBtn.addActor(btn);
			btn.setOnTouchDownListener(mTouch);
			i++;
		}
	}

	/**
	 * Start button handler. It clears the overlay, including the button itself. On scene 0, level
	 * 3 it fetches the help assets and enters HELP_RUN; otherwise it enables the music toggle,
	 * which a reload disables, and enters RUNNING.
	 */
	private OnClickcListener mClick = new OnClickcListener() {

		@Override
		public void onClick(Button button) {
			stageLoading.clear();
			sm.play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
			if (mAct.iCurScene == 0 && mAct.iCurLevel == 3) {
				fntHelp = manager.get(Constant.FNT_NAME_HELP, BitmapFont.class);
				atlasHelp = manager.get(Constant.PACK_NAME_HELP, TextureAtlas.class);
				for (Texture texture : atlasHelp.getTextures()) {
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}
				GameActivity.iGameState = Constant.GAME_STATUS_HELP_RUN;
			} else {
				((ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC)).setEnable(true);
				GameActivity.iGameState = Constant.GAME_STATUS_RUNNING;
			}
		}
	};

	@Override
	public void dispose() {
		// Disposing the manager releases every texture, atlas and font loaded through it.
		manager.dispose();
		stageLoading.dispose();
		stageActor.dispose();
		stageBack.dispose();
		stageDog.dispose();
		stageFront.dispose();
		stageBtn.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render() {
		// skip frames with an unusable delta time
		if (Gdx.graphics.getDeltaTime() > 0.2) {
			return;
		}
		if (Gdx.graphics.getDeltaTime() < 0.0005) {
			return;
		}
		// Sent on every frame while the flag is false, regardless of game state.
		if (!mAct.bShowLoad) {
			mAct.mHandler.sendEmptyMessage(GameActivity.MSG_DISMISS_RESUME_DIALOG);
		}
		// HELP_RUN advances time and spawns just as RUNNING does. HELP_TOUCH_RUN is excluded, so
		// the clock and spawning pause while the tutorial waits for a touch.
		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
			fStageTime += Gdx.graphics.getDeltaTime();
			((ProgressBar) stageFront.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_TIME)).setProgress(fStageTime / fTotalTime);
			Actor skill1 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL_DECELERATE);
			if (skill1 == null) {
				fActorTime += Gdx.graphics.getDeltaTime();
			} else {
				// Only the spawn timer slows, not stage time. A refresh time of 2 s becomes a
				// spawn every 4 s while decelerate is active.
				fActorTime += Gdx.graphics.getDeltaTime() / 2;
			}
			if (fActorTime >= fRefreshTime) {
				// Resetting to zero instead of subtracting drops any overshoot, so at most one
				// actor spawns per frame.
				fActorTime = 0f;
				if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
					// The tutorial always spawns the type at index 3 and never a dog.
					ChaseActor actor = new ChaseActor(this, manager, arrCurActor.get(3), fSpeed);
					stageActor.addActor(actor);
				} else {
					Random random = new Random();
					// When no dog is present, each spawn has a 5 in 100 chance of adding one at
					// double speed.
					if (!bDog && random.nextInt(100) < 5) {
						DogActor actor = new DogActor(manager, Constant.ACTOR_NAME_DOG, fSpeed * 2);
						stageDog.addActor(actor);
						bDog = true;
						sm.play(Constant.SOUND_DOG, SoundManager.LOOP_NO);
					}
					ChaseActor actor = new ChaseActor(this, manager,
							arrCurActor.get(random.nextInt(Constant.RUN_PERSON_COUNT)), fSpeed);
					stageActor.addActor(actor);
				}
			}
			if (fStageTime >= fTotalTime) {
				// Clamping keeps the time bar at exactly full when end(true) is called.
				fStageTime = fTotalTime;
				mAct.end(true);
			} else {
				Array<Actor> arrActor = stageActor.getActors();
				// The overlap test uses x only. With fire spanning 100 to 200, an actor at 180
				// with width 40 overlaps. Matches are collected first and removed afterwards so
				// the stage array is not changed during iteration; only actors in STATE_NORMAL are
				// removed.
				MyActor skill3 = (MyActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL_FIRE);
				if (skill3 != null) {
					List<MyActor> arrRemove = new ArrayList<MyActor>();
					for (Actor actor1 : arrActor) {
						MyActor actor = (MyActor) actor1;
						if (actor.x + actor.width > skill3.x && actor.x < skill3.x + skill3.width) {
							arrRemove.add(actor);
						}
					}
					for (Actor actor : arrRemove) {
						ChaseActor chaseActor = (ChaseActor) actor;
						if (chaseActor.iState == ChaseActor.STATE_NORMAL) {
							chaseActor.remove();
						}
					}
				}
				// The dog bites once its right edge minus BORDER_LEFT passes the runner's x. The
				// state change to BITE_BACK stops the check from firing again, and bDog stays true
				// until the bone removes the dog.
				if (bDog) {
					DogActor dog = (DogActor) stageDog.getRoot().findActor(Constant.ACTOR_NAME_DOG);
					if (dog.iState == DogActor.STATE_RUN) {
						if (dog.x + dog.width - MainRunActor.BORDER_LEFT > ((MainRunActor) stageFront.getRoot()
								.findActor(Constant.ACTOR_NAME_MAIN)).x) {
							dog.iState = DogActor.STATE_BITE_BACK;
							((MainRunActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).goBack();
						}
					}
				}
				ChaseActor actor = getFirstActor(arrActor);
				if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
					// Once the front chaser passes 100 * SCALE_X, the state changes to
					// HELP_TOUCH_RUN, which stops this overlay from being added again and waits
					// for the actor-button touch.
					if (actor != null && actor.x > 100 * Constant.SCALE_X) {
						GameActivity.iGameState = Constant.GAME_STATUS_HELP_TOUCH_RUN;
						HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"), 110, 415, Constant.SCALE_X);
						stageLoading.addActor(img);
						HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"), 140, 330, Constant.SCALE_X);
						stageLoading.addActor(imgArrow);
						HelpImage imgPress = new HelpImage(atlasHelp.findRegion("press_big"), 350, 10, true);
						stageLoading.addActor(imgPress);
						HelpImage imgArrowDown = new HelpImage(atlasHelp.findRegion("arrow_down"), 325, 150, true);
						Action actionArrow = Actions.forever(Actions.sequence(Actions.moveTo(imgArrowDown.getX(), 120
								* Constant.SCALE, 0.8f), Actions
								.moveTo(imgArrowDown.getX(), 150 * Constant.SCALE, 0.8f)));
						imgArrowDown.addAction(actionArrow);
						stageLoading.addActor(imgArrowDown);
						HelpImage imgFinger = new HelpImage(atlasHelp.findRegion("finger"), 270, 0, true);
						stageLoading.addActor(imgFinger);
						HelpLabel label00 = new HelpLabel("", fntHelp, 0, 0, Align.left, Constant.SCALE_X);
						stageLoading.addActor(label00);
						HelpLabel label5 = new HelpLabel(mAct.getString(R.string.help10), fntHelp, 390, 260, Align.left, true);
						stageLoading.addActor(label5);
						HelpLabel label = new HelpLabel(mAct.getString(R.string.help11), fntHelp, 100, 260, Align.left,
								Constant.SCALE_X);
						stageLoading.addActor(label);
					}
				} else {
					if (actor != null) {
						if (actor.iState == ChaseActor.STATE_NORMAL) {
							// The player loses when the front normal chaser's right edge minus
							// BORDER_LEFT passes the runner. With runner x 300 and BORDER_LEFT 20,
							// an actor at 250 with width 80 gives 310, which triggers end(false).
							// Actors that are already hit never count.
							if (actor.x + actor.width - MainRunActor.BORDER_LEFT > ((MainRunActor) stageFront.getRoot()
									.findActor(Constant.ACTOR_NAME_MAIN)).x) {
								mAct.end(false);
							}
						}
					}
				}
			}
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_LOADING) {
			// update() loads in steps and returns true when the queue is done. Switching to
			// LOADING_WAIT makes this block run once per load.
			if (manager.update()) {
				GameActivity.iGameState = Constant.GAME_STATUS_LOADING_WAIT;
				// A first load builds the UI. A reload instead disables the music toggle,
				// refreshes the bottle text, re-inits the runner, restores the skill buttons,
				// removes leftover skill effects while pausing their looping sounds, and redraws
				// the magic bar.
				if (bAdd) {
					addActors();
				} else {
					((ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC)).setEnable(false);
					refreshUI();
					((MainRunActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).init();
					((SkillButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_SKILL_0)).setMax();
					((SkillButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_SKILL_1)).setMax();
					((SkillButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_SKILL_2)).setMax();
					((SkillButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_SKILL_3)).setMax();
					Actor skill0 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL0);
					if (skill0 != null) {
						skill0.remove();
					}
					Actor skill1 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL_DECELERATE);
					if (skill1 != null) {
						sm.pause(Constant.SOUND_SKILL1);
						skill1.remove();
					}
					Actor skill2 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL2);
					if (skill2 != null) {
						skill2.remove();
					}
					Actor effect2 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_EFFECT2);
					if (effect2 != null) {
						effect2.remove();
					}
					Actor skill3 = stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL_FIRE);
					if (skill3 != null) {
						sm.pause(Constant.SOUND_SKILL3);
						skill3.remove();
					}
					refreshMagic();
				}
				// Both paths rebuild the actor buttons, remove the loading visuals, and show the
				// start button and star; play then waits for mClick.
				addBtn();
				stageLoading.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_LOADING).remove();
				stageLoading.getRoot().findActor(Constant.ACTOR_NAME_IMG_LOADING).remove();
				TextureAtlas atlas = manager.get(Constant.PACK_NAME_COMMON, TextureAtlas.class);
				float fMarginRight = 20 * Constant.SCALE_X;
				Button btnStart = new Button(atlas, "btn_start", "btn_start1", fMarginRight, 6
						* Constant.DENSITY_LOCAL, Button.ALIGN_TYPE_RIGHT_BOTTOM, Constant.ACTOR_NAME_BUTTON_START);
				btnStart.setOnClickListener(mClick);
				stageLoading.addActor(btnStart);
				StarActor star = new StarActor(atlas, fMarginRight, 6
						* Constant.DENSITY_LOCAL, Constant.ACTOR_NAME_STAR);
				stageLoading.addActor(star);
			} else {
				((ProgressBar) stageLoading.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_LOADING)).setProgress(manager
						.getProgress());
			}
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_INIT) {
			// A request for INIT reloads the level; init sets the state back to LOADING.
			init();
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_NEXT) {
			// showHelp moves the state away from HELP_NEXT, so each request advances one step.
			showHelp();
		}
		Gdx.gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
		// Only stageActor and stageLoading get act here. Stages drawn later appear on top, so the
		// loading and help overlay covers everything.
		stageActor.act(Gdx.graphics.getDeltaTime());
		stageLoading.act(Gdx.graphics.getDeltaTime());
		stageBack.draw();
		stageActor.draw();
		stageDog.draw();
		stageFront.draw();
		stageBtn.draw();
		stageLoading.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	// first actor that is still chasing
	private ChaseActor getFirstActor(Array<Actor> arrActor) {
		if (arrActor.size > 0) {
			// Stage order is spawn order, so this returns the oldest chaser still in STATE_NORMAL,
			// or null when the stage is empty or every actor is hit.
			for (Actor actor : arrActor) {
				ChaseActor chaseActor = (ChaseActor) actor;
				if (chaseActor.iState == ChaseActor.STATE_NORMAL) {
					return chaseActor;
				}
			}
		}
		return null;
	}

}
