/*
 * Loops a star animation forever at a fixed spot. The x argument is the distance from the right
 * screen edge to the star's right side, and the constructor converts it to a left-edge position.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * @説明 循环播放的星星动画
 */
public class StarActor extends MyActor {
	private Animation anim;
	private float fStageTime;

	public StarActor(TextureAtlas atlas, float x, float y, String name) {
		setName(name);
		anim = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("star"));
		width = anim.getKeyFrame(0).getRegionWidth() * Constant.SCALE;
		height = anim.getKeyFrame(0).getRegionHeight() * Constant.SCALE;
		// Example: screen width 800, x 50 and width 40 put the star's left edge at 800 - 50 - 40 =
		// 710.
		this.x = Constant.SCREEN_WIDTH - x - width;
		this.y = y;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(anim.getKeyFrame(fStageTime, true), x, y, width, height);
		fStageTime += Gdx.graphics.getDeltaTime();
	}
}
