/*
 * Drives a hold-to-charge hit. Touching starts charging, each drawn frame adds to a 0-to-1
 * progress mirrored on the power bar, and releasing passes that progress to the main actor's hit
 * and then resets. Charging starts only in the running, wait and hit-tutorial states, and only
 * when the main actor can hit; it is dropped if the state leaves those states while held. The
 * button must share a parent with the actors named ACTOR_NAME_MAIN, ACTOR_NAME_POWER and
 * ACTOR_NAME_BUTTON_STIMULANT, because it finds and casts them there.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.MainActor;
import cn.solrelin.game.mafiarobber.actor.PowerActor;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class HitButton extends View {
	public static final int DEFAULT_DEGREES = 107;
	/**
	 * Extra margin in pixels added on every side of the touch area; with SCALE 1.5 it is 15.
	 */
	private static final int PRESS_BORDER = (int) (10 * Constant.SCALE);

	private TextureAtlas.AtlasRegion region_normal;
	private TextureAtlas.AtlasRegion region_pressed;

	private boolean bAddPower;
	private float fAddPower;
	private float fProgress;

	private HitModelAppListener mListener;

	public HitButton(HitModelAppListener listener, TextureAtlas atlas,
			float addPower) {
		super(atlas, "btn_hit", 20 * Constant.DENSITY_LOCAL,
				20 * Constant.DENSITY_LOCAL, FILL_TYPE_NONE, ALIGN_TYPE_RIGHT_BOTTOM,
				Constant.ACTOR_NAME_BUTTON_HIT);
		this.mListener = listener;
		this.fProgress = 0;
		this.bAddPower = false;
		// Seconds of holding needed to reach full power without the stimulant.
		this.fAddPower = addPower;

		region_normal = atlas.findRegion("btn_hit");
		region_pressed = atlas.findRegion("btn_hit1");

		addListener(mTouch);
	}

	private InputListener mTouch = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			if ((GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
					|| GameActivity.iGameState == Constant.GAME_STATUS_WAIT
					|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_HIT)
					&& ((MainActor) (getParent().findActor(Constant.ACTOR_NAME_MAIN)))
							.canHit()) {
				bAddPower = true;
			}

			// Always claims the touch, so a press outside the allowed states still gets its
			// touchUp, which then does nothing because bAddPower stayed false.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if (bAddPower) {
				if (GameActivity.iGameState == Constant.GAME_STATUS_HELP_HIT) {
					// The first completed hit in the tutorial moves the game to its run step and
					// clears the tutorial overlay stage.
					GameActivity.iGameState = Constant.GAME_STATUS_HELP_RUN;
					mListener.stageLoading.clear();
				}
				((MainActor) (getParent().findActor(Constant.ACTOR_NAME_MAIN)))
						.hit(fProgress);
				// Clears the charge and zeroes the power bar after the hit has used fProgress.
				reset();
			}
		}
	};

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (bAddPower) {
			batch.draw(region_pressed, this.x, this.y, width, height);
			if (GameActivity.iGameState != Constant.GAME_STATUS_RUNNING
					&& GameActivity.iGameState != Constant.GAME_STATUS_WAIT
					&& GameActivity.iGameState != Constant.GAME_STATUS_HELP_HIT) {
				// Drops the charge without hitting when the game leaves a hitting state mid-press.
				reset();
				return;
			}
			// power charges twice as fast while the stimulant skill is active
			if (((SkillButton) getParent().findActor(Constant.ACTOR_NAME_BUTTON_STIMULANT)).fCurTime > 0) {
				// Example: with fAddPower 2 and a 0.5 s frame, progress grows by 0.25, or by 0.5
				// while the stimulant's cooldown timer is above zero.
				fProgress += Gdx.graphics.getDeltaTime() / fAddPower * 2;
			} else {
				fProgress += Gdx.graphics.getDeltaTime() / fAddPower;
			}
			// Caps progress at full power however long the button is held.
			if (fProgress >= 1) {
				fProgress = 1;
			}
			((PowerActor) getParent().findActor(Constant.ACTOR_NAME_POWER))
					.setProgress(fProgress);
		} else {
			batch.draw(region_normal, this.x, this.y, width, height);
		}
	}

	private void reset() {
		bAddPower = false;
		fProgress = 0;
		((PowerActor) getParent().findActor(Constant.ACTOR_NAME_POWER))
				.setProgress(fProgress);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The border widens the box on both sides, so a 100-pixel button with a 15-pixel border
		// accepts touches across about 130 pixels.
		if (x > this.x - PRESS_BORDER && y > this.y - PRESS_BORDER
				&& x < this.x + width + PRESS_BORDER
				&& y < this.y + height + PRESS_BORDER) {
			return this;
		}
		return null;
	}

}
