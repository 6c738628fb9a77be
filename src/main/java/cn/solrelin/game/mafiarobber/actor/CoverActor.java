/*
 * Places a named ground object (cover, grass, charcoal or meshWire) that scrolls left during the
 * running and help-run states. While its check flag is set, each frame it passes its hit span to
 * MainActor.treadCover. The first time that call returns false, it plays a tread sound and never
 * checks again. It removes itself after moving a full width past the left edge.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CoverActor extends MyActor {

	private TextureRegion region;
	private boolean bNeedCheck;
	private float fSpeed;
	private MainActor actorMain;
	private float fHitWidth;

	public CoverActor(AssetManager manager, float x, float y, String name, float speed, MainActor actorMain, int scene) {

		setName(name);

		// Linear filtering smooths the textures when they are drawn at a scaled size.
		TextureAtlas atlas = manager.get(Constant.FOLDER_STATIC_ACTOR + name + ".pack", TextureAtlas.class);
		for (Texture texture : atlas.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		this.x = x * Constant.DENSITY_LOCAL;
		// Each recognised name has a vertical offset in density units, measured down from the top
		// of the screen. For any other name, y keeps the value it held before this point.
		if(name.equals(Constant.ACTOR_NAME_COVER))
			y = 288;
		else if(name.equals("grass"))
			y = 278;
		else if(name.equals("charcoal"))
			y = 284;
		else if(name.equals("meshWire"))
			y = 280;
		// Converts the offset from the top into a bottom-origin y; for example, "cover" at density
		// 1.5 gives SCREEN_HEIGHT - 432.
		this.y = Constant.SCREEN_HEIGHT - y * Constant.DENSITY_LOCAL;
		fSpeed = speed * Constant.DENSITY_LOCAL;
		region = atlas.findRegion(name);
		width = region.getRegionWidth() * Constant.SCALE;
		height = region.getRegionHeight() * Constant.SCALE;

		this.actorMain = actorMain;
		bNeedCheck = true;
		// Scene 0 treats only the left half of the sprite as walkable. Other scenes use the full
		// width, and this choice also decides which sound plays at the tread.
		if(scene == 0)
			fHitWidth = width/2;
		else
			fHitWidth = width;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
				|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {

			x -= fSpeed * Gdx.graphics.getDeltaTime();

			if (bNeedCheck) {
				// The result replaces the flag, so checking continues only as long as treadCover
				// keeps returning true.
				bNeedCheck = actorMain.treadCover(x, x + fHitWidth);
				if (!bNeedCheck) {
					if(fHitWidth == width)
						SoundManager.getInstance().play(Constant.SOUND_TREAD_OTHER, SoundManager.LOOP_NO);
					else
						SoundManager.getInstance().play(Constant.SOUND_TREAD_COVER, SoundManager.LOOP_NO);
				}
			}

			// Removal happens only in the running states, so in any other state a scrolled-off
			// object stays attached.
			if (x <= -width) {
				remove();
			}
		}

		batch.draw(region, x, y, width, height);
	}
}
