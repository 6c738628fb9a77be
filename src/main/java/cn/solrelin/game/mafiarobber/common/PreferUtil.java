/*
 * Keeps the game's progress, currencies, item counts, weapon list and music setting in one private
 * SharedPreferences file, and every method opens it, reads, then commits synchronously. Power
 * recovers over time from a timestamp stored under its own key: recovery() credits whole periods
 * and stopRecovery() moves that timestamp. Weapons are stored as one comma-separated list of
 * per-slot flags that buyWeapon and equip rebuild entry by entry. Purchases check a balance
 * against a price and write the new count and reduced balance together.
 */
package cn.solrelin.game.mafiarobber.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 
 * @ClassName: PreferUtil
 * @Description: 首选项工具类，记分，最高分，音乐设置，等
 * 
 * 
 */

public class PreferUtil
{
	/**
	 * Every method opens this one file, so the tags below and any key passed to the generic
	 * getters and setters share one namespace.
	 */
	private static final String PREFER_FILE = "mafiarobber.src";
	// 电池
	public static final String PREFER_TAG_POWER = "power";
	// 电池恢复
	private static final String PREFER_TAG_POWER_RECOVERY = "recovery";
	// 钱
	public static final String PREFER_TAG_MONEY = "money";
	// 钻石
	public static final String PREFER_TAG_DIAMOND = "diamond";
	// 当前场景
	public static final String PREFER_TAG_CUR_SCENE = "cur_scene";
	// 当前关卡
	public static final String PREFER_TAG_CUR_LEVEL = "cur_level";
	// 最大场景
	public static final String PREFER_TAG_MAX_SCENE = "max_scene";
	// 最大关卡
	public static final String PREFER_TAG_MAX_LEVEL = "max_level";
	// 音乐
	public static final String PREFER_TAG_MUSIC = "music";
	// 武器
	public static final String PREFER_TAG_WEAPON = "weapon";
	// 复活丸
	public static final String PREFER_TAG_TOOL_PILL = "btn_pill";
	// 兴奋剂
	public static final String PREFER_TAG_TOOL_STIMULANT = "btn_stimulant";
	// 忠心狗
	public static final String PREFER_TAG_TOOL_LOYAL = "btn_tool_loyal";
	// 肉骨头
	public static final String PREFER_TAG_TOOL_BONE = "btn_tool_bone";
	// 幸运
	public static final String PREFER_TAG_TOOL_LUCK = "btn_luck";

	/**
	 * Return codes used by buy and buyPower: LIMIT_SHORT when the balance is below the price,
	 * LIMIT_EXCEED when power is already at its cap; both are negative.
	 */
	public static final int LIMIT_SHORT = -1;
	public static final int LIMIT_EXCEED = -2;

	/**
	 * Credits power for each whole recovery period since the stored timestamp and returns the
	 * milliseconds already counted toward the next point, or 0 once power is full.
	 */
	public static long recovery(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		long lCurTime = System.currentTimeMillis();
		// With no stored timestamp the current time is the default, so the first call recovers
		// nothing and only starts the clock.
		long lLast = pref.getLong(PREFER_TAG_POWER_RECOVERY, lCurTime);
		long lDuration = lCurTime - lLast;
		// A timestamp in the future, as after the device clock is set back, counts as no time
		// passed rather than removing power.
		if (lDuration < 0)
		{
			lDuration = 0;
		}
		// With period P and 2.5P elapsed, iRecovery is 2 and lLeft is 0.5P.
		int iRecovery = (int) (lDuration / Constant.POWER_RECOVERY_TIME);
		long lLeft = lDuration % Constant.POWER_RECOVERY_TIME;

		int iPower = pref.getInt(PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
		Editor editor = pref.edit();
		iPower += iRecovery;
		// At the cap the leftover is dropped, so the timer restarts from now instead of banking
		// partial time.
		if (iPower >= Constant.DEFAULT_VALUE_POWER)
		{
			iPower = Constant.DEFAULT_VALUE_POWER;
			lLeft = 0;
		}
		// Storing now minus the leftover keeps the partial period for the next call; in the 2.5P
		// example the stamp becomes now minus 0.5P.
		editor.putLong(PREFER_TAG_POWER_RECOVERY, lCurTime - lLeft);
		editor.putInt(PREFER_TAG_POWER, iPower);
		editor.commit();

		return lLeft;
	}

	/**
	 * Overwrites the recovery timestamp with the caller's time, which moves the point the next
	 * recovery() measures from.
	 */
	public static void stopRecovery(Context context, long time)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong(PREFER_TAG_POWER_RECOVERY, time);
		editor.commit();
	}

	/**
	 * 从sp中获取值
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getIntValue(Context context, String key, int defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		return pref.getInt(key, defaultValue);
	}

	public static String getString(Context context, String key,
			String defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}

	/**
	 * Spends price diamonds to mark the weapon at index as owned; returns false and writes nothing
	 * when diamonds fall short.
	 */
	public static boolean buyWeapon(Context context, int index, int price)
	{
		boolean bBought = false;
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int iDiamond = pref.getInt(PREFER_TAG_DIAMOND, 0);
		if (iDiamond >= price)
		{
			String sSource = pref.getString(PREFER_TAG_WEAPON, Constant.DEFAULT_WEAPON);
			int i = 0;
			StringBuffer sWeapon = new StringBuffer("");
			String[] arrWeapon = sSource.split(",");
			int iLength = arrWeapon.length;

			for (String s : arrWeapon)
			{
				if (i == index)
				{
					sWeapon.append(Constant.WEAPON_FLAG_OWNED);
				} else
				{
					sWeapon.append(s);
				}
				// The separator goes only between entries, so three flags rebuild as a,b,c with no
				// trailing comma.
				if (i < iLength - 1)
				{
					sWeapon.append(",");
				}
				i++;
			}

			Editor editor = pref.edit();
			editor.putInt(PREFER_TAG_DIAMOND, iDiamond - price);
			editor.putString(PREFER_TAG_WEAPON, sWeapon.toString());
			editor.commit();
			bBought = true;
		}
		return bBought;
	}

	/**
	 * Marks the weapon at index as equipped and turns any other equipped entry back into owned, so
	 * afterwards only the chosen slot carries the equipped flag.
	 */
	public static void equip(Context context, int index)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		String sSource = pref.getString(PREFER_TAG_WEAPON, Constant.DEFAULT_WEAPON);
		int i = 0;
		StringBuffer sWeapon = new StringBuffer("");
		String[] arrWeapon = sSource.split(",");
		int iLength = arrWeapon.length;

		for (String s : arrWeapon)
		{
			if (i == index)
			{
				// The chosen slot is tested first, so it ends up equipped even if it already was.
				sWeapon.append(Constant.WEAPON_FLAG_EQUIPED);
			} else if (s.equals(Constant.WEAPON_FLAG_EQUIPED))
			{
				sWeapon.append(Constant.WEAPON_FLAG_OWNED);
			} else
			{
				sWeapon.append(s);
			}
			if (i < iLength - 1)
			{
				sWeapon.append(",");
			}
			i++;
		}

		Editor editor = pref.edit();
		editor.putString(PREFER_TAG_WEAPON, sWeapon.toString());
		editor.commit();
	}

	/**
	 * Writes defaultValue as the stored value under key.
	 */
	public static void saveIntValue(Context context, String key,
			int defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(key, defaultValue);
		editor.commit();
	}

	/**
	 * 在sp中累加值并返回新值
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int addIntValue(Context context, String key,
			int defaultValue, int add)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// A missing key starts from defaultValue, so adding 5 to an absent key with default 10
		// stores and returns 15.
		int value = pref.getInt(key, defaultValue) + add;
		editor.putInt(key, value);
		editor.commit();
		return value;
	}

	/**
	 * 购买，数量加一并从byKey中扣除价格，不足时返回LIMIT_SHORT
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int buy(Context context, String key, int defaultValue,
			int price, String byKey)
	{
		// Stays LIMIT_SHORT unless the balance under byKey covers price; a missing balance counts
		// as 0.
		int iResult = LIMIT_SHORT;
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int iHas = pref.getInt(byKey, 0);
		if (iHas >= price)
		{
			Editor editor = pref.edit();
			// Count and balance go out in one commit: a balance of 30 and a price of 20 leave 10
			// while the count rises by one.
			iResult = pref.getInt(key, defaultValue) + 1;
			editor.putInt(key, iResult);
			editor.putInt(byKey, iHas - price);
			editor.commit();
		}
		return iResult;
	}

	/**
	 * 体力
	 * 
	 * @param context
	 * @param price
	 * @return
	 */
	public static int buyPower(Context context, int price)
	{
		// Returns LIMIT_SHORT when diamonds are below price, LIMIT_EXCEED when power is already
		// full and nothing is spent, otherwise the new power.
		int iValue = LIMIT_SHORT;
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int iDiamond = pref.getInt(PREFER_TAG_DIAMOND, 0);
		if (iDiamond >= price)
		{
			int iPower = pref.getInt(PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
			if (iPower >= Constant.DEFAULT_VALUE_POWER)
			{
				iValue = LIMIT_EXCEED;
			} else
			{
				// Power rises by POWER_ADD but is capped, so with cap C and power C-1 the result
				// is C and the full price is still charged.
				iValue = iPower + Constant.POWER_ADD;
				if (iValue > Constant.DEFAULT_VALUE_POWER)
				{
					iValue = Constant.DEFAULT_VALUE_POWER;
				}
				Editor editor = pref.edit();
				editor.putInt(PREFER_TAG_POWER, iValue);
				editor.putInt(PREFER_TAG_DIAMOND, iDiamond - price);
				editor.commit();
			}
		}
		return iValue;
	}

	/*
	 * 恢复一点电力
	 */
	public static boolean recoveryPower(Context context)
	{
		// Adds one point only while below the cap and reports whether it did.
		boolean bBuy = false;
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int value = pref.getInt(PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER);
		if (value < Constant.DEFAULT_VALUE_POWER)
		{
			Editor editor = pref.edit();
			editor.putInt(PREFER_TAG_POWER, value + 1);
			editor.commit();
			bBuy = true;
		}
		return bBuy;
	}

	/**
	 * 电量增长
	 * 
	 * @param context
	 * @param add
	 * @return
	 */
	public static int addPowerValue(Context context, int add)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// A change that would take power below zero is not stored and -1 is returned: power 2 with
		// add -3 returns -1 and power stays 2.
		int value = pref.getInt(PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER) + add;
		if (value > -1)
		{
			editor.putInt(PREFER_TAG_POWER, value);
			editor.commit();
		} else
		{
			value = -1;
		}

		return value;
	}

	/**
	 * 从sp中获取值
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanValue(Context context, String key,
			boolean defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue);
	}

	/**
	 * 向sp中保存值
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static void saveBooleanValue(Context context, String key,
			boolean defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean(key, defaultValue);
		editor.commit();
	}

	/**
	 * Unlocks the next level only when the level just played is the furthest one unlocked;
	 * replaying an earlier level changes nothing.
	 */
	public static void updateLevel(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE);
		int iMax_scene = pref.getInt(PREFER_TAG_MAX_SCENE, 0);
		int iMax_level = pref.getInt(PREFER_TAG_MAX_LEVEL, 0);
		int iCur_scene = pref.getInt(PREFER_TAG_CUR_SCENE, 0);
		int iCur_level = pref.getInt(PREFER_TAG_CUR_LEVEL, 0);

		if (iCur_scene == iMax_scene && iCur_level == iMax_level)
		{// 打到最新的那一关才做更新
			Editor editor = pref.edit();
			// 本场景进入下一关
			if (iMax_level == 11)
			{
				// Level 11 is the last of a scene, so the maximum moves to level 0 of the next
				// scene; otherwise only the level rises.
				iMax_scene++;
				iMax_level = 0;
				editor.putInt(PREFER_TAG_MAX_SCENE, iMax_scene);
			} else
			{
				iMax_level++;
			}
			// The max level is written in both branches, the max scene only when it changed.
			editor.putInt(PREFER_TAG_MAX_LEVEL, iMax_level);
			editor.commit();
		}
	}
}
