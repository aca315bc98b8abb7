/*
 * Opens the small pages of the Me menu through openFromMy, which clicks a row by its visible text.
 * It checks each page's content, the Intents it sends out and where closing leads. Feedback is
 * followed end to end, from a refused blank text to the record the store keeps with the text and
 * the sender's id.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnera.paimai.user.UserLoginTest;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Textarea;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The small pages of the Me menu: feedback, about, recommended apps, and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class MyMenuPagesTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * Returns the same Host after the click, and callers check the type of page it reached.
	 */
	static Host openFromMy(String row) {
		Host host = Host.open(My.class, null).settle(3000);
		return host.clickText(row).settle(3000);
	}

	@Test
	public void feedbackRefusesAnEmptyTextThenSendsItAndCloses() {
		UserLoginTest.login("zhangsan");
		Host host = openFromMy("意见反馈");
		assertTrue(host.current() instanceof MyFeedBack);
		((Textarea) Element.getById("feed_back_msg")).setText("  ");
		// A text of spaces only is refused with the fill-in toast, like an empty one.
		host.click(Element.getById("btn_pub").getView());
		assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
		((Textarea) Element.getById("feed_back_msg")).setText("出价后希望有提醒");
		// A successful send shows its toast and goes back to My.
		host.click(Element.getById("btn_pub").getView()).settle(3000);
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof My);
		Store store = StandIn.store();
		synchronized (store) {
			// The last feedback record is the one this test sent, and op_uid carries the logged-in
			// user's id, 10001.
			Map<String, String> sent = store.feedback.get(store.feedback.size() - 1);
			assertEquals("出价后希望有提醒", sent.get("op_note"));
			assertEquals("10001", sent.get("op_uid"));
		}
	}

	@Test
	public void aboutShowsTheVersionAndSharesTheApp() {
		Host host = openFromMy("关于");
		assertTrue(host.current() instanceof about);
		assertTrue(host.text().contains("For Android V2.0"));
		host.click(Element.getById("share").getView());
		// The chooser's wrapped Intent carries the share text, which ends with the download link.
		Intent send = host.external().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://apps.example/download.jsp?app=paimai"));
		host.click(Element.getById("close").getView());
		assertTrue(host.current() instanceof My);
	}

	@Test
	public void recommendedAppsListTheAppsAndEachRowOpensItsUrl() {
		Host host = openFromMy("应用推荐");
		assertTrue(host.current() instanceof ArtxunApps);
		assertTrue(host.text().contains("书画鉴赏\n名家书画在线鉴赏"));
		host.clickText("收藏资讯");
		// A recommended app opens in Explorer, with its link as the url extra.
		assertTrue(host.current() instanceof Explorer);
		assertEquals("http://apps.example/download.jsp?app=shoucang", host.current().getIntent().getStringExtra("url"));
	}

	@Test
	public void settingShowsItsRowsAndCloses() {
		Host host = Host.open(Setting.class, null).settle(2000);
		assertTrue(host.text().contains("我的收货地址\n意见反馈\n关于"));
		host.click(Element.getById("close").getView());
		// Setting was opened with nothing below it, so closing leaves either no page or one that
		// is finishing.
		assertTrue(host.current() == null || host.current().isFinishing());
	}
}
