/*
 * Shows an animated pickup that drifts left at its own speed during the running and help-run
 * states. On every draw, even while paused, it passes its horizontal span and y to
 * MainActor.getDiamond. When that call returns true, it plays the pickup sound and removes itself
 * without drawing. Otherwise it removes itself once fully off the left edge, or else draws a
 * looping frame and advances its own animation clock.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class DiamondActor extends MyActor {

	private Animation anim;
	private float fStageTime;
	private MainActor actorMain;
	private float fSpeed;

	public DiamondActor(AssetManager manager, float x, float y, String name, float speed, MainActor actorMain) {
		setName(name);

		TextureAtlas atlas = manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class);

		this.x = x * Constant.DENSITY_LOCAL;
		this.y = Constant.SCREEN_HEIGHT - y * Constant.DENSITY_LOCAL;
		fSpeed = speed * Constant.DENSITY_LOCAL;
		// The frames are every region in the hit-model atlas that carries this actor's name.
		anim = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions(name));

		// The size is taken from the first frame, so all frames are drawn at that size.
		width = anim.getKeyFrame(0.0f).getRegionWidth() * Constant.SCALE;
		height = anim.getKeyFrame(0.0f).getRegionHeight() * Constant.SCALE;

		this.actorMain = actorMain;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {

			x -= fSpeed * Gdx.graphics.getDeltaTime();

		}

		if (actorMain.getDiamond(x, x + width, y )) {
			SoundManager.getInstance().play(Constant.SOUND_GET_DIAMOND, SoundManager.LOOP_NO);
			remove();
		} else {
			if (x <= -width) {
				remove();
			}else
			{
				// The frame is drawn before the clock advances, so the first draw shows time 0.
				// The clock only moves while the diamond is visible.
				batch.draw(anim.getKeyFrame(fStageTime, true), x, y, width, height);
				fStageTime += Gdx.graphics.getDeltaTime();
			}
		}
	}
}
