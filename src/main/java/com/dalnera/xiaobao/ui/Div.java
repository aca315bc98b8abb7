package com.dalnera.xiaobao.ui;

import android.view.View;
import android.view.ViewGroup;

import com.dalnera.xiaobao.event.OverScrollEvent;

/**
 * A box that lays its children out in rows (see FlowLayout). Without a width it fills its
 * parent's width; without a height it is as high as its rows. setScrollable(true) makes it a
 * vertical scroll container, and setOverScroll(dp) lets a pull past its top or bottom fire
 * onTopOverScroll / onBottomOverScroll.
 */
public class Div extends Widget<Div> {
	final FlowLayout flow;
	private ScrollBox scroll;
	private OverScrollEvent topHandler, bottomHandler;

	public Div() {
		super(new FlowLayout(context()));
		flow = (FlowLayout) view;
		flow.owner = this;
	}

	@Override
	ViewGroup container() {
		return flow;
	}

	@Override
	View paddingView() {
		return flow;
	}

	@Override
	boolean block() {
		return true;
	}

	/** Horizontal alignment of the rows: 4 left, 5 centre, 6 right. */
	public Div setHalign(int h) {
		hAlign = axis(h);
		relayout();
		return this;
	}

	/** Vertical alignment: 1 top, 2 middle, 3 bottom (5, centre, counts as middle). */
	public Div setValign(int v) {
		vAlign = axis(v);
		relayout();
		return this;
	}

	/** Vertical alignment of the children within their row (1 top), apart from the rows' placement. */
	public Div setRowAlign(int v) {
		rowAlign = axis(v);
		relayout();
		return this;
	}

	public Div setHoverBackgroundColor(int color) {
		box().setPressedColor(color);
		view.refreshDrawableState();
		return this;
	}

	/** A picture from res://name.png behind the children. */
	public Div setBackgroundImage(String uri) {
		box().setPicture(Image.resource(view.getContext(), uri));
		return this;
	}

	/** The drawn size of the background picture (dp); -1 is its natural size when tiled, else the box's. */
	public Div setBackgroundSize(int width, int height) {
		box().setPictureSize(width < 0 ? -1 : px(width), height < 0 ? -1 : px(height));
		return this;
	}

	public Div setBackgroundRepeat(boolean x, boolean y) {
		box().setRepeat(x, y);
		return this;
	}

	public Div setScrollable(boolean scrollable) {
		if (scrollable && scroll == null) {
			final ScrollBox frame = new ScrollBox(view.getContext(), this);
			replaceView(frame, new Runnable() {
				@Override
				public void run() {
					frame.addView(flow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			});
			scroll = frame;
		} else if (!scrollable && scroll != null) {
			final ScrollBox frame = scroll;
			scroll = null;
			replaceView(flow, new Runnable() {
				@Override
				public void run() {
					frame.removeView(flow);
				}
			});
		}
		applyPadding();
		return this;
	}

	/** How far (dp) the content can be pulled past its ends; reaching it fires the over-scroll handlers. */
	public Div setOverScroll(int distance) {
		setScrollable(true);
		scroll.setOverScroll(px(distance));
		return this;
	}

	public void onTopOverScroll(OverScrollEvent handler) {
		topHandler = handler;
	}

	public void onBottomOverScroll(OverScrollEvent handler) {
		bottomHandler = handler;
	}

	void overScrolled(boolean top) {
		final OverScrollEvent handler = top ? topHandler : bottomHandler;
		if (handler != null) {
			run(new Runnable() {
				@Override
				public void run() {
					handler.on(page(), Div.this);
				}
			});
		}
	}

	/** Scrolls a scrolling Div to y (dp). */
	public void scrollTo(int y) {
		if (scroll != null) {
			scroll.scrollTo(0, px(y));
		}
	}

	public void scrollToTop() {
		scrollTo(0);
	}

	/** Scrolls to the end, once the content appended just now is laid out. */
	public void scrollToBottom() {
		if (scroll != null) {
			scroll.scrollToEndOnLayout();
		}
	}
}
