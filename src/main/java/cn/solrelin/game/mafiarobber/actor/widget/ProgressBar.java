/*
 * Draws a horizontal bar: a background region with a slice of a fill region over it, whose width
 * follows a 0-to-1 progress set from outside. One constructor sizes the bar from the background
 * region times SCALE at a raw position. The other lets View place and size the bar with an
 * alignment. Both reserve an inset on the left and right that the fill never covers.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressBar extends View {
	private TextureAtlas.AtlasRegion regionBg;
	private TextureRegion regionProgress;
	private TextureRegion regionRes;

	private float fProgressWidth;
	private float fProgress;

	/**
	 * Inset on each side; the fill spans the bar width minus twice this value.
	 */
	private float fBorder = 2 * Constant.DENSITY_LOCAL;
	private float fResWidth;
	private float fResHeight;

	public ProgressBar(TextureAtlas atlas, int x, int y, String bg,
			String progressRes, String name) {
		super(name);
		regionBg = atlas.findRegion(bg);
		regionRes = atlas.findRegion(progressRes);
		// Both regions must exist in the atlas, since their sizes are read here.
		this.width = regionBg.getRegionWidth() * Constant.SCALE;
		this.height = regionBg.getRegionHeight() * Constant.SCALE;
		fResWidth = regionRes.getRegionWidth();
		fResHeight = regionRes.getRegionHeight();

		this.fProgressWidth = this.width - fBorder * 2;
		this.x = x;
		this.y = y;
		this.fProgress = 0;
	}

	public ProgressBar(TextureAtlas atlas, float x, float y, String bg,
			String progressRes, int alignType, String name) {
		super(atlas, bg, x, y, FILL_TYPE_NONE, alignType, name);

		this.fBorder = 2 * Constant.DENSITY_LOCAL;

		regionBg = atlas.findRegion(bg);
		regionRes = atlas.findRegion(progressRes);
		fResWidth = regionRes.getRegionWidth();
		fResHeight = regionRes.getRegionHeight();
		this.fProgressWidth = this.width - fBorder * 2;

		this.fProgress = 0;
	}

	public void setProgress(float fProgress) {
		this.fProgress = fProgress;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(regionBg, this.x, this.y, width, height);
		// Cuts the rightmost fProgress share of the fill image: with a 100-pixel-wide fill and
		// progress 0.3, it takes pixels 70 to 100.
		regionProgress = new TextureRegion(regionRes, (int) (fResWidth
				* (1 - fProgress)), 0, (int) (fResWidth * fProgress),
				(int) fResHeight);
		// The slice is stretched to the same share of the usable width, starting after the left
		// inset.
		batch.draw(regionProgress, this.x + fBorder, this.y, fProgressWidth
				* fProgress, this.height);
	}
}
