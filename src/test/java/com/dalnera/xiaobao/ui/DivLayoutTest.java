/*
 * Lays out Div trees built in code at a fixed 300 x 400 dp and compares each child's box with
 * sizes worked out in dp: fractional and fill_rest sizes, row wrapping, alignment codes,
 * positioned children outside the flow, display states, and over-scroll callbacks fired by
 * synthetic drags.
 */
package com.dalnera.xiaobao.ui;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.dalnera.xiaobao.common.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The flow layout of a Div: fractions, fill_rest, rows, alignment, overlays, display, over-scroll. */
@RunWith(RobolectricTestRunner.class)
public class DivLayoutTest {
	private float density;

	@Before
	public void setUp() {
		Global.init(RuntimeEnvironment.getApplication());
		density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
	}

	private int px(float dp) {
		return Math.round(dp * density);
	}

	/** Lays the root out at 300 x 400 dp, as a page's content frame does. */
	private void layout(Element root) {
		View v = root.getView();
		v.measure(MeasureSpec.makeMeasureSpec(px(300), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(px(400), MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	private static void assertBox(Element e, int x, int y, int w, int h) {
		View v = e.getView();
		assertEquals("x", x, v.getLeft());
		assertEquals("y", y, v.getTop());
		assertEquals("w", w, v.getWidth());
		assertEquals("h", h, v.getHeight());
	}

	@Test
	public void fractionsFillRestAndRows() {
		// A float width is a fraction of the parent, a positive int is dp, and -3 takes the width
		// left over: 300 - 90 - 50 dp here.
		Div a = new Div().setWidth(0.3f).setHeight(20), rest = new Div().setWidth(-3).setHeight(20), c = new Div().setWidth(50).setHeight(20);
		Div d = new Div().setWidth(0.6f).setHeight(30), e = new Div().setWidth(0.6f).setHeight(10).setMargin(0, 0, 0, 5);
		Div root = new Div().append(a).append(rest).append(c).append(d).append(e);
		layout(root);
		assertBox(a, 0, 0, px(90), px(20));
		assertBox(rest, px(90), 0, px(300) - px(90) - px(50), px(20));
		assertBox(c, px(300) - px(50), 0, px(50), px(20));
		assertBox(d, 0, px(20), px(180), px(30)); // 0.6 + 0.6 > 1: each on its own row
		assertBox(e, px(5), px(50), px(180) - px(5), px(10)); // a fraction counts the margins in
	}

	@Test
	public void fillRestHeightTakesWhatTheOtherRowsLeave() {
		// body's -3 height takes 400 - 45 - 50 = 305 dp, and inner's 0.5 is half of that, within a
		// pixel.
		Div title = new Div().setHeight(45), body = new Div().setHeight(-3), nav = new Div().setHeight(50);
		Div inner = new Div().setHeight(0.5f);
		layout(new Div().append(title).append(body.append(inner)).append(nav));
		assertBox(body, 0, px(45), px(300), px(400) - px(45) - px(50));
		assertBox(nav, 0, px(400) - px(50), px(300), px(50));
		assertEquals(body.getView().getHeight() / 2, inner.getView().getHeight(), 1);
	}

	@Test
	public void alignmentCodes() {
		// Each case is {halign, valign, x, y} for a 100 x 50 child: halign 5 gives x = (300 - 100)
		// / 2 = 100, 6 gives 200, 4 and 1 give 0; valign 2 and 5 give y = (400 - 50) / 2 = 175, 3
		// gives 350, 1 gives 0.
		int[][] cases = { { 5, 2, 100, 175 }, { 6, 3, 200, 350 }, { 4, 1, 0, 0 }, { 1, 2, 0, 175 }, { 6, 5, 200, 175 } };
		for (int[] c : cases) {
			Div child = new Div().setWidth(100).setHeight(50);
			layout(new Div().append(child).setAlign(c[0], c[1]));
			assertBox(child, px(c[2]), px(c[3]), px(100), px(50));
		}
		Div child = new Div().setWidth(100).setHeight(50);
		layout(new Div().append(child).setHalign(5).setValign(5));
		assertBox(child, px(100), px(175), px(100), px(50));
		// within a row as the rows (bottom here), or top with setRowAlign(1)
		Div small = new Div().setWidth(10).setHeight(10), tall = new Div().setWidth(10).setHeight(30);
		// The row is as tall as tall, 30 dp, so bottom alignment puts the 10 dp small at 20.
		layout(new Div().append(new Div().append(small).append(tall).setAlign(4, 3)));
		assertEquals(px(20), small.getView().getTop());
		layout(new Div().append(new Div().append(small).append(tall).setAlign(4, 3).setRowAlign(1)));
		assertEquals(0, small.getView().getTop());
	}

	@Test
	public void positionedChildrenLieOverTheFlow() {
		Div flow = new Div().setHeight(40);
		Div corner = new Div().setWidth(50).setHeight(30).setTop(10).setRight(20);
		// With these left and top values the box is centred: x (300 - 100) / 2, y (400 - 50) / 2.
		Div centred = new Div().setWidth(100).setHeight(50).setLeft(-100001).setTop(-100002);
		Div mask = new Div().setTop(0).setLeft(0).setWidth(1.0f).setHeight(1.0f);
		layout(new Div().append(corner).append(flow).append(centred).append(mask));
		assertBox(flow, 0, 0, px(300), px(40)); // the overlays take no place in the flow
		// Right 20 puts the corner's left edge at 300 - 20 - 50 = 230 dp.
		assertBox(corner, px(300) - px(20) - px(50), px(10), px(50), px(30));
		assertBox(centred, px(100), px(175), px(100), px(50));
		assertBox(mask, 0, 0, px(300), px(400));
		// An unset bottom reads 0; a set one reads back as given.
		assertEquals(0, corner.getBottom());
		assertEquals(-258, corner.setBottom(-258).getBottom());
	}

	@Test
	public void displayNoneTakesNoPlaceUntilShown() {
		Div first = new Div().setHeight(30).setDisplay("none"), second = new Div().setHeight(20);
		Div root = new Div().append(first).append(second);
		layout(root);
		// none gives View.GONE, so second sits at 0 until first is shown.
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(0, second.getView().getTop());
		first.show();
		layout(root);
		assertEquals(px(30), second.getView().getTop());
		// hide keeps first's 30 dp in the flow; only vanish gives visibility 8, the value of
		// View.GONE.
		first.hide();
		layout(root);
		assertEquals(px(30), second.getView().getTop());
		first.vanish();
		assertEquals(8, first.getVisibility());
		root.removeChild(second);
		assertEquals(1, root.getChildren().size());
	}

	@Test
	public void pullingPastTheEndsFiresOverScroll() {
		final int[] fired = new int[2];
		// 100 dp tall over 300 dp of content, so the list can scroll 200 dp; over-scroll fires
		// only for a pull of more than 50 dp past an end.
		Div list = new Div().append(new Div().setHeight(300)).setHeight(100).setScrollable(true).setOverScroll(50);
		list.onTopOverScroll((page, element) -> fired[0]++);
		list.onBottomOverScroll((page, element) -> fired[1]++);
		Div root = new Div().append(list);
		layout(root);
		drag(list.getView(), 10, 80); // down by 70 dp: past the top by more than 50
		assertEquals(1, fired[0]);
		drag(list.getView(), 90, 30); // up by 60 dp: content scrolls, not yet past the bottom
		assertEquals(0, fired[1]);
		list.scrollToBottom();
		layout(root);
		// scrollToBottom leaves scrollY at the full 200 dp, so the next upward pull starts at the
		// end.
		assertEquals(px(300) - px(100), list.getView().getScrollY());
		// Up by 80 dp from the bottom, past the 50 dp limit.
		drag(list.getView(), 90, 10);
		assertEquals(1, fired[1]);
	}

	/** A finger drag from y0 to y1 (dp), in small steps, then the UI thread's work. */
	private void drag(View v, int y0, int y1) {
		// Ten moves 10 ms apart, e.g. 10 to 80 dp passes 17, 24 and so on up to 80, so the view
		// sees a gradual drag; idling the main looper then runs posted work before the caller
		// asserts.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, px(y0), 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, px(y0 + (y1 - y0) * i / 10f), 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, px(y1), 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
