package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.dalnera.pai.search.List;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** The local histories: items viewed (Detail writes them) and keywords searched (List writes them). */
@RunWith(RobolectricTestRunner.class)
public class MyHistoryTest {
	/**
	 * Schema paths of the two history files. Tests read and write them through FileSystem after
	 * Schema.parse.
	 */
	static final String VIEWS = "cache://view_history.db", SEARCHES = "cache://search_history.db";

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		Global.init(RuntimeEnvironment.getApplication());
	}

	/** Opens a page with one parameter, as its page:// link does; Detail and List record the visit. */
	static void visit(Class<? extends Page> page, String key, String value) {
		// Builds the Intent with the single extra and settles, so the page records the visit
		// before the next one. Of two visits in a row, the later one becomes the newest.
		Host.open(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra(key, value)).settle(3000);
	}

	/** Writes a history file as Detail and List do: a JSON array, newest first, serialized as a string. */
	static void write(String file, JSONObject... entries) throws Exception {
		// Entries go into the array in argument order, so the first argument has to be the newest.
		// The whole array is stored as one string.
		FileSystem.serialize(Schema.parse(file), new JSONArray(java.util.Arrays.asList(entries)).toString());
	}

	static JSONObject viewed(int id, String name, long time) throws Exception {
		// Uses the fields recorded for a viewed item. The image path is built from the id, so each
		// entry gets its own image.
		return new JSONObject().put("id", id).put("time", time).put("name", name).put("img", "http://img.example/item/92_92/" + id + ".jpg");
	}

	static JSONObject searched(String keyword, long time) throws Exception {
		return new JSONObject().put("keyword", keyword).put("time", time);
	}

	/** Clears through the title's delete icon and the confirm. */
	static void clear(Host host) {
		// The delete icon opens a confirm, and only its positive button clears. The 2000 settle
		// lets the list and the file update before the checks.
		host.click(Element.getById("clear_history").getView());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(2000);
	}

	@Test
	public void viewedItemsShowNewestFirstAndOpenDetail() throws Exception {
		// Two visits in order: 104 is the newest, so its name must come before the other one.
		visit(Detail.class, "id", "101");
		visit(Detail.class, "id", "104");
		Host host = Host.open(MyViewItems.class, null).settle(3000);
		assertEquals(2, Element.getById("history_list").getChildren().size());
		assertTrue(host.text(), host.text().matches("(?s).*老红木雕花笔筒.*清乾隆青花缠枝莲纹赏瓶.*"));
		host.clickText("清乾隆青花缠枝莲纹赏瓶");
		assertTrue(host.current() instanceof Detail);
		// The second-listed row is item 101, and it opens Detail with its id as a string
		// parameter.
		assertEquals("101", ((Page) host.current()).getString("id"));
	}

	@Test
	public void clearingTheViewHistoryEmptiesTheFileAndTheList() throws Exception {
		// Opened before any history exists, so the empty note shows.
		Host none = Host.open(MyViewItems.class, null).settle(3000);
		assertTrue(none.text().contains("我貌似还没有看过拍品。。。"));
		write(VIEWS, viewed(104, "老红木雕花笔筒", System.currentTimeMillis()));
		Host host = Host.open(MyViewItems.class, null).settle(3000);
		clear(host);
		assertEquals("记录清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Element.getById("history_list").getChildren().size());
		// Clearing leaves an empty JSON array in the file, and a fresh open shows the empty note
		// again.
		assertEquals("[]", FileSystem.unserialize(Schema.parse(VIEWS)));
		assertTrue(Host.open(MyViewItems.class, null).settle(3000).text().contains("我貌似还没有看过拍品。。。"));
	}

	@Test
	public void searchedKeywordsShowNewestFirstAndSearchAgain() throws Exception {
		// List records the keyword from k just as Detail records items, and the later keyword is
		// shown first.
		visit(List.class, "k", "青花");
		visit(List.class, "k", "粉彩");
		Host host = Host.open(MySearchKeys.class, null).settle(3000);
		assertEquals(2, Element.getById("history_list").getChildren().size());
		assertTrue(host.text(), host.text().matches("(?s).*粉彩.*青花.*"));
		host.clickText("青花");
		assertTrue(host.current() instanceof List);
		// Clicking a keyword row reopens List with that keyword in k.
		assertEquals("青花", ((Page) host.current()).getString("k"));
	}

	@Test
	public void clearingTheSearchHistoryEmptiesTheFileAndTheList() throws Exception {
		Host none = Host.open(MySearchKeys.class, null).settle(3000);
		assertTrue(none.text().contains("我貌似还没有搜索关键词。。。"));
		// Written directly, so the list has one row without running a search.
		write(SEARCHES, searched("青花", System.currentTimeMillis()));
		Host host = Host.open(MySearchKeys.class, null).settle(3000);
		clear(host);
		assertEquals("记录清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Element.getById("history_list").getChildren().size());
		assertEquals("[]", FileSystem.unserialize(Schema.parse(SEARCHES)));
		assertTrue(Host.open(MySearchKeys.class, null).settle(3000).text().contains("我貌似还没有搜索关键词。。。"));
	}
}
