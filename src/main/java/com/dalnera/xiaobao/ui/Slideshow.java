/*
 * Holds its children in a SlideView. Each child that joins through attachView gets its scale type
 * from fitHeight and, unless it handles clicks itself, a click that opens its href through
 * child.run and A.open.
 */
package com.dalnera.xiaobao.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pictures one at a time, turned by a horizontal drag or by themselves. Tapping a picture opens
 * its "href" attribute as a link (A) does. A picture fills the frame: whole, or with
 * setFitHeight(true) at the frame's height, cut at the sides.
 */
public class Slideshow extends Widget<Slideshow> {
	private boolean fitHeight;

	public Slideshow() {
		super(new SlideView(context()));
	}

	@Override
	ViewGroup container() {
		return (ViewGroup) view;
	}

	@Override
	boolean block() {
		return true;
	}

	@Override
	void attachView(final Element child) {
		super.attachView(child);
		scale(child);
		// Children that already handle clicks keep their own behaviour; only the rest open the
		// href.
		if (!child.clickable()) {
			child.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					child.run(new Runnable() {
						@Override
						public void run() {
							A.open(child.getAttribute("href"), false);
						}
					});
				}
			});
		}
	}

	/** true: each picture takes the frame's height (keeping its shape, centred, cut at the sides). */
	public void setFitHeight(boolean fit) {
		fitHeight = fit;
		// Children attached earlier are rescaled here, since attachView applied the flag only at
		// the moment each one joined.
		for (Element child : children) {
			scale(child);
		}
	}

	private void scale(Element child) {
		if (child.view instanceof ImageView) {
			((ImageView) child.view).setScaleType(fitHeight ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		}
	}
}
