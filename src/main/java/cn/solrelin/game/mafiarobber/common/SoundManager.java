/*
 * Plays the game's short effects through a SoundPool looked up by name and its looping background
 * tracks through one MediaPlayer per track, behind one on/off flag saved in preferences.
 * loadResource builds both sets and stores the context that switchMusic later uses to save the
 * flag, so it must run before the play, pause and switch methods.
 */
package cn.solrelin.game.mafiarobber.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import cn.solrelin.game.mafiarobber.R;

import java.util.HashMap;

/**
 * Singleton created lazily. release() clears it, so the next getInstance() needs loadResource()
 * again.
 */
public class SoundManager
{
	public static final int LOOP_FOREVER = -1;
	public static final int LOOP_NO = 0;

	private static SoundManager instance = null;
	private SoundPool sp;
	/**
	 * Stream id from the latest play of each sound, used by pause; each new play overwrites the
	 * earlier id.
	 */
	private HashMap<String, Integer> mapPause;
	private HashMap<String, Integer> mapPlay;
	private MediaPlayer[] mediaBg;
	private Context mContext;
	/**
	 * Index of the background track last started, or -1 if none; pauseBg acts only on this track.
	 */
	private int iBgID;
	public boolean bMusicOn;

	public static final int BG_MAIN = 0;
	public static final int BG_SCENE = 1;
	public static final int BG_SHOP = 2;
	public static final int MODEL_RUN = 0;
	public static final int MODEL_HIT = 1;

	public static SoundManager getInstance()
	{
		if (instance == null)
		{
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * 初始化音乐资源
	 * 
	 * @param context
	 */
	public void loadResource(Context context)
	{
		mContext = context;
		iBgID = -1;
		mapPause = new HashMap<String, Integer>();
		mapPlay = new HashMap<String, Integer>();

		// Music is on when no setting was ever saved.
		bMusicOn = PreferUtil.getBooleanValue(context, PreferUtil.PREFER_TAG_MUSIC, true);
		// 创建音效池，maxStreams 是指可同时播放的最大流数
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		// arrRes and arrName are parallel: the resource at position i is registered under the name
		// at position i, so both must keep the same length and order.
		int[] arrRes = new int[]
		{ R.raw.hitted_alive, R.raw.hitted_dog, R.raw.hitted_famale,
				R.raw.hitted_male, R.raw.hitted_static, R.raw.hitted_ostrich,
				R.raw.hit_light, R.raw.hit_power, R.raw.click_skill,
				R.raw.click, R.raw.dizzy, R.raw.failed, R.raw.fall_money,
				R.raw.get_diamond, R.raw.skill0, R.raw.skill1, R.raw.skill2,
				R.raw.skill3, R.raw.success, R.raw.swing, R.raw.throw_bottle,
				R.raw.tread_cover, R.raw.tread_other, R.raw.dog,
				R.raw.judge, R.raw.police };
		
		String[] arrName = new String[]
		{ Constant.SOUND_HITTED_ALIVE, Constant.SOUND_HITTED_DOG, Constant.SOUND_HITTED_FAMALE,
				Constant.SOUND_HITTED_MALE, Constant.SOUND_HITTED_STATIC, Constant.SOUND_HITTED_OSTRICH,
				Constant.SOUND_HIT_LIGHT, Constant.SOUND_HIT_POWER, Constant.SOUND_CLICK_SKILL,
				Constant.SOUND_CLICK, Constant.SOUND_DIZZY, Constant.SOUND_FAILED, Constant.SOUND_FALL_MONEY,
				Constant.SOUND_GET_DIAMOND, Constant.SOUND_SKILL0, Constant.SOUND_SKILL1, Constant.SOUND_SKILL2,
				Constant.SOUND_SKILL3, Constant.SOUND_SUCCESS, Constant.SOUND_SWING, Constant.SOUND_THROW_BOTTLE,
				Constant.SOUND_TREAD_COVER, Constant.SOUND_TREAD_OTHER, Constant.SOUND_DOG,
				Constant.SOUND_JUDGE, Constant.SOUND_POLICE };
		
		int i = 0;
		Log.v("qq", "------------" + arrRes.length);
		for (int id : arrRes)
		{
			Log.v("qq", "i = " + i + "^^^^^^^^" + arrName[i]);
			// SoundPool loads in the background; the map stores the returned sample id right away.
			mapPlay.put(arrName[i++], sp.load(context, id, 1));
		}

		// Order matters: indexes 0 to 2 match BG_MAIN, BG_SCENE and BG_SHOP, 3 to 6 are the run
		// tracks and 7 to 10 the hit tracks, as getScene computes.
		int[] arrBgRes = new int[]
		{ R.raw.bg_main, R.raw.bg_scene, R.raw.bg_shop, R.raw.bg_run0,
				R.raw.bg_run1, R.raw.bg_run2, R.raw.bg_run3, R.raw.bg_hit0,
				R.raw.bg_hit1, R.raw.bg_hit2, R.raw.bg_hit3 };
		mediaBg = new MediaPlayer[arrBgRes.length];
		i = 0;
		for (int id : arrBgRes)
		{
			mediaBg[i] = MediaPlayer.create(context, id);
			// A track that fails to create stays null, and playBg and pauseBg skip it.
			if (mediaBg[i] != null)
			{
				mediaBg[i].setLooping(true);
			} else
			{
				Log.v("qq", "init media fialed..." + i);
			}
			i++;
		}
	}

	public void playBg(int which)
	{
		// Starts only while music is on and the track is not already playing; a different track
		// that is playing keeps playing.
		if (bMusicOn && mediaBg != null && mediaBg[which] != null
				&& !mediaBg[which].isPlaying())
		{
			mediaBg[which].start();
			iBgID = which;
		}
		Log.v("qq", "playBG---id=" + iBgID + "---which=" + which);
	}

	public int getScene(int scene, int model)
	{
		// scene 2 with MODEL_HIT gives 3 + 2 + 4 = 9, the bg_hit2 track.
		return 3 + scene + model * 4;
	}

	public void pauseBg()
	{
		Log.v("qq", "pauseBg---id=" + iBgID);
		if (iBgID > -1)
		{
			if (mediaBg != null && mediaBg[iBgID] != null
					&& mediaBg[iBgID].isPlaying())
			{
				mediaBg[iBgID].pause();
			}
		}
	}

	public void play(String sound, int loop)
	{

		if (bMusicOn && sp != null)
		{
			// loop is LOOP_FOREVER or LOOP_NO; volume and rate are fixed at full.
			int i = sp.play(mapPlay.get(sound), 1, 1, 0, loop, 1);
			mapPause.put(sound, i);
		}
	}

	public void pause(String sound)
	{
		if (sp != null && mapPause != null)
		{
			Integer iPause = mapPause.get(sound);
			if (iPause != null)
			{
				sp.stop(iPause);
			}
		}
	}

	public void switchMusic(boolean isOn, int witch)
	{
		// The flag is set first, so playBg sees the new value.
		bMusicOn = isOn;
		if (isOn)
		{
			playBg(witch);
		} else
		{
			pauseBg();
		}
		// mContext is set by loadResource(), which must run first.
		PreferUtil.saveBooleanValue(mContext, PreferUtil.PREFER_TAG_MUSIC, isOn);
	}

	/**
	 * 释放音乐占用的资源
	 */
	public void release()
	{
		// 释放音乐资源
		if (sp != null)
		{
			sp.release();
			sp = null;
		}
		if (mediaBg != null)
		{
			for (MediaPlayer media : mediaBg)
			{
				if (media != null)
				{
					media.release();
				}
			}
			mediaBg = null;
		}
		instance = null;
	}
}
