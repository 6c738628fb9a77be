/*
 * Runs a repeating timer that restores power through PreferUtil and broadcasts
 * SERVICE_ACTION_UPDATE_POWER whenever a restore changes something. Each tick records its time, so
 * that on destroy the part of a period already spent is stored for the next start.
 */
package cn.solrelin.game.mafiarobber.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PreferUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PowerService extends Service {

	public static final String SERVICE_ACTION_UPDATE_POWER = "power";

	/**
	 * Stays 0 until the first tick, which keeps onDestroy from storing a time when no tick has
	 * run.
	 */
	private long lLastTime;
	
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		long lLeft = PreferUtil.recovery(getApplicationContext());
		timer = new Timer();
		// The first tick comes early by the amount recovery returns, then repeats every full
		// period. With a 300000 ms period and 120000 returned, it first fires after 180000 ms.
		timer.schedule(mTask, Constant.POWER_RECOVERY_TIME - lLeft, Constant.POWER_RECOVERY_TIME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		// The recovery time moves to the timer's last tick, so the part of a period since then
		// carries over to the next start.
		if (lLastTime > 0) {
			PreferUtil.stopRecovery(getApplicationContext(), lLastTime);
		}
	}

	private TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			lLastTime = System.currentTimeMillis();
			// Runs on the Timer's thread; the broadcast goes out only when recoveryPower returns
			// true.
			if (PreferUtil.recoveryPower(getApplicationContext())) {
				Intent intent = new Intent(SERVICE_ACTION_UPDATE_POWER);
				sendBroadcast(intent);
			}
		}
	};
}
