/*
 * Draws the power gauge: a background centred horizontally and a radial ProgressTimer over it.
 * setProgress maps a 0 to 1 value onto the timer's range, and draw skips the timer while the value
 * sits at its minimum.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.actor.widget.ProgressTimer;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PowerActor extends MyActor 
{
	private TextureRegion regionBg;
	private ProgressTimer timer;
	
	private float fProgress;
	
	private static final float MIN_PROGRESS = 0.6018f;
	private static final float TOTAL_PROGRESS = 0.2964f;
	
	public PowerActor(AssetManager manager) 
	{
		setName(Constant.ACTOR_NAME_POWER);
		
		regionBg = manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class).findRegion("bg_power");
		
		width = (int)(regionBg.getRegionWidth() * Constant.SCALE);
		height = (int)(regionBg.getRegionHeight() * Constant.SCALE);
		
		x = (Constant.SCREEN_WIDTH - width) / 2;
		
		// The timer circle has half the background's width as its radius and is centred that far
		// above the background's bottom edge.
		float r =  (width / 2);
		
		y = -360 * Constant.SCALE;
		
		float centerY = y + r;
		
		timer = new ProgressTimer(manager, Constant.SCREEN_WIDTH / 2, centerY, r, 16, 3, Constant.TEXTURE_NAME_POWER, -1);
		
		fProgress = MIN_PROGRESS;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		batch.draw(regionBg, x, y, width, height);
		
		if(fProgress != MIN_PROGRESS)
		{
			timer.draw(fProgress);
		}
	}
	
	/**
	 * Maps progress linearly: 0 gives 0.6018 (not drawn), 0.5 gives 0.75, and 1 gives 0.8982.
	 */
	public void setProgress(float progress)
	{
		fProgress = MIN_PROGRESS + ( TOTAL_PROGRESS * progress);
	}
}
