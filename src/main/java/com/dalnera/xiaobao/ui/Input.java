/*
 * Wraps an EditText as a block element that reports text changes. One TextWatcher sees every
 * change. The quiet flag is raised only while setText runs, so changes the code makes are not
 * reported, and only the user's edits reach the handler, through run with the page and this input.
 */
package com.dalnera.xiaobao.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.dalnera.xiaobao.event.ChangeEvent;

/**
 * A one-line text field, as wide as its parent unless a width is set. onChange fires on each edit
 * by the user (not on setText/setValue); onKeyPress gets Android key codes (66 = Enter).
 */
public class Input extends Widget<Input> {
	private ChangeEvent changeHandler;
	private boolean quiet;

	public Input() {
		super(new EditText(context()));
		EditText edit = edit();
		edit.setSingleLine(true);
		// Drops the platform's default field background. The setPadding call below then sets the
		// inner spacing.
		edit.setBackground(null);
		edit.setTextColor(0xFF000000);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		setPadding(2, 4);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The handler is copied to a final local, so the deferred call uses the handler
				// set when the edit happened.
				final ChangeEvent handler = changeHandler;
				if (handler != null && !quiet) {
					run(new Runnable() {
						@Override
						public void run() {
							handler.on(page(), Input.this);
						}
					});
				}
			}
		});
	}

	private EditText edit() {
		return (EditText) view;
	}

	@Override
	boolean block() {
		return true;
	}

	public Input setText(String text) {
		// Cleared in finally, so an exception from setText cannot leave change events muted.
		quiet = true;
		try {
			edit().setText(text == null ? "" : text);
			// Puts the caret after the new text.
			edit().setSelection(edit().length());
		} finally {
			quiet = false;
		}
		return this;
	}

	/** The same as setText. */
	public Input setValue(String value) {
		return setText(value);
	}

	public String getValue() {
		return edit().getText().toString();
	}

	public Input setColor(int color) {
		edit().setTextColor(color);
		return this;
	}

	/** The keyboard: "text", "number", "numberDecimal", "phone" or "password". */
	public Input setType(String type) {
		int inputType;
		if ("number".equals(type)) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else if ("numberDecimal".equals(type)) {
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		} else if ("phone".equals(type)) {
			inputType = InputType.TYPE_CLASS_PHONE;
		} else if ("password".equals(type)) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		} else {
			inputType = InputType.TYPE_CLASS_TEXT;
		}
		edit().setInputType(inputType);
		edit().setSingleLine(true);
		return this;
	}

	/** The hint shown while the field is empty. */
	public Input setDefaultText(String text) {
		edit().setHint(text);
		return this;
	}

	public Input setMaxLength(int length) {
		// Replaces any filters set before, so only this length limit remains.
		edit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		return this;
	}

	public void onChange(ChangeEvent handler) {
		// Only one handler is kept. A new one replaces the previous one, and null stops events.
		changeHandler = handler;
	}
}
