/*
 * A drop-down whose adapter reads its rows straight from the element's Option children, so appends
 * and removals show once refresh notifies it. selected mirrors the spinner's choice. The spinner's
 * listener reports only a position that differs from selected. setSelection updates selected
 * before moving the spinner, so the listener stays quiet and setSelection posts its own change
 * event through later.
 */
package com.dalnera.xiaobao.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnera.xiaobao.event.ChangeEvent;

/**
 * A drop-down list of the Options appended to it. getValue() is the chosen option's value;
 * onChange fires when the user picks another option (not on setSelection).
 */
public class Select extends Widget<Select> {
	private final Options options = new Options();
	private ChangeEvent changeHandler;
	/** The chosen option's index: the first appended, a pick of the user's, or setSelection's. */
	private int selected = -1;

	public Select() {
		super(new Spinner(context(), Spinner.MODE_DROPDOWN));
		setPadding(0, 20, 0, 4); // the room on the right is the arrow's
		spinner().setAdapter(options);
		spinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
				// The spinner also reports the first and any programmatic selections. These
				// already equal selected, so they fire nothing.
				if (position == selected) {
					return;
				}
				selected = position;
				changed();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void changed() {
		// The handler is copied so the deferred call uses the handler current at the time of the
		// change.
		final ChangeEvent handler = changeHandler;
		if (handler != null) {
			run(new Runnable() {
				@Override
				public void run() {
					handler.on(page(), Select.this);
				}
			});
		}
	}

	private Spinner spinner() {
		return (Spinner) view;
	}

	@Override
	void attachView(Element child) {
		if (!(child instanceof Option)) {
			throw new IllegalArgumentException("a Select holds Options only");
		}
		refresh();
		// The first option appended becomes the chosen one.
		if (selected < 0) {
			selected = 0;
			spinner().setSelection(0);
		}
	}

	@Override
	void detachView(Element child) {
		// Keeps selected within the last child index. It becomes -1 when no children remain.
		selected = Math.min(selected, children.size() - 1);
		refresh();
	}

	void refresh() {
		options.notifyDataSetChanged();
	}

	/** The value of the chosen option; "" when there is none. */
	public String getValue() {
		return selected < 0 || selected >= children.size() ? "" : ((Option) children.get(selected)).value();
	}

	public int getSelection() {
		return selected;
	}

	/**
	 * Chooses the option at this index (0 is the first); an index out of range is ignored. A new
	 * choice fires onChange after what runs now, as a spinner does (MyAddress relies on it).
	 */
	public void setSelection(int index) {
		if (index >= 0 && index < children.size()) {
			// Worked out before selected is overwritten.
			boolean change = index != selected;
			selected = index;
			// selected is already set, so the spinner's own listener sees no change and does not
			// fire.
			spinner().setSelection(index);
			if (change) {
				later(new Runnable() {
					@Override
					public void run() {
						changed();
					}
				});
			}
		}
	}

	public void onChange(ChangeEvent handler) {
		changeHandler = handler;
	}

	private final class Options extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts and items come straight from children. The adapter keeps no copy of its own.
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return row(position, convertView, parent, 0);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Rows in the open list get 10 dp of padding, while the closed spinner's row gets
			// none.
			return row(position, convertView, parent, px(10));
		}

		private TextView row(int position, View convertView, ViewGroup parent, int pad) {
			// A recycled TextView is reused. Every property is set again, since it may come from
			// either kind of row.
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			row.setPadding(pad, pad, pad, pad);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			row.setTextColor(0xFF000000);
			row.setSingleLine(true);
			row.setEllipsize(TextUtils.TruncateAt.END);
			row.setText(((Option) children.get(position)).label());
			return row;
		}
	}
}
