/*
 * Lays out an element's child views in rows. onMeasure works in passes: it measures the children
 * in flow and gives each a row, then gives rest-width children their share of each row, then gives
 * rest-height rows their share of the height the other rows leave, and then sets its own size.
 * placeFlow and measurePositioned write each child's position into its Params, and onLayout only
 * applies those positions, so a layout pass must follow a measure pass. The row arrays are working
 * state that every onMeasure refills.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * The layout of a Div (and of an A): the children in flow go left to right and wrap to a new row
 * when the row is full; each row is aligned horizontally, the block of rows vertically, and the
 * children vertically within their row. A child with -3 width takes the rest of its row, one with
 * -3 height the rest of the height after the other rows. Positioned children (setTop/Left/Right/
 * Bottom) leave the flow: they are laid over the box at their offsets and drawn above the flow.
 */
final class FlowLayout extends ViewGroup {
	/** The Div or A this lays out. */
	Element owner;
	/** The content height fractions refer to when the height is unbounded (the viewport of a scroll box). */
	int referenceHeight = -1;
	/**
	 * Child indexes in drawing order. orderDrawing refills it, and getChildDrawingOrder reads it.
	 */
	private int[] drawingOrder = new int[0];
	/**
	 * For each child index, its row number, or SKIP for a gone child and POSITIONED for a
	 * positioned one. placeFlow and measurePositioned tell these apart by the sign.
	 */
	private int[] rowOf = new int[0];
	/**
	 * For each row, in order: the width used including margins, the tallest outer height, and the
	 * number of children that take the rest of the width. They are indexed by row and zeroed by
	 * ensureCapacity before each measure.
	 */
	private int[] rowUsed = new int[1], rowHeight = new int[1], rowFillers = new int[1];
	/**
	 * Whether a row holds a child that takes the rest of the height. Such a row gets a share of
	 * the leftover height.
	 */
	private boolean[] rowFillsHeight = new boolean[1];

	FlowLayout(Context context) {
		super(context);
		// With this on, the framework asks getChildDrawingOrder for each draw position, which lets
		// positioned children come after flow children.
		setChildrenDrawingOrderEnabled(true);
		// Lets children reach into the padding, where offset() can push content that is centred
		// but too big, without being clipped.
		setClipToPadding(false);
	}

	/** Where the layout keeps a child's position between measuring and placing it. */
	static final class Params extends ViewGroup.LayoutParams {
		/**
		 * The child's top-left in this layout's own coordinates, padding included. onMeasure sets
		 * it and onLayout reads it.
		 */
		int x, y;

		Params() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	@Override
	protected Params generateDefaultLayoutParams() {
		// Sizes come from the child's Element, never from its params, so the params carry no size
		// of their own.
		return new Params();
	}

	@Override
	protected Params generateLayoutParams(ViewGroup.LayoutParams p) {
		// Whatever params a child was added with are replaced, because checkLayoutParams rejects
		// every type but Params.
		return new Params();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof Params;
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		// Children show their pressed state at once instead of after the tap delay used for
		// scrolling containers.
		return false;
	}

	static Element element(View child) {
		// The Element is kept as the view's tag. A view without one gets null and is laid out as
		// AUTO with no margins.
		return child.getTag() instanceof Element ? (Element) child.getTag() : null;
	}

	private static int exactly(int size) {
		// Clamped at 0, because margins or padding can exceed the space on offer.
		return MeasureSpec.makeMeasureSpec(Math.max(0, size), MeasureSpec.EXACTLY);
	}

	private static int atMost(int size) {
		return MeasureSpec.makeMeasureSpec(Math.max(0, size), MeasureSpec.AT_MOST);
	}

	/**
	 * The spec for an axis with no limit. The size part is ignored in this mode.
	 */
	private static final int UNBOUNDED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	private static int fraction(float f, int whole, int margins) {
		// Example: f 0.5, whole 301, margins 10 gives (int) 150.5 = 150, minus 10, which is 140.
		// The 0.001 nudge makes a product that float rounding leaves just under a whole number
		// count as that number.
		return Math.max(0, (int) (f * whole + 0.001f) - margins);
	}

	/**
	 * A -3 height, or an auto height around a child in flow that fills the rest or is a scroll box
	 * sized as a fraction: the box takes the rest, so the scroll box inside it gets a bounded height.
	 */
	private static boolean fillsRestHeight(Element e) {
		// null is never a filler and FILL_REST always is. The return yields exactly that for both
		// cases.
		if (e == null || e.heightMode == Element.FILL_REST) {
			return e != null;
		}
		// An AUTO box counts as a filler when any visible child in flow is one (checked
		// recursively) or is a fraction-height scroll box.
		if (e.heightMode == Element.AUTO) {
			for (Element c : e.getChildren()) {
				if (!c.positioned() && c.getVisibility() != GONE
						&& (fillsRestHeight(c) || c.heightMode == Element.FRACTION && c.getView() instanceof ScrollBox)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The width spec of a child in flow; cw is the content width, -1 when unbounded. */
	private static int widthSpec(Element e, int cw, int margins) {
		// A child with no Element is treated as AUTO. The PX and FRACTION branches are reached
		// only with a real Element.
		int mode = e == null ? Element.AUTO : e.widthMode;
		int available = cw - margins;
		switch (mode) {
		case Element.PX:
			return exactly(e.px(e.widthValue));
		case Element.FRACTION:
			return cw < 0 ? UNBOUNDED : exactly(fraction(e.widthValue, cw, margins));
		case Element.AUTO:
			// An AUTO block takes the whole content width less its margins. Example: cw 300 and
			// margins 16 give exactly 284. An inline AUTO child wraps its content up to that
			// width.
			if (cw >= 0 && e != null && e.block()) {
				return exactly(available);
			}
			return cw < 0 ? UNBOUNDED : atMost(available);
		// FILL_REST arrives here only when the width is unbounded. A bounded filler is not
		// measured until its row's rest is known.
		default: // WRAP, or FILL_REST in an unbounded row
			return cw < 0 ? UNBOUNDED : atMost(available);
		}
	}

	/** The height spec of a child in flow; ch is the content height, -1 when not known. */
	private static int heightSpec(Element e, int ch, int margins) {
		int mode = e == null ? Element.AUTO : e.heightMode;
		switch (mode) {
		case Element.PX:
			return exactly(e.px(e.heightValue));
		case Element.FRACTION:
			// A fraction needs a known content height. Without one the child takes its natural
			// height.
			return ch < 0 ? UNBOUNDED : exactly(fraction(e.heightValue, ch, margins));
		default: // a scrolling Div of no set height scrolls within the height there is
			// AUTO, WRAP and FILL_REST are measured unbounded, except a scroll box, which is
			// capped by the known height so that it scrolls.
			return ch >= 0 && e != null && e.getView() instanceof ScrollBox ? atMost(ch - margins) : UNBOUNDED;
		}
	}

	private static float factor(int align) {
		// START and any other value align at 0.
		return align == Element.CENTER ? 0.5f : align == Element.END ? 1f : 0f;
	}

	/** Where content starts in the free space; content too big overflows on both sides when centred, else at the end. */
	private static int offset(int align, int free) {
		// Example: free 40 gives 20 for CENTER, 40 for END and 0 for START. Free -40 gives -20 for
		// CENTER and 0 for END.
		return align == Element.CENTER ? free / 2 : (int) (factor(align) * Math.max(0, free));
	}

	/**
	 * The arrays only grow. The row arrays are zeroed on every call because onMeasure adds into
	 * them. rowOf is not cleared, since every child index is written.
	 */
	private void ensureCapacity(int n) {
		if (rowOf.length < n) {
			rowOf = new int[n];
		}
		if (rowUsed.length < n + 1) {
			rowUsed = new int[n + 1];
			rowHeight = new int[n + 1];
			rowFillers = new int[n + 1];
			rowFillsHeight = new boolean[n + 1];
		}
		Arrays.fill(rowUsed, 0);
		Arrays.fill(rowHeight, 0);
		Arrays.fill(rowFillers, 0);
		Arrays.fill(rowFillsHeight, false);
	}

	/**
	 * Both are negative, so any value of rowOf below 0 marks a child that is not in flow.
	 */
	private static final int SKIP = -1, POSITIONED = -2;

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int wMode = MeasureSpec.getMode(widthSpec), wSize = MeasureSpec.getSize(widthSpec);
		int hMode = MeasureSpec.getMode(heightSpec), hSize = MeasureSpec.getSize(heightSpec);
		int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
		// Besides an exact width, an AT_MOST width is taken whole by a non-positioned AUTO block,
		// as a block fills its line.
		boolean fillWidth = wMode == MeasureSpec.EXACTLY
				|| (wMode == MeasureSpec.AT_MOST && owner.block() && owner.widthMode == Element.AUTO && !owner.positioned());
		// A cw of -1 means no wrapping, so every child in flow lands in row 0.
		int cw = wMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, wSize - padH);
		// When the height is not exact, the reference height that ScrollBox sets is used, less
		// padding. Without either, ch is -1 and fractions of the height are unbounded.
		int ch = hMode == MeasureSpec.EXACTLY ? Math.max(0, hSize - padV) : referenceHeight >= 0 ? Math.max(0, referenceHeight - padV) : -1;
		int n = getChildCount();
		ensureCapacity(n);

		// rows of the children in flow; a -3 width counts only its margins (and needs one pixel)
		int row = 0, inRow = 0;
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			Element e = element(child);
			// Gone children take no row and no space.
			if (child.getVisibility() == GONE) {
				rowOf[i] = SKIP;
				continue;
			}
			// Positioned children are measured later, against this layout's final size.
			if (e != null && e.positioned()) {
				rowOf[i] = POSITIONED;
				continue;
			}
			// Margins are indexed top 0, right 1, bottom 2, left 3, matching how placeFlow applies
			// them.
			int mH = e == null ? 0 : e.margin[1] + e.margin[3];
			int mV = e == null ? 0 : e.margin[0] + e.margin[2];
			boolean fillRestW = e != null && e.widthMode == Element.FILL_REST && cw >= 0;
			boolean fillRestH = fillsRestHeight(e) && ch >= 0;
			if (e instanceof Span) {
				((Span) e).alignText();
			}
			int outer = mH;
			// A filler's width is not known yet. For now only its margins count toward the row,
			// and it is measured in the next pass.
			if (!fillRestW) {
				// A rest-height child is first measured unbounded to learn its width. It is
				// measured again once the row heights are known.
				child.measure(widthSpec(e, cw, mH), fillRestH ? UNBOUNDED : heightSpec(e, ch, mV));
				outer += child.getMeasuredWidth();
			}
			// A child that does not fit starts a new row unless it is first in its row, in which
			// case a too-wide child sits alone and overflows. A filler needs one pixel beyond its
			// margins. Example: cw 300, used 250, outer 60 gives 310 > 300, so it wraps.
			if (inRow > 0 && cw >= 0 && rowUsed[row] + outer + (fillRestW ? 1 : 0) > cw) {
				row++;
				inRow = 0;
			}
			rowOf[i] = row;
			inRow++;
			rowUsed[row] += outer;
			if (fillRestW) {
				rowFillers[row]++;
			}
			// A row holding a rest-height child is only flagged here. Fillers add no height until
			// they are measured.
			if (fillRestH) {
				rowFillsHeight[row] = true;
			} else if (!fillRestW) {
				rowHeight[row] = Math.max(rowHeight[row], child.getMeasuredHeight() + mV);
			}
		}
		// 0 rows when no child is in flow.
		int rows = inRow > 0 || row > 0 ? row + 1 : 0;

		// -3 widths share the rest of their row
		for (int r = 0; r < rows; r++) {
			if (rowFillers[r] == 0) {
				continue;
			}
			// Example: cw 300 with 99 used leaves a rest of 201 for 2 fillers, so share is 100 and
			// extra is 1. The first filler in child order gets 101 and the second gets 100.
			int rest = Math.max(0, cw - rowUsed[r]);
			int share = rest / rowFillers[r], extra = rest % rowFillers[r];
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				Element e = element(child);
				if (rowOf[i] != r || e == null || e.widthMode != Element.FILL_REST) {
					continue;
				}
				int width = share + (extra-- > 0 ? 1 : 0);
				boolean fillRestH = fillsRestHeight(e) && ch >= 0;
				int mV = e.margin[0] + e.margin[2];
				// Measured at its exact share. Its height is chosen as in the first pass.
				child.measure(exactly(width), fillRestH ? UNBOUNDED : heightSpec(e, ch, mV));
				// After this the row's used width reaches cw, so horizontal alignment leaves a
				// full row where it is.
				rowUsed[r] += width;
				if (!fillRestH) {
					rowHeight[r] = Math.max(rowHeight[r], child.getMeasuredHeight() + mV);
				}
			}
		}

		// -3 heights share the height the other rows leave
		int contentHeight = 0;
		int heightFillers = 0;
		for (int r = 0; r < rows; r++) {
			contentHeight += rowHeight[r];
			heightFillers += rowFillsHeight[r] ? 1 : 0;
		}
		if (heightFillers > 0) {
			// The share goes per row, not per child. Example: ch 500 with rows summing to 320 and
			// 2 flagged rows gives each of those rows 90 more. ch is known here, because a flagged
			// row needs ch >= 0.
			int rest = Math.max(0, ch - contentHeight);
			int share = rest / heightFillers, extra = rest % heightFillers;
			for (int r = 0; r < rows; r++) {
				if (rowFillsHeight[r]) {
					rowHeight[r] += share + (extra-- > 0 ? 1 : 0);
				}
			}
			// With fillers present, the content occupies the whole height.
			contentHeight = Math.max(contentHeight, ch);
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				Element e = element(child);
				// Only children in flow are affected. Each filler keeps its measured width and
				// takes its row's height less its vertical margins.
				if (rowOf[i] >= 0 && fillsRestHeight(e)) {
					child.measure(exactly(child.getMeasuredWidth()), exactly(rowHeight[rowOf[i]] - e.margin[0] - e.margin[2]));
				}
			}
		}

		int widest = 0;
		for (int r = 0; r < rows; r++) {
			widest = Math.max(widest, rowUsed[r]);
		}
		// An AT_MOST width shrinks to the widest row plus padding, but never past the limit.
		int width = fillWidth ? wSize : wMode == MeasureSpec.AT_MOST ? Math.min(widest + padH, wSize) : widest + padH;
		// Height follows the same rule. When it is capped, the content can be taller than the
		// inner height, and the free space passed to placeFlow becomes negative.
		int height = hMode == MeasureSpec.EXACTLY ? hSize : hMode == MeasureSpec.AT_MOST ? Math.min(contentHeight + padV, hSize) : contentHeight + padV;
		setMeasuredDimension(width, height);

		// Placing needs the final size for alignment. measurePositioned needs it for its box.
		placeFlow(n, rows, width - padH, height - padV, contentHeight);
		measurePositioned(n, width, height);
		orderDrawing(n);
	}

	private void placeFlow(int n, int rows, int innerWidth, int innerHeight, int contentHeight) {
		int vAlign = owner.vAlign;
		// The row alignment, when set, aligns children inside their row. Otherwise the block's
		// vertical alignment serves for both.
		int childAlign = owner.rowAlign != Element.UNSET ? owner.rowAlign : vAlign;
		int top = getPaddingTop() + offset(vAlign, innerHeight - contentHeight);
		int i = 0;
		for (int r = 0; r < rows; r++) {
			int x = getPaddingLeft() + offset(owner.hAlign, innerWidth - rowUsed[r]);
			// Rows are numbered in child order, so a row's children are consecutive, apart from
			// skipped ones. i carries over from one row to the next.
			for (; i < n && (rowOf[i] < 0 || rowOf[i] == r); i++) {
				if (rowOf[i] < 0) {
					continue;
				}
				View child = getChildAt(i);
				Element e = element(child);
				int[] m = e == null ? new int[4] : e.margin;
				Params p = (Params) child.getLayoutParams();
				p.x = x + m[3];
				// Example: row height 50, child 30, no margins, CENTER gives top + 10.
				p.y = top + m[0] + (int) (factor(childAlign) * Math.max(0, rowHeight[r] - child.getMeasuredHeight() - m[0] - m[2]));
				x += m[3] + child.getMeasuredWidth() + m[1];
			}
			top += rowHeight[r];
		}
	}

	/** Positioned children: sized against the box inside the border, placed at their offsets. */
	private void measurePositioned(int n, int width, int height) {
		// A border inset applies only when this layout is the owner's own view. Otherwise
		// positions start at the layout's edge.
		int[] inset = owner.view == this ? owner.border : new int[4];
		int boxLeft = inset[3], boxTop = inset[0];
		int boxWidth = Math.max(0, width - inset[1] - inset[3]), boxHeight = Math.max(0, height - inset[0] - inset[2]);
		for (int i = 0; i < n; i++) {
			if (rowOf[i] != POSITIONED) {
				continue;
			}
			View child = getChildAt(i);
			Element e = element(child);
			// e is never null here, because POSITIONED is set only for an Element.
			int[] m = e.margin;
			int mH = m[1] + m[3], mV = m[0] + m[2];
			int ws, hs;
			switch (e.widthMode) {
			case Element.PX:
				ws = exactly(e.px(e.widthValue));
				break;
			case Element.FRACTION:
				ws = exactly(fraction(e.widthValue, boxWidth, mH));
				break;
			case Element.FILL_REST:
				ws = exactly(boxWidth - mH);
				break;
			default:
				// AUTO and WRAP widths shrink to fit inside the box.
				ws = atMost(boxWidth - mH);
			}
			switch (e.heightMode) {
			case Element.PX:
				hs = exactly(e.px(e.heightValue));
				break;
			case Element.FRACTION:
				hs = exactly(fraction(e.heightValue, boxHeight, mV));
				break;
			case Element.FILL_REST:
				hs = exactly(boxHeight - mV);
				break;
			default:
				hs = UNBOUNDED;
			}
			child.measure(ws, hs);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			Params p = (Params) child.getLayoutParams();
			// Offsets are indexed like margins: top 0, right 1, bottom 2, left 3.
			p.x = boxLeft + place(e, e.offset[3], e.offset[1], boxWidth, w, m[3], m[1]);
			p.y = boxTop + place(e, e.offset[0], e.offset[2], boxHeight, h, m[0], m[2]);
		}
	}

	/** The start of a positioned child on one axis, from its start and end offsets. */
	private static int place(Element e, int start, int end, int box, int size, int marginStart, int marginEnd) {
		// Example: box 300, size 100, margins 10 and 10 give 10 + 180 / 2 = 100.
		int centred = marginStart + (box - size - marginStart - marginEnd) / 2;
		// A start offset wins over an end offset. Either one can ask for centring instead of a
		// distance.
		if (start != Element.UNSET) {
			return start == Element.POS_CENTER || start == Element.POS_MIDDLE ? centred : e.px(start) + marginStart;
		}
		if (end != Element.UNSET) {
			// Example: box 300, end offset 20 px, margin 0, size 100 gives 300 - 20 - 100 = 180.
			return end == Element.POS_CENTER || end == Element.POS_MIDDLE ? centred : box - e.px(end) - marginEnd - size;
		}
		// With neither offset, the child sits at its start margin.
		return marginStart;
	}

	/** Flow children first, positioned ones after: drawn above, and first to get touches. */
	private void orderDrawing(int n) {
		// The array is reallocated only when the child count changes. Otherwise it is overwritten
		// in place.
		if (drawingOrder.length != n) {
			drawingOrder = new int[n];
		}
		int k = 0;
		// Pass 0 takes flow, gone and Element-less children, and pass 1 takes positioned ones, so
		// each index appears exactly once.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < n; i++) {
				Element e = element(getChildAt(i));
				boolean positioned = e != null && e.positioned();
				if (positioned == (pass == 1)) {
					drawingOrder[k++] = i;
				}
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		// Children may have been added or removed since the last measure. Rebuilding keeps every
		// index in range.
		if (drawingOrder.length != childCount) {
			orderDrawing(childCount);
		}
		return drawingOrder[drawingPosition];
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The bounds are unused, since child positions are relative to this view and were fixed in
		// onMeasure.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			Params p = (Params) child.getLayoutParams();
			child.layout(p.x, p.y, p.x + child.getMeasuredWidth(), p.y + child.getMeasuredHeight());
		}
	}
}
