/*
 * Draws a two-image push button whose look follows the touch state and that reports touch-down and
 * release to optional listeners. The constructors resolve the normal and pressed atlas regions and
 * attach one InputListener. That listener flips bPressed, and draw reads bPressed each frame to
 * pick a region. hit limits touches to the actor's own rectangle, so presses outside it never
 * reach the listener.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.common.OnClickcListener;
import cn.solrelin.game.mafiarobber.common.OnTouchDownListener;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class Button extends View {
	private TextureAtlas.AtlasRegion region_normal;
	private TextureAtlas.AtlasRegion region_pressed;

	private boolean bPressed;

	private OnClickcListener mClick;

	private OnTouchDownListener mTouchDown;

	public Button(TextureAtlas atlas, String normal, String pressed, float x,
			float y, String name) {
		// Left-bottom alignment is the default when none is given.
		this(atlas, normal, pressed, x, y, ALIGN_TYPE_LEFT_BOTTOM, name);
	}

	public Button(TextureAtlas atlas, String normal, String pressed, float x,
			float y, int alignType, String name) {
		super(atlas, normal, x, y, FILL_TYPE_NONE, alignType, name);

		region_normal = atlas.findRegion(normal);
		region_pressed = atlas.findRegion(pressed);
		this.bPressed = false;

		// mListener is already set here, because field initializers run before the rest of the
		// constructor body.
		addListener(mListener);
	}

	public void setOnTouchDownListener(OnTouchDownListener l) {
		this.mTouchDown = l;
	}

	public void setOnClickListener(OnClickcListener l) {
		this.mClick = l;
	}

	private InputListener mListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			bPressed = true;
			if (mTouchDown != null) {
				mTouchDown.onTouchDown(Button.this);
			}
			// Returning true claims the touch, so this listener also gets the matching touchUp.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// touchUp arrives for any release of a claimed touch, so the click fires even when the
			// finger is lifted outside the button.
			bPressed = false;
			if (mClick != null) {
				mClick.onClick(Button.this);
			}
		}
	};

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (bPressed) {
			batch.draw(region_pressed, this.x, this.y, this.width, this.height);
		} else {
			batch.draw(region_normal, this.x, this.y, this.width, this.height);
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Strict comparisons leave the border itself outside: a button at x 10 with width 50 takes
		// touches with x from just above 10 to just below 60.
		if (x > this.x && y > this.y && x < this.x + this.width
				&& y < this.y + this.height) {
			return this;
		}

		return null;
	}

}
