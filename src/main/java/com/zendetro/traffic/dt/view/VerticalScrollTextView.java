/*
 * A TextView that draws a list of Sentence lines itself. setList stores the lines, and updateUI
 * restarts from the first line and schedules step, which advances current, redraws and reschedules
 * itself. onDraw paints from current downwards until the view's height is used up. Detaching
 * removes the pending step.
 */
package com.zendetro.traffic.dt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home notice: shows the notice's lines from the current one down and moves up one line every
 * three seconds, back to the first after the last.
 */
public class VerticalScrollTextView extends TextView {

	private static final long STEP_MS = 3000;

	private List<Sentence> list = new ArrayList<Sentence>();
	private int current = 0;

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// Wraps with modulo, so with 4 lines current goes 2, 3, 0; updateUI schedules this
			// only when the list has more than one line.
			current = (current + 1) % list.size();
			invalidate();
			postDelayed(this, STEP_MS);
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Neither redraws nor restarts, so call updateUI afterwards; null becomes an empty list, and
	 * onDraw then falls back to the plain TextView drawing.
	 */
	public void setList(List<Sentence> list) {
		this.list = list != null ? list : new ArrayList<Sentence>();
	}

	/** 从第一行重新开始滚动 */
	public void updateUI() {
		// Removing the pending step first keeps repeated calls from stacking several step loops.
		removeCallbacks(step);
		current = 0;
		invalidate();
		if (list.size() > 1) {
			postDelayed(step, STEP_MS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (list.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float lineHeight = paint.getFontSpacing();
		// The first baseline sits one ascent below the top padding (ascent is negative), so the
		// top of the first line touches the padding.
		float y = getPaddingTop() - paint.ascent();
		// Stops at the end of the list without wrapping, or once a line's top would pass the
		// bottom padding, so fewer lines show as current nears the end.
		for (int i = current; i < list.size() && y + paint.ascent() < getHeight() - getPaddingBottom(); i++) {
			canvas.drawText(list.get(i).getName(), getPaddingLeft(), y, paint);
			y += lineHeight;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}
}
