/*
 * The player character, run as a state machine over walking, swinging, hurt, dizzy, airborne and
 * landing states, each with a "caught" variant where one exists. Each frame draw calls getRegion,
 * which picks the frame, moves the jump, applies timed state changes and then advances the timers.
 * hit, jump, treadCover and getDiamond are called from outside and set the state and timers that
 * getRegion later reads. fStageTime restarts with every setState(..., true), while
 * fStateCaughtTime is reset only in hit, so a catch period keeps running across state changes.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.hitted.HittedActor;
import cn.solrelin.game.mafiarobber.actor.widget.SkillButton;
import cn.solrelin.game.mafiarobber.actor.widget.TextButton;
import cn.solrelin.game.mafiarobber.actor.widget.TextProgressBar;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class MainActor extends MyActor
{

	/**
	 * Hit, hurt and dizzy come in pairs: the plain variant follows a swing with progress below 1,
	 * the power variant a swing with progress of 1 or more.
	 */
	private static final int STATE_WALK_NORMAL = 0;
	private static final int STATE_WALK_CAUGHT = 1;
	private static final int STATE_HIT_NORMAL = 2;
	private static final int STATE_HIT_POWER = 3;
	private static final int STATE_HURT_NORMAL = 4;
	private static final int STATE_HURT_POWER = 5;
	private static final int STATE_DIZZY_NORMAL = 6;
	private static final int STATE_DIZZY_POWER = 7;
	
	/**
	 * Airborne states draw one fixed region, and getRegion moves y while in them.
	 */
	private static final int STATE_FLY_NORMAL = 10;
	private static final int STATE_FLY_CAUGHT = 11;
	
	private static final int STATE_DOWN_NORMAL = 12;
	private static final int STATE_DOWN_CAUGHT = 13;
	
	
	
	private Animation anim_walk_normal;
	private Animation anim_walk_caught;
	private Animation anim_hit_normal;
	private Animation anim_hit_power;
	private Animation anim_hurt_normal;
	private Animation anim_hurt_power;
	private Animation anim_dizzy_normal;
	private Animation anim_dizzy_power;
	
	private TextureRegion regionFlyNormal;
	private TextureRegion regionFlyCaught;
	private Animation anim_down_normal;
	private Animation anim_down_caught;
	
	private Animation anim_smoke;
	
	/**
	 * Seconds since the last police or judge catch; compared with fCaughtTime to decide when the
	 * caught states end.
	 */
	private float fStateCaughtTime;
	/**
	 * Seconds in the current state; drives animation frames, the dizzy duration and the smoke.
	 */
	private float fStageTime;
	
	/**
	 * Length of the current catch period, chosen in hit from the kind of target caught.
	 */
	private float fCaughtTime;
	/**
	 * Length of the current dizzy spell; with the pill skill active it is 1.5 after a plain hurt
	 * and 2 after a power hurt.
	 */
	private float fDizzyTime;
	
	private Stage stage;
	
	public static final float ANIMATION_DURATION = 0.08f;
	/**
	 * Offsets from x that bound the strike window passed to HittedActor.hitted.
	 */
	private static final float BORDER_LEFT = 113 * Constant.SCALE;
	public static final float BORDER_RIGHT = 281 * Constant.SCALE;
	
	/**
	 * Offsets from x that bound the body span used by treadCover and getDiamond.
	 */
	private static final float BORDER_LEFT_COVER = 108 * Constant.SCALE;
	public static final float BORDER_RIGHT_COVER = 172 * Constant.SCALE;
	
	private HitModelAppListener mListener;
	
	
	// hit.
	private static final int HIT_TYPE_OUT = 0;
	/**
	 * A swing scores OUT when nothing was struck, NORMAL when only money was struck, and SPECIAL
	 * when any special target was struck, which outranks money.
	 */
	private static final int HIT_TYPE_SPECIAL = 1;
	private static final int HIT_TYPE_NORMAL = 2;
	
	/**
	 * Set by a police or judge catch in hit and consumed when the swing animation ends, which then
	 * switches to walking caught and starts the smoke.
	 */
	private boolean bCaught;
	
	// smoke
	private boolean bShowSmoke;
	/**
	 * The smoke is drawn this far to the right of x, sharing the actor's y.
	 */
	private static final int DISTANCE_SMOKE = (int)(28 * Constant.DENSITY_LOCAL);
	private float fSmokeWidth;
	private float fSmokeHeight;
	
	// hit shake
	public int iShake;
	/**
	 * iShake counts draw calls from 0; iShake / SHAKE_TIME gives phases 0, 1 and 2, the actor
	 * shows only in phase 1 (calls 10 to 19), and at call 30 iShake returns to -1.
	 */
	private static final int SHAKE_TIME = 10;
	
	// jump
	private static final float ACCELERATION = -700 * Constant.DENSITY_LOCAL;
	/**
	 * Ground height: landing clamps y to this value. V is the jump's starting upward speed and
	 * ACCELERATION pulls it back down.
	 */
	private static final float Y = 48 * Constant.DENSITY_LOCAL;
	private static final float V = 350 * Constant.DENSITY_LOCAL;
	/**
	 * Current vertical speed while airborne, set to V by jump.
	 */
	private float fV_V;
	
	private AssetManager manager;
	
	private SoundManager sm;
	
	private int iState;
	
	/**
	 * Selects the atlas through PACK_NAME_MAINACTOR; weapon 5 also multiplies money by 1.2 in hit.
	 */
	private int iWeapon;
	
	/**
	 * The atlases must already be loaded in the manager. Swing, hurt and landing animations use
	 * this class's 0.08 s frame time, while walking, dizzy and smoke use
	 * Constant.ANIMATION_DURATION.
	 */
	public MainActor(AssetManager manager, Stage stage, HitModelAppListener listener, int iWeapon)
	{
		setName(Constant.ACTOR_NAME_MAIN);
		this.iWeapon = iWeapon;
		
		this.manager = manager;
		
		TextureAtlas atlas = manager.get(String.format(Constant.PACK_NAME_MAINACTOR, this.iWeapon), TextureAtlas.class);
		TextureAtlas atlasCaught = manager.get(Constant.PACK_NAME_MAINACTOR_CAUGHT, TextureAtlas.class);
		
		for(Texture texture : atlas.getTextures())
		{
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		for(Texture texture : atlasCaught.getTextures())
		{
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// Caught walking, landing and flying frames come from the separate caught atlas.
		anim_walk_normal = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("walknormal"));
		
		anim_walk_caught = new Animation(Constant.ANIMATION_DURATION, atlasCaught.findRegions("walkcatch"));
		
		anim_hit_normal = new Animation(ANIMATION_DURATION, atlas.findRegions("hitnormal"));
		anim_hit_power = new Animation(ANIMATION_DURATION, atlas.findRegions("hitpower"));
		
		anim_hurt_normal = new Animation(ANIMATION_DURATION, atlas.findRegions("hurtnormal"));
		anim_hurt_power = new Animation(ANIMATION_DURATION, atlas.findRegions("hurtpower"));
		
		anim_dizzy_normal = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzynormal"));
		anim_dizzy_power = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("dizzypower"));
		
		anim_down_normal = new Animation(ANIMATION_DURATION, atlas.findRegions("downnormal"));
		anim_down_caught = new Animation(ANIMATION_DURATION, atlasCaught.findRegions("downcatch"));
		
		anim_smoke = new Animation(Constant.ANIMATION_DURATION, 
				manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class).findRegions("smokecaught"));
		
		regionFlyNormal = atlas.findRegion("flynormal");
		regionFlyCaught = atlasCaught.findRegion("flycatch");
		
		// The actor's size comes from the first walking frame, scaled, and every state is drawn at
		// that size.
		TextureRegion region = anim_walk_normal.getKeyFrame(0);
		
		width = region.getRegionWidth() * Constant.SCALE;
		height = region.getRegionHeight() * Constant.SCALE;
		
		TextureRegion regionSmoke = anim_smoke.getKeyFrame(0);
		
		fSmokeWidth = regionSmoke.getRegionWidth() * Constant.SCALE;
		fSmokeHeight = regionSmoke.getRegionHeight() * Constant.SCALE;
		
		this.stage = stage;
		mListener = listener;
		sm = SoundManager.getInstance();
		
		init();
	}
	
	/**
	 * Puts the actor back on the ground at its start position, walking; iShake of -1 turns the
	 * blinking off.
	 */
	public void init()
	{
		fStageTime = 0;
		fStateCaughtTime = 0;
		
		x = 50 * Constant.DENSITY_LOCAL;
		y = Y;
		
		setState(STATE_WALK_NORMAL, true);
		
		bCaught = false;
		
		iShake = -1;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		// game state 4: the actor walks off with the map
		if(GameActivity.iGameState == Constant.GAME_STATUS_WAIT)
		{
			// Moves right at map speed. On reaching the screen's right edge, the game ends and
			// this frame draws nothing.
			x += Constant.HIT_MODEL_MAP_SPEED * Gdx.graphics.getDeltaTime();
			
			if(x >= Constant.SCREEN_WIDTH)
			{
				// Success when collected money reaches the target: 500 collected against a target
				// of 500 ends with true.
				if(mListener.iCurMoney >= mListener.iTargetMoney)
				{
					mListener.mAct.end(true);
				}
				else
				{
					mListener.mAct.end(false);
				}
				return;
			}
		}

		// While blinking, getRegion runs only in the visible phase, so in hidden phases the timers
		// stop and no timed state change happens.
		if(iShake > -1)
		{
			int iShakeTimes = iShake / SHAKE_TIME;
			
			if(iShakeTimes > 2)
			{
				iShake = -1;
			}
			else
			{
				TextureRegion region;
				
				if(iShakeTimes % 2 == 1)
				{
					batch.draw(getRegion(), x, y, width, height);
					
					if(bShowSmoke)
					{
						region = anim_smoke.getKeyFrame(fStageTime, false);
						
						batch.draw(region, x  + DISTANCE_SMOKE, y, fSmokeWidth, fSmokeHeight);

						// The smoke plays once, timed by fStageTime, which the switch to walking
						// caught has just reset to 0.
						if(anim_smoke.isAnimationFinished(fStageTime))
						{
							bShowSmoke = false;
						}
					}
				}
				
				iShake++;
			}
		}
		else
		{
			batch.draw(getRegion(), x, y, width, height);
			
			
			if(bShowSmoke)
			{
				TextureRegion region = anim_smoke.getKeyFrame(fStageTime, false);
				
				batch.draw(region, x + DISTANCE_SMOKE, y, fSmokeWidth, fSmokeHeight);

				if(anim_smoke.isAnimationFinished(fStageTime))
				{
					bShowSmoke = false;
				}
			}
		}
	}
	
	/**
	 * Returns the frame for the current state, with side effects. A state change made here resets
	 * fStageTime before the timers advance at the end, so the new state starts from one frame's
	 * delta.
	 */
	private TextureRegion getRegion()
	{
		TextureRegion region = null;
		
		switch(iState)
		{
		case STATE_FLY_CAUGHT:
			if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_WAIT)
			{
				// Constant-acceleration step, v·dt + a·dt²/2. With density 1, v = 350 and dt =
				// 0.02: y rises by (700 - 14) × 0.02 / 2 = 6.86, then v becomes 336.
				y += (fV_V * 2 + ACCELERATION * Gdx.graphics.getDeltaTime()) 
						* Gdx.graphics.getDeltaTime() / 2;
				
				fV_V += ACCELERATION * Gdx.graphics.getDeltaTime();
				
				// When the catch expires in mid-air, the actor keeps flying as normal without
				// resetting time, or lands straight into the normal landing if already on the
				// ground.
				if(fStateCaughtTime >= fCaughtTime)
				{
					if(y <= Y)
					{
						y = Y;
						setState(STATE_DOWN_NORMAL, true);
					}
					else
					{
						setState(STATE_FLY_NORMAL, false);
					}
				}
				else
				{
					// Still caught: touching the ground starts the caught landing.
					if(y <= Y)
					{
						y = Y;
						setState(STATE_DOWN_CAUGHT, true);
					}
				}
			}
			
			region = regionFlyCaught;
			
			break;
		case STATE_FLY_NORMAL:
			if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_WAIT)
			{
				y += (fV_V * 2 + ACCELERATION * Gdx.graphics.getDeltaTime()) 
						* Gdx.graphics.getDeltaTime() / 2;
				
				fV_V += ACCELERATION * Gdx.graphics.getDeltaTime();
				
				
				if(y <= Y)
				{
					y = Y;
					setState(STATE_DOWN_NORMAL, true);
				}
			}
			
			region = regionFlyNormal;
			break;
		case STATE_DOWN_CAUGHT:
			region = anim_down_caught.getKeyFrame(fStageTime, false);
			
			// When the catch expires during the caught landing, the normal landing takes over at
			// the same time offset, or walking starts if the animation is already done.
			if(fStateCaughtTime >= fCaughtTime)
			{
				if(anim_down_caught.isAnimationFinished(fStageTime))
				{
					setState(STATE_WALK_NORMAL, true);
				}
				else
				{
					setState(STATE_DOWN_NORMAL, false);
				}
			}
			else
			{
				if(anim_down_caught.isAnimationFinished(fStageTime))
				{
					setState(STATE_WALK_CAUGHT, true);
				}
			}
			
			break;
		case STATE_DOWN_NORMAL:
			region =  anim_down_normal.getKeyFrame(fStageTime, false);
			
			if(anim_down_normal.isAnimationFinished(fStageTime))
			{
				setState(STATE_WALK_NORMAL, true);
			}
			
			break;
		case STATE_DIZZY_POWER:
			region = anim_dizzy_power.getKeyFrame(fStageTime, true);
			
			// The dizzy sound was started looping when hurt ended, so it is paused here when the
			// spell ends.
			if(fStageTime >= fDizzyTime)
			{
				setState(STATE_WALK_NORMAL, true);
				sm.pause(Constant.SOUND_DIZZY);
			}
			
			break;
		case STATE_DIZZY_NORMAL:
			region = anim_dizzy_normal.getKeyFrame(fStageTime, true);
			
			if(fStageTime >= fDizzyTime)
			{
				setState(STATE_WALK_NORMAL, true);
				sm.pause(Constant.SOUND_DIZZY);
			}
			
			break;
		case STATE_WALK_NORMAL:
			region = anim_walk_normal.getKeyFrame(fStageTime, true);
			break;
		case STATE_WALK_CAUGHT:
			region = anim_walk_caught.getKeyFrame(fStageTime, true);
			
			// Walking caught lasts until the catch period runs out, counted from the catch, not
			// from entering this state.
			if(fStateCaughtTime >= fCaughtTime)
			{
				setState(STATE_WALK_NORMAL, true);
			}
			
			break;
		case STATE_HIT_NORMAL:
			region = anim_hit_normal.getKeyFrame(fStageTime, false);
			
			// A swing that caught someone goes on to walking caught with smoke; bCaught is cleared
			// so later swings do not repeat it.
			if(anim_hit_normal.isAnimationFinished(fStageTime))
			{
				if(bCaught)
				{
					setState(STATE_WALK_CAUGHT, true);
					bShowSmoke = true;
					bCaught = false;
				}
				else
				{
					setState(STATE_WALK_NORMAL, true);
				}
			}
			
			break;
		case STATE_HIT_POWER:
			region = anim_hit_power.getKeyFrame(fStageTime, false);
			
			if(anim_hit_power.isAnimationFinished(fStageTime))
			{
				if(bCaught)
				{
					setState(STATE_WALK_CAUGHT, true);
					bShowSmoke = true;
					bCaught = false;
				}
				else
				{
					setState(STATE_WALK_NORMAL, true);
				}
			}
			
			break;
		case STATE_HURT_NORMAL:
			region = anim_hurt_normal.getKeyFrame(fStageTime, false);
			
			// Hurt turns into dizzy for fDizzyTime seconds and starts the looping dizzy sound that
			// the dizzy states pause.
			if(anim_hurt_normal.isAnimationFinished(fStageTime))
			{
				setState(STATE_DIZZY_NORMAL, true);
				sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
				sm.play(Constant.SOUND_DIZZY, SoundManager.LOOP_FOREVER);
			}
			
			break;
		case STATE_HURT_POWER:
			region = anim_hurt_power.getKeyFrame(fStageTime, false);
			
			if(anim_hurt_power.isAnimationFinished(fStageTime))
			{
				setState(STATE_DIZZY_POWER, true);
				sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
				sm.play(Constant.SOUND_DIZZY, SoundManager.LOOP_FOREVER);
			}
			
			break;
		}
		
		// animation time only advances in game states 1, 4 and 9
		if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_WAIT
				|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN)
		{
			// Both timers only advance here, so a state that is not drawn does not age.
			fStageTime += Gdx.graphics.getDeltaTime();
			fStateCaughtTime += Gdx.graphics.getDeltaTime();
		}
		
		return region;
	}
	
	/**
	 * Acts only from walking or landing normally. progress below 1 is a plain swing, 1 or more a
	 * power swing. Every stage actor is cast to HittedActor, so this stage must hold only those.
	 */
	public void hit(float progress)
	{
		if(iState == STATE_WALK_NORMAL
				|| iState == STATE_DOWN_NORMAL)
		{
			SoundManager.getInstance().play(Constant.SOUND_SWING, SoundManager.LOOP_NO);
			
			// Only a special hit overrides this; money upgrades OUT to NORMAL but never replaces
			// SPECIAL, and when one swing catches several special targets, the last one sets the
			// state.
			int iHit = HIT_TYPE_OUT;
			
			Array<Actor> arrActor = stage.getActors();
			
			for(Actor actor : arrActor)
			{
				HittedActor hittedActor = (HittedActor)actor;
				
				if(hittedActor.iState == HittedActor.STATE_NORMAL)
				{
					// The strike window is shifted by the target's speed times 0.1 ×
					// FRAME_COUNT_WAIT_HITTED before being tested.
					float fHit = x + 0.1f * Constant.FRAME_COUNT_WAIT_HITTED * hittedActor.fSpeed;
					
					// negative results are special hits, positive ones are money
					int iMoney = hittedActor.hitted(fHit + BORDER_LEFT, fHit + BORDER_RIGHT, progress);
					
					// A police catch always plays the plain swing, whatever the progress.
					if(iMoney == HittedActor.HIT_MODEL_CAUGHT_POLICE)
					{
						iHit = HIT_TYPE_SPECIAL;
						fCaughtTime = Constant.DELAYED_CAUGHT_POLICE;
						fStateCaughtTime = 0;
						bCaught = true;
						setState(STATE_HIT_NORMAL, true);
					}
					else if(iMoney == HittedActor.HIT_MODEL_CAUGHT_JUDGE)
					{
						iHit = HIT_TYPE_SPECIAL;
						fCaughtTime = Constant.DELAYED_CAUGHT_JUDGE;
						fStateCaughtTime = 0;
						bCaught = true;
						
						// A judge catch plays the swing matching the progress.
						if(progress < 1)
						{
							setState(STATE_HIT_NORMAL, true);
						}
						else
						{
							setState(STATE_HIT_POWER, true);
						}
					}
					else if(iMoney == HittedActor.HIT_MODEL_BEAT_TRIAD)
					{
						// Striking this target hurts the actor, as a miss would, but costs no
						// power.
						iHit = HIT_TYPE_SPECIAL;
			
						setState(STATE_HURT_NORMAL, true);
						
						if( ((SkillButton)getParent().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).fCurTime > 0  )
						{
							fDizzyTime = 1.5f;
						}
						else
						{
							fDizzyTime = Constant.DELAYED_DIZZY_NORMAL;
						}
					}
					else if(iMoney == HittedActor.HIT_MODEL_GIRL1)
					{
						// Same as above with the power hurt and its longer dizzy time.
						iHit = HIT_TYPE_SPECIAL;

						setState(STATE_HURT_POWER, true);
						
						if( ((SkillButton)getParent().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).fCurTime > 0  )
						{
							fDizzyTime = 2;
						}
						else
						{
							fDizzyTime = Constant.DELAYED_DIZZY_POWER;
						}
					}
					else if(iMoney == HittedActor.HIT_MODEL_HIPPO)
					{
						// Besides this light, the SPECIAL branch below adds a second one.
						iHit = HIT_TYPE_SPECIAL;
						setState(STATE_HIT_NORMAL, true);
						
						
						LightActor light = 
								new LightActor(manager, Constant.ACTOR_NAME_LIGHT_TOP, 
										x + 148 * Constant.DENSITY_LOCAL, 
										y + 6 * Constant.DENSITY_LOCAL);
						mListener.stageFall.addActor(light);
					}
					else if(iMoney > 0)
					{
						// Keeps a special result from being downgraded by money struck in the same
						// swing.
						if(iHit != HIT_TYPE_SPECIAL)
						{
							iHit = HIT_TYPE_NORMAL;
						}
						
						// Luck doubles, then weapon 5 scales by 1.2 and truncates: 10 becomes 20,
						// then 24; 15 without luck becomes 18.
						if( ((SkillButton)getParent().findActor(Constant.ACTOR_NAME_BUTTON_LUCK)).fCurTime > 0  )
						{
							iMoney *= 2;
						}
						
						if(iWeapon == 5)
						{
							iMoney *= 1.2f;
						}
						
						addFallDown(hittedActor, iMoney);
						
						mListener.refreshUI(iMoney);
					}
				}
			}
			
			// A money-only swing plays the swing for its progress, with a light near the top for
			// plain and near the bottom for power.
			if(iHit == HIT_TYPE_NORMAL)
			{
				if(progress < 1)
				{
					setState(STATE_HIT_NORMAL, true);
					LightActor light = 
							new LightActor(manager, Constant.ACTOR_NAME_LIGHT_TOP, 
									x + 148 * Constant.DENSITY_LOCAL, 
									y + 6 * Constant.DENSITY_LOCAL);
					mListener.stageFall.addActor(light);
				}
				else
				{
					setState(STATE_HIT_POWER, true);
					LightActor light = 
							new LightActor(manager, Constant.ACTOR_NAME_LIGHT_BOTTOM, 
									x + 86 * Constant.DENSITY_LOCAL, 
									y - 20 * Constant.DENSITY_LOCAL);
					mListener.stageFall.addActor(light);
				}
			}
			else if(iHit == HIT_TYPE_OUT)
			{
				// A miss hurts the actor, sets the dizzy time, then takes one point of power.
				if(progress < 1)
				{
					setState(STATE_HURT_NORMAL, true);
					
					if( ((SkillButton)getParent().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).fCurTime > 0  )
					{
						fDizzyTime = 1.5f;
					}
					else
					{
						fDizzyTime = Constant.DELAYED_DIZZY_NORMAL;
					}
				}
				else
				{
					setState(STATE_HURT_POWER, true);
					
					if( ((SkillButton)getParent().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).fCurTime > 0  )
					{
						fDizzyTime = 2;
					}
					else
					{
						fDizzyTime = Constant.DELAYED_DIZZY_POWER;
					}
				}
				
				// A stored power below 0 leaves the bar untouched.
				int iPower = PreferUtil.addPowerValue(mListener.mAct.getApplicationContext(), -1);
				
				if(iPower > -1)
				{
					TextProgressBar bar = (TextProgressBar)getParent().findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
					// The bar shows power out of 80: iPower 40 gives progress 0.5 and the text
					// "40/80".
					bar.setProgress(iPower / Float.valueOf(80.0f));
					bar.setText(iPower + "/" + 80);
				}
			}
			else if(iHit == HIT_TYPE_SPECIAL)
			{
				// The state was already set in the loop, so only the light is added here.
				if(progress < 1)
				{
					LightActor light = 
							new LightActor(manager, Constant.ACTOR_NAME_LIGHT_TOP, 
									x + 148 * Constant.DENSITY_LOCAL, 
									y + 6 * Constant.DENSITY_LOCAL);
					mListener.stageFall.addActor(light);
				}
				else
				{
					LightActor light = 
							new LightActor(manager, Constant.ACTOR_NAME_LIGHT_BOTTOM, 
									x + 86 * Constant.DENSITY_LOCAL, 
									y - 20 * Constant.DENSITY_LOCAL);
					mListener.stageFall.addActor(light);
				}
			}
		}
	}
	
	/**
	 * Adds exactly one falling item for the struck money: a bone with 20% chance for bone targets,
	 * one of three tools with 10% chance for other targets, or else plain money. Each tool drop
	 * also adds 1 to its stored count and updates its button.
	 */
	private void addFallDown(HittedActor actor, int iMoney)
	{
		boolean bFall = false;
		
		// A new Random is created on each call.
		Random random = new Random();
		
		if(actor.iFall == Constant.FALL_BONE)
		{
			int iRandom = random.nextInt(100);
			
			if(iRandom < 20)
			{
				PreferUtil.addIntValue(mListener.mAct, PreferUtil.PREFER_TAG_TOOL_BONE, 0, 1);
				
				FallDownActor fallActor = 
						new FallDownActor(manager, actor.x, actor.y, iMoney, Constant.FALL_DOWN_NAME_BONE);
				
				
				mListener.stageFall.addActor(fallActor);
				
				bFall = true;
			}
		}
		else if(actor.iFall == Constant.FALL_OTHER)
		{
			int iRandom = random.nextInt(100);
			
			if(iRandom < 10)
			{
				String sFallName = null;
				
				// The three tools are equally likely; each case writes the new stored count into
				// its button's text.
				int iFall = random.nextInt(3);
				
				switch(iFall)
				{
				case 0:
					sFallName = Constant.FALL_DOWN_NAME_STIMULANT;
					((TextButton)this.getParent().findActor(Constant.ACTOR_NAME_BUTTON_STIMULANT)).
						setText(PreferUtil.addIntValue(mListener.mAct, PreferUtil.PREFER_TAG_TOOL_STIMULANT, 0, 1) + "");
					break;
				case 1:
					sFallName = Constant.FALL_DOWN_NAME_LUCK;
					((TextButton)this.getParent().findActor(Constant.ACTOR_NAME_BUTTON_LUCK)).
						setText(PreferUtil.addIntValue(mListener.mAct, PreferUtil.PREFER_TAG_TOOL_LUCK, 0, 1) + "");
					
					break;
				case 2:
					sFallName = Constant.FALL_DOWN_NAME_PILL;
					((TextButton)this.getParent().findActor(Constant.ACTOR_NAME_BUTTON_PILL)).
					setText(PreferUtil.addIntValue(mListener.mAct, PreferUtil.PREFER_TAG_TOOL_PILL, 0, 1) + "");
					break;
				}
				
				
				FallDownActor fallActor = 
						new FallDownActor(manager, actor.x, actor.y, iMoney, sFallName);
				mListener.stageFall.addActor(fallActor);
				
				bFall = true;
			}
		}
		
		// Neither roll dropped an item, so only the money falls, with a null name.
		if(!bFall)
		{
			FallDownActor fallActor = 
					new FallDownActor(manager, actor.x, actor.y, iMoney, null);
			mListener.stageFall.addActor(fallActor);
		}
	}
	
	/**
	 * Returns true when the cover misses the body or the actor is in the air. Otherwise it returns
	 * false, starts the blink and takes one power point.
	 */
	public boolean treadCover(float left, float right)
	{
		boolean bResult = false;
		
		// Blocked only if the cover spans the whole body window. With x = 0 and SCALE 1, left 100
		// and right 200 blocks (100 < 108, 200 > 172), while left 120 does not.
		if( !(left < (x + BORDER_LEFT_COVER)
				&& right > (x + BORDER_RIGHT_COVER))
					|| iState == STATE_FLY_NORMAL
					|| iState == STATE_FLY_CAUGHT)
		{
			bResult = true;
		}
		else
		{
			iShake = 0;
			
			int iPower = PreferUtil.addPowerValue(mListener.mAct.getApplicationContext(), -1);
			
			if(iPower > -1)
			{
				TextProgressBar bar = (TextProgressBar)getParent().findActor(Constant.ACTOR_NAME_PROGRESS_POWER);
				bar.setProgress(iPower / Float.valueOf(80.0f));
				bar.setText(iPower + "/" + 80);
			}
		}
		
		return bResult;
	}
	
	/**
	 * Collects a diamond when its span overlaps the body window and its y is below the actor's top
	 * edge, and adds one to the listener's diamond count.
	 */
	public boolean getDiamond(float left, float right, float fDiamondY)
	{
		boolean bGet = false;
		
		if( left < (x + BORDER_RIGHT_COVER)
				&& right > (x + BORDER_LEFT_COVER) && fDiamondY < (y + height) )
		{
			mListener.iDiamond++;
			
			bGet = true;
		}
		
		return bGet;
	}
	
	/**
	 * True in the normal walking, swinging, flying and landing states, false while caught, hurt or
	 * dizzy; hit itself acts only from walking or landing normally.
	 */
	public boolean canHit()
	{
		return (iState == STATE_WALK_NORMAL 
				|| iState == STATE_FLY_NORMAL
				|| iState == STATE_HIT_NORMAL
				|| iState == STATE_HIT_POWER
				|| iState == STATE_DOWN_NORMAL)
				;
	}
	
	/**
	 * Jumping keeps the caught form: walking or landing caught leads to flying caught, so the
	 * catch timer still ends it.
	 */
	public void jump()
	{
		if(iState == STATE_WALK_NORMAL 
				|| iState == STATE_DOWN_NORMAL)
		{
			fV_V = V;
			setState(STATE_FLY_NORMAL, true);
		}
		else
		{
			if(iState == STATE_WALK_CAUGHT 
					|| iState == STATE_DOWN_CAUGHT)
			{
				fV_V = V;
				setState(STATE_FLY_CAUGHT, true);
			}
		}
	}
	
	/**
	 * Passing false keeps fStageTime, so a swap between matching caught and normal animations
	 * carries on at the same frame.
	 */
	private void setState(int iState, boolean bInitTime)
	{
		this.iState = iState;
		
		if(bInitTime)
		{
			fStageTime = 0;
		}
	}
	
	/**
	 * True during either dizzy state, which lasts fDizzyTime seconds.
	 */
	public boolean isDizzy()
	{
		return (iState == STATE_DIZZY_NORMAL
				|| iState == STATE_DIZZY_POWER);
	}
}
