/*
 * Adds a fixed text label to a ProgressBar, drawn after the bar so it shows on top. The text
 * anchor is computed once from the bar's aligned position and height, 20 density units in from the
 * left.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextProgressBar extends ProgressBar {
	public static final int TEXT_ALIGN_TYPE_TOP = 0;
	public static final int TEXT_ALIGN_TYPE_CENTER = 1;
	private BitmapFont font;
	private String sText;
	private float fFontX;
	private float fFontY;

	public TextProgressBar(AssetManager manager, String font, TextureAtlas atlas,
			float x, float y, String bg, String progressRes, int alignType,
			String name, String text, int textAlignType) {
		super(atlas, x, y, bg, progressRes, alignType, name);
		this.sText = text;
		this.fFontX = this.x + 20 * Constant.DENSITY_LOCAL;
		if (textAlignType == TEXT_ALIGN_TYPE_TOP) {
			// TOP lifts the text anchor a full bar height plus 2 units above the bar top; any
			// other value puts it 1 unit above the top.
			this.fFontY = this.y + this.height * 2 + 2 * Constant.DENSITY_LOCAL;
		} else {
			this.fFontY = this.y + this.height + 1 * Constant.DENSITY_LOCAL;
		}
		// The font must be loaded in the manager; setScale changes it for all its users.
		this.font = manager.get(font, BitmapFont.class);
		this.font.setScale(Constant.SCALE * Constant.FNT_SCALE);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		font.draw(batch, sText, this.fFontX, this.fFontY);
	}

	public void setText(String text) {
		sText = text;
	}
}
