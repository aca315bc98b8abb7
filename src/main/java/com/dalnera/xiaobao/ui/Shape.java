/*
 * Wraps a bare View whose fill and corners are set only through box(). setType gives a corner
 * radius of Integer.MAX_VALUE / 2 for "circle" and 0 for anything else.
 */
package com.dalnera.xiaobao.ui;

import android.view.View;

/** A filled rectangle or, with setType("circle"), a circle (round-ended in a box that is not square). */
public class Shape extends Widget<Shape> {

	public Shape() {
		super(new View(context()));
		box();
	}

	/** The fill colour. */
	public Shape setColor(int color) {
		box().setColor(color);
		return this;
	}

	/** "circle" or "rect". */
	public Shape setType(String type) {
		box().setRadius("circle".equalsIgnoreCase(type) ? Integer.MAX_VALUE / 2 : 0);
		return this;
	}
}
