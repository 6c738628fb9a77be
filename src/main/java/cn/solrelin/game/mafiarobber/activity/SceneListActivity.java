/*
 * Shows five pages in a horizontal ScrollLayout, each paired with a dot in layoutDot by index.
 * Only pages up to the stored maximum scene get a click listener. The selection callback stores
 * the page in view and redraws every dot, background and label. Tapping that page saves it as the
 * current scene and opens LevelActivity. layoutDot must be found before fillScroll, because each
 * loop pass adds one dot and one page, and refreshUI reads both containers by the same index.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.util.EMUtil;
import cn.solrelin.view.EdgeTextView;
import cn.solrelin.game.mafiarobber.common.OnItemSelectedListener;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;

public class SceneListActivity extends Activity {

	private LinearLayout layoutDot;
	/**
	 * Page now in view, set only by the selection callback; clicks are compared against it.
	 */
	private int iCurScene;
	/**
	 * Highest unlocked scene from preferences; pages 0..iMaxScene get a tag and click listener.
	 */
	private int iMaxScene;

	/**
	 * Marks the label inside each page so refreshUI can find it with findViewWithTag.
	 */
	private static final int TV_TAG = 1000;

	private OnItemSelectedListener mSelected = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(ScrollLayout scroll, int position) {
			iCurScene = position;
			refreshUI(scroll, position);
		}

	};

	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int iTag = (Integer) v.getTag();
			// A tap on any page other than the selected one is ignored.
			if (iTag == iCurScene) {
				SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
				// The level is reset to -1 only when the chosen scene differs from the saved one,
				// so reopening the same scene keeps its saved level.
				if(iCurScene != PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_SCENE, 0)){
					PreferUtil.saveIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_SCENE,  iTag);
					PreferUtil.saveIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_LEVEL,  -1);					
				}				
				
				Intent intent = new Intent(SceneListActivity.this,
						LevelActivity.class);
				startActivity(intent);
				finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenelist);
		iMaxScene = PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MAX_SCENE,
				0);		
		// A stored maximum of 4 becomes 3, so page 4 never gets a listener and shows the locked
		// background when selected.
		if(iMaxScene == 4){
			iMaxScene--;
		}
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);
		fillScroll();

	}

	private void fillScroll() {
		ScrollLayout scroll = (ScrollLayout) findViewById(R.id.scrollLayout);

		// Dot size is 20.6 by 24 units scaled by density; at density 2 that is 41 by 48 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (20.6 * Constant.DENSITY_LOCAL),
				(int) (24 * Constant.DENSITY_LOCAL));
		params.setMargins((int) (2 * Constant.DENSITY_LOCAL), 0,(int) (2 * Constant.DENSITY_LOCAL) , 0);

		RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv.topMargin = (int) (204 * Constant.DENSITY_LOCAL);
		
		// Five pages, but only indexes 0 to 3 get a label, looked up by the name "scene" and the
		// index.
		for (int i = 0; i < 5; i++) {
			RelativeLayout layout = new RelativeLayout(getApplicationContext());
			if(i < 4){
				String sText = getString(EMUtil.getResIDByName(
					 getApplicationContext(), "scene",i, "string"));
				EdgeTextView tv = new EdgeTextView(getApplicationContext(), sText, 3,
						this.getResources().getColor(R.color.green_light), this
								.getResources().getColor(R.color.yellow_light), 20, true);
				tv.setTag(TV_TAG);
				tv.setGravity(Gravity.CENTER);
				layout.addView(tv, paramsTv);
			}

			// The dot has no image yet; refreshUI sets its background.
			ImageView imgDot = new ImageView(this);
			
			if(i <= iMaxScene){
				layout.setTag(i);
				layout.setOnClickListener(mClick);
			}
			

			layoutDot.addView(imgDot, params);

			scroll.addView(layout);
		}

		scroll.setOnItemSelectedListener(mSelected);
		// Opens on the saved scene, defaulting to page 0.
		scroll.scrollToScreen(PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_CUR_SCENE, 0));
	}

	/**
	 * Walks all five pages. The selected page gets the selected dot, its scene art (or locked art
	 * beyond iMaxScene) and a visible label. The other pages get the normal dot and background and
	 * a hidden label.
	 */
	private void refreshUI(ScrollLayout scroll, int position) {
		for (int i = 0; i < 5; i++) {

			// Dot
			ImageView imgDot = (ImageView) layoutDot.getChildAt(i);
			RelativeLayout layout = (RelativeLayout) scroll.getChildAt(i);
			if (i == position) {
				imgDot.setBackgroundResource(R.drawable.list_selected);
				if(i <= iMaxScene){
					layout.setBackgroundResource(EMUtil.getResIDByName(
							getApplicationContext(), "btn_scene_bg",
							i, "drawable"));
				} else {
					layout.setBackgroundResource(EMUtil.getResIDByName(
							getApplicationContext(), "btn_scene_locked",
							i, "drawable"));
				}
				// Page 4 has no label, so findViewWithTag would find nothing there.
				if (i < 4) {
					layout.findViewWithTag(TV_TAG).setVisibility(View.VISIBLE);
				}

			} else {
				imgDot.setBackgroundResource(R.drawable.list_nornal);
				layout.setBackgroundResource(R.drawable.scene_normal);
				if (i < 4) {
					layout.findViewWithTag(TV_TAG)
							.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.getInstance().playBg(SoundManager.BG_SCENE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.getInstance().pauseBg();
	}
}
