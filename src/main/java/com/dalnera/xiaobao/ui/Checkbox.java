package com.dalnera.xiaobao.ui;

import android.widget.CheckBox;

/** A check box. */
public class Checkbox extends Widget<Checkbox> {

	public Checkbox() {
		super(new CheckBox(context()));
	}

	public boolean isChecked() {
		return ((CheckBox) view).isChecked();
	}
}
