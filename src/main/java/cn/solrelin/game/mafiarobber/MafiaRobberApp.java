/*
 * Runs once at app start, filling Constant's static fields with the landscape screen size, scale
 * factors against fixed reference sizes, and mode speeds and map width derived from them.
 */
package cn.solrelin.game.mafiarobber;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.solrelin.game.mafiarobber.common.Constant;

public class MafiaRobberApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The larger side always becomes the width, so portrait-reported metrics still give
		// landscape values.
		if(dm.heightPixels < dm.widthPixels) {
			Constant.SCREEN_WIDTH = dm.widthPixels;
			Constant.SCREEN_HEIGHT = dm.heightPixels;
		} else {
			Constant.SCREEN_WIDTH = dm.heightPixels;
			Constant.SCREEN_HEIGHT = dm.widthPixels;
		}
		Constant.DENSITY_DEFAULT = dm.density;
		// For a 720-pixel height this is 2.25, making the hit-mode map width 19800.
		Constant.DENSITY_LOCAL = Constant.SCREEN_HEIGHT / 320f;
		
		Constant.SCALE = Constant.SCREEN_HEIGHT / 480f;
		Constant.SCALE_X = Constant.SCREEN_WIDTH / 800f;
		Constant.SCALE_RUN = Constant.SCALE * 0.7f;
		
		Constant.HIT_MODEL_MAP_SPEED = 4 * 36 * Constant.DENSITY_LOCAL;
		Constant.HIT_MODEL_BG_SPEED = 2 * 36 * Constant.DENSITY_LOCAL;
		Constant.HIT_MODEL_MAP_WIDTH = (int) (8800f * Constant.DENSITY_LOCAL);
		Constant.RUN_MODEL_MAP_SPEED = 240f * Constant.DENSITY_LOCAL;
		Constant.RUN_MODEL_BG_SPEED = 2 * Constant.RUN_MODEL_MAP_SPEED / 4;
	}
}
