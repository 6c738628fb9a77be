package cn.solrelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a coloured edge: the text is drawn once stroked in the edge
 * colour, then filled in the text colour on top.
 */
public class EdgeTextView extends TextView {
	private int iEdgeWidth;
	private int iEdgeColor;

	public EdgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EdgeTextView(Context context, String text, int edgeWidth, int textColor, int edgeColor, int textSize) {
		this(context, text, edgeWidth, textColor, edgeColor, textSize, false);
	}

	public EdgeTextView(Context context, String text, int edgeWidth, int textColor, int edgeColor, int textSize,
			boolean bold) {
		super(context);
		iEdgeWidth = edgeWidth;
		iEdgeColor = edgeColor;
		setText(text);
		setTextColor(textColor);
		setTextSize(textSize);
		if (bold) {
			setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	/**
	 * Drawable ids, 0 for none, each at its intrinsic size.
	 */
	public void setCompoundDrawables(int left, int top, int right, int bottom) {
		setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	public void setTextGravity(int gravity) {
		setGravity(gravity);
	}

	/**
	 * The shadow as TextView's, and an edge of edgeWidth pixels in the same colour.
	 */
	public void setShadowLayer(float radius, float dx, float dy, int edgeWidth, int color) {
		super.setShadowLayer(radius, dx, dy, color);
		iEdgeWidth = edgeWidth;
		iEdgeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (iEdgeWidth > 0 && getLayout() != null) {
			Paint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(iEdgeWidth);
			paint.setColor(iEdgeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		// TextView draws the fill on top in the text colour.
		super.onDraw(canvas);
	}
}
