/*
 * Chaser in the run mode. It enters from just off the left edge and moves right at fRunSpeed per
 * second while the game is running or in the help run. It moves at half speed while an actor named
 * ACTOR_NAME_SKILL_DECELERATE is on the front stage. Once iState is set to STATE_HITTED, a
 * one-shot bottle animation is drawn over it, and the actor removes itself when that animation
 * ends.
 */
package cn.solrelin.game.mafiarobber.actor.run;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.applistener.RunModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ChaseActor extends RunActor {

	// 0 正常，1，碰撞
	public  static final int STATE_NORMAL = 0;
	public  static final int STATE_HITTED = 1;

	/**
	 * Public so that callers can set STATE_HITTED; nothing in this class changes it after
	 * construction.
	 */
	public int iState;
	private Animation anim_Bottle;
	private float fBottleWidth;
	private float fBottleHeight;
	/**
	 * Time into the bottle animation; it only advances in STATE_HITTED, separately from
	 * fStageTime.
	 */
	private float fBottleTime;

	private RunModelAppListener mListener;
	private float fSpeed;

	public ChaseActor(RunModelAppListener appListener, AssetManager manager,
			String sAtlasPath, float fRunSpeed) {
		super(manager, sAtlasPath);

		anim_Bottle = new Animation(Constant.ANIMATION_DURATION_RUN, manager.get(Constant.PACK_NAME_RUN_MODEL,
				TextureAtlas.class).findRegions("bottle"));
		fBottleWidth = anim_Bottle.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		fBottleHeight = anim_Bottle.getKeyFrame(0).getRegionHeight() * Constant.SCALE;

		mListener = appListener;
		fSpeed = fRunSpeed;
		// Starting at -width places the chaser fully off screen on the left.
		x = -width;
		iState = STATE_NORMAL;
		fBottleTime = 0f;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN ){
			// half speed while the decelerate skill is active
			Actor  actor = mListener.stageFront.getRoot().findActor(Constant.ACTOR_NAME_SKILL_DECELERATE);
			if(actor == null){
				x += fSpeed * Gdx.graphics.getDeltaTime();
			}
			else{
				x += fSpeed * Gdx.graphics.getDeltaTime()/2;
			}
		}
		batch.draw(anim_run.getKeyFrame(fStageTime, true), x, y, width, height);
		super.draw(batch, parentAlpha);
		if (iState == STATE_HITTED) {
			batch.draw(anim_Bottle.getKeyFrame(fBottleTime, false), x, y,
					fBottleWidth, fBottleHeight);
			if (anim_Bottle.isAnimationFinished(fBottleTime)) {
				remove();
			} else {
				fBottleTime += Gdx.graphics.getDeltaTime();
			}
		}
	}

}
