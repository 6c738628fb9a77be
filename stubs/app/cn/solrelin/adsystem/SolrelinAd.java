// Stand-in for the studio's ad view in the pause dialog: there is no ad server here, so it shows
// nothing. It takes the id 100 itself, by which GameActivity finds it.
package cn.solrelin.adsystem;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SolrelinAd extends View {
	public static final int ID = 100;

	private Dialog mDialog;

	public SolrelinAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		setId(ID);
		setVisibility(GONE);
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}
}
