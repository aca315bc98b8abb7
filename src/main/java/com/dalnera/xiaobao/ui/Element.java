package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.KeyEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A node of a page's screen, backed by an Android View (getView()). Setters return the element's
 * own class, so chains keep their type: new Image().setHeight(20).setSrc(..).
 *
 * Sizes are dp: setWidth(int) is absolute, setWidth(float) a fraction of the parent's content box
 * (minus this element's margins), -2 wraps the content and -3 takes the rest of the row (width) or
 * of the parent's height after the other rows. An element with any of setTop/Left/Right/Bottom
 * leaves its parent's flow and is laid over it at those offsets (-100001 centres horizontally,
 * -100002 vertically). Colours are 0xAARRGGBB.
 */
public abstract class Element {
	static final int AUTO = 0, PX = 1, FRACTION = 2, WRAP = 3, FILL_REST = 4;
	static final int WRAP_CONTENT = -2, FILL_REST_SIZE = -3;
	static final int POS_CENTER = -100001, POS_MIDDLE = -100002;
	/** An offset that was not set. */
	static final int UNSET = Integer.MIN_VALUE;
	/** Alignment on one axis: start (left/top), centre, end (right/bottom); UNSET when not given. */
	static final int START = 0, CENTER = 1, END = 2;

	/** The outermost view: the one in the parent's view, the one getById finds. */
	View view;
	private final float density;
	private Element parent;
	final LinkedList<Element> children = new LinkedList<Element>();
	private String id;
	private final Map<String, String> attributes = new HashMap<String, String>();

	int widthMode = AUTO, heightMode = AUTO;
	float widthValue, heightValue;
	/** Margins, padding and border widths in px: top, right, bottom, left. */
	final int[] margin = new int[4], padding = new int[4], border = new int[4];
	/** Offsets in dp as set (sentinels kept): top, right, bottom, left. */
	final int[] offset = { UNSET, UNSET, UNSET, UNSET };
	int hAlign = UNSET, vAlign = UNSET, rowAlign = UNSET;
	BoxDrawable box;

	private ClickEvent clickHandler;
	private TouchEvent touchHandler;
	private KeyEvent keyHandler;
	/** Whether the view takes taps of its own (a button, an editor), whatever the handlers. */
	private final boolean baseClickable;

	Element(View view) {
		this.view = view;
		this.baseClickable = view.isClickable();
		this.density = view.getResources().getDisplayMetrics().density;
		view.setTag(this);
	}

	/** The Context new elements are made in: the page whose code runs now, else the application. */
	static Context context() {
		Page page = PageManager.getInstance().getCurrentPage();
		if (page != null) {
			return page;
		}
		Context application = Global.getContext();
		if (application == null) {
			throw new IllegalStateException("no page or application to make elements in");
		}
		return application;
	}

	int px(float dp) {
		return Math.round(dp * density);
	}

	/** The Android view of this element (a Page shows its root's with setContentView). */
	public View getView() {
		return view;
	}

	/** The element with this id on the current page's screen, or null. */
	public static Element getById(String id) {
		Page page = PageManager.getInstance().getCurrentPage();
		if (page == null || id == null || page.getWindow() == null) {
			return null;
		}
		View decor = page.getWindow().peekDecorView();
		if (decor == null) {
			return null;
		}
		ArrayDeque<View> pending = new ArrayDeque<View>(); // in document order: the first of equal ids wins
		pending.push(decor);
		while (!pending.isEmpty()) {
			View v = pending.pop();
			Object tag = v.getTag();
			if (tag instanceof Element && id.equals(((Element) tag).id) && ((Element) tag).view == v) {
				return (Element) tag;
			}
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				for (int i = group.getChildCount() - 1; i >= 0; i--) {
					pending.push(group.getChildAt(i));
				}
			}
		}
		return null;
	}

	/** The page this element is on: the one its view was made in, else the current page. */
	Page page() {
		Context c = view.getContext();
		while (c instanceof ContextWrapper) {
			if (c instanceof Page) {
				return (Page) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return PageManager.getInstance().getCurrentPage();
	}

	/** Runs the action on the UI thread, after what runs there now. */
	static void later(Runnable action) {
		new Handler(Looper.getMainLooper()).post(action);
	}

	/** Runs an app handler as the code of this element's page. */
	void run(Runnable action) {
		Page page = page();
		if (page == null) {
			action.run();
		} else {
			PageManager.getInstance().within(page, action);
		}
	}

	// ---------------------------------------------------------------- the tree

	/** The ViewGroup that holds the children's views; null for an element without children. */
	ViewGroup container() {
		return null;
	}

	void attachView(Element child) {
		ViewGroup group = container();
		if (group == null) {
			throw new UnsupportedOperationException(getClass().getSimpleName() + " holds no children");
		}
		group.addView(child.view);
	}

	void detachView(Element child) {
		ViewGroup group = container();
		if (group != null) {
			group.removeView(child.view);
		}
	}

	/** Adds the child at the end (taking it from where it was). */
	public Element append(Element child) {
		if (child == null) {
			return this;
		}
		if (child.parent != null) {
			child.parent.removeChild(child);
		}
		if (child.view.getParent() instanceof ViewGroup) {
			((ViewGroup) child.view.getParent()).removeView(child.view);
		}
		children.add(child);
		child.parent = this;
		try {
			attachView(child);
		} catch (RuntimeException e) {
			children.remove(child);
			child.parent = null;
			throw e;
		}
		return this;
	}

	public void removeChild(Element child) {
		if (child != null && children.remove(child)) {
			detachView(child);
			child.parent = null;
		}
	}

	public Element getParentNode() {
		return parent;
	}

	/** A copy of the child list: removing children while walking it is safe. */
	public LinkedList<Element> getChildren() {
		return new LinkedList<Element>(children);
	}

	// ---------------------------------------------------------------- visibility

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	/** Hides the element and frees its space (View.GONE). */
	public void vanish() {
		view.setVisibility(View.GONE);
	}

	/** Hides the element and keeps its space (View.INVISIBLE). */
	public void hide() {
		view.setVisibility(View.INVISIBLE);
	}

	/** View.VISIBLE, View.INVISIBLE or View.GONE (8). */
	public int getVisibility() {
		return view.getVisibility();
	}

	/** "none" removes the element from the screen until show(); any other value shows it. */
	public Element setDisplay(String display) {
		view.setVisibility("none".equalsIgnoreCase(display == null ? "" : display.trim()) ? View.GONE : View.VISIBLE);
		return this;
	}

	// ---------------------------------------------------------------- events

	public void onClick(ClickEvent handler) {
		clickHandler = handler;
		bindListeners();
	}

	/** Raw touches: down, move, up, cancel. The element then takes the touches on it; null undoes it. */
	public void onTouch(TouchEvent handler) {
		touchHandler = handler;
		bindListeners();
	}

	/** Keys, with Android key codes (66 = Enter); an editor's action key counts as Enter. */
	public void onKeyPress(KeyEvent handler) {
		keyHandler = handler;
		bindListeners();
	}

	/** Whether a tap on the element does something (A overrides: its link). */
	boolean clickable() {
		return clickHandler != null;
	}

	/** Runs the tap handler; the tap then goes on to the link around the element, as in markup. */
	void clicked() {
		final ClickEvent handler = clickHandler;
		if (handler != null) {
			run(new Runnable() {
				@Override
				public void run() {
					handler.on(page(), Element.this);
				}
			});
		}
		for (Element up = parent; up != null && !(this instanceof A); up = up.parent) {
			if (up instanceof A) {
				up.clicked();
				return;
			}
		}
	}

	/** (Re)installs the listeners on the current outer view. */
	void bindListeners() {
		if (clickable()) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clicked();
				}
			});
		} else if (view.hasOnClickListeners()) {
			view.setOnClickListener(null);
		}
		view.setOnTouchListener(touchHandler == null ? null : new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched(event.getActionMasked());
				return false; // the view goes on with the gesture: pressed state, click
			}
		});
		// a touch handler makes the element take the gesture, so that it sees the up as well
		view.setClickable(baseClickable || clickable() || touchHandler != null);
		view.setOnKeyListener(keyHandler == null ? null : new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				return key(event.getAction() == android.view.KeyEvent.ACTION_DOWN, keyCode);
			}
		});
		if (view instanceof TextView && keyHandler != null) {
			((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
					if (event != null || actionId == EditorInfo.IME_NULL) {
						return false; // a real key: the key listener has it
					}
					boolean consumed = key(true, android.view.KeyEvent.KEYCODE_ENTER);
					key(false, android.view.KeyEvent.KEYCODE_ENTER);
					return consumed;
				}
			});
		}
	}

	private void touched(final int action) {
		final TouchEvent handler = touchHandler;
		if (handler == null) {
			return;
		}
		run(new Runnable() {
			@Override
			public void run() {
				Page page = page();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					handler.down(page, Element.this);
					break;
				case MotionEvent.ACTION_MOVE:
					handler.move(page, Element.this);
					break;
				case MotionEvent.ACTION_UP:
					handler.up(page, Element.this);
					break;
				case MotionEvent.ACTION_CANCEL:
					handler.cancel(page, Element.this);
					break;
				default:
				}
			}
		});
	}

	private boolean key(final boolean down, final int keyCode) {
		final KeyEvent handler = keyHandler;
		if (handler == null) {
			return false;
		}
		final boolean[] consumed = { false };
		run(new Runnable() {
			@Override
			public void run() {
				if (down) {
					consumed[0] = handler.down(page(), Element.this, keyCode);
				} else {
					handler.up(page(), Element.this, keyCode);
				}
			}
		});
		return consumed[0];
	}

	// ---------------------------------------------------------------- id and attributes

	public String getId() {
		return id;
	}

	public Element setId(String id) {
		this.id = id;
		return this;
	}

	/** A string attribute set by setAttribute or markup; null when absent. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Element setAttribute(String name, String value) {
		attributes.put(name, value);
		return this;
	}

	// ---------------------------------------------------------------- size and position

	public Element setWidth(int width) {
		widthMode = sizeMode(width);
		widthValue = width;
		return relayout();
	}

	public Element setWidth(float fraction) {
		widthMode = fraction == WRAP_CONTENT ? WRAP : fraction == FILL_REST_SIZE ? FILL_REST : fraction >= 0 ? FRACTION : AUTO;
		widthValue = fraction;
		return relayout();
	}

	public Element setHeight(int height) {
		heightMode = sizeMode(height);
		heightValue = height;
		return relayout();
	}

	public Element setHeight(float fraction) {
		heightMode = fraction == WRAP_CONTENT ? WRAP : fraction == FILL_REST_SIZE ? FILL_REST : fraction >= 0 ? FRACTION : AUTO;
		heightValue = fraction;
		return relayout();
	}

	private static int sizeMode(int size) {
		return size == WRAP_CONTENT ? WRAP : size == FILL_REST_SIZE ? FILL_REST : size >= 0 ? PX : AUTO;
	}

	/** Whether the element fills its parent's width when no width is set (else it wraps its content). */
	boolean block() {
		return false;
	}

	public Element setTop(int top) {
		return offset(0, top);
	}

	public Element setRight(int right) {
		return offset(1, right);
	}

	public Element setBottom(int bottom) {
		return offset(2, bottom);
	}

	public Element setLeft(int left) {
		return offset(3, left);
	}

	/** The bottom offset as set by setBottom (dp), 0 when none was set. */
	public int getBottom() {
		return offset[2] == UNSET ? 0 : offset[2];
	}

	private Element offset(int side, int value) {
		offset[side] = value;
		return relayout();
	}

	boolean positioned() {
		return offset[0] != UNSET || offset[1] != UNSET || offset[2] != UNSET || offset[3] != UNSET;
	}

	Element relayout() {
		view.requestLayout();
		if (view.getParent() instanceof View) {
			((View) view.getParent()).invalidate();
		}
		return this;
	}

	// ---------------------------------------------------------------- alignment

	/**
	 * How the children sit in this box. h: 4 left, 5 centre, 6 right; v: 1 top, 2 middle, 3 bottom.
	 * A code of the other axis counts by its position (1/4 start, 2/5 centre, 3/6 end).
	 */
	public Element setAlign(int h, int v) {
		hAlign = axis(h);
		vAlign = axis(v);
		return relayout();
	}

	static int axis(int code) {
		switch (code) {
		case 1:
		case 4:
			return START;
		case 2:
		case 5:
			return CENTER;
		case 3:
		case 6:
			return END;
		default:
			return UNSET;
		}
	}

	/** The horizontal alignment in force here: this element's own, else its parent's. */
	int inheritedHAlign() {
		for (Element e = this; e != null; e = e.parent) {
			if (e.hAlign != UNSET) {
				return e.hAlign;
			}
		}
		return START;
	}

	// ---------------------------------------------------------------- box

	public Element setMargin(int all) {
		return setMargin(all, all, all, all);
	}

	public Element setMargin(int vertical, int horizontal) {
		return setMargin(vertical, horizontal, vertical, horizontal);
	}

	public Element setMargin(int top, int right, int bottom, int left) {
		margin[0] = px(top);
		margin[1] = px(right);
		margin[2] = px(bottom);
		margin[3] = px(left);
		return relayout();
	}

	public Element setMarginTop(int top) {
		margin[0] = px(top);
		return relayout();
	}

	public Element setMarginRight(int right) {
		margin[1] = px(right);
		return relayout();
	}

	public Element setMarginBottom(int bottom) {
		margin[2] = px(bottom);
		return relayout();
	}

	public Element setMarginLeft(int left) {
		margin[3] = px(left);
		return relayout();
	}

	public Element setPadding(int all) {
		return setPadding(all, all, all, all);
	}

	public Element setPadding(int vertical, int horizontal) {
		return setPadding(vertical, horizontal, vertical, horizontal);
	}

	public Element setPadding(int top, int right, int bottom, int left) {
		padding[0] = px(top);
		padding[1] = px(right);
		padding[2] = px(bottom);
		padding[3] = px(left);
		return applyPadding();
	}

	public Element setPaddingLeft(int left) {
		padding[3] = px(left);
		return applyPadding();
	}

	public Element setPaddingRight(int right) {
		padding[1] = px(right);
		return applyPadding();
	}

	public Element setPaddingBottom(int bottom) {
		padding[2] = px(bottom);
		return applyPadding();
	}

	public Element setBorderWidth(int all) {
		return setBorderWidth(all, all, all, all);
	}

	public Element setBorderWidth(int top, int right, int bottom, int left) {
		border[0] = px(top);
		border[1] = px(right);
		border[2] = px(bottom);
		border[3] = px(left);
		box().setBorder(border);
		return applyPadding();
	}

	public Element setBorderColor(int color) {
		box().setBorderColor(color);
		return this;
	}

	public Element setBackgroundColor(int color) {
		box().setColor(color);
		return this;
	}

	/** Rounded corners (dp); a radius of half the size or more (100 on an avatar) makes a circle. */
	public Element setRadius(int radius) {
		box().setRadius(px(radius));
		view.setClipToOutline(radius > 0);
		view.invalidateOutline();
		return this;
	}

	/** The background of this element, made on first use. */
	BoxDrawable box() {
		if (box == null) {
			box = new BoxDrawable();
			view.setBackground(box);
		}
		return box;
	}

	/** The view whose padding is the content inset (a scrolling Div pads its content, not its frame). */
	View paddingView() {
		return view;
	}

	Element applyPadding() {
		View inner = paddingView();
		if (inner == view) {
			view.setPadding(padding[3] + border[3], padding[0] + border[0], padding[1] + border[1], padding[2] + border[2]);
		} else {
			view.setPadding(border[3], border[0], border[1], border[2]);
			inner.setPadding(padding[3], padding[0], padding[1], padding[2]);
		}
		return this;
	}

	/**
	 * Moves the view-bound state (tag, background, padding, visibility, listeners) from the outer
	 * view to a new one, which takes the old one's place in its parent.
	 */
	void replaceView(View replacement, Runnable rewire) {
		View old = view;
		ViewGroup holder = old.getParent() instanceof ViewGroup ? (ViewGroup) old.getParent() : null;
		int index = holder == null ? -1 : holder.indexOfChild(old);
		if (holder != null) {
			holder.removeViewAt(index);
		}
		rewire.run();
		replacement.setVisibility(old.getVisibility());
		old.setVisibility(View.VISIBLE);
		old.setTag(null);
		old.setOnClickListener(null);
		old.setOnTouchListener(null);
		old.setOnKeyListener(null);
		old.setClickable(false);
		old.setBackground(null);
		old.setClipToOutline(false);
		view = replacement;
		replacement.setTag(this);
		if (box != null) {
			replacement.setBackground(box);
			replacement.setClipToOutline(box.radius() > 0);
		}
		applyPadding();
		bindListeners();
		if (holder != null) {
			holder.addView(replacement, index);
		}
	}
}
