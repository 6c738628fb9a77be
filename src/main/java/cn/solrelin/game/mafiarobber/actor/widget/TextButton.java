/*
 * Adds a text string on top of Button, placed by one of two gravity presets given in density
 * units. The text position is fixed from the button's position at construction, so moving the
 * button later leaves the text where it was.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextButton extends Button {
	public static final int GRAVITY_RIGHT_BOTTOM = 0;
	public static final int GRAVITY_LEFT_CENTER = 1;

	private BitmapFont font;
	
	protected String sText;
	private float fFontX;
	private float fFontY;

	public TextButton(TextureAtlas atlas, String normal, String pressed,
			float x, float y, String text, int gravity, String name,
			AssetManager manager, String font) {
		this(atlas, normal, pressed, x, y, text, gravity, name, manager, font, ALIGN_TYPE_LEFT_BOTTOM);
	}
	
	public TextButton(TextureAtlas atlas, String normal, String pressed,
			float x, float y, String text, int gravity, String name,
			AssetManager manager, String font, int alignType) {
		super(atlas, normal, pressed, x, y, alignType, name);

		this.sText = text;
		
		// The font must already be loaded in the manager. setScale alters that shared font for
		// every user.
		this.font = manager.get(font, BitmapFont.class);
		this.font.setScale(Constant.SCALE * Constant.FNT_SCALE);

		if (gravity == GRAVITY_RIGHT_BOTTOM) {
			// GRAVITY_RIGHT_BOTTOM sets the text 40 units right of and 15 units above the button
			// corner; any other gravity value uses the left-centre offsets below.
			this.fFontX = this.x + 40 * Constant.DENSITY_LOCAL;
			this.fFontY = this.y + 15 * Constant.DENSITY_LOCAL;
		} else {
			this.fFontX = this.x - 4 * Constant.DENSITY_LOCAL;
			this.fFontY = this.y + 32 * Constant.DENSITY_LOCAL;
		}
	}

	public void setText(String s) {
		sText = s;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Drawn after the button images, so the text sits on top.
		font.draw(batch, sText, this.fFontX, this.fFontY);
	}
}
