/*
 * Adds a cooldown to a labelled button whose label text is its magic cost. use starts the cooldown
 * and returns the cost, or returns 0 when refused. draw counts the timer down and draws a ring
 * showing the share of cooldown left.
 */
package cn.solrelin.game.mafiarobber.actor.widget;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SkillButton extends TextButton {
	/**
	 * Seconds of cooldown left; zero or less means ready. It is public, so other actors read it to
	 * tell whether the skill is active.
	 */
	public float fCurTime = 0;
	private int iCD;

	private ProgressTimer progress;

	public SkillButton(AssetManager manager, String font,
			TextureAtlas atlas, String normal, String pressed, float x,
			float y, String text, int gravity, String name, int cd, String texture) {
		super(atlas, normal, pressed, x, y, text, gravity, name, manager, font);
		this.iCD = cd;

		float r = width / 2;
		// Centred on the passed position plus half the button width.
		progress = new ProgressTimer(manager, x + r, y + r, r,
				16, 3, texture, 1);
	}

	public void setMax() {
		fCurTime = iCD;
	}

	public void setMin() {
		fCurTime = 0;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (fCurTime > 0) {
			if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
					|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
				// The timer runs down only in the running and run-tutorial states, so it holds
				// still in any other state.
				fCurTime -= Gdx.graphics.getDeltaTime();
			}
			progress.draw(fCurTime / iCD);
		}
	}

	public int use(int magic) {
		// The label must hold a number, or Integer.valueOf throws NumberFormatException.
		int iMagic = Integer.valueOf(sText);
		// Example: label "30" with 50 magic and no cooldown returns 30 and starts the timer; with
		// 20 magic it returns 0.
		if (fCurTime <= 0
				&& iMagic <= magic) {
			fCurTime = iCD;
		} else {
			iMagic = 0;
		}
		return iMagic;
	}

	public int use() {
		int iMagic = Integer.valueOf(sText);
		if (fCurTime <= 0 && iMagic > 0) {
			fCurTime = iCD;
		} else {
			iMagic = 0;
		}
		return iMagic;
	}
}
