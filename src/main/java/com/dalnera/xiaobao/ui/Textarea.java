/*
 * Reconfigures the view that Input's constructor made, cast to EditText, into a multi-line field
 * of at least three lines. Its text starts at the top left, it has no background and it has a
 * padding of 4. setText is overridden only so that it returns Textarea for chaining.
 */
package com.dalnera.xiaobao.ui;

import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

/** An Input of several lines (MyAddress reads its txt_address as an Input), as wide as its parent unless a width is set. */
public class Textarea extends Input {

	public Textarea() {
		EditText edit = edit();
		// Both the multi-line input type and setSingleLine(false) are set, so the text wraps onto
		// several lines.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setSingleLine(false);
		edit.setMinLines(3);
		edit.setGravity(Gravity.TOP | Gravity.START);
		edit.setTextColor(0xFF000000);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		edit.setBackground(null);
		setPadding(4);
	}

	private EditText edit() {
		return (EditText) view;
	}

	@Override
	public Textarea setText(String text) {
		super.setText(text);
		return this;
	}

	public String getText() {
		return edit().getText().toString();
	}

	/** The font size in sp. */
	public Textarea setTextSize(int size) {
		edit().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}
}
