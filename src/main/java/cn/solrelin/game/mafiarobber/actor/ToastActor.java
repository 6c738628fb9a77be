/*
 * Plays a named atlas animation once and removes itself from its stage when the animation
 * finishes. One constructor centres it horizontally near the bottom; the other places it by
 * margins from the right and top edges.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * @説明 播放一次后自动移除的提示动画
 */
public class ToastActor extends MyActor {
	private Animation anim;
	private float fStageTime;

	public ToastActor(TextureAtlas atlas, String name) {
		anim = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions(name));
		width = anim.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		x = (Constant.SCREEN_WIDTH - width) / 2f;
		y = 20 * Constant.DENSITY_LOCAL;
	}

	/**
	 * right and top are gaps from the screen edges to the animation's edges; e.g. screen height
	 * 480, height 60 and top 60 give y = 360.
	 */
	public ToastActor(TextureAtlas atlas, String name, float right, float top) {
		anim = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions(name));
		width = anim.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		x = Constant.SCREEN_WIDTH - width - right;
		y = Constant.SCREEN_HEIGHT - height - top;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(anim.getKeyFrame(fStageTime, false), x, y, width, height);
		// The finished check runs after the draw, so the last frame is shown once before removal.
		if (anim.isAnimationFinished(fStageTime)) {
			this.remove();
		} else {
			fStageTime += Gdx.graphics.getDeltaTime();
		}
	}
}
