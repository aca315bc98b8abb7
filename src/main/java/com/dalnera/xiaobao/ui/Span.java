/*
 * Wraps a black 14 sp TextView whose setters return the Span for chaining. A null text shows as
 * empty, and alignText turns the inherited horizontal alignment into the view's gravity, always
 * centred vertically.
 */
package com.dalnera.xiaobao.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A piece of text. Its text lines up as the rows of the box it is in (inherited alignment). */
public class Span extends Widget<Span> {

	public Span() {
		super(new TextView(context()));
		text().setTextColor(0xFF000000);
		text().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	}

	private TextView text() {
		return (TextView) view;
	}

	public Span setText(String text) {
		text().setText(text == null ? "" : text);
		return this;
	}

	public String getText() {
		return text().getText().toString();
	}

	public Span setColor(int color) {
		text().setTextColor(color);
		return this;
	}

	/** The font size in sp. */
	public Span setSize(int size) {
		text().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public Span setBold(boolean bold) {
		text().setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
		return this;
	}

	/** Lines the text up as the rows around it: left, centre or right. */
	void alignText() {
		int h = inheritedHAlign();
		// CENTER maps to CENTER_HORIZONTAL, END to END, and any other value to START; a row
		// aligned END gives END | CENTER_VERTICAL.
		int gravity = (h == CENTER ? Gravity.CENTER_HORIZONTAL : h == END ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL;
		if (text().getGravity() != gravity) {
			text().setGravity(gravity);
		}
	}
}
