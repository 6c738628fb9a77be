package cn.solrelin.game.mafiarobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.applistener.HitModelAppListener;
import cn.solrelin.game.mafiarobber.common.PreferUtil;

import com.badlogic.gdx.Gdx;

import device.GLThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HitModeTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loadingEndsWithStartButton() {
		PreferUtil.saveIntValue(app, "cur_level", 1);
		Intent intent = new Intent(app, GameActivity.class).putExtra("intent_model", 0);
		GameActivity act = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		GLThread gl = new GLThread(act);
		gl.until(() -> GameActivity.iGameState == 5);
		assertNotNull(((HitModelAppListener) getListener(act)).stageLoading.getRoot().findActor("btn_start"));
	}

	private static Object getListener(GameActivity act) {
		try {
			java.lang.reflect.Field f = GameActivity.class.getDeclaredField("mListener");
			f.setAccessible(true);
			return f.get(act);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
