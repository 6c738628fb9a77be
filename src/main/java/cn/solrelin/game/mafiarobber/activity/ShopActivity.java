/*
 * Runs a shop with two tabs, tools and weapons, switched by a RadioGroup. Both tabs fill the same
 * ScrollLayout with cards built from a comma-separated price list. Selecting a card highlights it
 * and shows its name and description. On the weapon tab it also sets the buy button's label, which
 * the click handler reads to decide between equipping and buying. Purchases go through PreferUtil,
 * then the shown counters are refreshed and a tip is shown that mHandler hides 1.5 seconds later.
 * A PowerReceiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.solrelin.game.mafiarobber.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.game.mafiarobber.R;
import cn.solrelin.game.mafiarobber.common.Constant;
import cn.solrelin.game.mafiarobber.common.OnItemSelectedListener;
import cn.solrelin.game.mafiarobber.common.PreferUtil;
import cn.solrelin.game.mafiarobber.common.ScrollLayout;
import cn.solrelin.game.mafiarobber.common.SoundManager;
import cn.solrelin.game.mafiarobber.service.PowerReceiver;
import cn.solrelin.game.mafiarobber.service.PowerService;
import cn.solrelin.util.EMUtil;
import cn.solrelin.view.EdgeTextView;

import java.util.Arrays;

public class ShopActivity extends Activity {

	private ScrollLayout scroll;
	private LinearLayout layoutImg;
	private TextView tvName;
	private TextView tvDescription;
	private EdgeTextView tvMoney;
	private EdgeTextView tvDiamond;
	private Button btnBuy;
	/**
	 * Preference keys for the first five tool cards; index i matches tool card i and counter i in
	 * layoutImg.
	 */
	private String[] arrKey;
	private RadioGroup rb;
	private LinearLayout layoutTip;
	private EdgeTextView tvBuy;
	/**
	 * Counters row: child i (0 to 5) shows the stored count for tool card i.
	 */
	private PowerReceiver mReceiver;

	private static final int BTN_TAG_BUY = 0;
	private static final int BTN_TAG_FREE = 1;
	private static final int MSG_REMOVE_TIP = 1000;
	private static final int TIP_DELAYED = 1500;

	private OnItemSelectedListener mItemSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(ScrollLayout layout, int position) {
			String sPrefix;
			// The drawable prefix follows the active tab; the selected card uses the prefix plus
			// "_pressed", looked up with its index.
			if (rb.getCheckedRadioButtonId() == R.id.rbTool) {
				sPrefix = "btn_tool";
			} else {
				sPrefix = "btn_weapon";
			}

			int iCount = layout.getChildCount();
			for (int i = 0; i < iCount; i++) {
				LinearLayout lLayout = (LinearLayout) layout.getChildAt(i);
				TextView tv = (TextView) lLayout.getChildAt(0);
				LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tv
						.getLayoutParams();
				if (i == position) {
					lLayout.setBackgroundResource(EMUtil.getResIDByName(
							getApplicationContext(), sPrefix + "_pressed", i,
							"drawable"));
					// The selected card's label sits 2 units above the bottom, the others 13.5;
					// the layout is measured and laid out again after each change.
					tvParams.bottomMargin = (int) (2 * Constant.DENSITY_LOCAL);
					lLayout.updateViewLayout(tv, tvParams);
				} else {
					lLayout.setBackgroundResource(EMUtil.getResIDByName(
							getApplicationContext(), sPrefix, i, "drawable"));
					tvParams.bottomMargin = (int) (13.5 * Constant.DENSITY_LOCAL);
					lLayout.updateViewLayout(tv, tvParams);
				}
				layout.reMeasure();
				layout.reLayout();

			}
			refresh(position);
		}

	};

	private RadioGroup.OnCheckedChangeListener mChecked = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup rg, int id) {
			changeShop(id);
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
		}
	};

	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int iTag = (Integer) v.getTag();
			SoundManager.getInstance().play(Constant.SOUND_CLICK, SoundManager.LOOP_NO);
			if (iTag == BTN_TAG_BUY) {
				// The card in view is the one being bought.
				int iIndex = scroll.getCurScreen();
				if (rb.getCheckedRadioButtonId() == R.id.rbTool) {
					LinearLayout item = (LinearLayout) scroll
							.getChildAt(iIndex);
					TextView tv = (TextView) item.getChildAt(0);
					// The price is parsed from the card text; tool cards always show a bare price
					// string.
					int iPrice = Integer.valueOf((String) tv.getText());
					// On the tool tab, indexes 0 to 4 are tools paid in diamonds, index 5 is
					// power, and higher indexes trade money for diamonds.
					if (iIndex < 5) {
						int iCount = PreferUtil.buy(getApplicationContext(),
								arrKey[iIndex], 0, iPrice, PreferUtil.PREFER_TAG_DIAMOND);
						// A count above 0 means success and is the new stock; anything else is
						// shown as too few diamonds.
						if (iCount > 0) {
							EdgeTextView iv = (EdgeTextView) layoutImg
									.getChildAt(iIndex);
							iv.setText(" " + iCount + " ");
							tvDiamond
									.setText(" "
											+ PreferUtil.getIntValue(
													getApplicationContext(),
													PreferUtil.PREFER_TAG_DIAMOND, 0) + " ");
							tvBuy.setText(getString(R.string.buy_ok));
						} else {
							tvBuy.setText(getString(R.string.shortofdiamond));
						}
					} else if (iIndex == 5) {
						// Returns LIMIT_SHORT, LIMIT_EXCEED, or otherwise the new power count,
						// shown on counter 5.
						int iCount = PreferUtil.buyPower(
								getApplicationContext(), iPrice);
						if (iCount == PreferUtil.LIMIT_SHORT) {
							tvBuy.setText(getString(R.string.shortofdiamond));
						} else if (iCount == PreferUtil.LIMIT_EXCEED) {
							tvBuy.setText(getString(R.string.full_power));
						} else {
							EdgeTextView iv = (EdgeTextView) layoutImg
									.getChildAt(iIndex);
							iv.setText(" " + iCount + " ");
							tvDiamond
									.setText(" "
											+ PreferUtil.getIntValue(
													getApplicationContext(),
													PreferUtil.PREFER_TAG_DIAMOND, 0) + " ");
							tvBuy.setText(getString(R.string.buy_ok));
						}
					} else {
						// Buys diamonds with money; the returned count is the new diamond total.
						int iCount = PreferUtil.buy(getApplicationContext(),
								PreferUtil.PREFER_TAG_DIAMOND, 0, iPrice, PreferUtil.PREFER_TAG_MONEY);
						if (iCount > 0) {
							tvDiamond.setText(" " + iCount + " ");
							tvMoney.setText(" "
									+ PreferUtil.getIntValue(
											getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0)
									+ " ");
							tvBuy.setText(getString(R.string.buy_ok));
						} else {
							tvBuy.setText(getString(R.string.shortofdiamond));
						}
					}
					layoutTip.setVisibility(View.VISIBLE);
					// Dropping the pending hide message keeps the tip visible for a full 1500 ms
					// after the latest purchase.
					mHandler.removeMessages(MSG_REMOVE_TIP);
					mHandler.sendEmptyMessageDelayed(MSG_REMOVE_TIP,
							TIP_DELAYED);
				} else {
					// The weapon action depends on the button label set by refresh; with the
					// "using" label nothing happens.
					if (btnBuy.getText().equals(getString(R.string.equip))) {
						String[] arrEquiped = PreferUtil.getString(
								getApplicationContext(), PreferUtil.PREFER_TAG_WEAPON,
								Constant.DEFAULT_WEAPON).split(",");
						// Finds the weapon now equipped in the stored comma list so its card can
						// be relabelled before the new one is equipped.
						int iIndexEquiped = Arrays.asList(arrEquiped).indexOf(
								Constant.WEAPON_FLAG_EQUIPED);
						LinearLayout llEquiped = (LinearLayout) scroll
								.getChildAt(iIndexEquiped);
						TextView tvEquiped = (TextView) llEquiped
								.findViewById(R.id.tv);
						tvEquiped.setText(R.string.buyed);
						PreferUtil.equip(getApplicationContext(), iIndex);
						btnBuy.setText(R.string.using);

						LinearLayout llBuy = (LinearLayout) scroll
								.getChildAt(iIndex);
						// This local shadows the tvBuy field, so the tip text below is reached
						// through ShopActivity.this.
						TextView tvBuy = (TextView) llBuy.findViewById(R.id.tv);
						tvBuy.setText(R.string.equiped);

						scroll.reMeasure();
						scroll.reLayout();

					} else if (btnBuy.getText().equals(
							getString(R.string.buy))) {
						LinearLayout item = (LinearLayout) scroll
								.getChildAt(iIndex);
						TextView tv = (TextView) item.getChildAt(0);
						// Only reached in the buy state, where the card shows its price rather
						// than a status.
						int iPrice = Integer.valueOf((String) tv.getText());
						boolean bResult = PreferUtil.buyWeapon(
								getApplicationContext(), iIndex, iPrice);
						if (bResult) {
							tvDiamond.setText(" "
									+ PreferUtil.getIntValue(
											getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND,
											0) + " ");
							btnBuy.setText(R.string.equip);

							TextView tvBuy = (TextView) scroll.getChildAt(
									iIndex).findViewById(R.id.tv);
							// Removes the diamond icon because the card now shows a status instead
							// of a price.
							tvBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									0, 0);
							tvBuy.setText(R.string.buyed);
							scroll.reMeasure();
							scroll.reLayout();

							ShopActivity.this.tvBuy.setText(getString(R.string.buy_ok));
						} else {
							ShopActivity.this.tvBuy.setText(getString(R.string.shortofdiamond));
						}
						layoutTip.setVisibility(View.VISIBLE);
						mHandler.removeMessages(MSG_REMOVE_TIP);
						mHandler.sendEmptyMessageDelayed(MSG_REMOVE_TIP,
								TIP_DELAYED);
					}

				}

			} else if (iTag == BTN_TAG_FREE) {
				// The request code is not checked; onActivityResult refreshes the money and
				// diamond counters on any return.
				Intent intent = new Intent(ShopActivity.this,
						MyRewardActivity.class);
				startActivityForResult(intent, 0);
			}

		}

	};

	/**
	 * Only hides the purchase tip; the message is posted with a delay from the click handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REMOVE_TIP) {
				layoutTip.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop);

		layoutTip = (LinearLayout) findViewById(R.id.layoutTip);
		tvBuy = (EdgeTextView) findViewById(R.id.tvBuy);
		tvDescription = (TextView) findViewById(R.id.tvToolDescription);
		tvName = (TextView) findViewById(R.id.tvToolName);

		tvMoney = (EdgeTextView) findViewById(R.id.tvMoney);
		tvMoney.setText(" "
				+ PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0)
				+ " ");

		tvDiamond = (EdgeTextView) findViewById(R.id.tvDiamond);
		tvDiamond.setText(" "
				+ PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND, 0)
				+ " ");

		btnBuy = (Button) findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(mClick);
		btnBuy.setTag(BTN_TAG_BUY);

		Button btnFree = (Button) findViewById(R.id.btnFree);
		btnFree.setTag(BTN_TAG_FREE);
		btnFree.setOnClickListener(mClick);

		rb = (RadioGroup) findViewById(R.id.rgSort);
		rb.setOnCheckedChangeListener(mChecked);

		initUI();

		// Must be matched by unregisterReceiver in onDestroy.
		mReceiver = new PowerReceiver();
		IntentFilter mFilter = new IntentFilter(PowerService.SERVICE_ACTION_UPDATE_POWER);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Builds the starting tool tab. Cards 0 to 5 use diamond icons and get a counter in layoutImg,
	 * so counter indexes match card indexes. Later cards use the money icon and have no counter.
	 */
	private void initUI() {
		RelativeLayout layoutParent = (RelativeLayout) findViewById(R.id.bg);

		layoutImg = new LinearLayout(getApplicationContext());

		scroll = (ScrollLayout) findViewById(R.id.scroll);
		scroll.setOnItemSelectedListener(mItemSelected);

		// Order must match the first five entries of the tool price list.
		arrKey = new String[] { PreferUtil.PREFER_TAG_TOOL_STIMULANT, PreferUtil.PREFER_TAG_TOOL_LUCK,
				PreferUtil.PREFER_TAG_TOOL_LOYAL, PreferUtil.PREFER_TAG_TOOL_PILL, PreferUtil.PREFER_TAG_TOOL_BONE };
		String[] arrPriceTool = Constant.PRICE_TOOL.split(",");

		LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsImg.leftMargin = (int) (10 * Constant.DENSITY_LOCAL);

		RelativeLayout.LayoutParams paramsBg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBg.topMargin = (int) (2 * Constant.DENSITY_LOCAL);
		paramsBg.leftMargin = (int) (10 * Constant.DENSITY_LOCAL);

		int i = 0;
		for (String price : arrPriceTool) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.shopitem, null);
			TextView tv = (TextView) layout.findViewById(R.id.tv);
			if (i < 5) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diamond,
						0, 0, 0);
				String sText = " "
						+ PreferUtil.getIntValue(getApplicationContext(),
								arrKey[i], 0) + " ";
				EdgeTextView edgeTv = new EdgeTextView(getApplicationContext(),
						sText, 4, Color.WHITE, this.getResources().getColor(
								R.color.blue), 13);
				edgeTv.setCompoundDrawablePadding(-5);
				edgeTv.setCompoundDrawables(EMUtil.getResIDByName(
						getApplicationContext(), "img_tool", i, "drawable"),
						0, 0, 0);
				edgeTv.setTextGravity(Gravity.BOTTOM);
				layoutImg.addView(edgeTv, paramsImg);
			} else if (i == 5) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diamond,
						0, 0, 0);
				// Power counter, defaulting to Constant.DEFAULT_VALUE_POWER when nothing is
				// stored.
				String sText = " "
						+ PreferUtil.getIntValue(getApplicationContext(),
								PreferUtil.PREFER_TAG_POWER, Constant.DEFAULT_VALUE_POWER) + " ";
				EdgeTextView edgeTv = new EdgeTextView(getApplicationContext(),
						sText, 4, Color.WHITE, this.getResources().getColor(
								R.color.blue), 13);
				edgeTv.setCompoundDrawablePadding(-5);
				edgeTv.setCompoundDrawables(EMUtil.getResIDByName(
						getApplicationContext(), "img_tool", i, "drawable"),
						0, 0, 0);
				edgeTv.setTextGravity(Gravity.BOTTOM);
				layoutImg.addView(edgeTv, paramsImg);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.money, 0,
						0, 0);
			}
			tv.setText(price);
			scroll.addView(layout);
			i++;
		}
		// layoutImg is added only here; changeShop just shows or hides it.
		layoutParent.addView(layoutImg, paramsBg);

		// Estimates the centre card from the number of 94-unit cards that fit on screen. At width
		// 1080 and density 3, a card is 282 px, 1080/282 = 3, and (3-1)/2 = 1.
		int iCurPosition = (Constant.SCREEN_WIDTH / (int) (94 * Constant.DENSITY_LOCAL) - 1) / 2;
		scroll.scrollToScreen(iCurPosition);
	}

	/**
	 * Clears and rebuilds the cards for the tab with the given id. The tool tab reuses the
	 * existing counters. The weapon tab hides the counters and money and labels each card from its
	 * stored weapon flag.
	 */
	private void changeShop(int id) {
		scroll.removeAllViews();
		if (id == R.id.rbTool) {
			btnBuy.setText(R.string.buy);
			layoutImg.setVisibility(View.VISIBLE);
			tvMoney.setVisibility(View.VISIBLE);
			String[] arrPriceTool = Constant.PRICE_TOOL.split(",");
			int i = 0;
			for (String price : arrPriceTool) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getApplicationContext()).inflate(R.layout.shopitem,
						null);
				TextView tv = (TextView) layout.findViewById(R.id.tv);
				// Cards 0 to 5 are priced in diamonds, the rest in money, as in initUI.
				if (i < 6) {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.diamond, 0, 0, 0);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.money,
							0, 0, 0);
				}
				tv.setText(price);

				scroll.addView(layout);

				i++;
			}
		} else {
			layoutImg.setVisibility(View.GONE);
			tvMoney.setVisibility(View.GONE);
			String[] arrPriceWeapon = Constant.PRICE_WEAPON.split(",");
			String[] arrWeapon = PreferUtil.getString(getApplicationContext(),
					PreferUtil.PREFER_TAG_WEAPON, Constant.DEFAULT_WEAPON).split(",");
			int i = 0;
			for (String price : arrPriceWeapon) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						getApplicationContext()).inflate(R.layout.shopitem,
						null);
				TextView tv = (TextView) layout.findViewById(R.id.tv);

				// The stored weapon list needs at least as many entries as there are weapon
				// prices, or indexing fails here.
				if (arrWeapon[i].equals(Constant.WEAPON_FLAG_EQUIPED)) {
					tv.setText(R.string.equiped);
				} else if (arrWeapon[i].equals(Constant.WEAPON_FLAG_OWNED)) {
					tv.setText(R.string.buyed);
				} else if (arrWeapon[i].equals(Constant.WEAPON_FLAG_NO)) {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.diamond, 0, 0, 0);
					tv.setText(price);
				}
				scroll.addView(layout);

				i++;
			}
		}
		int iCurPosition = (Constant.SCREEN_WIDTH / (int) (94 * Constant.DENSITY_LOCAL) - 1) / 2;
		scroll.scrollToScreen(iCurPosition);
	}

	/**
	 * Sets the name and description by prefix and index. On the weapon tab it also sets the button
	 * to using, equip or buy from that weapon's stored flag.
	 */
	private void refresh(int index) {
		if (rb.getCheckedRadioButtonId() == R.id.rbTool) {
			tvName.setText(EMUtil.getResIDByName(getApplicationContext(),
					"tool_name", index, "string"));
			tvDescription.setText(EMUtil.getResIDByName(getApplicationContext(),
					"tool_description", index, "string"));
		} else {
			tvName.setText(EMUtil.getResIDByName(getApplicationContext(),
					"weapon_name", index, "string"));
			tvDescription.setText(EMUtil.getResIDByName(getApplicationContext(),
					"weapon_description", index, "string"));

			String[] arrWeapon = PreferUtil.getString(getApplicationContext(),
					PreferUtil.PREFER_TAG_WEAPON, Constant.DEFAULT_WEAPON).split(",");
			if (arrWeapon[index].equals(Constant.WEAPON_FLAG_EQUIPED)) {
				btnBuy.setText(R.string.using);
			} else if (arrWeapon[index].equals(Constant.WEAPON_FLAG_OWNED)) {
				btnBuy.setText(R.string.equip);
			} else if (arrWeapon[index].equals(Constant.WEAPON_FLAG_NO)) {
				btnBuy.setText(R.string.buy);
			}
		}

	}

	/**
	 * Rewrites counter 5 with the stored power; the null check covers a counters row with fewer
	 * than six children.
	 */
	public void updatePower() {
		EdgeTextView tv = (EdgeTextView) layoutImg.getChildAt(5);
		if (tv != null) {
			tv.setText(" "
					+ PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_POWER,
							Constant.DEFAULT_VALUE_POWER) + " ");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tvMoney.setText(" "
				+ PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_MONEY, 0)
				+ " ");
		tvDiamond.setText(" "
				+ PreferUtil.getIntValue(getApplicationContext(), PreferUtil.PREFER_TAG_DIAMOND, 0)
				+ " ");

	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.getInstance().playBg(SoundManager.BG_SHOP);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.getInstance().pauseBg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}
}
