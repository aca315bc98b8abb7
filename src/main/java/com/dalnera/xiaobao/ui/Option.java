/*
 * Keeps a label and an optional value. When either changes, it asks a parent Select to redraw its
 * rows.
 */
package com.dalnera.xiaobao.ui;

import android.widget.TextView;

/** One choice of a Select: the label it shows and the value Select.getValue() returns for it. */
public class Option extends Widget<Option> {
	private String text = "";
	private String value;

	public Option() {
		super(new TextView(context()));
	}

	public Option setText(String text) {
		this.text = text == null ? "" : text;
		((TextView) view).setText(this.text);
		changed();
		return this;
	}

	/** The value; without one the option's value is its label. */
	public Option setValue(String value) {
		this.value = value;
		changed();
		return this;
	}

	String label() {
		return text;
	}

	String value() {
		// Example: label "Red" set with no value gives "Red".
		return value != null ? value : text;
	}

	private void changed() {
		// An option without a Select parent just stores the change.
		if (getParentNode() instanceof Select) {
			((Select) getParentNode()).refresh();
		}
	}
}
