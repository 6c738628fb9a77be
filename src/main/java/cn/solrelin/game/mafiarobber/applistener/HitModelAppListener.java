/*
 * Runs one level of the hit mode as a libGDX ApplicationListener. create builds six stages that
 * share one SpriteBatch and calls init, which queues the level's assets on an AssetManager. render
 * polls loading while the static GameActivity.iGameState is LOADING. When loading finishes it adds
 * the HUD once, parses the level map into pending actor lists, and shows a start button. While
 * running, render advances a scroll distance and releases pending actors onto their stages as it
 * passes them. On scene 0, level 0, iHelpFlag drives a tutorial overlay on stageLoading.
 */
package cn.solrelin.game.mafiarobber.applistener;

import android.content.Context;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.CoverActor;
import cn.solrelin.game.mafiarobber.actor.DiamondActor;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.actor.PowerActor;
import cn.solrelin.game.mafiarobber.actor.StarActor;
import cn.solrelin.game.mafiarobber.actor.hitted.AliveHittedActor;
import cn.solrelin.game.mafiarobber.actor.hitted.FirehydrantActor;
import cn.solrelin.game.mafiarobber.actor.hitted.Girl1Actor;
import cn.solrelin.game.mafiarobber.actor.hitted.HippoActor;
import cn.solrelin.game.mafiarobber.actor.hitted.HittedActor;
import cn.solrelin.game.mafiarobber.actor.hitted.JudgeActor;
import cn.solrelin.game.mafiarobber.actor.hitted.PoliceActor;
import cn.solrelin.game.mafiarobber.actor.hitted.StaticHittedActor;
import cn.solrelin.game.mafiarobber.actor.hitted.TriadActor;
import cn.solrelin.game.mafiarobber.actor.widget.Button;
import cn.solrelin.game.mafiarobber.actor.widget.HelpImage;
import cn.solrelin.game.mafiarobber.actor.widget.HelpLabel;
import cn.solrelin.game.mafiarobber.actor.widget.HitButton;
import cn.solrelin.game.mafiarobber.actor.widget.ProgressBar;
import cn.solrelin.game.mafiarobber.actor.widget.SkillButton;
import cn.solrelin.game.mafiarobber.actor.widget.TextButton;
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
import com.badlogic.gdx.graphics.GL10;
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class HitModelAppListener implements ApplicationListener{
	
	public GameActivity mAct;
    
    /**
     * Stages are drawn in the order back, cover, hitted, fall, front, loading. Only stageLoading
     * and stageFront receive touch input.
     */
    private Stage stageBack;
    private Stage stageHitted;
    public Stage stageFall;
    public Stage stageFront;
    /**
     * Holds the loading progress, the start button and the tutorial overlays, so it is cleared
     * whenever its contents change.
     */
    public TouchStage stageLoading;
    
    private TextureAtlas atlasHelp;
    private BitmapFont fntHelp;
    
    private Stage stageCover;
    
    /**
     * Actors parsed from the map but not yet on screen. While x is below the scroll distance it
     * holds the map distance, not a screen position.
     */
    private CopyOnWriteArrayList<HittedActor> arrActor;
    private CopyOnWriteArrayList<CoverActor> arrCover;
    private CopyOnWriteArrayList<DiamondActor> arrDiamond;
    
    private AssetManager manager;
    
    /**
     * Scroll distance along the level, from 0 up to Constant.HIT_MODEL_MAP_WIDTH, where it is
     * clamped.
     */
    private float fX;
    
    /**
     * Running money total; it changes only through refreshUI and is reset by init.
     */
    public int iCurMoney;
    
    public int iTargetMoney;
    
    public int iDiamond;
    
    /**
     * Index of the equipped entry in the weapon preference list. It selects both the main actor
     * atlas name and the entry in Constant.WEAPON_TIME.
     */
    private int iWeapon;
    
    private float fAddPower;
    
    /**
     * Tutorial step. showHelp moves it from 0 to 6, and render moves it from 6 to 8 when the hit
     * and jump hints appear.
     */
    private int iHelpFlag;
    
    /**
     * True until addActors has built the HUD. Afterwards, reloads reset the existing front actors
     * instead of adding new ones.
     */
    private boolean bAdd;

	/**
	 * The context must be a GameActivity, or the cast throws ClassCastException.
	 */
	public HitModelAppListener(Context context) {
		mAct = (GameActivity) context;
	}
	
	@Override
    public void create() {
		// Only stageBack creates a SpriteBatch; every other stage borrows it, so all six draw
		// through one batch.
		stageBack = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		stageHitted = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				false, stageBack.getSpriteBatch());
		stageFall = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				false, stageBack.getSpriteBatch());
		stageFront = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				false, stageBack.getSpriteBatch());
		stageLoading = new TouchStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				false, stageBack.getSpriteBatch());
		stageCover = new TouchStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 
				false, stageBack.getSpriteBatch());
		arrActor = new CopyOnWriteArrayList<HittedActor>();
		arrCover = new CopyOnWriteArrayList<CoverActor>();
		arrDiamond = new CopyOnWriteArrayList<DiamondActor>();
		manager = new AssetManager();
		bAdd = true;
		// The weapon preference is a comma list in which one entry equals WEAPON_FLAG_EQUIPED. The
		// first such entry wins. For example, if the third entry is equipped, iWeapon is 2 and
		// fAddPower is the third number of WEAPON_TIME.
		List<String> arrWeapon = Arrays.asList(PreferUtil.getString(mAct.getApplicationContext(), 
				PreferUtil.PREFER_TAG_WEAPON, Constant.DEFAULT_WEAPON).split(","));
		String[] arrTime = Constant.WEAPON_TIME.split(",");
		iWeapon = arrWeapon.indexOf(Constant.WEAPON_FLAG_EQUIPED);
		fAddPower = Float.valueOf(arrTime[iWeapon]);
		
		init();
		
		// The multiplexer offers each touch to stageLoading first, so start and help overlays take
		// input before the game buttons on stageFront. stageHitted and stageCover get no input.
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stageLoading);
		inputMultiplexer.addProcessor(stageFront);
		
		Gdx.input.setInputProcessor(inputMultiplexer);
		mAct.bShowLoad = true;
    }
	
	/**
	 * Prepares a level load: resets per-level counters, computes the money target and queues any
	 * asset not already in the manager. A replay therefore reuses loaded assets. Setting LOADING
	 * makes render poll the manager next frame.
	 */
	public void init () {
		GameActivity.iGameState = Constant.GAME_STATUS_LOADING;
		fX = 0;
		iCurMoney = 0;
		iDiamond = 0;
		iHelpFlag = 0;
		
		String[] arrBase = Constant.PASS_LIMIT.split(",");
		String[] arrAdd = Constant.PASS_ADD.split(",");
		// Integer division makes every fourth level add nothing: levels 3 and 4 both give 3, and
		// level 5 gives 4. With a base of 100 and a step of 20, level 5 needs 100 + 20 * 4 = 180.
		int iLevel = mAct.iCurLevel - mAct.iCurLevel/4;
		iTargetMoney = Integer.valueOf(arrBase[mAct.iCurScene]) + 
				Integer.valueOf(arrAdd[mAct.iCurScene]) * iLevel;
		// stageFront and stageBack are not cleared, so the main actor, buttons and title bar from
		// the first load stay for later loads.
		stageLoading.clear();
		stageHitted.clear();
		stageFall.clear();
		stageCover.clear();
		
		// render later updates and removes the loading progress bar and image by name on
		// stageLoading, so they are expected to be added here.
		mAct.loading(stageLoading, manager);
		
		// Linear minification for the cooldown textures and fonts loaded below.
		TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
	    textureParameter.minFilter = Texture.TextureFilter.Linear;
	    BitmapFontLoader.BitmapFontParameter fntParameter = new BitmapFontLoader.BitmapFontParameter();
	    fntParameter.minFilter = Texture.TextureFilter.Linear;
		
		if (!manager.isLoaded(Constant.PACK_NAME_LOADING, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_LOADING , TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_COMMON, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_COMMON , TextureAtlas.class);
		}
		if (!manager.isLoaded(String.format(Constant.PACK_NAME_MAINACTOR, iWeapon), TextureAtlas.class)) {
			manager.load(String.format(Constant.PACK_NAME_MAINACTOR, iWeapon) , TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_MAINACTOR_CAUGHT, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_MAINACTOR_CAUGHT , TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class)) {
			manager.load(Constant.PACK_NAME_HIT_MODEL , TextureAtlas.class);
		}
		if (!manager.isLoaded(String.format(Constant.PACK_NAME_SCENE, mAct.iCurScene), TextureAtlas.class)) {
			manager.load(String.format(Constant.PACK_NAME_SCENE, mAct.iCurScene) , TextureAtlas.class);
		}
		if (!manager.isLoaded(Constant.TEXTURE_NAME_CD_LUCKY, Texture.class))
	        manager.load(Constant.TEXTURE_NAME_CD_LUCKY, Texture.class, textureParameter);
		if (!manager.isLoaded(Constant.TEXTURE_NAME_CD_PILL, Texture.class))
	        manager.load(Constant.TEXTURE_NAME_CD_PILL, Texture.class, textureParameter);
		if (!manager.isLoaded(Constant.TEXTURE_NAME_CD_STIMULANT, Texture.class))
	        manager.load(Constant.TEXTURE_NAME_CD_STIMULANT, Texture.class, textureParameter);
		if (!manager.isLoaded(Constant.TEXTURE_NAME_POWER, Texture.class))
	        manager.load(Constant.TEXTURE_NAME_POWER, Texture.class, textureParameter);
		 if (!manager.isLoaded(Constant.FNT_NAME_BROWN, BitmapFont.class)) {
	         manager.load(Constant.FNT_NAME_BROWN, BitmapFont.class, fntParameter);
	      }
		 
		// Queues one atlas per distinct actor named in this level's map.
		ArrayList<String> arrActorName = getCurActor();
		for (String sName : arrActorName) {
			if (!manager.isLoaded(sName, TextureAtlas.class)) {
				manager.load(sName , TextureAtlas.class);
			}
		}
		
		// Help assets are queued only for scene 0, level 0, the same condition under which mClick
		// reads them from the manager.
		if (mAct.iCurScene == 0 && mAct.iCurLevel == 0) {
			if (!manager.isLoaded(Constant.PACK_NAME_HELP, TextureAtlas.class)) {
				manager.load(Constant.PACK_NAME_HELP , TextureAtlas.class);
			}
			if (!manager.isLoaded(Constant.FNT_NAME_HELP, BitmapFont.class)) {
				manager.load(Constant.FNT_NAME_HELP, BitmapFont.class, fntParameter);
			}
		}
		
		mAct.mHandler.sendEmptyMessage(GameActivity.MSG_DISMISS_DIALOG);
	}
	
	/**
	 * Reads the string resource level_<scene>_<level>, whose entries are separated by ';' and hold
	 * "x,y,typeNumber". Each type number's position in R.string.number indexes the parallel type
	 * and name lists. Static, cover and firehydrant types map to the static folder, all others to
	 * the alive folder. Duplicate names are added once.
	 */
	private ArrayList<String> getCurActor () {
		String sRes = String.format("level_%d_%d", mAct.iCurScene, mAct.iCurLevel);
		int iRes = mAct.getResources().getIdentifier(sRes, "string", mAct.getPackageName());
		String[] arrMap = mAct.getString(iRes).split(";");
		ArrayList<String> arrCurActor = new ArrayList<String>();
		
		String[] arrType = mAct.getString(R.string.type).split(",");
		List<String> arrNum = Arrays.asList(mAct.getString(R.string.number).split(","));
		String[] arrName = mAct.getString(R.string.name).split(",");
		
		for (String s : arrMap) {
			String[] arrActorInfo = s.split(",");
			// Random entries are skipped because parseMap resolves them to a type already named
			// elsewhere in the same map.
			if (Integer.valueOf(arrActorInfo[2]) == Constant.ACTOR_TYPE_RANDOM
					|| Integer.valueOf(arrActorInfo[2]) == Constant.ACTOR_TYPE_DIAMOND) {
				continue;
			}
			int iIndex = arrNum.indexOf(arrActorInfo[2]);
			String sName = arrName[iIndex];
			
			if (!arrCurActor.contains(sName)) {
				if (arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_STATIC) 
						|| arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_COVER)
						|| arrType[iIndex].equals(Constant.HITTED_ACTOR_TYPE_FIREHYDRANT)) {
					arrCurActor.add(Constant.FOLDER_STATIC_ACTOR + sName + ".pack");
				} else {
					arrCurActor.add(Constant.FOLDER_ALIVE_ACTOR + sName + ".pack");
				}
			}
		}
		
		return arrCurActor;
	}
	
	/**
	 * Rebuilds the three pending lists from the level map. Cover and diamond entries look up
	 * MainActor on stageFront, so addActors must already have run; render calls this method only
	 * after it.
	 */
	private void parseMap () {
		// Removing a list from itself empties it.
		arrActor.removeAll(arrActor);
		arrCover.removeAll(arrCover);
		arrDiamond.removeAll(arrDiamond);
		
		String sRes = String.format("level_%d_%d", mAct.iCurScene, mAct.iCurLevel);
		int iRes = mAct.getResources().getIdentifier(sRes, "string", mAct.getPackageName());
		String[] arrMap = mAct.getString(iRes).split(";");
		
		
		List<String> arrNum = Arrays.asList(mAct.getString(R.string.number).split(","));
		String[] arrName = mAct.getString(R.string.name).split(",");
		String[] arrSound = mAct.getString(R.string.sound).split(",");
		String[] arrSpeed = mAct.getString(R.string.speed).split(",");
		String[] arrMin = mAct.getString(R.string.min).split(",");
		String[] arrMax = mAct.getString(R.string.max).split(",");
		String[] arrType = mAct.getString(R.string.type).split(",");
		String[] arrFall = mAct.getString(R.string.fall).split(",");
		ArrayList<String> arrCurActor = new ArrayList<String>();
		// First pass: collects the distinct concrete type numbers that random entries are drawn
		// from. The map needs at least one such entry, or nextInt(0) throws
		// IllegalArgumentException.
		for (String sActorInfo : arrMap) {
			String[] arrActorInfo = sActorInfo.split(",");
			int iNum = Integer.valueOf(arrActorInfo[2]);
			if (iNum != Constant.ACTOR_TYPE_RANDOM && iNum != Constant.ACTOR_TYPE_DIAMOND
					&& !arrCurActor.contains(arrActorInfo[2])) {
				arrCurActor.add(arrActorInfo[2]);
			}
		}
		
		for (String sActorInfo : arrMap) {
			String[] arrActorInfo = sActorInfo.split(",");
			
			if (Integer.valueOf(arrActorInfo[2]) == Constant.ACTOR_TYPE_RANDOM) {
				// Each random entry gets its own uniform pick. For example, with types "3" and "7"
				// present, either is chosen with equal chance.
				arrActorInfo[2] = arrCurActor.get(new Random().nextInt(arrCurActor.size()));
			}
 			int iIndex = arrNum.indexOf(arrActorInfo[2]);
 			
 			String sType = arrType[iIndex];
 			
 			// These locals shadow the scroll distance field: they are the entry's map coordinates,
 			// which render later compares against the scroll distance.
 			float fX = Float.valueOf(arrActorInfo[0]);
			float fY = Float.valueOf(arrActorInfo[1]);
			
			String sName = arrName[iIndex];
			float fSpeed = Float.valueOf(arrSpeed[iIndex]);
			int iMin = Integer.valueOf(arrMin[iIndex]);
			int iMax = Integer.valueOf(arrMax[iIndex]);
			String sSound = arrSound[iIndex];
			int iFall = Integer.valueOf(arrFall[iIndex]);
			
 			// The type string picks the actor class. Judge, police and triad also get stageFront,
 			// and a type matching no branch yields no actor.
 			if (sType.equals(Constant.HITTED_ACTOR_TYPE_ALIVE)) {
 				
				AliveHittedActor actor = new AliveHittedActor(manager, fX, fY, sName, fSpeed, iMin, iMax, sSound, iFall);
				arrActor.add(actor);
				
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_STATIC)) {
				StaticHittedActor actor = new StaticHittedActor(manager, fX, fY, sName, fSpeed, iMin, iMax, sSound, iFall);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_JUDGE)) {
				JudgeActor actor = new JudgeActor(manager, fX, fY, sName, fSpeed, stageFront);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_POLICE)) {
				PoliceActor actor = new PoliceActor(manager, fX, fY, sName, fSpeed, iMax, sSound, iFall, stageFront);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_TRIAD)) {
				TriadActor actor = new TriadActor(manager, fX, fY, sName, fSpeed, iMax, sSound, iFall, stageFront);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_HIPPO)) {
				HippoActor actor = new HippoActor(manager, fX, fY, sName, fSpeed, iMax, sSound, iFall);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_GIRL1)) {
				Girl1Actor actor = new Girl1Actor(manager, fX, fY, sName, fSpeed, iMin, iMax, sSound, iFall);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_FIREHYDRANT)) {
				FirehydrantActor actor = new FirehydrantActor(manager, fX, fY, sName, fSpeed, iMin, iMax, sSound, iFall);
				arrActor.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_COVER)) {
				MainActor actorMain = (MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
				CoverActor actor = new CoverActor(manager, fX, fY, sName, fSpeed, actorMain, mAct.iCurScene);
				arrCover.add(actor);
			} else if (sType.equals(Constant.HITTED_ACTOR_TYPE_DIAMOND)) {
				MainActor actorMain = (MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
				DiamondActor actor = new DiamondActor(manager, fX, fY, sName, fSpeed, actorMain);
				arrDiamond.add(actor);
			}
		}
	}
	
	/**
	 * Builds the HUD the first time loading completes; bAdd keeps it from running again.
	 */
	private void addActors () {
		TextureAtlas atlasCommon = manager.get(Constant.PACK_NAME_COMMON, TextureAtlas.class);
        for (Texture texture : atlasCommon.getTextures()) {
        	texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        
        TextureAtlas atlasHitModel = manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class);
        for (Texture texture : atlasHitModel.getTextures()) {
        	texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        
        MainActor actorMain = new MainActor(manager, stageHitted, this, iWeapon);
		
		// Centers three 48dp skill buttons with 20dp gaps. At screen width 800 and density 1.5,
		// items are 72 and margins 30, so the start is (800 - 216 - 60) / 2 = 262 and the buttons
		// sit at 262, 364 and 466.
		int fBtnY = (int) (2 * Constant.DENSITY_LOCAL);
		int fItemWidth = (int) (48 * Constant.DENSITY_LOCAL);
		int fMargin = (int) (20 * Constant.DENSITY_LOCAL);
		int fStartX = (Constant.SCREEN_WIDTH - fItemWidth * 3 - fMargin * 2) / 2;
		
		// Each label shows a count read under its PREFER_TAG_TOOL_* key, while mTouch reads and
		// saves the count under the button's name. The two stay in step only while those keys
		// match.
		SkillButton btnLuck = new SkillButton(manager, Constant.FNT_NAME_BROWN, 
			atlasHitModel, "btn_luck", "btn_luck1", 
			fStartX, fBtnY, PreferUtil.getIntValue(mAct, PreferUtil.PREFER_TAG_TOOL_LUCK, 0) + "",
			SkillButton.GRAVITY_RIGHT_BOTTOM, Constant.ACTOR_NAME_BUTTON_LUCK, Constant.DURATION_TOOL,
			Constant.TEXTURE_NAME_CD_LUCKY);
		SkillButton btnPill = new SkillButton(manager, Constant.FNT_NAME_BROWN, 
				atlasHitModel, "btn_pill", "btn_pill1", 
				fItemWidth + fMargin + fStartX, fBtnY, PreferUtil.getIntValue(mAct, PreferUtil.PREFER_TAG_TOOL_PILL, 0) + "",
				SkillButton.GRAVITY_RIGHT_BOTTOM, Constant.ACTOR_NAME_BUTTON_PILL, Constant.DURATION_TOOL,
				Constant.TEXTURE_NAME_CD_PILL);
		SkillButton btnStimulant = new SkillButton(manager, Constant.FNT_NAME_BROWN, 
				atlasHitModel, "btn_stimulant", "btn_stimulant1", 
				fItemWidth * 2 + fStartX + fMargin * 2, fBtnY, PreferUtil.getIntValue(mAct, PreferUtil.PREFER_TAG_TOOL_STIMULANT, 0) + "",
				SkillButton.GRAVITY_RIGHT_BOTTOM, Constant.ACTOR_NAME_BUTTON_STIMULANT, Constant.DURATION_TOOL,
				Constant.TEXTURE_NAME_CD_STIMULANT);
		
		Button btnJump = new Button(atlasHitModel, "btn_jump", "btn_jump1", 
				20 * Constant.DENSITY_LOCAL, 20 * Constant.DENSITY_LOCAL, Constant.ACTOR_NAME_BUTTON_JUMP);
		btnJump.setOnTouchDownListener(mTouch);
		btnPill.setOnTouchDownListener(mTouch);
		btnLuck.setOnTouchDownListener(mTouch);
		btnStimulant.setOnTouchDownListener(mTouch);
		
		// fAddPower comes from the equipped weapon's entry in WEAPON_TIME.
		HitButton hitBtn = new HitButton(this, atlasHitModel, fAddPower);
		PowerActor power = new PowerActor(manager);
		
		stageFront.addActor(actorMain);
		stageFront.addActor(btnLuck);
		stageFront.addActor(btnPill);
		stageFront.addActor(btnStimulant);
		stageFront.addActor(btnJump);
		stageFront.addActor(hitBtn);
		stageFront.addActor(power);
		
		// render, refreshUI and the listeners find the time progress bar, the money and diamond
		// text views and the music toggle by name on stageFront. None of these are added in this
		// method, so this call is expected to supply them.
		mAct.initTitleBar(stageFront, stageBack, manager);

		bAdd = false;
	}
	
	/**
	 * Replaces the tutorial overlay with the one for the current iHelpFlag and advances the flag.
	 * Steps 0 to 5 leave the state at HELP. Step 6 switches to HELP_RUN so the level starts
	 * scrolling; render then shows steps 6 and 7 by distance. Flags above 6 match no case and
	 * change nothing.
	 */
	private void showHelp () {
		stageLoading.clear();

		switch (iHelpFlag) {
			case 0 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"),
						90, 415, Constant.SCALE_X);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"),
						120, 330, Constant.SCALE_X);
				stageLoading.addActor(imgArrow);

				HelpLabel label00 = new HelpLabel("", fntHelp, 0, 0,
						Align.left, Constant.SCALE_X);
				stageLoading.addActor(label00);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help0), fntHelp, 50, 220,
						Align.left, Constant.SCALE_X);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			case 1 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"),
						200, 415, Constant.SCALE_X);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"),
						220, 330, Constant.SCALE_X);
				stageLoading.addActor(imgArrow);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help1), fntHelp, 180, 220,
						Align.left, Constant.SCALE_X);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			case 2 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"),
						340, 415, Constant.SCALE_X);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"),
						360, 330, Constant.SCALE_X);
				stageLoading.addActor(imgArrow);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help2), fntHelp, 280, 130,
						Align.left, Constant.SCALE_X);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			case 3 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"),
						530, 415, Constant.SCALE_X);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"),
						545, 330, Constant.SCALE_X);
				stageLoading.addActor(imgArrow);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help3), fntHelp, 555, 290,
						Align.center, Constant.SCALE_X);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			// Steps 4 and 5 point at the tool buttons along the bottom edge, using the arrow1
			// region rotated 180 degrees.
			case 4 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_tool"),
						280, 0, Constant.SCALE_X);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow1"),
						410, 185, Constant.SCALE_X);
				stageLoading.addActor(imgArrow);
				imgArrow.setRotation(180);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help4), fntHelp, 400, 210,
						Align.center, Constant.SCALE_X);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			// Step 5 positions its images with Constant.SCALE, while steps 0 to 4 use
			// Constant.SCALE_X.
			case 5 : {
				HelpImage img = new HelpImage(atlasHelp.findRegion("circle_title"),
						146, 60, Constant.SCALE);
				stageLoading.addActor(img);

				HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow1"),
						190, 230, Constant.SCALE);
				imgArrow.setRotation(180);
				stageLoading.addActor(imgArrow);

				HelpLabel label = new HelpLabel(mAct.getString(R.string.help5), fntHelp, 50, 240,
						Align.left, Constant.SCALE);
				stageLoading.addActor(label);

				iHelpFlag ++;
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			}
			break;
			case 6 : {
				GameActivity.iGameState = Constant.GAME_STATUS_HELP_RUN;
			}
			break;
		}
	}
	
	/**
	 * Start button handler. On the tutorial level it loads the help font and atlas from the
	 * manager and shows step 0. Otherwise it enables the music toggle and starts the run directly.
	 */
	private OnClickcListener mClick = new OnClickcListener() {

		@Override
		public void onClick(Button button) {
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
			stageLoading.clear();
			if (mAct.iCurScene == 0 && mAct.iCurLevel == 0) {
				fntHelp = manager.get(Constant.FNT_NAME_HELP, BitmapFont.class);
				atlasHelp = manager.get(Constant.PACK_NAME_HELP, TextureAtlas.class);
		        for (Texture texture : atlasHelp.getTextures()) {
		        	texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		        }
				showHelp();
				GameActivity.iGameState = Constant.GAME_STATUS_HELP;
			} else {
				ToggleButton btnMusic = 
						(ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC);
				btnMusic.setEnable(true);
				GameActivity.iGameState = Constant.GAME_STATUS_RUNNING;
			}
		}
		
	}; 
	
	/**
	 * Handles jump and skill buttons. In RUNNING or WAIT, jump always works, and a skill is spent
	 * only if its stored count is positive and use() returns a positive value. For example, a
	 * count of 3 with a successful use saves 2 and shows "2". During HELP_JUMP only jump responds;
	 * it ends the tutorial, clears the overlay and returns to RUNNING.
	 */
	private OnTouchDownListener mTouch = new OnTouchDownListener() {

		@Override
		public void onTouchDown(Button button) {
			if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_WAIT) {
				if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_JUMP)) {
					SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
					MainActor actor = (MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
 					actor.jump();
				} else {
					SoundManager.getInstance().play(Constant.SOUND_CLICK_SKILL, SoundManager.LOOP_NO);
					// The jump button is handled in the branch above, so only SkillButtons reach
					// the casts below.
					int iCount = PreferUtil.getIntValue(mAct, button.getName(), 0);
					if (iCount > 0) {
						if (((SkillButton) button).use() > 0) {
							PreferUtil.saveIntValue(mAct, button.getName(), --iCount);
							((TextButton)button).setText(iCount + "");
						}
					}
				}
			} else if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_JUMP) {
				if (button.getName().equals(Constant.ACTOR_NAME_BUTTON_JUMP)) {
					SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
					MainActor actor = (MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
					actor.jump();
					stageLoading.clear();
					GameActivity.iGameState = Constant.GAME_STATUS_RUNNING;
					ToggleButton btnMusic = 
							(ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC);
					btnMusic.setEnable(true);
				} 
			}
		}
	};
	
	/**
	 * iMoney is a change added to the total, not a new total.
	 */
	public void refreshUI (int iMoney) {
		// For example, with 40 collected and a target of 180, refreshUI(15) shows "55/180".
		iCurMoney += iMoney;
		TextView textMoney = 
				(TextView) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TEXTVIEW_MONEY);
		textMoney.setText(iCurMoney + "/" + iTargetMoney);
	}
	
	@Override
    public void dispose() {
		// The manager owns every atlas, texture and font used by the actors, so it is released
		// along with the stages.
		manager.dispose();
		stageBack.dispose();
		stageHitted.dispose();
		stageFall.dispose();
		stageFront.dispose();
		stageLoading.dispose();
		stageCover.dispose();
    }
	
	@Override
    public void resume() {
    }
	
	@Override
    public void render() {
		// Frames slower than 0.2 s or faster than 0.001 s are skipped entirely: no state update,
		// no clear and no draw.
		if (Gdx.graphics.getDeltaTime() > 0.2 
				|| Gdx.graphics.getDeltaTime() < 0.001) {//5fps~1000fps
			return;
		}
		
		// bShowLoad is set true in create, so this message is sent only once other code clears the
		// flag.
		if (!mAct.bShowLoad) {
			mAct.mHandler.sendEmptyMessage(GameActivity.MSG_DISMISS_RESUME_DIALOG);
		}
		
		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {//执行跑
			// For example, a speed of 100 at a 0.016 s frame adds 1.6 per frame. Reaching the map
			// width switches to WAIT and stops releasing actors.
			fX += Constant.HIT_MODEL_MAP_SPEED * Gdx.graphics.getDeltaTime();
			if (fX >= Constant.HIT_MODEL_MAP_WIDTH) {
				GameActivity.iGameState = Constant.GAME_STATUS_WAIT;
				fX = Constant.HIT_MODEL_MAP_WIDTH;
			} else {
				// Releases at most one actor per list per frame: the first one whose map x is
				// behind fX. It is moved to the right screen edge and placed on its stage.
				// CopyOnWriteArrayList lets it be removed while iterating.
				for (HittedActor actor : arrActor) {
					if (fX >= actor.x) {
						actor.x = Constant.SCREEN_WIDTH;
						stageHitted.addActor(actor);
						arrActor.remove(actor);
						break;
					}
				}
				
				for (CoverActor actor : arrCover) {
					if (fX >= actor.x) {
						actor.x = Constant.SCREEN_WIDTH;
						stageCover.addActor(actor);
						arrCover.remove(actor);
						break;
					}
				}
				
				// Diamonds go onto stageCover too, so the step 7 check below looks at the last
				// actor only.
				for (DiamondActor actor : arrDiamond) {
					if (fX >= actor.x) {
						actor.x = Constant.SCREEN_WIDTH;
						stageCover.addActor(actor);
						arrDiamond.remove(actor);
						break;
					}
				}
				
				// Tutorial step 6: once the first released hittable actor comes within
				// BORDER_RIGHT of the main actor, the hit hint appears. atlasHelp is set by mClick
				// because the flag only reaches 6 on the tutorial level.
				if(iHelpFlag == 6) {
					Array<Actor> arrActor = stageHitted.getActors();
					if (arrActor.size > 0 && ((MyActor) arrActor.get(0)).x <
							((MyActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).x + MainActor.BORDER_RIGHT) {
						HelpImage imgArrowDown = new HelpImage(atlasHelp.findRegion("arrow_down"),
								110, 220, true);
						stageLoading.addActor(imgArrowDown);

						Action actionArrow = Actions.forever(Actions.sequence(
								Actions.moveTo(imgArrowDown.getX(), 160 * Constant.SCALE, 0.8f),
								Actions.moveTo(imgArrowDown.getX(), 220 *  Constant.SCALE, 0.8f)));
						imgArrowDown.addAction(actionArrow);

						HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow1"),
								410, 240, Constant.SCALE_X);
						imgArrow.setRotation(180);
						stageLoading.addActor(imgArrow);

						HelpImage imgCircle = new HelpImage(atlasHelp.findRegion("circle_press"),
								155, -15, true, 0);
						imgCircle.setOrigin(imgCircle.getPrefWidth() / 2,
								imgCircle.getPrefWidth() / 2);
						Action actionCircle = Actions.forever(Actions.rotateBy(-360, 2));
						imgCircle.addAction(actionCircle);
						stageLoading.addActor(imgCircle);

						HelpLabel label5 = new HelpLabel(mAct.getString(R.string.help6), fntHelp, 10, 350,
								Align.right, true);
						stageLoading.addActor(label5);

						HelpLabel label6 = new HelpLabel(mAct.getString(R.string.help7), fntHelp, 400, 245,
								Align.center, Constant.SCALE_X);
						stageLoading.addActor(label6);

						GameActivity.iGameState = Constant.GAME_STATUS_HELP_HIT;
						iHelpFlag ++;
					}
				} else if (iHelpFlag == 7) {
					Array<Actor> arrActor = stageCover.getActors();
					if (arrActor.size > 0) {
						MyActor actor = (MyActor) arrActor.get(arrActor.size - 1);
						if (Constant.ACTOR_NAME_COVER.equals(actor.getName())
								&& actor.x < ((MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN)).x + MainActor.BORDER_RIGHT_COVER) {
							
							HelpImage imgArrow = new HelpImage(atlasHelp.findRegion("arrow"),
									340, 205, Constant.SCALE);
							imgArrow.setRotation(180f);
							stageLoading.addActor(imgArrow);

							HelpImage imgCircle = new HelpImage(atlasHelp.findRegion("circel_cover"),
									240, 45, Constant.SCALE);
							stageLoading.addActor(imgCircle);

							HelpImage imgPress = new HelpImage(atlasHelp.findRegion("press_big"),
									0, 25, Constant.SCALE);
							stageLoading.addActor(imgPress);

							HelpImage imgArrowDown = new HelpImage(atlasHelp.findRegion("arrow_down"),
									20, 150, Constant.SCALE);

							Action actionArrow = Actions.forever(Actions.sequence(
									Actions.moveTo(imgArrowDown.getX(), 120 * Constant.SCALE, 0.8f),
									Actions.moveTo(imgArrowDown.getX(), 150 * Constant.SCALE, 0.8f)));
							imgArrowDown.addAction(actionArrow);
							stageLoading.addActor(imgArrowDown);

							HelpLabel label5 = new HelpLabel(mAct.getString(R.string.help8), fntHelp, 10, 280,
									Align.left, Constant.SCALE);
							stageLoading.addActor(label5);

							HelpLabel label6 = new HelpLabel(mAct.getString(R.string.help9), fntHelp, 320, 225,
									Align.center, Constant.SCALE);
							stageLoading.addActor(label6);

							GameActivity.iGameState = Constant.GAME_STATUS_HELP_JUMP;
							iHelpFlag ++;
						}
					}
				}
			}
			((ProgressBar)stageFront.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_TIME))
            		.setProgress(fX/Constant.HIT_MODEL_MAP_WIDTH);
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_LOADING) {
			// update() returns true once every queued asset is loaded; until then only the
			// progress bar moves.
			boolean bLoading = manager.update();
			if (bLoading) {
				GameActivity.iGameState = Constant.GAME_STATUS_LOADING_WAIT;
				if (bAdd) {
					addActors();
				} else {
					// On a reload, the existing front actors are reset instead of recreated. Music
					// stays disabled until play starts, and skill cooldowns are set back.
					MainActor actorMain = (MainActor) stageFront.getRoot().findActor(Constant.ACTOR_NAME_MAIN);
					actorMain.init();
					ToggleButton btnMusic = 
							(ToggleButton) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TOGGLE_MUSIC);
					btnMusic.setEnable(false);
					
					((SkillButton)stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_LUCK)).setMin();
					((SkillButton)stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_STIMULANT)).setMin();
					((SkillButton)stageFront.getRoot().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).setMin();
					// init has already reset iCurMoney to 0, so this adds nothing and only redraws
					// "0/target".
					refreshUI(iCurMoney);
					TextView textDiamond = 
							(TextView) stageFront.getRoot().findActor(Constant.ACTOR_NAME_TEXTVIEW_DIAMOND);
					textDiamond.setText(PreferUtil.getIntValue(mAct.getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND, 0) + "");
				}
				// Runs after addActors or the reset, because cover and diamond actors need the
				// MainActor on stageFront.
				parseMap();
				stageLoading.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_LOADING).remove();
				stageLoading.getRoot().findActor(Constant.ACTOR_NAME_IMG_LOADING).remove();

				TextureAtlas atlas = manager.get(Constant.PACK_NAME_COMMON, TextureAtlas.class);
				float fMarginRight = 20 * Constant.SCALE_X;
				Button btnStart = new Button(atlas, "btn_start", "btn_start1", 
						fMarginRight, 6 * Constant.DENSITY_LOCAL, Button.ALIGN_TYPE_RIGHT_BOTTOM, Constant.ACTOR_NAME_BUTTON_START);
				btnStart.setOnClickListener(mClick);
				stageLoading.addActor(btnStart);
				
				StarActor star = new StarActor(atlas, fMarginRight, 
						6 * Constant.DENSITY_LOCAL, Constant.ACTOR_NAME_STAR);
				stageLoading.addActor(star);
			} else {
				((ProgressBar)stageLoading.getRoot().findActor(Constant.ACTOR_NAME_PROGRESS_LOADING))
				.setProgress(manager.getProgress());
			}
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_INIT) {
			init();
		} else if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_NEXT) {
			showHelp();
		}
		
		 // 清屏  
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        // Only these three stages are acted here. stageBack, stageFall and stageFront are drawn
        // without being acted in this method.
        stageHitted.act(Gdx.graphics.getDeltaTime());
        
        stageCover.act(Gdx.graphics.getDeltaTime());
        
        stageLoading.act(Gdx.graphics.getDeltaTime());
        
        // Later draws cover earlier ones, so covers sit behind the hittable actors and the
        // loading/help overlay is drawn on top of everything.
        stageBack.draw();
        
        stageCover.draw();
         
        stageHitted.draw();
        
        stageFall.draw();
        
        stageFront.draw();
        
        stageLoading.draw();
    }

	@Override
	public void pause() {
	}

	/**
	 * Stages keep the size they were given in create.
	 */
	@Override
	public void resize(int width, int height) {
	}
}
