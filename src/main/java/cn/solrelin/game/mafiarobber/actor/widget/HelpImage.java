/*
 * Builds scaled images for help screens. Every constructor scales the image by Constant.SCALE and
 * multiplies y by it; they differ only in how x is placed.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HelpImage extends Image {
	public HelpImage(TextureRegion region, float x, float y) {
		super(region);
		this.setX(x);
		this.setY(y * Constant.SCALE);
		setScale(Constant.SCALE);
	}
	
	public HelpImage(TextureRegion region, float x, float y, float fScale) {
		super(region);
		// x is multiplied by the caller's factor instead of SCALE.
		this.setX(x * fScale);
		this.setY(y * Constant.SCALE);
		setScale(Constant.SCALE);
	}
	
	public HelpImage(TextureRegion region, float x, float y, boolean right) {
		super(region);
		// Measures x in from the right screen edge, in scaled units.
		this.setX(Constant.SCREEN_WIDTH - x * Constant.SCALE);
		this.setY(y * Constant.SCALE);
		setScale(Constant.SCALE);
	}
	
	public HelpImage(TextureRegion region, float x, float y, boolean right, int i) {
		super(region);
		// Half the width the image gains from scaling: with SCALE 2 and a preferred width of 40,
		// fBorder is 20, which shifts the image right and up by 20.
		float fBorder = (Constant.SCALE - 1) * getPrefWidth() / 2;
		this.setX(Constant.SCREEN_WIDTH - x * Constant.SCALE + fBorder);
		this.setY(y * Constant.SCALE + fBorder);
		setScale(Constant.SCALE);
	}
}
