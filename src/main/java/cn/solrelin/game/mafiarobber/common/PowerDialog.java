/*
 * Shows a styled dialog with an arrow image that slides back and forth without end. Its shop
 * button closes the dialog, opens ShopActivity and finishes the hosting activity.
 */
package cn.solrelin.game.mafiarobber.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.activity.ShopActivity;

public class PowerDialog extends Dialog {

	private Context mContext;

	public PowerDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
		setContentView(R.layout.dialog);
		Button btnShop = (Button) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(mClick);
		// Moves the arrow from its own position to half its own width to the right over 500 ms.
		// REVERSE with INFINITE repeat makes it bounce back and forth.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.imgArrow).startAnimation(anim);
	}

	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PowerDialog.this.dismiss();
			// After starting ShopActivity the host is finished; the cast in the next step needs
			// this dialog's context to be an Activity.
			mContext.startActivity(new Intent(mContext, ShopActivity.class));
			((Activity) mContext).finish();
		}

	};
}
