/*
 * Lays its children out as a strip of padded pages and shows one page by scrolling the group
 * itself. page holds the index, and go() animates to it through scroller, which computeScroll
 * advances frame by frame. Touches pass through start() on down and drag() on move, both from
 * onInterceptTouchEvent and onTouchEvent, and a release settles on the next, previous or current
 * page. The advance runnable reposts itself every INTERVAL ms between attach and detach, and
 * dispatchDraw paints one dot per page over the children.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The pager of a Slideshow: one child a page, side by side; a horizontal drag turns the page, and
 * the pages turn by themselves every few seconds. Dots under the pictures tell which one shows.
 */
final class SlideView extends ViewGroup {
	private static final int INTERVAL = 5000;
	private final Scroller scroller;
	private final int touchSlop;
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX;
	private int downScroll;
	private boolean dragging;
	private int page;
	/**
	 * Turns to the next page, wrapping from the last page to 0, unless a drag is under way. It
	 * reschedules itself even when it did nothing, so the cycle stops only in
	 * onDetachedFromWindow.
	 */
	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (!dragging && getChildCount() > 1) {
				go((page + 1) % getChildCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	SlideView(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// An unspecified width gives 0, so inside a horizontally scrolling parent every page
		// measures 0 wide.
		int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthSpec);
		int height;
		if (MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightSpec);
		} else {
			// no height given: that of the first picture at the full width
			height = 0;
			if (getChildCount() > 0) {
				getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = getChildAt(0).getMeasuredHeight();
			}
		}
		setMeasuredDimension(width, height);
		int pageWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int pageHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageWidth = pageWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts i page widths to the right: a page width of 300 with left padding 10
			// puts child 2 at 610, and scrollX then picks the page.
			int left = getPaddingLeft() + i * pageWidth;
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		// Snaps only while no animation runs, so a relayout in the middle of a turn does not cut
		// it short.
		if (scroller.isFinished()) {
			scrollTo(page * pageWidth, 0);
		}
	}

	private int pageWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	/** The index of the page that shows. */
	int page() {
		return page;
	}

	void go(int target) {
		page = Math.max(0, Math.min(target, getChildCount() - 1));
		scroller.startScroll(getScrollX(), 0, page * pageWidth() - getScrollX(), 0, 300);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			start(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			return drag(event);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			start(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			drag(event);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				int moved = getScrollX() - downScroll;
				int threshold = pageWidth() / 5;
				// A release past a fifth of the page turns it. A width of 500 gives a threshold of
				// 100, so a scrollX that grew by 120 since the down goes to page + 1, while 80
				// stays put; go() clamps page - 1 on the first page and page + 1 on the last.
				go(moved > threshold ? page + 1 : moved < -threshold ? page - 1 : page);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void start(MotionEvent event) {
		downX = lastX = event.getX();
		downY = event.getY();
		downScroll = getScrollX();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		dragging = false;
	}

	/** Follows a horizontal drag once it passes the touch slop; true while dragging. */
	private boolean drag(MotionEvent event) {
		float x = event.getX();
		// The drag starts only once the finger has gone past the touch slop and more sideways than
		// vertically, so a vertical scroll in a parent keeps its gesture; after that the parent
		// may no longer intercept.
		if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(event.getY() - downY)) {
			dragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		if (dragging) {
			int max = Math.max(0, (getChildCount() - 1) * pageWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
		}
		lastX = x;
		return dragging;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = getChildCount();
		if (n < 2) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float r = 3 * density, gap = 10 * density;
		// The canvas is scrolled with the pages, so scrollX is added to keep the dots in view.
		// With 3 dots and a 10 dp gap, the row spans 20 dp centred on the view.
		float x = getScrollX() + getWidth() / 2f - (n - 1) * gap / 2f;
		float y = getHeight() - 8 * density;
		for (int i = 0; i < n; i++) {
			dot.setColor(i == page ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, r, dot);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(advance, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(advance);
		super.onDetachedFromWindow();
	}
}
