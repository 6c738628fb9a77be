/*
 * Player runner in the run mode, kept at the right edge and drawn from getRegion each frame.
 * goBack starts a knock-back that pushes it left while the game is running, ending in a bitten
 * pose. goFront walks it right again until it reaches SCREEN_WIDTH - width, where it resumes
 * running. setThrow overlays a one-shot throw animation in any state. Because setThrow resets
 * fStageTime, the run and bitten loops also restart from their first frame.
 */
package cn.solrelin.game.mafiarobber.actor.run;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MainRunActor extends RunActor {

	public static final int STATE_BITED_BACK = 1;
	private static final int STATE_BITED = 2;
	
	/**  back distance*/
	public static final int BACK_DISTANCE = 20; 

	/**
	 * Applied once per drawn frame rather than scaled by delta time; DogActor uses the same step.
	 */
	public static final float SPEED = 3 * Constant.DENSITY_LOCAL;
	public static final int BORDER_LEFT = (int)(60*Constant.SCALE_RUN);


	private Animation anim_bited;
	private Animation anim_throw;
	private int iBack;

	private boolean bThrow;
	
	public int iState;
	private static final int STATE_RUN = 0;
	private static final int STATE_RUN_FRONT = 3;

	public MainRunActor(AssetManager manager) { 
		super(manager.get(Constant.PACK_NAME_RUN_MODEL,TextureAtlas.class),Constant.ACTOR_NAME_MAIN); 
		
		TextureAtlas atlas = manager.get(Constant.PACK_NAME_RUN_MODEL,TextureAtlas.class) ;
		anim_bited = new Animation(Constant.ANIMATION_DURATION_RUN, atlas.findRegions("main_bited"));
		anim_throw = new Animation(Constant.ANIMATION_DURATION_RUN, atlas.findRegions("main_throw")); 
		x = Constant.SCREEN_WIDTH - width; 
		init();
	}
	
	/**
	 * Resets the runner to the running pose at the right edge; can be called again to restart it.
	 */
	public void init(){
		x = Constant.SCREEN_WIDTH - width; 
		iBack = 0;
		bThrow = false;
		iState = STATE_RUN;
		fStageTime=0;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(getRegion(), x, y, width, height);
		super.draw(batch, parentAlpha);
	}

	protected TextureRegion getRegion() {
		TextureRegion region = null; 
		switch (iState) {
		case STATE_RUN:
			if (bThrow) {
				region = anim_throw.getKeyFrame(fStageTime, false);
				// When the throw ends, setThrow(false) clears the flag and zeros fStageTime, so
				// the next frame starts the regular loop fresh.
				if (anim_throw.isAnimationFinished(fStageTime)) {
					setThrow(false);
				}
				break;
			}
				region = anim_run.getKeyFrame(fStageTime, true);
			break;
		case STATE_BITED_BACK:
			if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING ){
				x -= SPEED; 
				// With BACK_DISTANCE 20 the runner moves on 21 frames (iBack 0 to 20), 21 × SPEED
				// to the left, and iBack is reset to 0 for the next knock-back.
				if (iBack < BACK_DISTANCE) {
					iBack++;
				} else {
					iBack = 0;
					iState = STATE_BITED;
				}
			}
			if (bThrow) {
				region = anim_throw.getKeyFrame(fStageTime, false);
				if (anim_throw.isAnimationFinished(fStageTime)) {
					setThrow(false);
				}
				break;
			}
			region = anim_bited.getKeyFrame(fStageTime, true);
			break;
		case STATE_BITED:
			if (bThrow) {
				region = anim_throw.getKeyFrame(fStageTime, false);
				if (anim_throw.isAnimationFinished(fStageTime)) {
					setThrow(false);
				}
				break;
			}
			region = anim_bited.getKeyFrame(fStageTime, true);
			break;
		case STATE_RUN_FRONT:
			if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING ){
				x += SPEED; 
				// Clamping stops an overshoot, since SPEED steps may not land exactly on the edge
				// position.
				if (x >= Constant.SCREEN_WIDTH - width) {
					x=Constant.SCREEN_WIDTH - width;
					iState = STATE_RUN;
				} 
			}
			if (bThrow) {
				region = anim_throw.getKeyFrame(fStageTime, false);
				if (anim_throw.isAnimationFinished(fStageTime)) {
					setThrow(false);
				}
				break;
			}
			region = anim_run.getKeyFrame(fStageTime, true);
			break;
		default:
			break;
		}
		return region;
	}

	public void setThrow(boolean bThrow) {
		// a throw already in progress is not restarted
		if (!this.bThrow || !bThrow) {
			this.bThrow = bThrow;
			fStageTime = 0;
		}
	}

	/**
	 * Event to back
	 */
	public void goBack() {
		// Resetting iBack restarts the full knock-back even if one is already under way.
		this.iState = STATE_BITED_BACK;
		iBack = 0;
	}
	
	
	/**
	 * Go Front
	 */
	public void goFront() {
		if(iState == STATE_BITED_BACK  || iState == STATE_BITED)
			this.iState = STATE_RUN_FRONT;
	}
}
