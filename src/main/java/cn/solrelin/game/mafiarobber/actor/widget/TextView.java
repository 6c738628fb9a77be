/*
 * Draws an atlas image with an optional string at its right edge. The text is drawn only when it
 * is set, and a font is loaded only when a font name is given, so views that will show text need a
 * constructor that takes a font. The text position is fixed at construction.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextView extends View {
	private String sText;
	private float fFontX;
	private float fFontY;
	private BitmapFont font;
	private TextureAtlas.AtlasRegion region;

	public TextView(AssetManager manager, String font, TextureAtlas atlas,
			String r, float x, float y, String name) {
		this(manager, font, atlas, r, x, y, FILL_TYPE_NONE,
				ALIGN_TYPE_LEFT_BOTTOM, null, name);
	}

	public TextView(TextureAtlas atlas, String r, float x, float y,
			int fillType, int alignType) {
		// Image-only form, with no font, text or name.
		this(null, null, atlas, r, x, y, fillType, alignType, null, null);
	}

	public TextView(AssetManager manager, String font, TextureAtlas atlas,
			String r, float x, float y, int fillType, int alignType, String text,
			String name) {
		super(atlas, r, x, y, fillType, alignType, name);
		this.region = atlas.findRegion(r);
		this.sText = text;
		this.fFontX = this.x + this.width;
		// The text anchor sits 17 density units above the image bottom.
		this.fFontY = this.y + 17 * Constant.DENSITY_LOCAL;
		if (font != null) {
			this.font = manager.get(font, BitmapFont.class);
			this.font.setScale(Constant.SCALE * Constant.FNT_SCALE);
		}
	}

	public void setText(String text) {
		this.sText = text;
	}

	public int getText() {
		// Reads the text as an int; null or non-numeric text throws NumberFormatException.
		return Integer.valueOf(sText);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(region, this.x, this.y, this.width, this.height);
		if (sText != null) {
			font.draw(batch, sText, this.fFontX, this.fFontY);
		}
	}

}
