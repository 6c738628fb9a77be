/*
 * Plays a one-shot animated flash at a given position. It waits the same delay threshold as
 * FallDownActor, then draws the frames once without looping and removes itself when they finish.
 * While visible during the running or help-run states, it drifts left at HIT_MODEL_MAP_SPEED.
 */
package cn.solrelin.game.mafiarobber.actor;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LightActor extends MyActor {

    private Animation animLight;
    private float fFrame;
    private float fStageTime;

    public LightActor(AssetManager manager, String name, float x, float y) {

        TextureAtlas atlas = manager.get(Constant.PACK_NAME_HIT_MODEL, TextureAtlas.class);

        // The frames are every region in the hit-model atlas with the given name.
        animLight = new Animation(Constant.ANIMATION_DURATION, atlas.findRegions(name));

        // The coordinates are used as given, with no DENSITY_LOCAL scaling, unlike the cover and
        // diamond actors.
        this.x = x;
        this.y = y;

        width = animLight.getKeyFrame(0.0f).getRegionWidth() * Constant.SCALE;
        height = animLight.getKeyFrame(0.0f).getRegionHeight() * Constant.SCALE;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        if(fFrame> Constant.FRAME_COUNT_WAIT_HITTED*0.1f)
        {
            batch.draw(animLight.getKeyFrame(fStageTime, false), x, y, width, height);

            // Completion is tested at the time of the frame just drawn, so the final frame is
            // drawn before removal.
            if (animLight.isAnimationFinished(fStageTime)) {
                remove();
                return;
            }
            else
                fStageTime += Gdx.graphics.getDeltaTime();

			// Only frames that keep the actor alive reach this point, so a finished flash does not
			// move on its last call.
			if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING
					|| GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
				x -= Constant.HIT_MODEL_MAP_SPEED * Gdx.graphics.getDeltaTime();
			}
        }
        else
            fFrame += Gdx.graphics.getDeltaTime();
    }
}
