/*
 * Runs a search results page for an auction listing service. Query parameters, button, Enter key,
 * order tabs, filter panel and suggestion clicks each build a request URL and send a JsonRequestor
 * mission named "search". complete() renders that response into the item list, the scene and
 * seller panels, and the filter markup. Three fields are shared by all these paths. list_loading
 * blocks a second search while one is in flight, clear_item_list_flag tells complete() to empty
 * the list before appending, and base_inter_face holds the server's baseurl for later paging,
 * ordering and filtering. Typed keys also drive an "auto_key" suggestion request, and searched
 * keywords go to a cached history file.
 */
package com.dalnera.pai.search;

import android.view.View;

import com.dalnera.pai.BaseView;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ChangeEvent;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.KeyEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiList;
import com.dalnera.xiaobao.gen.HtmlPaiListFilterMore;
import com.dalnera.xiaobao.gen.SnippetPaiAutoKey;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.Job;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Task;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Integer search conditions use -1 to mean unset. Each one is added to a request URL only when it
 * passes the threshold that do_search checks for it.
 */
public class List extends BaseView {
	/**
	 * Starts at 1 and is then overwritten by the curpage value of each search response.
	 */
	public int cur_page = 1;
	public String search_key = "";
	/**
	 * Stays -1 until a response arrives, so the overscroll check cur_page >= total_page (1 >= -1)
	 * refuses paging before the first result.
	 */
	public int total_page = -1;
	public int total_result = -1;
	/**
	 * kind, zck, sceneid, uid and area are sent only when greater than 0. o, state and the two
	 * prices are sent from 0 upward, so 0 is a real value for those.
	 */
	public int kind = -1;
	public int c1 = -1;
	public int state = -1;
	public int zck = -1;
	public int o = -1;
	public int min_price = -1;
	public int max_price = -1;
	public int uid = -1;
	public int sceneid = -1;
	public int area = -1;
	/**
	 * An empty string means no tag filter, and do_search turns a null tag into "".
	 */
	public String tag = "";
	/**
	 * baseurl from the last search response. Once it is set, do_search, paging, ordering
	 * and filtering build on it instead of the fixed act=14 URL.
	 */
	public String base_inter_face = "";
	/**
	 * Set to true whenever a search request is sent and cleared by complete() or error() for the
	 * "search" mission. Every search handler checks it and shows a tip instead of searching while
	 * it is true.
	 */
	public boolean list_loading = false;

	/**
	 * bindOtherEvent appends "&k=" and the URL-encoded input text to this address.
	 */
	public String auto_key_api = "http://auction.example/zxp/new/i.php?act=42";
	/**
	 * Millisecond time of the last suggestion check. The -1 start lets the first change event pass
	 * the 20 ms throttle.
	 */
	public Long last_auto_time = -1L;
	/**
	 * When the input text equals this key, the existing suggestion layer is shown again instead of
	 * requesting it anew.
	 */
	public String last_auto_key = "";
	/**
	 * The file holds a JSON array of {keyword, time} objects, newest first, written by
	 * record_search_history.
	 */
	public final String search_history = "cache://search_history.db";
	/**
	 * Set when a new search, not a next page, is sent, and cleared by complete() after it empties
	 * the list once. Overscroll paging leaves it false, so later pages append.
	 */
	public boolean clear_item_list_flag = false;
	/** The number of dynamic tag selects that process_filter built from the last search response. */
	public int filter_dytag_lines = 0;

	/**
	 * Defaults to true and is read again from Device.getNetworkType in onLoad.
	 */
	public Boolean has_net_work = true;
	public int cache_time;
	{
		// 5*60*1000 = 300000 ms when online and 24*60*60*1000 = 86400000 ms when offline. At
		// construction has_net_work is still true, so this gives 300000 until onLoad recomputes
		// it.
		cache_time = has_net_work ? (5 * 60 * 1000) : (24 * 60 * 60 * 1000);
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiList.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlPaiIncludeNav.generate();
	}

	@Override
	public int enterTransition() {
		return 0;
	}

	@Override
	public int exitTransition() {
		return 4;
	}

	/**
	 * Clears every condition to its unset value and requests the plain act=14 list. It does not
	 * check list_loading, so it can send while another search is pending. base_inter_face is left
	 * as is until the next response replaces it.
	 */
	public void reset_condition() {
		kind = -1;
		c1 = -1;
		state = -1;
		zck = -1;
		area = -1;
		o = -1;
		min_price = -1;
		max_price = -1;
		uid = -1;
		sceneid = -1;
		search_key = "";
		tag = "";

		((Input) Element.getById("search_key")).setText(search_key);
		String search_api = "http://auction.example/zxp/new/i.php?act=14";
		// load() opens the state that complete() and error() end with loadClose(), so each request
		// here is paired with one of those callbacks.
		load();
		new JsonRequestor("search", search_api, cache_time).go();
		list_loading = true;
		clear_item_list_flag = true;
	}

	/**
	 * Reads the page parameters into the condition fields, then sends one search unless one is
	 * already loading. Each parameter has its own try, so a missing or non-numeric value such as
	 * kind=abc leaves that field at its previous value and does not stop the other parameters from
	 * being read.
	 */
	protected void do_search() throws Exception {
		try {
			// The keyword is trimmed, so a parameter of "  shoes " searches for "shoes".
			search_key = getString("k").trim();
		} catch (Exception e) {
		}
		try {
			area = Integer.parseInt(getString("area"));
		} catch (Exception e) {
		}
		try {
			zck = Integer.parseInt(getString("zck"));
		} catch (Exception e) {
		}
		try {
			sceneid = Integer.parseInt(getString("sceneid"));
		} catch (Exception e) {
		}
		try {
			kind = Integer.parseInt(getString("kind"));
		} catch (Exception e) {
		}
		try {
			uid = Integer.parseInt(getString("uid"));
		} catch (Exception e) {
		}
		try {
			o = Integer.parseInt(getString("o"));
		} catch (Exception e) {
		}
		try {
			state = Integer.parseInt(getString("state"));
		} catch (Exception e) {
		}
		try {
			min_price = Integer.parseInt(getString("min_price"));
		} catch (Exception e) {
		}
		try {
			max_price = Integer.parseInt(getString("max_price"));
		} catch (Exception e) {
		}
		try {
			tag = getString("tag");
		} catch (Exception e) {
		}

		// The URL is built and sent only when no search is in flight. The fields read above are
		// kept either way.
		if (!list_loading) {
			String search_api = "http://auction.example/zxp/new/i.php?act=14";
			if (!"".equals(search_key)) {
				try {
					// A keyword such as "a b" becomes "k=a+b". The same step echoes the keyword
					// into the input and records it in history. If encoding throws, those two
					// steps are skipped and the URL keeps no keyword.
					search_api += "&k=" + URLEncoder.encode(search_key, "UTF-8");
					((Input) Element.getById("search_key")).setText(search_key);
					record_search_history(search_key);
				} catch (Exception uee) {
				}
			}
			// The "> 0" checks drop both -1 and 0 for these ids, while the ">= 0" checks below
			// keep 0.
			if (sceneid > 0) {
				search_api += ("&sceneid=" + sceneid);
			}
			if (zck > 0) {
				search_api += ("&zck=" + zck);
			}
			if (kind > 0) {
				search_api += ("&kind=" + kind);
			}
			if (uid > 0) {
				search_api += ("&uid=" + uid);
			}
			if (o >= 0) {
				search_api += ("&o=" + o);
			}
			if (state >= 0) {
				search_api += ("&state=" + state);
			}
			if (min_price >= 0) {
				search_api += ("&min_price=" + min_price);
			}
			if (max_price >= 0) {
				search_api += ("&max_price=" + max_price);
			}
			if (area > 0) {
				search_api += ("&area=" + area);
			}
			// A null or empty tag adds nothing and is normalised to "" for later checks.
			if ((tag != null) && !("".equals(tag))) {
				search_api += ("&tag=" + tag);
			} else {
				tag = "";
			}

			// Once a response has supplied baseurl, the whole URL is replaced by the host plus
			// baseurl, so the parameters appended above are not sent.
			if (!base_inter_face.equals("")) {
				search_api = "http://auction.example" + base_inter_face;
			}

			// clear_item_list_flag makes complete() empty the list first, because this is a fresh
			// search rather than a next page.
			load();
			new JsonRequestor("search", search_api, cache_time).go();
			list_loading = true;
			clear_item_list_flag = true;
		}
	}

	/**
	 * Runs as a Task, so the file read and write stay off the event handler. The keyword moves to
	 * index 0, any older entry with the same text is dropped, and the rest keep their order. For
	 * example, [a, b, c] with sk = b becomes [b, a, c].
	 */
	public void record_search_history(final String sk) {
		new Task("record_search_history", new Job() {
			@Override
			public Object execute() throws Exception {
				try {
					JSONArray new_search_list;
					JSONObject tmpitem;
					String keyword;
					JSONArray search_list = new JSONArray();
					try {
						// A missing or unreadable history file leaves search_list empty, so the
						// new list holds only sk.
						search_list = new JSONArray((String) FileSystem.unserialize(Schema.parse(search_history)));
					} catch (Exception ue) {
					}
					new_search_list = new JSONArray();
					// index 0 is reserved for the newest keyword
					int k = 1;
					// Older entries fill indexes 1 to 98 while k < 99, so the stored list never
					// exceeds 99 entries.
					for (int i = 0; (i < search_list.length()) && (k < 99); ++i) {
						try {
							tmpitem = search_list.getJSONObject(i);
							keyword = tmpitem.getString("keyword");
							if (!(sk.equals(keyword))) {
								try {
									// org.json pads index 0 with JSON null on the first put(1,
									// ...). Index 0 is overwritten with the new entry further
									// down.
									new_search_list.put(k, tmpitem);
								} catch (Exception ue2) {
								}
								// k advances only for kept entries, so dropping a duplicate leaves
								// no gap in the new array.
								++k;
							}
						} catch (Exception ue) {
						}
					}
					JSONObject search_info = new JSONObject();
					search_info.put("keyword", sk);
					search_info.put("time", System.currentTimeMillis());
					// Overwrites the placeholder at index 0 with {keyword: sk, time: now}.
					new_search_list.put(0, search_info);
					// Every failure is swallowed, so a failed write loses only the history and
					// never the search.
					FileSystem.serialize(Schema.parse(search_history), new_search_list.toString());
				} catch (Exception e) {
				}
				return null;
			}
		}).go();
	}

	/**
	 * Binds the search button and the order tabs. Both refuse to act while list_loading is true.
	 */
	public void bindClickEvent() {
		Element.getById("btn_search").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				// The handler receives a Page, so it casts to List to reach this page's fields.
				List lispage = (List) page;
				if (lispage.list_loading) {
					tip("正在搜索中，请稍后...");
				} else {
					Input search_input = (Input) Element.getById("search_key");
					String sk = search_input.getValue().trim();
					if (sk.equals("")) {
						tip("请输入你要搜索的关键词");
					} else {
						try {
							// A button search sends only act=14 and the keyword. The other
							// conditions and base_inter_face are not included.
							String search_api = "http://auction.example/zxp/new/i.php?act=14&k=" + URLEncoder.encode(sk, "UTF-8");
							load();
							new JsonRequestor("search", search_api, cache_time).go();
							lispage.list_loading = true;
							record_search_history(sk);
							lispage.clear_item_list_flag = true;
						} catch (Exception se) {
							tip(se.getMessage());
						}
					}
				}
			}
		});

		// Order tabs have ids matching o_ plus digits and carry their order value in the ov
		// attribute. Each tab is paired with a span whose id is ospan_ plus the same digits.
		traverse("^o_\\d+$", new Executable() {
			@Override
			public void modify(Element element) {
				element.onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						if (list_loading) {
							tip("正在搜索中，请稍后...");
							return;
						}
						String order_str = element.getAttribute("ov");
						// Every tab is reset to no border and the grey span colour first, so only
						// the clicked tab keeps the bottom border and the highlight colour.
						page.traverse("^o_\\d+$", new Executable() {
							@Override
							public void modify(Element clem) {
								clem.setBorderWidth(0, 0, 0, 0).setBorderColor(0xffa40000);
								((Span) Element.getById(clem.getId().replace("o_", "ospan_"))).setColor(0xff6e6e6e);
							}
						});
						element.setBorderWidth(0, 0, 1, 0).setBorderColor(0xffa40000);
						((Span) Element.getById("ospan_" + order_str)).setColor(0xffa40000);
						String search_api;
						if (base_inter_face != "") {
							// Any existing o= parameter is removed before the new one is appended.
							// For example, "/x?act=14&o=2&p=3" with ov 5 becomes
							// "/x?act=14&p=3&o=5".
							search_api = "http://auction.example" + base_inter_face.replaceAll("&{0,1}o=[0-9]{0,}", "") + "&o=" + order_str;
						} else {
							search_api = "http://auction.example/zxp/new/i.php?act=14&o=" + order_str;
						}

						load();
						new JsonRequestor("search", search_api, cache_time).go();
						list_loading = true;
						clear_item_list_flag = true;
					}
				});

			}
		});

	}

	/**
	 * Loads the next page when the list is pulled past its bottom, and adds a back-to-top button
	 * the first time a later page is asked for.
	 */
	public void bindTouchEvent() {
		((Div) Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				List lispage = (List) page;
				if (lispage.list_loading) {
					tip("正在搜索中，请稍后...");
				} else if (lispage.cur_page >= lispage.total_page) {
					tip("没有更多了...");
				} else {
					// No request is sent while base_inter_face is empty. The back-to-top step
					// below still runs.
					final int tmppage = lispage.cur_page + 1;
					if ((lispage.base_inter_face != "") && (tmppage <= lispage.total_page)) {
						// clear_item_list_flag stays false, so complete() appends this page below
						// the current items.
						String search_api = "http://auction.example" + lispage.base_inter_face + "&p=" + tmppage;
						load();
						new JsonRequestor("search", search_api, cache_time).go();
						lispage.list_loading = true;
					}
					try {
						// The getById null check makes sure the goto_top image is added only once.
						// It goes into the parent of mask-layer, and a click scrolls main_scroll
						// back to 0.
						if ((tmppage > 1) && (Element.getById("goto_top") == null)) {
							Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));
							Element.getById("goto_top").onClick(new ClickEvent() {
								@Override
								public void on(Page page, Element element) {
									((Div) Element.getById("main_scroll")).scrollTo(0);
								}
							});
						}
					} catch (Exception ee) {
					}
				}
			}
		});
	}

	/**
	 * With the filter panel open, closes it and the mask together and keeps the page; otherwise
	 * the page closes.
	 */
	@Override
	protected boolean onBack() {
		if (Element.getById("filter_more") == null || Element.getById("filter_more").getVisibility() == View.GONE) {
			return false;
		}
		toggle("mask-layer");
		toggle("filter_more");

		// The result is read after both toggles, so it reflects the mask's new visibility.
		return Element.getById("mask-layer").getVisibility() == View.GONE;
	}
	
	/**
	 * Rebuilds the search URL from the filter panel's selects. dytag_lines says how many dynamic
	 * selects, dytag_1 to dytag_n, to read.
	 */
	public void do_filter_search(int dytag_lines) {
		String dytags = "";
		String tmp_dytag_str;
		// 动态标签选项初始化
		String kind_str = ((Select) Element.getById("select_kind")).getValue();
		String state_str = ((Select) Element.getById("select_state")).getValue();
		String zck_str = ((Select) Element.getById("select_zck")).getValue();
		// Non-empty values are joined with '@'. For example, dytag_1 = "12", dytag_2 = "" and
		// dytag_3 = "30" give "12@30". A select that cannot be found or read is skipped by the
		// catch.
		for (int i = 1; i <= dytag_lines; ++i) {
			try {
				tmp_dytag_str = ((Select) Element.getById("dytag_" + i)).getValue();
				if ((tmp_dytag_str != null) && !("".equals(tmp_dytag_str))) {
					dytags += (("".equals(dytags) ? "" : "@") + tmp_dytag_str);
				}
			} catch (Exception ie) {
			}
		}

		String search_api;
		if (base_inter_face != "") {
			search_api = "http://auction.example" + base_inter_face;
		} else {
			search_api = "http://auction.example/zxp/new/i.php?act=14";
		}
		// Existing zck, kind, state and tag parameters are removed so the panel's values replace
		// them instead of repeating. For example, "...&kind=3&tag=12@30&p=2" becomes "...&p=2".
		// The tag pattern also matches '@'.
		search_api = search_api.replaceAll("&{0,1}zck=[0-9]{0,}", "").replaceAll("&{0,1}kind=[0-9]{0,}", "").replaceAll("&{0,1}state=[0-9]{0,}", "").replaceAll("&{0,1}tag=[0-9@]{0,}", "");

		// Only non-empty selections are appended and copied into the fields, so an empty choice
		// leaves the field at its earlier value. A non-numeric value is still appended to the URL
		// but leaves the field unchanged.
		if ((zck_str != null) && !("".equals(zck_str))) {
			search_api += "&zck=" + zck_str;
			try {
				zck = Integer.parseInt(zck_str);
			} catch (Exception e1) {
			}
		}
		if ((kind_str != null) && !("".equals(kind_str))) {
			search_api += "&kind=" + kind_str;
			try {
				kind = Integer.parseInt(kind_str);
			} catch (Exception e1) {
			}
		}
		if ((state_str != null) && !("".equals(state_str))) {
			search_api += "&state=" + state_str;
			try {
				state = Integer.parseInt(state_str);
			} catch (Exception e1) {
			}
		}

		// The tag parameter is appended only when at least one dynamic select had a value.
		if ((state_str != null) && !("".equals(dytags))) {
			search_api += "&tag=" + dytags;
		}
		// Here the request is sent before load(). The loading and clearing flags are set just as
		// in the other search paths.
		new JsonRequestor("search", search_api, cache_time).go();
		list_loading = true;
		load();
		clear_item_list_flag = true;
	}

	/**
	 * Binds Enter-to-search and suggestion requests to the search_key input.
	 */
	public void bindOtherEvent() {
		Element.getById("search_key").onKeyPress(new KeyEvent() {
			@Override
			public boolean down(Page page, Element element, int keyCode) {
				// Returns false for every key-down event and does no work there.
				return false;
			}

			@Override
			public void up(Page page, Element element, int keycode) {
				// Only the release of Enter starts a search, and other keys are left to the change
				// handler.
				if (android.view.KeyEvent.KEYCODE_ENTER == keycode) {
					List cur_page = (List) page;
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if (cur_page.list_loading) {
						tip("正在搜索中，请稍后...");
					} else if ("".equals(tmp_key)) {
						tip("请输入你要搜索的关键词");
					} else {
						try {
							record_search_history(tmp_key);
							// Like the button, it sends only act=14 and the keyword. It also hides
							// the suggestion layer so it does not cover the new results.
							String search_api = "http://auction.example/zxp/new/i.php?act=14&k=" + URLEncoder.encode(tmp_key, "UTF-8");
							load();
							new JsonRequestor("search", search_api, cache_time).go();
							cur_page.list_loading = true;
							Element.getById("auto_input_info").vanish();
							cur_page.clear_item_list_flag = true;
						} catch (Exception se) {
							tip(se.getMessage());
						}
					}
				}
			}
		});

		((Input) Element.getById("search_key")).onChange(new ChangeEvent() {
			@Override
			public void on(Page page, Element element) {

				// Throttles to one check per 20 ms. The timestamp is updated before the text is
				// examined, so clearing the input also restarts the window.
				if ((System.currentTimeMillis() - last_auto_time) >= 20L) {
					last_auto_time = System.currentTimeMillis();

					List cur_page = (List) page;
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if (!("".equals(tmp_key))) {
						// A new key sends an auto_key request. Typing back to the last requested
						// key only shows the layer already built from that key's response.
						if (!(cur_page.last_auto_key.equals(tmp_key))) {
							try {
								String auto_key_uri = cur_page.auto_key_api + "&k=" + URLEncoder.encode(tmp_key, "UTF-8");
								// When online, the cache time for suggestions is 300000 * 1500 =
								// 450,000,000 ms.
								new JsonRequestor("auto_key", auto_key_uri, cache_time * 1500).go();
								cur_page.last_auto_key = tmp_key;
							} catch (UnsupportedEncodingException e) {
							}
						} else {
							Element.getById("auto_input_info").show();
						}
					} else {
						// An empty input hides the suggestions.
						Element.getById("auto_input_info").vanish();
					}
				}

			}
		});

	}

	/**
	 * Marks the nav item, sets the badges, checks the network, sends the first search and then
	 * binds the handlers.
	 */
	@Override
	protected void onLoad() throws Exception {
		((A) Element.getById("main_nav_href3")).setHref("");
		((Image) Element.getById("main_nav_3")).setSrc("res://nav_kind_active.png");
		((Span) Element.getById("main_nav_span3")).setColor(0xff84c336);

		int ocd_num = ocd_wcn + ocd_wpn;
		if (ocd_num > 9) {
			((Image) Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		} else if (ocd_num > 0) {
			((Image) Element.getById("ocd_my")).setSrc("res://b" + ocd_num + ".png");
			Element.getById("ocd_my").show();
		}
		;

		if (app_has_event) {
			((Image) Element.getById("ocd_dis")).setSrc("res://b1.png");
			Element.getById("ocd_dis").show();
		}
		; //标注主导航是否有红点

		// Network type 0 counts as offline. cache_time is recomputed here because the instance
		// initializer always ran with the default of true.
		has_net_work = Device.getNetworkType() != 0;
		cache_time = has_net_work ? (5 * 60 * 1000) : (24 * 60 * 60 * 1000);

		if (!has_net_work) {
			tip("网络请求失败，请检查您的网络设置");
		}

		// do_search runs before the bind calls, so the first request is already sent when the
		// handlers are attached.
		do_search();
		bindClickEvent();
		bindTouchEvent();
		bindOtherEvent();
	}
	
	/**
	 * Called by complete() for every result set that is not empty. It builds markup for the
	 * dynamic tag selects and the active condition chips, then rebinds nav_filter. The first click
	 * builds the panel inside mask-layer, and later clicks refill the existing panel with this
	 * response's markup.
	 */
	public void process_filter(JSONObject json_obj) {
		// Every method is empty. filter_ok and filter_reset remove the handler again with
		// onTouch(null).
		Element.getById("mask-layer").onTouch(new TouchEvent() {
			@Override
			public void up(Page page, Element element) {
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
		
		// 提取动态过滤器标签列表
		String filter_tags = "";
		String ditem_list_str;
		// 提取过滤标签选择列表
		String select_info = "";
		// Numbers the dynamic selects dytag_1, dytag_2 and so on. Only groups that are kept
		// advance it.
		int dytag_lines = 0;
		try {
			JSONObject dynamic_tag_filters = json_obj.getJSONObject("dynamic_tag_group");
			Iterator dyctkeys = dynamic_tag_filters.keys();
			while ((dyctkeys.hasNext())) {
				String key;
				++dytag_lines;
				// The counter rises before this check, so a sixth kept candidate breaks the loop
				// with the counter at 6 and at most five selects built.
				if (dytag_lines > 5) {
					break; //仅允许最多5组标签
				}
				key = (String) dyctkeys.next();
				JSONObject ditem = dynamic_tag_filters.getJSONObject(key);
				JSONArray ditem_list = ditem.getJSONArray("tag_list");
				// Groups with fewer than two tags are dropped and their number is given back. For
				// groups with 3, 1 and 4 tags, the result is dytag_1 and dytag_2.
				if (ditem_list.length() < 2) {
					--dytag_lines;
					continue; //标签只有一个选项的舍弃
				}
				// 创建HTML Option标签下拉菜单选项值
				ditem_list_str = "<select width='100%' id='dytag_" + dytag_lines + "' height='30'>";
				ditem_list_str += "<option value=''>全部</option>";
				for (int j = 0; j < ditem_list.length(); ++j) {
					JSONObject dinfo = ditem_list.getJSONObject(j).getJSONObject("info");
					// Each option's value is info.id and its label is "tag_name(count)". All three
					// parts are escaped before they go into markup.
					ditem_list_str += "<option value='" + escapeMarkup(dinfo.getString("id")) + "'>" + escapeMarkup(dinfo.getString("tag_name")) + "(" + escapeMarkup(ditem_list.getJSONObject(j).getString("count")) + ")</option>";
				}
				ditem_list_str += "</select>";

				filter_tags += "<div width='50%' height='38' align='left middle'>"
						+ "\t\t\t<span padding='0 0 0 10' color='#aaaaaa' size='14'>" + escapeMarkup(ditem.getString("gname")) + "</span>" + "\t \t</div>" + "\t\t<div width='50%' laign='right middle'>" + "\t\t\t<div width='82%'  height='38' align='right middle'>" + ditem_list_str
						+ "\t\t\t</div>" + "\t\t\t<div width='18%'  height='38' align='center middle'><img src='res://right1.png'/></div>" + "\t\t</div>";
				// A separator follows a group only when more keys remain in the iterator.
				if (dyctkeys.hasNext()) {
					filter_tags += ("<div align='center middle'><hr width='94%' color='#cccccc' /></div>");
				}
			}
		} catch (Exception ie) {
		}

		// Each active condition becomes a row with id sel_<jj> and a doapi attribute holding its
		// crl query. Clicking the row re-runs the search with that query.
		try {
			JSONArray select_objs = json_obj.getJSONArray("select_info");
			int total_selects = select_objs.length();
			if (total_selects > 0) {
				for (int jj = 0; jj < total_selects; ++jj) {
					JSONObject sitem = select_objs.getJSONObject(jj);
					sitem.put("jj", jj);
					// The query is URL-encoded so it survives inside a quoted attribute. For
					// example, "act=14&kind=3" is stored as "act%3D14%26kind%3D3" and decoded
					// again on click.
					sitem.put("crl_uri", URLEncoder.encode(sitem.getString("crl"), "UTF-8"));
					select_info += "<div margin-left='5' height='38' width='100%' height='25' id='sel_" + sitem.getString("jj") + "' doapi='" + sitem.getString("crl_uri") + "' align='left middle'>"
							+ "<img width='14' src='res://close.png' />" + "<span width='fill_rest' padding='0 0 0 3'>" + escapeMarkup(sitem.getString("p")) + ":" + escapeMarkup(sitem.getString("pname")) + "</span>" + "</div>";
				}
			}
		} catch (Exception ie) {
		}

		// Final copies so the click handlers below see this response's values. The tag count is
		// kept on the page, since filter_ok is bound only when the panel is first built.
		filter_dytag_lines = dytag_lines;
		final String ff_select_info = select_info;
		final String ff_filter_tags = filter_tags;

		// filter_more already existing means the panel was built on an earlier click, so only its
		// contents are replaced. Otherwise the panel is built and its buttons are bound.
		Element.getById("nav_filter").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				// The old dynamic_filter_str and select_info_str wrappers are removed before the
				// new ones go in, so repeated opens do not stack sections.
				if (Element.getById("filter_more") != null) {
					if (Element.getById("dynamic_filter_str") != null) {
						Element.getById("dynamic_filter").removeChild(Element.getById("dynamic_filter_str"));
					}
					if (!("".equals(ff_filter_tags))) {
						try {
							Element.getById("dynamic_filter").append(UIFactory.build("<div id='dynamic_filter_str'>" + ff_filter_tags + "</div>")).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Element.getById("dynamic_filter").vanish();
					}

					// 动态过滤条件
					if (Element.getById("select_info_str") != null) {
						Element.getById("select_info").removeChild(Element.getById("select_info_str"));
					}
					if (!("".equals(ff_select_info))) {
						try {
							Element.getById("select_info").append(UIFactory.build("<div id='select_info_str'>" + ff_select_info + "</div>")).show();
						} catch (Exception ee) {
						}
					} else {
						Element.getById("select_info").vanish();
					}

					// 如果已经生成了过抽页面
					traverse("^sel_\\d+$", new Executable() {
						@Override
						public void modify(Element element) {
							element.onClick(new ClickEvent() {
								@Override
								public void on(Page page, Element element) {
									List cur_page = (List) page;
									String sel_url = element.getAttribute("doapi");
									try {
										// The decoded crl is appended to the fixed "i.php?" path,
										// and the panel and mask are hidden before the new search.
										String sapi = "http://auction.example/zxp/new/i.php?" + URLDecoder.decode(sel_url, "UTF-8");
										Element.getById("filter_more").vanish();
										Element.getById("mask-layer").vanish();
										cur_page.load();
										new JsonRequestor("search", sapi, cache_time).go();
										cur_page.list_loading = true;
										cur_page.clear_item_list_flag = true;
									} catch (Exception ee) {
									}
								}
							});
						}
					});

					// 初始化II级目录
					if (kind > 0) {
						((Select) Element.getById("select_kind")).setSelection(kind);
					}
					if (zck > 0) {
						((Select) Element.getById("select_zck")).setSelection(zck);
					}
					// Maps state to a select position as 0→1, 1→2, 5→3, 6→4 and 7→5. Any other
					// state leaves the selection as it is.
					if (state >= 0) {
						if (state == 0) {
							((Select) Element.getById("select_state")).setSelection(1);
						} else if (state == 1) {
							((Select) Element.getById("select_state")).setSelection(2);
						} else if (state == 5) {
							((Select) Element.getById("select_state")).setSelection(3);
						} else if (state == 6) {
							((Select) Element.getById("select_state")).setSelection(4);
						} else if (state == 7) {
							((Select) Element.getById("select_state")).setSelection(5);
						}
					}
					// The panel and mask are shown only after the contents and selections are set.
					Element.getById("filter_more").show();
					Element.getById("mask-layer").show();
				} else {
					// The mask layer's children are removed from last to first, and then the
					// generated filter panel is appended to it.
					try {
						final Element layer = Element.getById("mask-layer");
						LinkedList<Element> children = layer.getChildren();
						for (int i = children.size() - 1; i >= 0; --i) {
							layer.removeChild(children.get(i));
						}
						layer.append(HtmlPaiListFilterMore.generate());
						if (Element.getById("dynamic_filter_str") != null) {
							Element.getById("dynamic_filter").removeChild(Element.getById("dynamic_filter_str"));
						}
						if (!("".equals(ff_filter_tags))) {
							try {
								Element.getById("dynamic_filter").append(UIFactory.build("<div id='dynamic_filter_str'>" + ff_filter_tags + "</div>")).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Element.getById("dynamic_filter").vanish();
						}

						// 动态过滤条件
						if (Element.getById("select_info_str") != null) {
							Element.getById("select_info").removeChild(Element.getById("select_info_str"));
						}
						if (!("".equals(ff_select_info))) {
							try {
								Element.getById("select_info").append(UIFactory.build("<div id='select_info_str'>" + ff_select_info + "</div>")).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Element.getById("select_info").vanish();
						}

						layer.show();
						// filter_ok and filter_reset are bound only in this branch. filter_ok
						// reads filter_dytag_lines at click time, so it uses the latest response's
						// count.
						Element.getById("filter_ok").onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element element) {
								List cur_page = (List) page;
								Element.getById("filter_more").vanish();
								layer.vanish();
								cur_page.do_filter_search(cur_page.filter_dytag_lines);
								Element.getById("mask-layer").onTouch(null);
							}
						});
						Element.getById("filter_reset").onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element element) {
								List cur_page = (List) page;
								try {
									// Removing filter_more sends the next nav_filter click back to
									// this build branch, which rebinds both buttons.
									// reset_condition then requests the unfiltered list.
									layer.removeChild(Element.getById("filter_more"));
									cur_page.reset_condition();
									Element.getById("mask-layer").onTouch(null);
								} catch (Exception eee) {
								}
							}
						});

						// Uses the captured layer to hide the mask, as the other branch does by
						// id.
						traverse("^sel_\\d+$", new Executable() {
							@Override
							public void modify(Element element) {
								element.onClick(new ClickEvent() {
									@Override
									public void on(Page page, Element element) {
										List cur_page = (List) page;
										String sel_url = element.getAttribute("doapi");
										try {
											String sapi = "http://auction.example/zxp/new/i.php?" + URLDecoder.decode(sel_url, "UTF-8");
											Element.getById("filter_more").vanish();
											layer.vanish();
											cur_page.load();
											new JsonRequestor("search", sapi, cache_time).go();
											cur_page.list_loading = true;
											cur_page.clear_item_list_flag = true;
										} catch (Exception e) {
										}
									}
								});
							}
						});

						// 初始化II级目录
						if (kind > 0) {
							((Select) Element.getById("select_kind")).setSelection(kind);
						}
						if (zck > 0) {
							((Select) Element.getById("select_zck")).setSelection(zck);
						}
						if (state >= 0) {
							if (state == 0) {
								((Select) Element.getById("select_state")).setSelection(1);
							} else if (state == 1) {
								((Select) Element.getById("select_state")).setSelection(2);
							} else if (state == 5) {
								((Select) Element.getById("select_state")).setSelection(3);
							} else if (state == 6) {
								((Select) Element.getById("select_state")).setSelection(4);
							} else if (state == 7) {
								((Select) Element.getById("select_state")).setSelection(5);
							}
						}
					} catch (Exception e) {
						// A failure here is printed, and the panel may be left half built.
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Dispatches on the mission name. "search" renders results, "close_page_info" hides the page
	 * badge, "auto_key" fills suggestions, and the two attention missions swap their icons.
	 */
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("search".equals(mission)) {
			// The response nests its payload under data, with paging details in data.page_obj.
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			JSONObject page_obj = json.getJSONObject("page_obj");
			total_result = page_obj.getInt("total");

			// 如果有新商品列表，则直接重新创建UI
			if (clear_item_list_flag) {
				((Div) Element.getById("main_scroll")).scrollTo(0);
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				Element.getById("item_list_top").append(new Div().setId("item_list"));
				clear_item_list_flag = false;
			}

			if (total_result > 0) {
				// From here on, the overscroll, order and filter handlers build their URLs on this
				// baseurl.
				base_inter_face = page_obj.getString("baseurl");
				total_page = page_obj.getInt("pagecount");
				cur_page = page_obj.getInt("curpage");
				try {
					int nextpage = page_obj.getInt("nextpage");
					// page_next is set only when nextpage < total_page. With 5 pages and nextpage
					// 5 it is left unchanged, and a missing field is ignored.
					if (nextpage < total_page) {
						Element.getById("page_next").setAttribute("page", String.valueOf(nextpage));
					}
				} catch (Exception e1) {
				}
				;
				try {
					int prevpage = page_obj.getInt("prevpage");
					// page_prev is set only for a positive prevpage.
					if (prevpage > 0) {
						Element.getById("page_prev").setAttribute("page", String.valueOf(prevpage));
					}
				} catch (Exception e1) {
				}
				;

				String items_list_area = "";
				JSONArray item_list = json.getJSONArray("item_list");
				for (int i = 0; i < item_list.length(); ++i) {
					JSONObject item = item_list.getJSONObject(i);
					// Turns the image URL into a smaller one by replacing "400_400" with "92_92".
					item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
					// With 120 hits and 3 bids this gives "120人浏览，3人出价". With 0 bids the bid part
					// is left off.
					String hits_bids_info = item.getString("a_hits") + "人浏览" + (item.getInt("a_bid_count") > 0 ? ("，" + item.getInt("a_bid_count") + "人出价") : "");
					item.put("hits_bids_info", hits_bids_info);
					String item_name = item.getString("a_name");
					// Names longer than 17 characters keep their first 15 and gain "...", so a
					// 20-character name shows as 18 characters.
					if (item_name.length() > 17) {
						item_name = item_name.substring(0, 15) + "...";
					}
					item.put("a_name", item_name);
					// The default is a countdown to a_end_time. States 5 and 6 replace it with
					// fixed labels. state_str is markup built here and is put in unescaped.
					String state_str = "<timer end-time='" + escapeMarkup(item.getString("a_end_time")) + "' text-if-ended='已结束' text-size='12' />";
					if (item.getInt("a_state") == 5) {
						state_str = "<span color='#E4393C' size='12'>已成交</span>";
					} else if (item.getInt("a_state") == 6) {
						state_str = "<span color='#999999' size='12'>已结束</span>";
					}
					item.put("state_str", state_str);
					// Each row links to the Detail page with the escaped a_id.
					items_list_area += "<a href='page://com.dalnera.pai.Detail?id=" + escapeMarkup(item.getString("a_id")) + "'>"
							+ "<div margin='0 0 5 0' background-color='#ffffff' align='left middle' border-width='0 0 1 0' border-color='#e8e5e5'>" + "\t\t<div width='25%' height='80' align='center middle'>"
							+ "\t\t\t<img width='65' height='65' src='" + escapeMarkup(item.getString("imgs")) + "'/>" + "\t\t</div>"
							+ "\t\t<div padding='5 0 5 0' width='75%' background-color='#ffffff' align='left middle'>" + "\t\t\t<div align='left middle'>" + "\t\t\t\t<span color='#6E6E6E' width='100%' size='14'>" + escapeMarkup(item.getString("a_name")) + "</span>"
							+ "\t\t\t</div>" + "\t\t\t<div align='left middle'>" + item.getString("state_str") + "</div>" + "\t\t\t<div width='40%' align='left middle'>"
							+ "\t\t\t\t<span color='#6E6E6E' size='12'>起拍：</span>" + "\t\t\t\t<span color='#6E6E6E' size='12'>￥" + escapeMarkup(item.getString("a_base_price")) + "</span>" + "\t\t\t</div>"
							+ "\t\t\t<div width='60%' align='left middle'>" + "\t\t\t\t<span color='#6E6E6E' size='12'>当前：</span>" + "\t\t\t\t<span color='#E4393C' size='12'>￥" + escapeMarkup(item.getString("a_current_price")) + "</span>"
							+ "\t\t\t</div>" + "\t\t\t<div align='left middle'>" + "\t\t\t\t<span color='#6E6E6E' size='12'>" + escapeMarkup(item.getString("hits_bids_info")) + "</span>" + "\t\t\t</div>" + "\t\t</div>"
							+ "</div></a>";
				}

				// All rows go in with one build, wrapped in a single div.
				Element.getById("item_list").append(UIFactory.build("<div>" + items_list_area + "</div>"));

				// Any missing or mistyped scene field lands in the catch, which hides the whole
				// scene panel.
				try {
					// 专场信息
					JSONObject scene_info = json.getJSONObject("scene_info");
					Element.getById("attention_scene").setAttribute("sceneid", scene_info.getString("b_id"));
					((Span) Element.getById("sc_name")).setText(scene_info.getString("b_title"));
					((Span) Element.getById("sc_ctime")).setText(scene_info.getString("str_b_created"));
					((Span) Element.getById("sc_level")).setText("专场级别：" + (scene_info.getInt("zck") == 1 ? "官方专场" : (scene_info.getInt("zck") == 2 ? "加盟专场" : (scene_info.getInt("zck") == 3 ? "第三方专场" : "--"))));
					((Span) Element.getById("sc_saler")).setText("卖家：" + scene_info.getString("c_username"));
					((Span) Element.getById("sc_saler_deposit")).setText("出品保证金：" + scene_info.getInt("c_saler_deposit"));
					((Span) Element.getById("sc_total_num")).setText("拍品总数：" + scene_info.getString("total_item_count"));
					((Span) Element.getById("sc_cj_num")).setText("成交数：" + scene_info.getString("b_bargin_count"));
					((Span) Element.getById("sc_total_view")).setText("总浏览：" + scene_info.getString("total_hits"));
					((Span) Element.getById("sc_total_bid")).setText("总出价：" + scene_info.getString("total_bids"));
					((Span) Element.getById("sc_total_price")).setText("总金额：" + scene_info.getString("total_price"));
					Element.getById("scene_info").show();
					Element.getById("attention_scene").onClick(new ClickEvent() {
						@Override
						public void on(Page page, Element ele) {
							List cpage = (List) page;
							// The sceneid is read from the attribute at click time, so it matches
							// the last response that filled the panel. Completion arrives as the
							// attention_scene mission.
							cpage.AttentionScene(Integer.parseInt(ele.getAttribute("sceneid")));
						}
					});
				} catch (Exception e) {
					Element.getById("scene_info").vanish();
				}
				// **************************************
				// 卖家信息
				// **************************************
				try {
					// Same pattern as the scene panel: any failure hides saler_info.
					JSONObject saler_info = json.getJSONObject("saler_info");
					Element.getById("attention_saler").setAttribute("uid", saler_info.getString("user_id"));
					((Span) Element.getById("saler_name")).setText(saler_info.getString("user_name"));
					((Image) Element.getById("saler_avatar")).setSrc("http://avatar.example/avatar.php?uid=" + saler_info.getString("user_id"));
					((Span) Element.getById("saler_area")).setText(saler_info.getString("province") + saler_info.getString("city"));
					((Span) Element.getById("saler_deposit")).setText("出品保证金：" + saler_info.getString("saler_deposit"));
					((Span) Element.getById("saler_prestige")).setText("信誉：" + saler_info.getString("prestige"));

					try {
						String saler_group_tag = "";
						JSONArray group_info = null;
						try {
							group_info = saler_info.getJSONArray("group_info");
						} catch (Exception ge) {
						}
						;
						if (group_info != null) {
							// At most three group tags are shown, for j from 0 to 2.
							for (int j = 0; j < group_info.length() && j <= 2; ++j) {
								JSONObject gitem = group_info.getJSONObject(j);
								// The '&' in the href is written as &amp; because the string is
								// parsed as markup.
								saler_group_tag += ("<a href='page://com.dalnera.pai.search.List?uid=" + escapeMarkup(URLEncoder.encode(saler_info.getString("user_id"), "UTF-8")) + "&amp;kind=" + escapeMarkup(URLEncoder.encode(gitem.getString("gv"), "UTF-8")) + "' close='self'>"
														+ "<span margin='0 0 5 5' color='#ffffff' size='12'>" + escapeMarkup(gitem.getString("gn")) + "</span></a>");
							}
							// The previous sgts wrapper is removed so repeated responses replace
							// the tags instead of adding to them.
							if (Element.getById("sgts") != null) {
								Element.getById("saler_group_tag").removeChild(Element.getById("sgts"));
							}

							Element.getById("saler_group_tag").append(UIFactory.build("<div id='sgts'>" + saler_group_tag + "</div>"));
						}
					} catch (Exception ee) {
					}
					;

					Element.getById("saler_info").show();
					Element.getById("attention_saler").onClick(new ClickEvent() {
						@Override
						public void on(Page page, Element ele) {
							List cpage = (List) page;
							// Completion arrives as the attention_user mission, which swaps the
							// icon.
							cpage.AttentionUser(Integer.parseInt(ele.getAttribute("uid")), "他很懒什么也没有说");
						}
					});
				} catch (Exception e) {
					Element.getById("saler_info").vanish();
				}

				// 显示动态过滤器标签列表
				process_filter(json);

				// Requests the following page under the mission name pre_search, which the
				// branches of this method do not handle.
				int ttmppage = cur_page + 1;
				if ((base_inter_face != "") && (ttmppage <= total_page)) {
					String ssearch_api = "http://auction.example" + base_inter_face + "&p=" + ttmppage;
					new JsonRequestor("pre_search", ssearch_api, cache_time).go();
				}

			} else {
				// The opt getters tolerate missing fields and default pages to 1. A message links
				// to the unfiltered list page.
				base_inter_face = page_obj.optString("baseurl");
				total_page = page_obj.optInt("pagecount", 1);
				cur_page = page_obj.optInt("curpage", 1);
				Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(30, 0).append(new A().setHref("page://com.dalnera.pai.search.List").append(new Span().setText("抱歉暂时没有相关结果，点击查看所有拍品！").setColor(0xff0000ff).setBold(true))));
			}

			// Cleared in both branches so the next search is accepted.
			list_loading = false;
			((Span) Element.getById("cur_page_num")).setText(cur_page + "/" + total_page);
			Element.getById("page_info").show();
			// Shows "cur/total", such as "2/5", for 1500 ms. The Timeout then arrives as
			// close_page_info and hides it.
			new Timeout("close_page_info", 1500).go();
			loadClose();
		} else if ("close_page_info".equals(mission)) {
			Element.getById("page_info").vanish();
		} else if ("auto_key".equals(mission)) {
			// An empty suggestion array changes nothing, so the layer keeps its previous rows.
			JSONObject auto_data = (JSONObject) data;
			JSONArray key_list = auto_data.getJSONArray("data");
			if (key_list.length() > 0) {
				final Element keylayer = Element.getById("auto_input_info");
				// Old rows are removed from last to first before SnippetPaiAutoKey fills the layer
				// from key_list.
				LinkedList<Element> children = keylayer.getChildren();
				for (int i = children.size() - 1; i >= 0; --i) {
					keylayer.removeChild(children.get(i));
				}
				UIFactory.build(new SnippetPaiAutoKey(), key_list, keylayer);

				// 搜索框自动补充
				traverse("^autok_\\d+$", new Executable() {
					@Override
					public void modify(Element element) {
						element.onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element element) {
								List curpage = (List) page;
								String key_span = ((Span) Element.getById(element.getId().replace("autok_", "ikey_"))).getText();
								curpage.search_key = key_span;
								((Input) Element.getById("search_key")).setValue(key_span);
								if (curpage.list_loading) {
									tip("正在搜索中，请稍后...");
								} else if ("".equals(key_span)) {
									tip("请输入你要搜索的关键词");
								} else {
									try {
										String search_api = "http://auction.example/zxp/new/i.php?act=14&k=" + URLEncoder.encode(key_span, "UTF-8");
										load();
										new JsonRequestor("search", search_api, cache_time).go();
										curpage.list_loading = true;
										curpage.clear_item_list_flag = true;
										keylayer.vanish();
										record_search_history(key_span);
									} catch (Exception se) {
										tip(se.getMessage());
									}
								}
							}
						});
					}
				});

				keylayer.show();
			}
		} else if ("attention_scene".equals(mission)) {
			((Image) Element.getById("attention_scene_img")).setSrc("res://likeok.png");
		} else if ("attention_user".equals(mission)) {
			((Image) Element.getById("attention_saler_img")).setSrc("res://usser_male5.png");
		}
	}

	/**
	 * Escapes the five markup-special characters before server text is put into markup for
	 * UIFactory.build. For example, "a<b" becomes "a&lt;b", and null becomes "".
	 */
	private static String escapeMarkup(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			// The markup built in this class quotes its attributes with single quotes, so escaping
			// the apostrophe matters as much as '<'.
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A failed search appends a message, closes the loading layer and clears list_loading, so new
	 * searches are accepted again.
	 */
	@Override
	public void error(String mission, Exception ex) throws Exception {
		// Other missions, such as auto_key and pre_search, are passed only to super.error.
		super.error(mission, ex);
		if ("search".equals(mission)) {
			Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(30, 0).append(new A().setHref("page://com.dalnera.pai.search.List").append(new Span().setSize(16).setText("好像已经出错了！").setColor(0xff0000ff).setBold(true))));
			loadClose();
			list_loading = false;
		}
	}
}
