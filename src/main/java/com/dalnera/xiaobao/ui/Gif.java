/*
 * Shows a platform indeterminate progress spinner as an element with nothing to load.
 */
package com.dalnera.xiaobao.ui;

import android.widget.ProgressBar;

/** The loading animation: a spinning indicator (no picture to set). */
public class Gif extends Widget<Gif> {

	public Gif() {
		super(new ProgressBar(context()));
		((ProgressBar) view).setIndeterminate(true);
	}
}
