/*
 * A block element drawn as a filled box whose minimum height sets the thickness.
 */
package com.dalnera.xiaobao.ui;

import android.view.View;

/** A horizontal line: as wide as its parent unless a width is set, setSize thick (dp). */
public class Hr extends Widget<Hr> {

	public Hr() {
		super(new View(context()));
		box().setColor(0xFFDDDDDD);
		// One dp thick by default. setSize changes this and requests a new layout.
		view.setMinimumHeight(px(1));
	}

	@Override
	boolean block() {
		return true;
	}

	public Hr setColor(int color) {
		box().setColor(color);
		return this;
	}

	/** The thickness in dp. */
	public Hr setSize(int size) {
		view.setMinimumHeight(px(size));
		relayout();
		return this;
	}
}
