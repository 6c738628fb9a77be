/*
 * Draws one tile of a horizontally repeating background that scrolls left only while the game is
 * running or in the help run, and stays still in any other state. Each tile starts at index times
 * its own width. Once a tile has moved a full width past the left edge it jumps two widths to the
 * right, so a pair of tiles with index 0 and 1 take turns covering the screen.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class BgActor extends MyActor {

    private TextureAtlas.AtlasRegion region;
    private float fSpeed;

    /**
     * Builds a tile from the "bg" region stretched to the screen width, with its top edge aligned
     * to the top of the screen.
     */
    public BgActor(TextureAtlas atlas, int index, float speed) {

        region = atlas.findRegion("bg");
        width = Constant.SCREEN_WIDTH;
        height = region.getRegionHeight() * Constant.SCALE;
        x = index * width;
        y = Constant.SCREEN_HEIGHT - height;
        fSpeed = speed;
    }

	/**
	 * Builds a tile from the named region at its own scaled size, resting on the bottom edge at y
	 * = 0.
	 */
	public BgActor(TextureAtlas atlas, int index, float speed, String name) {
		region = atlas.findRegion(name);
		width = region.getRegionWidth() * Constant.SCALE;
		height = region.getRegionHeight() * Constant.SCALE;
		x = index * width;
		y = 0;
		fSpeed = speed;
	}

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
                || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
            // Speed is in units per second, so multiplying by the frame delta keeps the scroll
            // rate independent of frame rate.
            x -= fSpeed * Gdx.graphics.getDeltaTime();
            // wrap around so two tiles scroll seamlessly
            if (x < -width) {
                // For example, with width 800, a tile at x = -801 moves to 799, just behind its
                // partner.
                x += 2 * width;
            }
        }

        batch.draw(region, x, y, width, height);
    }

}
