/*
 * Plays a delayed money-burst effect, optionally with an item image that moves vertically. The
 * delay timer adds up frame deltas until it passes FRAME_COUNT_WAIT_HITTED * 0.1. After that, the
 * money animation plays once with a sound at its end. With no name, the actor removes itself right
 * after the money sound. With a name, the item region is also drawn at fFallY, which shifts by
 * SPEED every frame until it passes BORDER, and then the actor removes itself. After the delay it
 * scrolls left with the map in the running states.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FallDownActor extends MyActor {

    private float fFrame;
	private float fStageTime;
    private Animation animMoney;
    TextureRegion region;
    private float fFallWidth;
    private float fFallHeight;
    /**
     * SPEED is added once per drawn frame, not scaled by delta time, so the item's vertical rate
     * follows the frame rate.
     */
    private static final int SPEED = (int)(4 * Constant.DENSITY_LOCAL);
    private static final int BORDER = (int)(200 * Constant.DENSITY_LOCAL);
	private float fFallY;
    private boolean bDrawMoney;

    public FallDownActor(AssetManager manager, float fX, float fY, int money, String name) {

		setName(name);

		TextureAtlas atlas = manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class);

		// A null name means there is no item: the region and the fFall fields stay at their
		// defaults and are never read, because draw takes the money-only branch.
		if (name != null) {
			region = atlas.findRegion(name);

			fFallWidth = region.getRegionWidth() * Constant.SCALE;
			fFallHeight = region.getRegionHeight() * Constant.SCALE;

			fFallY = fY;
		}

        // Picks the money tier by amount: 89 gives money0, 90 to 119 give money1, and 120 or more
        // give money2.
        if(money < 90)
            animMoney = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("money0"));
        else if (money < 120)
            animMoney = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("money1"));
        else
            animMoney = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions("money2"));

        width = animMoney.getKeyFrame(0.0f).getRegionWidth() * Constant.SCALE;
        height = animMoney.getKeyFrame(0.0f).getRegionHeight() * Constant.SCALE;
		x = fX;
		y = fY;
		
        bDrawMoney = true;
    }

    @Override
	public void draw(SpriteBatch batch, float parentAlpha) {
        // fFrame counts seconds of delta time. Nothing is drawn until it exceeds the threshold,
        // and the frame that crosses it draws nothing.
        if(fFrame> Constant.FRAME_COUNT_WAIT_HITTED*0.1f)
		{
            if(getName() == null)
            {
                batch.draw(animMoney.getKeyFrame(fStageTime, false), x, y, width, height);
                if (animMoney.isAnimationFinished(fStageTime)) {
                    SoundManager.getInstance().play(Constant.SOUND_FALL_MONEY, SoundManager.LOOP_NO);
                    remove();
                    return;
                }
            }else
            {
                // After the money animation finishes once it is no longer drawn, but the item
                // keeps moving until it passes BORDER.
                if(bDrawMoney)
                {
                    batch.draw(animMoney.getKeyFrame(fStageTime, false), x, y, width, height);
                    if (animMoney.isAnimationFinished(fStageTime)) {
                        SoundManager.getInstance().play(Constant.SOUND_FALL_MONEY, SoundManager.LOOP_NO);
                        bDrawMoney = false;
                    }
                }
				batch.draw(region, x, fFallY, fFallWidth, fFallHeight);
				
				fFallY+=SPEED;
				
				if(fFallY>BORDER)
				{
					remove();
					return;
				}
            }

            // Movement uses the shared HIT_MODEL_MAP_SPEED rather than a per-instance speed, and
            // it runs after drawing, so it affects the next frame.
            if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
					|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN)
			{
                x -= Constant.HIT_MODEL_MAP_SPEED * Gdx.graphics.getDeltaTime();
            }


			// The animation clock only starts after the delay, so playback begins at the first
			// frame.
			fStageTime += Gdx.graphics.getDeltaTime();
        }
        else
            fFrame += Gdx.graphics.getDeltaTime();
	}
}
