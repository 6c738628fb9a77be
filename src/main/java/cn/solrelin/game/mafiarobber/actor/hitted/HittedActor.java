/*
 * Base class for objects that can be hit, holding the state, hit strength, score range, delay and
 * stage timer that subclasses read. draw only advances the stage timer while the game is running,
 * waiting or in the help run, so animations freeze in other states. Subclasses draw their frame
 * first and call this draw last. hitted checks overlap, then records the strength and delay; it
 * returns a score, a negative code for special targets, or 0 for a miss. Subclass getRegion turns
 * the delay into the actual state change.
 */
package cn.solrelin.game.mafiarobber.actor.hitted;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.actor.MyActor;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.SoundManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * @説明 可被锤打或冲刺撞到的对象基类
 */
public class HittedActor extends MyActor {
	public int iState;
	// 普通状态
	public static final int STATE_NORMAL = 0;
	// 等待打完状态
	protected static final int STATE_WAIT_TO_HITTED = 1;
	// 晕眩瞬间帧
	protected static final int STATE_HITTED = 2;
	// 撞弱或中状态
	protected static final int STATE_DIZZY_NORMAL = 3;
	// 撞强状态
	protected static final int STATE_DIZZY_POWER = 4;
	// 打着警察
	public static final int HIT_MODEL_CAUGHT_POLICE=-1;
	// 打着法官
	public static final int HIT_MODEL_CAUGHT_JUDGE=-2;
	// 打着黑帮
	public static final int HIT_MODEL_BEAT_TRIAD=-3;
	// 打着河马
	public static final int HIT_MODEL_HIPPO=-4;
	// 打着大小姐
	public static final int HIT_MODEL_GIRL1=-5;
	// 没打着
	public static final int HIT_MODEL_OUT = 0;
	// 撞打力度
	protected float fProgress;
	// 速度
	public float fSpeed;
	// 打击分数范围
	protected int iMin, iLength;
	// 通用
	protected float fStageTime, fHitDelay;
	// 声音
	protected String sSound;
	public int iFall;
	protected SoundManager sm;

	public HittedActor(float x, float y, String name, float speed, int min, int max, String sound, int fall) {
		setName(name);
		this.x = x * Constant.DENSITY_LOCAL;
		// Every target sits at the same height, 270 density units below the screen top; the y
		// argument does not affect it.
		this.y = Constant.SCREEN_HEIGHT - 270f * Constant.DENSITY_LOCAL;
		this.fSpeed = speed * Constant.DENSITY_LOCAL;
		this.iMin = min;
		// The score scales from min at progress 0 to max at progress 1.
		this.iLength = max - min;
		this.fStageTime = 0;
		this.fHitDelay = 0;
		this.sSound = sound;
		this.iFall = fall;
		this.sm = SoundManager.getInstance();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (GameActivity.iGameState == Constant.GAME_STATUS_RUNNING || GameActivity.iGameState == Constant.GAME_STATUS_WAIT || GameActivity.iGameState == Constant.GAME_STATUS_HELP_RUN) {
			fStageTime += Gdx.graphics.getDeltaTime();
		}
	}

	/**
	 * Resetting the timer makes the new state's animation start from frame 0.
	 */
	protected void setState(int state) {
		this.iState = state;
		this.fStageTime = 0f;
	}

	/**
	 * @説明 是否打到对象，范围：对象 x -> x + width/2
	 * @param x
	 *            打击范围左端
	 * @param x_d
	 *            打击范围右端
	 */
	public boolean hitSuccess(float x, float x_d) {
		// Only the left half of the object counts. Example: an object at x 100 with width 80 is
		// hit by the range 50..120 (100 < 120 and 140 > 50), but missed by 140..200.
		return this.x < x_d && this.x + this.width / 2 > x;
	}

	/**
	 * @説明 锤到对象计算打击力度
	 * @param progress
	 *            打击力度，满力为 1.0F
	 * @return 击中返回 iMin + iLength * progress，未击中返回 HIT_MODEL_OUT
	 */
	public int hitted(float x, float x_d, float progress) {
		if (hitSuccess(x, x_d)) {
			iState = STATE_WAIT_TO_HITTED;
			fProgress = progress;
			fHitDelay = Constant.FRAME_COUNT_WAIT_HITTED
					* 0.08f;
			// Example: min 10, max 30 and progress 0.5 give 10 + 20 * 0.5 = 20, truncated toward
			// zero. With min 0 and progress 0, a hit returns 0, the same as HIT_MODEL_OUT.
			return (int) (iMin + iLength * progress);
		}
		return HIT_MODEL_OUT;
	}

	protected TextureRegion getRegion() {
		return null;
	}
}
