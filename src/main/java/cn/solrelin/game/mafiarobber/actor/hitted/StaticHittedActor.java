/*
 * Non-living target that scrolls left at fSpeed per second while the game is running or in the
 * help run, and removes itself once it is fully past the left edge. It shows a still normal frame.
 * After a hit it waits out fHitDelay, then plays the power or light hit sound plus its own sound
 * and switches to a one-shot hit animation. getRegion counts that delay down, so the state change
 * depends on draw being called every frame.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StaticHittedActor extends HittedActor{

	// 静图 
	protected TextureRegion regionNormal;
	protected Animation anim_hitted;
	
	public StaticHittedActor(AssetManager manager, float x, float y, String path, float speed, int min,int iLength,String sSound,int iSoundMId) {
		super(x, y, path, speed, min,iLength, sSound,iSoundMId);
		// The atlas is looked up as FOLDER_STATIC_ACTOR + path + ".pack" and must already be
		// loaded in the manager. The still frame is the region path_normal, and the hit animation
		// uses the regions named path.
		TextureAtlas atlas = manager.get(Constant.FOLDER_STATIC_ACTOR+path+".pack",TextureAtlas.class); 
		
		for(Texture texture:atlas.getTextures()){
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		 regionNormal = atlas.findRegion(path+"_normal"); 
		 anim_hitted= new Animation(Constant.ANIMATION_DURATION,atlas.findRegions(path)); 
		// Size comes from the normal frame times SCALE, e.g. a 100-pixel-wide region at SCALE 1.5
		// gives width 150.
		width = regionNormal.getRegionWidth() * Constant.SCALE;
		height = regionNormal.getRegionHeight() * Constant.SCALE; 
		setState(STATE_NORMAL);
	} 

   
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN ){
			x -= fSpeed *Gdx.graphics.getDeltaTime();
			if(x + width <= 0){
				this.remove();
			}
		}
		 
		batch.draw(getRegion(), x, y, width, height);
		super.draw(batch, parentAlpha); 
	}

	@Override
	protected TextureRegion getRegion() { 
		TextureRegion region = null;
		switch (iState) { 
		case STATE_NORMAL:
			region = regionNormal;
			break; 
		case STATE_WAIT_TO_HITTED:
			// wait out the hit delay, then play the hit sounds and switch to the hit animation
			fHitDelay -= Gdx.graphics.getDeltaTime();
			if (fHitDelay <= 0) {
				if (fProgress == 1) {
					sm.play(Constant.SOUND_HIT_POWER, SoundManager.LOOP_NO);
				} else {
					sm.play(Constant.SOUND_HIT_LIGHT, SoundManager.LOOP_NO);
				}
				fHitDelay = 0;
				setState(STATE_HITTED);
				sm.play(sSound, SoundManager.LOOP_NO);
			}  
			region = regionNormal;
			break;
		case STATE_HITTED:
			region = anim_hitted.getKeyFrame(fStageTime,false);
			break; 
		default:
			break;
		}
		return region;
	}

	 
	
}
