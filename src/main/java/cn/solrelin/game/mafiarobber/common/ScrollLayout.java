/*
 * Lays children side by side at a fixed module size with a gap, centred in the view, and scrolls
 * horizontally so that one child, the current screen, sits in the middle. onInterceptTouchEvent
 * decides when a horizontal drag takes the gesture from the children, and onTouchEvent, on
 * release, snaps to a neighbouring or the nearest screen through a Scroller that computeScroll
 * advances frame by frame. Module size, gap and vertical offset come from the constructors or from
 * custom XML attributes, and the view must be measured with exact width and height. A listener
 * receives the index whenever a screen is selected.
 */
package cn.solrelin.game.mafiarobber.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 扩展的ViewGroup,可以接收和处理滑动事件
 * 
 * 
 */
public class ScrollLayout extends ViewGroup
{

	/**
	 * Names of the custom XML attributes read by the AttributeSet constructor; their sizes are
	 * scaled by display density, or by a 320-based factor when is_scale is true.
	 */
	public static final String ATTR_SCALE = "is_scale";
	public static final String ATTR_CHILD_WIDTH = "child_width";
	public static final String ATTR_CHILD_HEIGHT = "child_height";
	public static final String ATTR_CHILD_SPACE = "child_space";
	public static final String ATTR_OFFSET = "offset";
	
	private VelocityTracker mVelocityTracker; // 用于判断甩动手势

	private int mDefaultScreen = 0;
	
	/**
	 * Index of the centred child; the scroll position for screen n is n * (CHILD_WIDTH +
	 * CHILD_SPACE).
	 */
	private int mCurScreen;

	private int CHILD_WIDTH;
	private int CHILD_HEIGHT;
	private int CHILD_SPACE = 0;

	private int OFFSET_VERTICAL = 0;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Minimum horizontal finger travel in pixels at release that turns a page: a 60-pixel drag
	 * flips, a 40-pixel drag settles on the nearest screen.
	 */
	private int SNAP_VELOCITY = 50;

	private Scroller mScroller; // 滑动控制类
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Platform slop a move must exceed before it counts as a drag.
	 */
	private int mTouchSlop;

	private OnItemSelectedListener mListener;

	/**
	 * Each module defaults to the full display size with no gap.
	 */
	public ScrollLayout(Context context)
	{
		this(context, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		CHILD_WIDTH = dm.widthPixels;
		CHILD_HEIGHT = dm.heightPixels;
		CHILD_SPACE = 0;
	}

	/**
	 * 带参数构造器
	 * 
	 * @param childWidth
	 *            设定每个模块的宽度
	 * @param childHeight
	 *            设定每个模块的高度
	 * @param childSpace
	 *            模块间的间隔
	 */
	public ScrollLayout(Context context, int childWidth, int childHeight,
			int childSpace)
	{
		// Sizes passed here are pixels used as given, with no density scaling.
		this(context, null);
		CHILD_WIDTH = childWidth;
		CHILD_HEIGHT = childHeight;
		CHILD_SPACE = childSpace;
	}
	/**
	 * Same as above, plus a vertical offset in pixels added to each child's top.
	 */
	public ScrollLayout(Context context, int childWidth, int childHeight,
			int childSpace, int offset)
	{
		this(context, null);
		CHILD_WIDTH = childWidth;
		CHILD_HEIGHT = childHeight;
		CHILD_SPACE = childSpace;
		OFFSET_VERTICAL = offset;
	}

	/**
	 * Reads module sizes from the custom attributes; -1 for width or height means the full display
	 * dimension, which is never scaled.
	 */
	public ScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		DisplayMetrics dm;
		if (attrs != null)
		{
			dm = getResources().getDisplayMetrics();

			CHILD_WIDTH = attrs.getAttributeIntValue(
					"http://www.solrelin.cn", ATTR_CHILD_WIDTH, -1);
			CHILD_HEIGHT = attrs.getAttributeIntValue(
					"http://www.solrelin.cn", ATTR_CHILD_HEIGHT, -1);
			CHILD_SPACE = attrs.getAttributeIntValue(
					"http://www.solrelin.cn", ATTR_CHILD_SPACE, 0);
			OFFSET_VERTICAL = attrs.getAttributeIntValue("http://www.solrelin.cn",
					ATTR_OFFSET, 0);
			
			boolean bScale = attrs.getAttributeBooleanValue("http://www.solrelin.cn",
					ATTR_SCALE, false);
			float fDensity;
			// With is_scale the factor is the shorter display side over 320, so 720x1280 gives
			// 2.25; otherwise the system density is used.
			if(bScale)
			{// 整体缩放
				if(dm.heightPixels < dm.widthPixels)
				{
					fDensity = dm.heightPixels / 320.0f;
				}
				else
				{
					fDensity = dm.widthPixels / 320.0f;
				}
			}
			else
			{
				fDensity = dm.density;
			}
			if(CHILD_WIDTH == -1)
			{// 全屏
				CHILD_WIDTH = dm.widthPixels;
			}
			else
			{
				// The compound assignment truncates back to int, so 100 at a factor of 2.25
				// becomes 225.
				CHILD_WIDTH *= fDensity;
			}
			if(CHILD_HEIGHT == -1)
			{// 全屏
				CHILD_HEIGHT = dm.heightPixels;
			}
			else	
			{
				CHILD_HEIGHT *= fDensity;
			}
			
			// The offset is scaled even when the sizes are full screen.
			OFFSET_VERTICAL *= fDensity;
		}
	}

	/**
	 * 构造器
	 */
	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		// Every other constructor passes through here, so the Scroller and touch slop are set
		// before their own fields are assigned.
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);

		mCurScreen = mDefaultScreen;
		if (mListener != null)
		{
			mListener.onItemSelected(this, mCurScreen);
		}

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (changed)
		{
			// The first child is centred and later ones follow at CHILD_WIDTH + CHILD_SPACE steps:
			// view 480, child 400, gap 20 gives lefts 40, 460, 880.
			int childLeft = (getWidth() - CHILD_WIDTH) / 2;
			int childTop = (getHeight() - CHILD_HEIGHT) / 2 + OFFSET_VERTICAL;

			final int childCount = getChildCount();
			for (int i = 0; i < childCount; ++i)
			{
				View childView = getChildAt(i);
				// GONE children are skipped and take no slot.
				if (childView.getVisibility() != View.GONE)
				{
					final int childWidth = CHILD_WIDTH;
					childView.layout(childLeft, childTop, childLeft
							+ childWidth, childTop + CHILD_HEIGHT);
					childLeft += childWidth + CHILD_SPACE;
				}
			}
		}
	}

	/**
	 * Repeats the onLayout placement without waiting for a bounds change.
	 */
	public void reLayout()
	{
		int childLeft = (getWidth() - CHILD_WIDTH) / 2;
		int childTop = (getHeight() - CHILD_HEIGHT) / 2 + OFFSET_VERTICAL;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i)
		{
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE)
			{
				final int childWidth = CHILD_WIDTH;
				childView.layout(childLeft, childTop, childLeft + childWidth, childTop
						+ CHILD_HEIGHT);
				childLeft += childWidth + CHILD_SPACE;
			}
		}
	}

	/**
	 * Measures each child again with the module size as an upper bound, outside the normal measure
	 * pass.
	 */
	public void reMeasure()
	{
		int count = getChildCount();
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_WIDTH,
				MeasureSpec.AT_MOST);
		int childHightMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_HEIGHT,
				MeasureSpec.AT_MOST);

		for (int i = 0; i < count; i++)
		{
			View childView = getChildAt(i);
			childView.measure(childWidthMeasureSpec, childHightMeasureSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Exact width and height are required; wrap_content or unspecified sizes throw.
		if (widthMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are measured with at most the configured module size
		int count = getChildCount();

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_WIDTH,
				MeasureSpec.AT_MOST);
		int childHightMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_HEIGHT,
				MeasureSpec.AT_MOST);

		for (int i = 0; i < count; i++)
		{
			View childView = getChildAt(i);
			childView.measure(childWidthMeasureSpec, childHightMeasureSpec);
		}

		// Each measure re-applies the scroll for the current screen, so a size change keeps the
		// same child centred.
		scrollTo(mCurScreen * (CHILD_WIDTH + CHILD_SPACE), 0);
	}

	/**
	 * 根据手指滚动的距离来判断是滚动到下一个还是返回到当前页面
	 */
	public void snapToDestination()
	{
		// Rounds the scroll position to the nearest screen: step 420 and scrollX 650 give (650 +
		// 210) / 420 = 2.
		final int screenWidth = CHILD_WIDTH + CHILD_SPACE;
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen)
	{
		// Clamps to the child range; with no children the upper bound is -1 and max pins it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Already at the target, no animation starts and the listener is not called.
		if (getScrollX() != ((CHILD_WIDTH + CHILD_SPACE) * whichScreen))
		{

			final int delta = (CHILD_WIDTH + CHILD_SPACE) * whichScreen
					- getScrollX();
			// Duration is twice the pixel distance in milliseconds, so 420 pixels take 840 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			mCurScreen = whichScreen;

			if (mListener != null)
			{
				mListener.onItemSelected(this, mCurScreen);
			}

			invalidate(); // Redraw the layout
		}
	}

	/**
	 * Jumps with no animation and notifies the listener even when the screen is unchanged.
	 */
	public void scrollToScreen(int whichScreen)
	{
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		mCurScreen = whichScreen;

		if (mListener != null)
		{
			mListener.onItemSelected(this, mCurScreen);
		}

		scrollTo(whichScreen * (CHILD_WIDTH + CHILD_SPACE), 0);
	}

	public int getCurScreen()
	{
		return mCurScreen;
	}

	public void setCurScreen(int iWitchScreen)
	{
		mCurScreen = iWitchScreen;
		snapToScreen(iWitchScreen);
	}

	@Override
	public void computeScroll()
	{
		// Runs while drawing; each frame applies the Scroller's position and asks for another
		// frame until the animation finishes.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		// Moves are not applied to the scroll here; the page changes only when the finger lifts.
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, and the gesture continues from
			// that scroll position.
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_UP:
			// 以手指水平移动的距离判断是否翻页
			int velocityX = (int) (event.getX() - mLastMotionX);

			// A positive distance means the finger moved right, which goes back one screen; a
			// shorter move, or one at either end, settles on the nearest screen.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0)
			{
				// Fling enough to move left
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1)
			{
				// Fling enough to move right
				snapToScreen(mCurScreen + 1);
			} else
			{
				snapToDestination();
			}

			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// 已在滑动中则直接拦截移动事件
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST)
		{
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();
		int xDiff;

		switch (action)
		{
		case MotionEvent.ACTION_MOVE:
			xDiff = (int) Math.abs(mLastMotionX - x);
			// Only horizontal travel past touch slop starts a drag; vertical movement alone never
			// does.
			if (xDiff > mTouchSlop)
			{
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch landing mid-animation is intercepted at once, so the children never receive
			// it.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Returning true takes the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}
}
