/*
 * Works the SearchKeyword page. Typing asks act 42 for suggestions, and a suggestion or the search
 * button opens CustomList with the word. The hot tags loaded with act 4 lead to TagDetail, and the
 * search history is filled by opening CustomList and emptied through a confirm dialog. The history
 * outlives a page, so the last test opens CustomList between two SearchKeyword pages to add an
 * entry.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalnera.pai.Browsing.lastRequest;
import static com.dalnera.pai.Browsing.open;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dalnera.pai.search.CustomList;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** The Gen-B search entry: suggestions, search, hot tags and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@Test
	public void typingShowsSuggestionsAndOneSearchesInCustomList() throws Exception {
		Host host = open("page://com.dalnera.pai.SearchKeyword");
		((EditText) Element.getById("search_key").getView()).setText("青花");
		// The settle waits for the suggestion request that the typing starts and for the list it
		// fills.
		host.settle(3000);
		// The word is sent percent-encoded as UTF-8, so its two characters become six encoded
		// bytes.
		assertTrue(lastRequest("act=42").endsWith("act=42&k=%E9%9D%92%E8%8A%B1"));
		assertTrue(host.text().contains("青花瓷"));
		host.click(Element.getById("autok_1").getView());
		assertTrue(host.current() instanceof CustomList);
		// The chosen suggestion, not the typed text, is what CustomList receives as k.
		assertEquals("青花瓷", host.current().getIntent().getStringExtra("k"));
	}

	@Test
	public void theSearchButtonOpensCustomListWithTheWordAndRefusesNone() throws Exception {
		Host host = open("page://com.dalnera.pai.SearchKeyword");
		host.click(Element.getById("do_search").getView());
		// With an empty box the button only toasts and no page opens.
		assertEquals("请输入你要搜索的关键词", ShadowToast.getTextOfLatestToast());
		((Input) Element.getById("search_key")).setValue(" 翡翠 ");
		host.click(Element.getById("do_search").getView());
		assertTrue(host.current() instanceof CustomList);
		assertTrue(host.text().contains("满绿翡翠戒面"));
	}

	@Test
	public void hotTagsOpenTheirTagPage() throws Exception {
		Host host = open("page://com.dalnera.pai.SearchKeyword");
		assertTrue(lastRequest("act=4").contains("act=4&t=4"));
		// The hot tag is found by its label, and its id "11" is passed on as the tag extra.
		host.clickText("青花");
		assertTrue(host.current() instanceof TagDetail);
		assertEquals("11", host.current().getIntent().getStringExtra("tag"));
	}

	@Test
	public void searchesAreRememberedAndCanBeCleared() throws Exception {
		Host host = open("page://com.dalnera.pai.SearchKeyword");
		assertTrue(host.text().contains("我貌似还没有搜索关键词"));
		// Opening CustomList with k is enough to add the word to the history, which the
		// SearchKeyword page opened next lists.
		open("page://com.dalnera.pai.search.CustomList?k=银元");
		host = open("page://com.dalnera.pai.SearchKeyword");
		host.clickText("银元");
		assertTrue(host.current() instanceof CustomList);
		assertTrue(host.text().contains("袁大头三年精品银元"));

		host = open("page://com.dalnera.pai.SearchKeyword");
		host.click(Element.getById("clear_history").getView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认您要搜索历史记录？", shadowOf(dialog).getMessage().toString());
		// Only the positive button clears the history. The settle lets the clearing finish before
		// the toast and the emptied history_list are checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(1000);
		assertEquals("记录清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Element.getById("history_list").getChildren().size());
	}
}
