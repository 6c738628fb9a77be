/*
 * Draws a two-state switch with four images, one for each pressed and checked combination, and
 * reports state changes to an optional listener. Touching shows the pressed image, and releasing
 * flips the checked state unless the button is disabled. A disabled button still shows the pressed
 * look but keeps its state.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.OnCheckedChangeListener;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ToggleButton extends View {
	private TextureAtlas.AtlasRegion region_normal_normal;
	private TextureAtlas.AtlasRegion region_pressed_normal;
	private TextureAtlas.AtlasRegion region_normal_checked;
	private TextureAtlas.AtlasRegion region_pressed_checked;

	private OnCheckedChangeListener mChecked;

	private boolean bPressed;
	private boolean bChecked;
	private boolean bEnable;

	public ToggleButton(TextureAtlas atlas, String n_n, String p_n,
			String n_c, String p_c, int alignType, float x, float y) {
		this(atlas, n_n, p_n, n_c, p_c, alignType, x, y, null);
	}
	
	public ToggleButton(TextureAtlas atlas, String n_n, String p_n,
			String n_c, String p_c, int alignType, float x, float y, String name) {
		super(atlas, n_n, x, y, FILL_TYPE_NONE, alignType, name);
		region_normal_normal = atlas.findRegion(n_n);
		region_pressed_normal = atlas.findRegion(p_n);
		region_normal_checked = atlas.findRegion(n_c);
		region_pressed_checked = atlas.findRegion(p_c);
		this.bPressed = false;
		// Starts checked, so the first tap turns it off.
		this.bChecked = true;
		this.bEnable = true;

		addListener(mListener);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mChecked = l;
	}

	/**
	 * Notifies the listener on every call, even when the value does not change, so calling it with
	 * the current value pushes that state out.
	 */
	public void setChecked(boolean checked) {
		this.bChecked = checked;
		if (mChecked != null) {
			mChecked.onCheckedChange(this, this.bChecked);
		}
	}

	public void setEnable(boolean enable) {
		this.bEnable = enable;
	}

	private InputListener mListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			bPressed = true;
			// Claims the touch, so touchUp follows for the same pointer.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// Runs on any release of a claimed touch, wherever the finger ends up, so sliding off
			// the button still toggles it.
			bPressed = false;

			if (bEnable) {
				bChecked = !bChecked;
				if (mChecked != null) {
					mChecked.onCheckedChange(ToggleButton.this, bChecked);
				}
			}
		}
	};

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The pressed flag chooses the image pair, and the checked flag picks the image within it.
		if (bPressed) {
			if (bChecked) {
				batch.draw(region_pressed_checked, this.x, this.y, this.width, this.height);
			} else {
				batch.draw(region_pressed_normal, this.x, this.y, this.width, this.height);
			}
		} else {
			if (bChecked) {
				batch.draw(region_normal_checked, this.x, this.y, this.width, this.height);
			} else {
				batch.draw(region_normal_normal, this.x, this.y, this.width, this.height);
			}
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Strict bounds leave the edges outside, as in Button.
		if (x > this.x && y > this.y && x < this.x + this.width
				&& y < this.y + this.height) {
			return this;
		}
		return null;
	}
}
