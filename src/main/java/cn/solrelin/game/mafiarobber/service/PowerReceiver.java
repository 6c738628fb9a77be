/*
 * Forwards a received broadcast to updatePower on the receiving context. It does so only when that
 * context is exactly LevelActivity, ShopActivity or GameActivity, so other contexts are ignored.
 */
package cn.solrelin.game.mafiarobber.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.solrelin.game.mafiarobber.activity.GameActivity;
import cn.solrelin.game.mafiarobber.activity.LevelActivity;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;

public class PowerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Exact class comparison is used, so a subclass of any of these activities matches none of
		// the branches.
		if(context.getClass().equals(LevelActivity.class)){
			((LevelActivity)context).updatePower();
		}else if(context.getClass().equals(ShopActivity.class)){
			((ShopActivity)context).updatePower();
		}else if(context.getClass().equals(GameActivity.class)){
			((GameActivity)context).updatePower();
		}
	}
}
