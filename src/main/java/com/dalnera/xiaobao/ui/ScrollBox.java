/*
 * Scrolls content vertically and, while measuring, hands the viewport's inner height to the Div's
 * FlowLayout so fraction and rest heights inside stay bounded. Touch over-scroll past either edge
 * is turned into at most one report per edge per touch, passed to the Div through later. It can
 * also jump to the end once the next layout has sized new content.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The frame of a scrolling Div: it scrolls the Div's FlowLayout vertically. With an over-scroll
 * distance the content can be pulled that far past its top or bottom, and a drag that gets there
 * reports it once (pull to reload, pull to load more).
 */
final class ScrollBox extends ScrollView {
	private final Div owner;
	private int overScroll;
	private boolean topReported, bottomReported, toEnd;

	ScrollBox(Context context, Div owner) {
		super(context);
		this.owner = owner;
		// Content shorter than the viewport is stretched to fill it.
		setFillViewport(true);
	}

	void setOverScroll(int px) {
		overScroll = px;
		// Over-scroll effects always show when pulling is enabled. Otherwise they show only when
		// the content can scroll.
		setOverScrollMode(px > 0 ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// -1 when the height is unbounded. Otherwise the viewport height less padding.
		owner.flow.referenceHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? -1
				: Math.max(0, MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom());
		super.onMeasure(widthSpec, heightSpec);
	}

	/** Scrolls to the end of the content at the next layout, when what was just added has its size. */
	void scrollToEndOnLayout() {
		toEnd = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (toEnd && getChildCount() > 0) {
			toEnd = false;
			// Example: content 1200 tall in an 800 box with no padding scrolls to 400. Content
			// shorter than the box scrolls to 0.
			scrollTo(0, Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom())));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new touch re-arms both reports.
			topReported = false;
			bottomReported = false;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int rangeX, int rangeY, int maxX, int maxY, boolean touch) {
		if (touch && overScroll > 0) {
			// Example: overScroll 100, scrollY 0, deltaY -100 gives -100, which reports the top.
			int next = scrollY + deltaY;
			if (next <= -overScroll && !topReported) {
				topReported = true;
				Element.later(new Runnable() {
					@Override
					public void run() {
						owner.overScrolled(true);
					}
				});
			} else if (next >= rangeY + overScroll && !bottomReported) {
				bottomReported = true;
				Element.later(new Runnable() {
					@Override
					public void run() {
						owner.overScrolled(false);
					}
				});
			}
			// Only touch scrolling may go as far as overScroll past either edge. Other scrolls
			// keep the limit they were given.
			maxY = overScroll;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, rangeX, rangeY, maxX, maxY, touch);
	}
}
