package com.dalnera.xiaobao.ui;

import android.util.TypedValue;
import android.view.Gravity;

/** A push button with a text label; taps go to onClick. */
public class Button extends Widget<Button> {

	public Button() {
		super(new android.widget.Button(context()));
		android.widget.Button button = button();
		button.setAllCaps(false);
		button.setMinWidth(0);
		button.setMinHeight(0);
		button.setMinimumWidth(0);
		button.setMinimumHeight(0);
		button.setGravity(Gravity.CENTER);
		button.setIncludeFontPadding(false);
		setPadding(0);
	}

	private android.widget.Button button() {
		return (android.widget.Button) view;
	}

	public Button setText(String text) {
		button().setText(text == null ? "" : text);
		return this;
	}

	public Button setTextColor(int color) {
		button().setTextColor(color);
		return this;
	}

	/** The font size in sp. */
	public Button setTextSize(int size) {
		button().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}
}
