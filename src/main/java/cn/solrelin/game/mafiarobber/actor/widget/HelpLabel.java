/*
 * Builds text labels for help screens from a bare font. The constructors share sizing and
 * alignment and differ only in how x is placed: as given, times a caller factor, or measured in
 * from the right screen edge.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class HelpLabel extends Label {
	
	public HelpLabel(CharSequence text, BitmapFont font, float x, float y, int align) {
		super(text, new LabelStyle(font, null));
		this.setWidth(0);
		this.setX(x);
		this.setY(y * Constant.SCALE);
		// setScale changes the passed font object itself, so any other widget drawing with the
		// same font gets this scale too.
		font.setScale(Constant.FNT_SCALE * Constant.SCALE);
		// The first argument aligns the text block inside the label, while lines within it stay
		// left-aligned.
		setAlignment(align, Align.left);
	}
	
	public HelpLabel(CharSequence text, BitmapFont font, float x, float y, int align, float fScale) {
		super(text, new LabelStyle(font, null));
		this.setWidth(0);
		this.setX(x * fScale);
		this.setY(y * Constant.SCALE);
		font.setScale(Constant.FNT_SCALE * Constant.SCALE);
		setAlignment(align, Align.left);
	}
	
	public HelpLabel(CharSequence text, BitmapFont font, float x, float y, int align, boolean right) {
		super(text, new LabelStyle(font, null));
		this.setWidth(0);
		this.setX(Constant.SCREEN_WIDTH - x * Constant.SCALE);
		this.setY(y * Constant.SCALE);
		font.setScale(Constant.FNT_SCALE * Constant.SCALE);
		setAlignment(align, Align.left);
	}
	
}
