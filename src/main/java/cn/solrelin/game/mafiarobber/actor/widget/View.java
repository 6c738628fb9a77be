/*
 * Sizes and places an actor on screen from a texture atlas region, either scaled by Constant.SCALE
 * or stretched to the screen, then offset inward from one of four screen corners. Its draw does
 * nothing, so the actor renders no image of its own.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class View extends MyActor {

	public static final int FILL_TYPE_NONE = 0;
	public static final int FILL_TYPE_WIDTH = 1;
	public static final int FILL_TYPE_HEIGHT = 2;
	public static final int FILL_TYPE_BOTH = 3;

	public static final int ALIGN_TYPE_LEFT_BOTTOM = 0;
	public static final int ALIGN_TYPE_LEFT_TOP = 1;
	public static final int ALIGN_TYPE_RIGHT_BOTTOM = 2;
	public static final int ALIGN_TYPE_RIGHT_TOP = 3;

	public View(String textureName) {
		setName(textureName);
	}

	public View(TextureAtlas textureAtlas, String regionName, float offsetX,
			float offsetY, int fillType, int alignType, String textureName) {
		setName(textureName);
		// The region must exist in the atlas for every fill type except FILL_TYPE_BOTH, which
		// never reads the region's size.
		TextureRegion region = textureAtlas.findRegion(regionName);
		switch (fillType) {
		case FILL_TYPE_NONE:
			width = region.getRegionWidth() * Constant.SCALE;
			height = region.getRegionHeight() * Constant.SCALE;
			break;
		case FILL_TYPE_WIDTH:
			width = Constant.SCREEN_WIDTH;
			height = region.getRegionHeight() * Constant.SCALE;
			break;
		case FILL_TYPE_HEIGHT:
			width = region.getRegionWidth() * Constant.SCALE;
			height = Constant.SCREEN_HEIGHT;
			break;
		case FILL_TYPE_BOTH:
			width = Constant.SCREEN_WIDTH;
			height = Constant.SCREEN_HEIGHT;
			break;
		}

		// Position is worked out after size because right and top alignment subtract the new width
		// or height. For example, SCREEN_WIDTH 800, width 100 and offsetX 10 give x = 690. The int
		// casts drop any fractions.
		switch (alignType) {
		case ALIGN_TYPE_LEFT_BOTTOM:
			x = (int) offsetX;
			y = (int) offsetY;
			break;
		case ALIGN_TYPE_LEFT_TOP:
			x = (int) offsetX;
			y = (int) (Constant.SCREEN_HEIGHT - height - offsetY);
			break;
		case ALIGN_TYPE_RIGHT_BOTTOM:
			x = (int) (Constant.SCREEN_WIDTH - width - offsetX);
			y = (int) offsetY;
			break;
		case ALIGN_TYPE_RIGHT_TOP:
			x = (int) (Constant.SCREEN_WIDTH - width - offsetX);
			y = (int) (Constant.SCREEN_HEIGHT - height - offsetY);
			break;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

	}
}
