/*
 * Base for run-mode actors. It builds a looping run animation and a smoke animation, sizes the
 * actor from the first run frame times SCALE_RUN, and places it at a fixed height of 70 ×
 * DENSITY_LOCAL. Its draw only paints smoke at the actor's origin and advances fStageTime by the
 * frame delta. Subclasses therefore draw their own frame and call super.draw to keep time moving.
 */
package cn.solrelin.game.mafiarobber.actor.run;

import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.common.Constant;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RunActor extends MyActor {

	protected float fStageTime;
	protected Animation anim_run;
	
	private static final float Y = 70*Constant.DENSITY_LOCAL;
	private Animation anim_smoke;
	private float fSmokeHeight;
	private float fSmokeWidth;

	/**
	 * Takes the run frames from the actor's own atlas under FOLDER_RUN_ACTOR and the smoke from
	 * the run-model pack. The other constructor takes both from a single atlas.
	 */
	public RunActor(AssetManager manager, String sAtlasPath) {
		this.setName(sAtlasPath);
		TextureAtlas atlas = manager.get(Constant.FOLDER_RUN_ACTOR+sAtlasPath+".pack",TextureAtlas.class);
		TextureAtlas atlasRunModel = manager.get(Constant.PACK_NAME_RUN_MODEL,TextureAtlas.class);
		anim_run = new Animation(Constant.ANIMATION_DURATION_RUN, atlas.findRegions(sAtlasPath));
		anim_smoke = new Animation(Constant.ANIMATION_DURATION_RUN,  atlasRunModel.findRegions("smoke"));

		init();
	}
	
	public RunActor(TextureAtlas atlasRunModel,String sAtlasPath) {
		this.setName(sAtlasPath);
		
		anim_run = new Animation(Constant.ANIMATION_DURATION_RUN, atlasRunModel.findRegions(sAtlasPath));
		anim_smoke = new Animation(Constant.ANIMATION_DURATION_RUN, atlasRunModel.findRegions("smoke"));

		init();
	}
	
	
	private void init(){
		
		TextureRegion region = anim_run.getKeyFrame(0);
		TextureRegion regionSmoek = anim_smoke.getKeyFrame(0);

		width = region.getRegionWidth() * Constant.SCALE_RUN;
		height = region.getRegionHeight() * Constant.SCALE_RUN; 
		
		fSmokeWidth = regionSmoek.getRegionWidth() * Constant.SCALE_RUN;
		fSmokeHeight = regionSmoek.getRegionHeight() * Constant.SCALE_RUN;

		y = Y;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(anim_smoke.getKeyFrame(fStageTime, true), x, y, fSmokeWidth, fSmokeHeight);
		fStageTime += Gdx.graphics.getDeltaTime();
	}
	
}
