/*
 * Overrides each chainable Element setter to call the Element version and return self(), which is
 * the receiver cast to T. Subclasses therefore get their own type back without writing these
 * overrides. The cast holds only while a subclass passes itself as T.
 */
package com.dalnera.xiaobao.ui;

import android.view.View;

/**
 * The shared setters of Element, typed to return the element's own class, so that a chain such as
 * new Image().setHeight(20).setSrc(..) keeps its type. Every element class extends it with itself
 * as T: class Div extends Widget&lt;Div&gt;.
 */
abstract class Widget<T extends Widget<T>> extends Element {

	Widget(View view) {
		super(view);
	}

	/**
	 * Erasure leaves the cast unchecked, so it never fails here. A wrong T shows up as a
	 * ClassCastException where the caller stores the result.
	 */
	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	/**
	 * Returns this widget, not the child, so later setters in the chain still apply to the parent.
	 */
	@Override
	public T append(Element child) {
		super.append(child);
		return self();
	}

	@Override
	public T setDisplay(String display) {
		super.setDisplay(display);
		return self();
	}

	@Override
	public T setId(String id) {
		super.setId(id);
		return self();
	}

	@Override
	public T setAttribute(String name, String value) {
		super.setAttribute(name, value);
		return self();
	}

	@Override
	public T setWidth(int width) {
		super.setWidth(width);
		return self();
	}

	/**
	 * The float overloads take a fraction. Overload resolution picks this one for setWidth(1f) and
	 * the int one for setWidth(1).
	 */
	@Override
	public T setWidth(float fraction) {
		super.setWidth(fraction);
		return self();
	}

	@Override
	public T setHeight(int height) {
		super.setHeight(height);
		return self();
	}

	@Override
	public T setHeight(float fraction) {
		super.setHeight(fraction);
		return self();
	}

	@Override
	public T setTop(int top) {
		super.setTop(top);
		return self();
	}

	@Override
	public T setRight(int right) {
		super.setRight(right);
		return self();
	}

	@Override
	public T setBottom(int bottom) {
		super.setBottom(bottom);
		return self();
	}

	@Override
	public T setLeft(int left) {
		super.setLeft(left);
		return self();
	}

	@Override
	public T setAlign(int h, int v) {
		super.setAlign(h, v);
		return self();
	}

	@Override
	public T setMargin(int all) {
		super.setMargin(all);
		return self();
	}

	@Override
	public T setMargin(int vertical, int horizontal) {
		super.setMargin(vertical, horizontal);
		return self();
	}

	@Override
	public T setMargin(int top, int right, int bottom, int left) {
		super.setMargin(top, right, bottom, left);
		return self();
	}

	@Override
	public T setMarginTop(int top) {
		super.setMarginTop(top);
		return self();
	}

	@Override
	public T setMarginRight(int right) {
		super.setMarginRight(right);
		return self();
	}

	@Override
	public T setMarginBottom(int bottom) {
		super.setMarginBottom(bottom);
		return self();
	}

	@Override
	public T setMarginLeft(int left) {
		super.setMarginLeft(left);
		return self();
	}

	@Override
	public T setPadding(int all) {
		super.setPadding(all);
		return self();
	}

	@Override
	public T setPadding(int vertical, int horizontal) {
		super.setPadding(vertical, horizontal);
		return self();
	}

	@Override
	public T setPadding(int top, int right, int bottom, int left) {
		super.setPadding(top, right, bottom, left);
		return self();
	}

	/**
	 * Only left and bottom padding have single-side setters here; the other sides go through the
	 * two- or four-value setPadding.
	 */
	@Override
	public T setPaddingLeft(int left) {
		super.setPaddingLeft(left);
		return self();
	}

	@Override
	public T setPaddingBottom(int bottom) {
		super.setPaddingBottom(bottom);
		return self();
	}

	@Override
	public T setBorderWidth(int all) {
		super.setBorderWidth(all);
		return self();
	}

	@Override
	public T setBorderWidth(int top, int right, int bottom, int left) {
		super.setBorderWidth(top, right, bottom, left);
		return self();
	}

	@Override
	public T setBorderColor(int color) {
		super.setBorderColor(color);
		return self();
	}

	@Override
	public T setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		return self();
	}

	@Override
	public T setRadius(int radius) {
		super.setRadius(radius);
		return self();
	}
}
