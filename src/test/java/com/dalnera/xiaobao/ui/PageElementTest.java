package com.dalnera.xiaobao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.page.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Elements on a live page: lookup by id, taps, links. */
@RunWith(RobolectricTestRunner.class)
public class PageElementTest {

	public static class Probe extends Page {
		@Override
		protected Element createTitle() {
			// A page may have no title; setup still succeeds with null.
			return null;
		}

		@Override
		protected Element createBody() throws Exception {
			return UIFactory.build("<div><a id='web' href='http://h.example/p?q=1&amp;r=2'><span id='label'>go</span></a>"
					+ "<a id='back' href='page://com.dalnera.xiaobao.ui.PageElementTest$Probe' close='self'><span>x</span></a></div>");
		}

		@Override
		protected Element createNavigator() {
			return new Div().setId("nav").setHeight(50);
		}
	}

	@Test
	public void elementsAreFoundTappedAndFollowed() {
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
		Probe page = controller.get();
		try {
			assertTrue(Element.getById("label") instanceof Span);
			// mask-layer is not in Probe's markup, so the Page base adds it.
			assertTrue(Element.getById("mask-layer") instanceof Div);
			assertNull(Element.getById("nothing"));

			final Object[] seen = new Object[2];
			Element.getById("nav").onClick((p, element) -> {
				seen[0] = p;
				seen[1] = element;
			});
			Element.getById("nav").getView().performClick();
			assertSame(page, seen[0]);
			assertSame(Element.getById("nav"), seen[1]);

			Element.getById("web").getView().performClick();
			Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
			assertEquals("com.dalnera.xiaobao.page.Explorer", opened.getComponent().getClassName());
			// The &amp; in the href reaches the extra as a plain &.
			assertEquals("http://h.example/p?q=1&r=2", opened.getStringExtra("url"));

			Element.getById("back").getView().performClick();
			assertEquals(Probe.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			assertTrue(page.isFinishing());
		} finally {
			// Destroyed even when an assertion fails.
			controller.destroy();
		}
	}
}
