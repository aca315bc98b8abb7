/*
 * Runs the auction-item search list page. The page reads its query parameters into filter fields,
 * builds a URL for the list API and starts a JSON request under the job name "search". It then
 * renders each result page into item_list and rebuilds the filter panel from the same response.
 * Sort tabs, filter-panel actions and bottom overscroll all issue further "search" requests. These
 * requests share three fields: list_loading blocks overlapping requests, clear_item_list_flag
 * decides whether the next result replaces or extends the list, and base_inter_face holds the
 * server-returned base path that later paging, sorting and filtering build on. onLoad binds
 * clicks, runs do_search and then binds overscroll; each completed search calls process_filter,
 * which binds the filter button.
 */
package com.dalnera.pai.search;

import android.view.View;

import com.dalnera.pai.BaseView;
import com.dalnera.pai.SalerItems;
import com.dalnera.pai.SceneDetail;
import com.dalnera.pai.SearchKeyword;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiCustomList;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiListFilterMore;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.Job;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Task;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search-result page; all request callbacks arrive through complete and error, where the job name
 * tells the result kinds apart.
 */
public class CustomList extends BaseView {
	/**
	 * Page number of the last rendered result, overwritten from page_obj.curpage on each "search"
	 * completion.
	 */
	public int cur_page = 1;
	public String search_key = "";
	/**
	 * Stays -1 until a result arrives, so before that the overscroll check cur_page >= total_page
	 * is already true and reports there is nothing more.
	 */
	public int total_page = -1;
	public int total_result = -1;

	/**
	 * For the numeric filters, -1 means unset; each is appended to the URL only when it passes its
	 * own test (> 0 or >= 0).
	 */
	public int kind = -1;// 艺术品类型
	public int c1 = -1; // 一级分类
	public int state = -1;// 状态
	public int zck = -1;

	public int o = -1;// 排序

	
	public int min_price = -1;// 最小起拍价
	public int max_price = -1;// 最大起拍价
	public int uid = -1;
	public int sceneid = -1;
	public int area = -1;
	public String tag = "";
	/**
	 * Path returned by the server as page_obj.baseurl; once non-empty, paging, sorting and
	 * filtering build their URLs from it instead of the default act=14 path.
	 */
	public String base_inter_face = "";
	/**
	 * Set true whenever a "search" request starts and false in complete or error, so sort taps and
	 * overscroll are refused while a request is in flight.
	 */
	public boolean list_loading = false;
	public Long last_auto_time = -1L;
	public String last_auto_key = "";
	/**
	 * Cache URI of the stored search history, read and rewritten by record_search_history.
	 */
	public final String search_history = "cache://search_history.db";
	/**
	 * When true, the next "search" result scrolls to the top and swaps item_list for an empty div
	 * instead of appending to it.
	 */
	public boolean clear_item_list_flag = false;
	public int filter_dytag_lines = 0;// 筛选面板的动态标签行数
	public Boolean has_net_work=true;
	/**
	 * 300000 ms (5 minutes) while online, 86400000 ms (1440 minutes) offline; the initializer
	 * always takes the online value because has_net_work starts true, and onLoad recomputes it.
	 */
	public int cache_time=has_net_work?300000 : 1440 * 60 * 1000;
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiCustomList.generate();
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
		return 0;
	}

	/**
	 * Clears every filter and the search label back to their unset values, then requests the
	 * unfiltered list with a fresh list on arrival; the filter panel's reset button calls this.
	 */
	public void reset_condition() {
		kind = -1;// 艺术品类型
		c1 = -1; // 一级分类
		state = -1;// 状态
		zck = -1;
		area = -1;
		o = -1;// 排序
		
		min_price = -1;// 最小起拍价
		max_price = -1;// 最大起拍价
		uid = -1;
		sceneid = -1;
		search_key = "";
		tag = "";
		((Span) Element.getById("search_key")).setText("搜索");
		String search_api = "http://api.example" + "/zxp/new/i.php?act=14";

		// The loading indicator is shown before the request starts; complete or error close it
		// through loadClose.
		load();
		new JsonRequestor("search", search_api,cache_time).go();
		list_loading = true;
		clear_item_list_flag = true;
	}
	/**
	 * Only filled for the moment do_search needs to turn a kind number into a label, and set back
	 * to null right after.
	 */
	public HashMap<Integer,String> kind_name_map=null;
	
	/**
	 * Reads the page parameters, redirects away for scene or seller lookups, or else builds and
	 * sends the search URL and marks the sort tab.
	 */
	protected void do_search() throws Exception {
		try {
			// Each parameter is read in its own try, so a missing or non-numeric value only leaves
			// that one field at its previous value.
			search_key = getString("k").trim();
		} catch (Exception e) {
		}

		try {
			this.area = Integer.parseInt(getString("area"));
		} catch (Exception e) {
		}
		try {
			this.zck = Integer.parseInt(getString("zck"));
		} catch (Exception e) {
		}
		// A positive sceneid sends the user to the scene page and returns at once, so no search is
		// issued from here.
		try {
			this.sceneid = Integer.parseInt(getString("sceneid"));
			if (this.sceneid > 0) {
				PageManager
						.getInstance()
						.redirect(
								SceneDetail.class,
								parameter("id",
										String.valueOf(this.sceneid)), true);
				return;
			}
		} catch (Exception e) {
		}
		try {
			this.kind = Integer.parseInt(getString("kind"));
		} catch (Exception e) {
		}
		// A positive uid redirects to the seller's item page the same way, skipping the search.
		try {
			this.uid = Integer.parseInt(getString("uid"));
			if (this.uid > 0) {
				PageManager.getInstance().redirect(
						SalerItems.class,
						parameter("uid", String.valueOf(this.uid)), true);
				return;
			}
		} catch (Exception e) {
		}
		try {
			this.o = Integer.parseInt(getString("o"));
		} catch (Exception e) {
		}
		try {
			this.state = Integer.parseInt(getString("state"));
		} catch (Exception e) {
		}
		try {
			this.min_price = Integer.parseInt(getString("min_price"));
		} catch (Exception e) {
		}
		try {
			this.max_price = Integer.parseInt(getString("max_price"));
		} catch (Exception e) {
		}
		try {
			this.tag = getString("tag");
		} catch (Exception e) {
		}

		// A search already in flight means this call only updates the fields and sends nothing.
		if (!list_loading) {// search
			String search_api = "http://api.example" + "/zxp/new/i.php?act=14";
			if (!"".equals(search_key)) {
				try {
					search_api += "&k=" + URLEncoder.encode(search_key, "UTF-8");
					((Span) Element.getById("search_key")).setText(search_key);
					this.record_search_history(search_key);
				} catch (Exception e) {
				}
			}
			if (sceneid > 0) {
				search_api += "&sceneid=" + sceneid;
			}
			if (zck > 0) {
				search_api += "&zck=" + zck;
			}
			// The kind number also relabels the search box, e.g. kind 3 gives "类别: 书法".
			if (kind > 0) {
				search_api += "&kind=" + kind;
				
				kind_name_map=new HashMap<Integer, String>();
				kind_name_map.put(1, "陶瓷");
				kind_name_map.put(2, "玉石");
				kind_name_map.put(3, "书法");
				kind_name_map.put(4, "国画");
				kind_name_map.put(5, "油画");
				kind_name_map.put(6, "杂项/工艺品");
				kind_name_map.put(7, "金银铜器");
				kind_name_map.put(8, "钱币");
				kind_name_map.put(9, "木器/家居");
				kind_name_map.put(10, "珠宝/翡翠");
				kind_name_map.put(11, "邮品/图书报刊");
				
				((Span) Element.getById("search_key")).setText("类别: "+kind_name_map.get(kind).toString());
				kind_name_map=null;
			}
			if (uid > 0) {
				search_api += "&uid=" + uid;
			}
			// Every o_N tab is first reset to no underline and grey text, and only the tab for o =
			// 5, 7, 1 or 15 is then highlighted; any other o value is still sent but leaves every
			// tab plain.
			if (o >= 0) {
				search_api += "&o=" + o;
				try {
					traverse("^o_\\d+$", new Executable() {
						@Override
						public void modify(Element element) {
							element.setBorderWidth(0, 0, 0, 0).setBorderColor(
									0xffa40000);
							((Span) Element.getById(element.getId().replace(
									"o_", "ospan_"))).setColor(0xff6e6e6e);
						}
					});
				} catch (Exception e) {
				}
				if (o == 5) {
					Element.getById("o_5").setBorderWidth(0, 0, 1, 0)
							.setBorderColor(0xffa40000);
					((Span) Element.getById("ospan_5")).setColor(0xffa40000);
				} else if (o == 7) {
					Element.getById("o_7").setBorderWidth(0, 0, 1, 0)
							.setBorderColor(0xffa40000);
					((Span) Element.getById("ospan_7")).setColor(0xffa40000);
				} else if (o == 1) {
					Element.getById("o_1").setBorderWidth(0, 0, 1, 0)
							.setBorderColor(0xffa40000);
					((Span) Element.getById("ospan_1")).setColor(0xffa40000);
				} else if (o == 15) {
					Element.getById("o_15").setBorderWidth(0, 0, 1, 0)
							.setBorderColor(0xffa40000);
					((Span) Element.getById("ospan_15")).setColor(0xffa40000);
				}
			}
			if (state >= 0) {
				search_api += "&state=" + state;
			}

			// The price bounds use >= 0, so a bound of 0 is still sent.
			if (min_price >= 0) {
				search_api += "&min_price=" + min_price;
			}

			if (max_price >= 0) {
				search_api += "&max_price=" + max_price;
			}

			if (area > 0) {
				search_api += "&area=" + area;
			}

			// A null tag is normalised to the empty string here.
			if (tag != null && !"".equals(tag)) {
				search_api += "&tag=" + tag;
			} else {
				tag = "";
			}
			// A stored base path replaces the whole URL, discarding every parameter assembled
			// above.
			if (!base_inter_face.equals("")) {
				search_api = "http://api.example" + base_inter_face;
			}

			// The request is started before the flags are set; the flags clear the old list when
			// the result arrives and block new requests until then.
			load();
			new JsonRequestor("search", search_api,cache_time).go();
			list_loading = true;
			clear_item_list_flag = true;
		}

	}

	/**
	 * Escapes text for the markup strings handed to UIFactory.build; null becomes "".
	 */
	private static String escapeMarkup(String s) {
		if (s == null) {
			return "";
		}
		// The ampersand goes first so the entities added afterwards are not escaped again, e.g.
		// "a<b & c" becomes "a&lt;b &amp; c".
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Moves keyword sk to the front of the stored history on a background Task, dropping its older
	 * duplicate and keeping at most 98 earlier entries.
	 */
	public void record_search_history(final String sk) {
		new Task("record_search_history", new Job() {
			@Override
			public Object execute() throws Exception {
				try {
					JSONArray search_list = new JSONArray();
					try {
						search_list = new JSONArray((String) FileSystem
								.unserialize(Schema.parse(search_history)));
					} catch (Exception e) {
					}
					JSONArray new_search_list = new JSONArray();
					// Old entries are written from index 1 so index 0 stays free for the new
					// keyword; k < 99 caps the copied entries at 98.
					int k = 1;

					// Example: stored [A, B] with sk = B copies A to index 1, skips B, then puts B
					// at 0, giving [B, A].
					for (int i = 0; i < search_list.length() && k < 99; i++) {
						try {
							JSONObject tmpitem = search_list.getJSONObject(i);
							String keyword = tmpitem.getString("keyword");
							if (!sk.equals(keyword)) {
								try {
									new_search_list.put(k++, tmpitem);
								} catch (Exception ee) {
								}
							}
						} catch (Exception e) {
						}
					}

					JSONObject search_info = new JSONObject();
					search_info.put("keyword", sk);
					search_info.put("time", System.currentTimeMillis());
					// The new entry records the keyword and the current time in milliseconds; any
					// failure in reading, parsing or writing is swallowed and the history stays as
					// it was.
					new_search_list.put(0, search_info);
					FileSystem.serialize(Schema.parse(search_history),
							new_search_list.toString());
				} catch (Exception e) {
				}
				return null;
			}
		}).go();
	}

	
	/**
	 * Binds the search box, back button and sort tabs; onLoad calls it before do_search.
	 */
	public void bindClickEvent(){
		Element.getById("search_key").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				PageManager.getInstance().redirect(SearchKeyword.class, true);
			}
		});

		Element.getById("goto_back").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});

		// Each sort tab o_N carries its order code in attribute ov, and ospan_N is its label span.
		traverse("^o_\\d+$", new Executable() {
			@Override
			public void modify(Element element) {
				element.onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						// Taps during a running search only show a wait message.
						if (list_loading) {
							tip("正在搜索中，请稍后...");
							return;
						}
						// The tab styling repeats the reset-then-highlight steps of do_search,
						// using the tapped element's ov value.
						String order_str = element.getAttribute("ov");
						page.traverse("^o_\\d+$", new Executable() {
							@Override
							public void modify(Element element) {
								element.setBorderWidth(0, 0, 0, 0)
										.setBorderColor(0xffa40000);
								((Span) Element.getById(element.getId()
										.replace("o_", "ospan_")))
										.setColor(0xff6e6e6e);
							}
						});
						element.setBorderWidth(0, 0, 1, 0).setBorderColor(
								0xffa40000);
						((Span) Element.getById("ospan_" + order_str))
								.setColor(0xffa40000);
						String search_api = "";
						// The existing o parameter is stripped from the base path before the new
						// one is appended, e.g. "...act=14&o=5&p=2" with ov 7 becomes
						// "...act=14&p=2&o=7".
						if (base_inter_face != "") {
							search_api = "http://api.example"
									+ base_inter_face.replaceAll(
											"&{0,1}o=[0-9]{0,}", "")
									+ "&o=" + order_str;
						} else {
							search_api = "http://api.example"
									+ "/zxp/new/i.php?act=14" + "&o="
									+ order_str;
						}
						// The list is cleared on arrival, so a re-sort replaces the rows instead
						// of extending them.
						load();
						new JsonRequestor("search", search_api,cache_time).go();
						list_loading = true;
						clear_item_list_flag = true;
					}
				});
			}
		});
	}
	/**
	 * Loads the next page when main_scroll is overscrolled at the bottom; these results are
	 * appended because clear_item_list_flag is left false.
	 */
	public void bindTouchEvent(){
		((Div) Element.getById("main_scroll"))
		.onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				CustomList lispage = ((CustomList) page);
				if (lispage.list_loading) {
					tip("正在搜索中，请稍后...");
				} else {
					// With cur_page already at or past total_page there is nothing left to fetch.
					if (lispage.cur_page >= lispage.total_page) {
						tip("没有更多了...");
					} else {
						// The next page number goes to the base path as &p=, e.g. page 3 of 7
						// requests p=4.
						int tmppage = lispage.cur_page + 1;
						// No request is made until a base path has come back from an earlier
						// result.
						if (lispage.base_inter_face != ""
								&& tmppage <= lispage.total_page) {
							String search_api = "http://api.example"
									+ lispage.base_inter_face + "&p="
									+ tmppage;
							load();
							lispage.list_loading = true;
							new JsonRequestor("search", search_api,cache_time)
									.go();
						}

						// 是否该显示回到顶部的按钮
						try {
							// A back-to-top image is added once, beside the mask layer, as soon as
							// paging goes past the first page; tapping it scrolls main_scroll back
							// to 0.
							if (tmppage > 1
									&& Element.getById("goto_top") == null) {
								Element.getById("mask-layer")
										.getParentNode()
										.append(UIFactory
												.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));

								Element.getById("goto_top").onClick(
										new ClickEvent() {
											@Override
											public void on(Page page,
													Element element) {
												((Div) Element
														.getById("main_scroll"))
														.scrollTo(0);
											}
										});
							}
						} catch (Exception e) {
						}

					}
				}
			}
		});
	}
	
	
	@Override
	protected boolean onBack() {
		// With no filter panel, or a hidden one, back handling is left to the default path by
		// returning false.
		if (Element.getById("filter_more") == null || Element.getById("filter_more").getVisibility() == View.GONE) {
			return false;
		}
		// Both the mask and the panel are toggled together, so a back press with the panel open
		// hides both.
		toggle("mask-layer");
		toggle("filter_more");
		// Returns true when the toggle left the mask hidden.
		return Element.getById("mask-layer").getVisibility() == View.GONE;

	}

	/**
	 * Runs a search from the filter panel selections; dytag_lines is how many dynamic tag selects
	 * process_filter counted.
	 */
	public void do_filter_search(int dytag_lines) {
		String dytags = "";
		String kind_str = ((Select) Element.getById("select_kind")).getValue();
		String state_str = ((Select) Element.getById("select_state")).getValue();
		String zck_str = ((Select) Element.getById("select_zck")).getValue();

		// Non-empty tag values are joined with "@", e.g. dytag_1 = 12, dytag_2 empty, dytag_3 = 30
		// gives "12@30"; a missing select only ends its own try.
		for (int i = 1; i <= dytag_lines; i++) {
			try {
				String tmp_dytag_str = ((Select) Element.getById("dytag_" + i))
						.getValue();
				if (tmp_dytag_str == null || "".equals(tmp_dytag_str)) {

				} else {
					dytags += ("".equals(dytags) ? tmp_dytag_str
							: ("@" + tmp_dytag_str));
				}

			} catch (Exception e) {
			}
		}

		String search_api = "";
		if (base_inter_face != "") {
			search_api = "http://api.example" + base_inter_face;
		} else {
			search_api = "http://api.example" + "/zxp/new/i.php?act=14";
		}

		// The old zck, kind, state and tag parameters are stripped before the new selections are
		// added, e.g. "&kind=2" disappears from the base path.
		search_api = search_api.replaceAll("&{0,1}zck=[0-9]{0,}", "")
				.replaceAll("&{0,1}kind=[0-9]{0,}", "");
		search_api = search_api.replaceAll("&{0,1}state=[0-9]{0,}", "");
		// This pattern removes only tag values made of digits and "@", the form built above.
		search_api = search_api.replaceAll("&{0,1}tag=[0-9@]{0,}", "");

		if (zck_str != null && !"".equals(zck_str)) {
			search_api += "&zck=" + zck_str;
			try {
				this.zck = Integer.parseInt(zck_str);
			} catch (Exception e) {
			}
		}

		if (kind_str != null && !"".equals(kind_str)) {
			search_api += "&kind=" + kind_str;
			try {
				this.kind = Integer.parseInt(kind_str);
			} catch (Exception e) {
			}
		}
		if (state_str != null && !"".equals(state_str)) {
			search_api += "&state=" + state_str;
			try {
				this.state = Integer.parseInt(state_str);
			} catch (Exception e) {
			}
		}
		if (dytags != null && !"".equals(dytags)) {
			search_api += "&tag=" + dytags;
		}

		// 正在获取列表
		list_loading = true;
		// The numeric fields are updated from the selects as well, so the panel can preselect them
		// the next time it opens.
		load();
		clear_item_list_flag = true;
		new JsonRequestor("search", search_api,cache_time).go();

	}

	/**
	 * Highlights the third navigation tab, shows the badges, sets the network-dependent cache
	 * time, then binds clicks, runs the search and binds overscroll, in that order.
	 */
	@Override
	protected void onLoad() throws Exception {
		((A) Element.getById("main_nav_href3")).setHref("");
		((Image) Element.getById("main_nav_3"))
				.setSrc("res://nav_kind_active.png");
		((Span) Element.getById("main_nav_span3")).setColor(0xff84c336);
		// The badge sums ocd_wcn and ocd_wpn: 12 shows b10.png, 3 shows b3.png, and 0 leaves the
		// badge hidden.
		int ocd_num=ocd_wcn+ocd_wpn;
		if(ocd_num>9){
			((Image) Element.getById("ocd_my"))
			.setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}else if(ocd_num>0){
			((Image) Element.getById("ocd_my"))
			.setSrc("res://b"+ocd_num+".png");
			Element.getById("ocd_my").show();
		}
		if(app_has_event){
			((Image) Element.getById("ocd_dis"))
			.setSrc("res://b1.png");
			Element.getById("ocd_dis").show();
		}
		
		// Network type 0 counts as offline; offline requests use the 24-hour cache time and a
		// warning is shown.
		has_net_work=Device.getNetworkType()==0? false : true;
		cache_time=has_net_work?300000 : 1440 * 60 * 1000;
		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}
		
		bindClickEvent();
		do_search();
		bindTouchEvent();
	}

	/**
	 * Builds the dynamic tag selects and the list of active conditions from a search result, then
	 * rebinds the filter button so it shows the panel with that content.
	 */
	public void process_filter(JSONObject json_obj) {
		// Installs empty touch handlers on the mask layer; the filter panel's confirm and reset
		// buttons remove them again with onTouch(null).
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
		String filter_tags = "";
		String select_info = "";

		// Counts the tag groups turned into selects, which also numbers their ids dytag_1, dytag_2
		// and so on.
		int tag_line_count = 0;
		try {

			JSONObject dynamic_tag_filters = json_obj
					.getJSONObject("dynamic_tag_group");
			Iterator<String> dyctkeys = dynamic_tag_filters.keys();

			// The count is raised before the five-group check, so when a sixth group exists the
			// loop exits with tag_line_count at 6, one above the number of selects built.
			while (dyctkeys.hasNext()) {
				tag_line_count++;

				// 只排5行
				if (tag_line_count > 5)
					break;

				String key = dyctkeys.next();

				JSONObject ditem = dynamic_tag_filters.getJSONObject(key);
				JSONArray ditem_list = ditem.getJSONArray("tag_list");
				// 必须要有2种的tag
				if (ditem_list.length() < 2) {
					// Groups with fewer than two tags are skipped and the count is lowered again,
					// keeping the select ids contiguous.
					tag_line_count--;
					continue;
				}
				// Each select opens with an empty-valued option, which do_filter_search treats as
				// no choice for that group.
				String ditem_list_str = "<select width='100%' id='dytag_"
						+ tag_line_count + "' height='30'>";
				ditem_list_str += "<option value=''>全部</option>";
				for (int j = 0; j < ditem_list.length(); j++) {
					JSONObject dinfo = ditem_list.getJSONObject(j).getJSONObject("info");
					ditem_list_str += "<option value='"+ escapeMarkup(dinfo.getString("id")) +"'>"+ escapeMarkup(dinfo.getString("tag_name")) +"("+escapeMarkup(ditem_list.getJSONObject(j).getString("count"))+")</option>";
				}
				ditem_list_str += "</select>";

				filter_tags += "<div width='50%' height='38' align='left middle'>"
						+ "\t\t\t<span padding='0 0 0 10' color='#aaaaaa' size='14'>"
						+ escapeMarkup(ditem.getString("gname"))
						+ "</span>"
						+ "\t \t</div>"
						+ "\t\t<div width='50%' laign='right middle'>"
						+ "\t\t\t<div width='82%'  height='38' align='right middle'>"
						+ ditem_list_str
						+ "\t\t\t</div>"
						+ "\t\t\t<div width='18%'  height='38' align='center middle'><img src='res://right1.png'/></div>"
						+ "\t\t</div>";
				// The separator depends only on whether another key follows, whether or not that
				// group is later skipped.
				if (dyctkeys.hasNext()) {
					filter_tags += "<div align='center middle'><hr width='94%' color='#cccccc' /></div>";
				}

			}
		} catch (Exception e) {
		}
		// 当前搜索索引
		try {
			JSONArray select_objs = json_obj.getJSONArray("select_info");
			int total_selects = select_objs.length();
			if (total_selects > 0) {
				for (int jj = 0; jj < total_selects; jj++) {
					JSONObject sitem = select_objs.getJSONObject(jj);
					sitem.put("jj", jj);
					// The condition's crl query string is stored URL-encoded in the row's doapi
					// attribute and decoded again when the row is tapped.
					sitem.put("crl_uri",
							URLEncoder.encode(sitem.getString("crl"), "UTF-8"));

					// Each active condition becomes a row with id sel_N, where N is its index in
					// select_info.
					select_info += "<div margin-left='5' height='38' width='100%' height='25' id='sel_"
							+ sitem.getString("jj")
							+ "' doapi='"
							+ sitem.getString("crl_uri")
							+ "' "
							+ "align='left middle'>"
							+ "<img width='14' src='res://close.png' />"
							+ "<span width='fill_rest' padding='0 0 0 3'>"
							+ escapeMarkup(sitem.getString("p"))
							+ ":"
							+ escapeMarkup(sitem.getString("pname"))
							+ "</span>"
							+ "</div>";
				}
			}
		} catch (Exception e) {
		}

		final String ff_filter_tags = filter_tags;
		// Kept on the page, since filter_ok is bound only when the panel is first built.
		filter_dytag_lines = tag_line_count;
		final String ff_select_info = select_info;

		// Two cases: if filter_more already exists, only its dynamic parts are replaced; otherwise
		// the panel is built inside the mask layer and its buttons are bound.
		Element.getById("nav_filter").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				// Old dynamic content is removed before the new content is appended, so repeated
				// opens do not stack copies; empty content hides its section instead.
				if (Element.getById("filter_more") != null) {
					if (Element.getById("dynamic_filter_str") != null) {
						Element.getById("dynamic_filter").removeChild(
								Element.getById("dynamic_filter_str"));
					}
					if (!"".equals(ff_filter_tags)) {
						try {
							Element.getById("dynamic_filter")
									.append(UIFactory
											.build("<div id='dynamic_filter_str'>"
													+ ff_filter_tags + "</div>"))
									.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Element.getById("dynamic_filter").vanish();
					}

					if (Element.getById("select_info_str") != null) {
						Element.getById("select_info").removeChild(
								Element.getById("select_info_str"));
					}
					if (!"".equals(ff_select_info)) {
						try {
							Element.getById("select_info")
									.append(UIFactory
											.build("<div id='select_info_str'>"
													+ ff_select_info + "</div>"))
									.show();
						} catch (Exception e) {

						}
					} else {
						Element.getById("select_info").vanish();
					}

					// Tapping an active condition sends its decoded query string to the default
					// list path, closes the panel and starts a search that replaces the list.
					traverse("^sel_\\d+$", new Executable() {
						@Override
						public void modify(Element element) {
							element.onClick(new ClickEvent() {
								@Override
								public void on(Page page, Element element) {
									CustomList cur_page = (CustomList) page;
									String sel_url = element
											.getAttribute("doapi");
									try {
										String sapi = "http://api.example"
												+ "/zxp/new/i.php?"
												+ URLDecoder.decode(sel_url,
														"UTF-8");
										Element.getById("filter_more")
												.vanish();
										Element.getById("mask-layer")
												.vanish();

										cur_page.load();
										new JsonRequestor("search", sapi,cache_time)
												.go();
										cur_page.list_loading = true;
										cur_page.clear_item_list_flag = true;
									} catch (Exception e) {
									}
								}
							});
						}
					});
					// 恢复官网类型的选中状态

					if (kind > 0) {
						((Select) Element.getById("select_kind"))
								.setSelection(kind);
					}
					// The zck and kind selects are set to their values directly, while state goes
					// through the mapping below.
					if (zck > 0) {
						((Select) Element.getById("select_zck"))
								.setSelection(zck);
					}
					// State values map to select positions: 0 to 1, 1 to 2, 5 to 3, 6 to 4 and 7
					// to 5; other states change nothing.
					if (state >= 0) {
						if (state == 0) {
							((Select) Element.getById("select_state"))
									.setSelection(1);
						} else if (state == 1) {
							((Select) Element.getById("select_state"))
									.setSelection(2);
						} else if (state == 5) {
							((Select) Element.getById("select_state"))
									.setSelection(3);
						} else if (state == 6) {
							((Select) Element.getById("select_state"))
									.setSelection(4);
						} else if (state == 7) {
							((Select) Element.getById("select_state"))
									.setSelection(5);
						}
					}

					Element.getById("filter_more").show();
					Element.getById("mask-layer").show();
				} else {
					// The mask layer is emptied from the last child backwards, then the generated
					// filter panel is put into it.
					try {
						final Element layer = Element.getById("mask-layer");

						LinkedList<Element> children = layer.getChildren();
						for (int i = children.size() - 1; i >= 0; i--) {
							layer.removeChild(children.get(i));
						}

						// From here on the panel exists, so later taps take the first branch,
						// which does not bind these buttons again.
						layer.append(HtmlPaiListFilterMore.generate());

						if (Element.getById("dynamic_filter_str") != null) {
							Element.getById("dynamic_filter").removeChild(
									Element.getById("dynamic_filter_str"));
						}
						if (!"".equals(ff_filter_tags)) {
							try {
								Element.getById("dynamic_filter")
										.append(UIFactory
												.build("<div id='dynamic_filter_str'>"
														+ ff_filter_tags
														+ "</div>")).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Element.getById("dynamic_filter").vanish();
						}

						if (Element.getById("select_info_str") != null) {
							Element.getById("select_info").removeChild(
									Element.getById("select_info_str"));
						}
						if (!"".equals(ff_select_info)) {
							try {
								Element.getById("select_info")
										.append(UIFactory
												.build("<div id='select_info_str'>"
														+ ff_select_info
														+ "</div>")).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Element.getById("select_info").vanish();
						}

						layer.show();

						// Confirm hides the panel, searches with the tag-line count stored on the
						// page, and removes the mask's touch handlers.
						Element.getById("filter_ok").onClick(
								new ClickEvent() {

									@Override
									public void on(Page page, Element element) {
										CustomList cur_page = (CustomList) page;
										Element.getById("filter_more").vanish();
										layer.vanish();
										// filter_dytag_lines is read at tap time, so it reflects
										// the latest process_filter call.
										cur_page.do_filter_search(cur_page.filter_dytag_lines);
										Element.getById("mask-layer").onTouch(
												null);
									}
								});
						if (Element.getById("close_filter_more") != null)
						Element.getById("close_filter_more").onClick(
								new ClickEvent() {
									@Override
									public void on(Page page, Element element) {
										Element.getById("filter_more").vanish();
										layer.vanish();
									}
								});

						// Reset removes the panel from the mask, so the next filter tap builds and
						// binds it afresh, and then reloads the unfiltered list.
						Element.getById("filter_reset").onClick(
								new ClickEvent() {
									@Override
									public void on(Page page, Element element) {
										CustomList cur_page = (CustomList) page;
										try {
											layer.removeChild(Element
													.getById("filter_more"));
											cur_page.reset_condition();
											Element.getById("mask-layer")
													.onTouch(null);
										} catch (Exception e) {
										}
									}
								});

						traverse("^sel_\\d+$", new Executable() {
							@Override
							public void modify(Element element) {
								element.onClick(new ClickEvent() {
									@Override
									public void on(Page page, Element element) {
										CustomList cur_page = (CustomList) page;
										String sel_url = element
												.getAttribute("doapi");
										try {
											String sapi = "http://api.example"
													+ "/zxp/new/i.php?"
													+ URLDecoder.decode(sel_url,
															"UTF-8");
											Element.getById("filter_more")
													.vanish();
											layer.vanish();

											cur_page.load();
											new JsonRequestor("search", sapi,cache_time)
													.go();
											cur_page.list_loading = true;
											cur_page.clear_item_list_flag = true;
										} catch (Exception e) {
										}
									}
								});
							}
						});

						// 恢复官网类型的选中状态

						if (kind > 0) {
							((Select) Element.getById("select_kind"))
									.setSelection(kind);
						}
						if (zck > 0) {
							((Select) Element.getById("select_zck"))
									.setSelection(zck);
						}
						// Same state-to-position mapping as in the first branch.
						if (state >= 0) {
							if (state == 0) {
								((Select) Element.getById("select_state"))
										.setSelection(1);
							} else if (state == 1) {
								((Select) Element.getById("select_state"))
										.setSelection(2);
							} else if (state == 5) {
								((Select) Element.getById("select_state"))
										.setSelection(3);
							} else if (state == 6) {
								((Select) Element.getById("select_state"))
										.setSelection(4);
							} else if (state == 7) {
								((Select) Element.getById("select_state"))
										.setSelection(5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	/**
	 * Handles the "search" result and the page-info timeout; other job names get no handling here
	 * beyond the superclass call.
	 */
	@Override
	public void complete(String job, Object result) throws Exception {
		super.complete(job, result);

		// The response must hold data.page_obj with total; a missing field throws out of this
		// method before loading is cleared.
		if ("search".equals(job)) {
			JSONObject json = ((JSONObject) result).getJSONObject("data");
			JSONObject page_obj = json.getJSONObject("page_obj");
			total_result = page_obj.getInt("total");
			// Clearing swaps item_list for a fresh empty div rather than removing its children one
			// by one.
			if (clear_item_list_flag) {
				((Div) Element.getById("main_scroll")).scrollTo(0);
				Element.getById("item_list_top").removeChild(
						Element.getById("item_list"));
				Element.getById("item_list_top").append(
						new Div().setId("item_list"));
				clear_item_list_flag = false;
			}

			// With results, the base path, page count and current page are taken from page_obj
			// before the rows are built.
			if (total_result > 0) {
				base_inter_face = page_obj.getString("baseurl");
				total_page = page_obj.getInt("pagecount");

				cur_page = page_obj.getInt("curpage");

				String items_list_area = "";
				JSONArray item_list = json.getJSONArray("item_list");
				for (int i = 0; i < item_list.length(); i++) {
					JSONObject item = item_list.getJSONObject(i);
					// Thumbnail URLs have "400_400" replaced by "92_92".
					item.put("imgs",
							item.getString("imgs").replace("400_400", "92_92"));
					String item_name = item.getString("a_name");
					// Names longer than 14 characters are cut to their first 15 plus "...", e.g. a
					// 20-character name shows 15 characters and "...".
					if (item_name.length() > 14) {
						item_name = item_name.substring(0, 15) + "...";
					}
					item.put("a_name", item_name);
					String hot_item = "";
					// The default status line is a countdown to a_end_time; state 5 shows sold and
					// state 6 shows ended, each with a corner badge.
					String state_str = "<img width='11' height='11' margin-right='10' src='res://alarm.png'/><timer end-time='"
							+ escapeMarkup(item.getString("a_end_time"))
							+ "' text-if-ended='已结束' text-size='11' />";
					if (item.getInt("a_state") == 5) {
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#E4393C' size='11'>已成交</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_cj.png'/>";
					} else if (item.getInt("a_state") == 6) {
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#999999' size='11'>已结束</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_js.png'/>";
					}
					// Items with at least 50 hits and a state below 2 get the hot icon, which
					// replaces any badge set above.
					if (item.getInt("a_hits") >= 50
							&& item.getInt("a_state") < 2) {
						hot_item = "<img left='1' top='1' width='25' height='25' src='res://item_hot.png'/>";
					}

					// Each row links to the detail page by a_id; the name goes inside CDATA, where
					// any "]]>" is split across two sections so the section is not closed early.
					items_list_area += "<a href='page://com.dalnera.pai.Detail?id="
							+ escapeMarkup(item.getString("a_id"))
							+ "'>"
							+ "<div margin='0 0 5 0' radius='4' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>"
							+ "\t\t<div width='28%' height='80' align='center middle'>"
							+ "\t\t\t<div width='71' height='71' background-color='#dfdfdf' align='center middle'>"
							+ "\t\t\t<img width='70' height='70' src='"
							+ escapeMarkup(item.getString("imgs"))
							+ "'/>"
							+ "\t\t\t</div>"
							+ "\t\t</div>"
							+ "\t\t<div padding='0 0 2 0' width='72%' background-color='#ffffff' align='left middle'>"
							+ "\t\t\t<div align='left middle'>"
							+ "\t\t\t\t<span color='#333333' width='100%' size='14'><![CDATA["
							+ item.getString("a_name").replace("]]>", "]]]]><![CDATA[>")
							+ "]]></span>"
							+ "\t\t\t</div>"
							+ "\t\t\t<div padding='2 0' align='left middle'>"
							+ state_str
							+ "</div>"
							+ "\t\t\t<div padding='2 0' width='40%' align='left middle'>"
							+ "\t\t\t\t<span color='#999999' size='12'>起拍：</span>"
							+ "\t\t\t\t<span color='#999999' size='12'>￥"
							+ escapeMarkup(item.getString("a_base_price"))
							+ "</span>"
							+ "\t\t\t</div>"
							+ "\t\t\t<div padding='2 0' width='60%' align='left middle'>"
							+ "\t\t\t\t<span color='#999999' size='12'>当前：</span>"
							+ "\t\t\t\t<span color='#E4393C' size='12'>￥"
							+ escapeMarkup(item.getString("a_current_price"))
							+ "</span>"
							+ "\t\t\t</div>"
							+ "\t\t\t<div padding='2 0' width='40%' align='left middle'>"
							+ "\t\t\t\t<span color='#999999' size='12'>浏览：</span>"
							+ "\t\t\t\t<span color='#999999' size='12'>"
							+ escapeMarkup(item.getString("a_hits"))
							+ "人</span>"
							+ "\t\t\t</div>"
							+ "\t\t\t<div padding='2 0' width='60%' align='left middle'>"
							+ "\t\t\t\t<span color='#999999' size='12'>出价：</span>"
							+ "\t\t\t\t<span color='#999999' size='12'>"
							+ (item.getInt("a_bid_count") > 0 ? escapeMarkup(item
									.getString("a_bid_count")) : "--")
							+ "次</span>" + "\t\t\t</div>" + "\t\t</div>"
							+ hot_item + "</div></a>";
				}

				Element.getById("item_list").append(
						UIFactory.build("<div margin-top='10'>"
								+ items_list_area + "</div>"));

				// The filter panel content is refreshed from every non-empty result, including
				// appended pages.
				this.process_filter(json);// 根据返回的数据加载导航条件

				// 获取下一阶段的预执行
				int tmppage = cur_page + 1;
				// The next page is requested in advance under job "pre_search", which this method
				// does not handle any further.
				if (this.base_inter_face != ""
						&& tmppage <= this.total_page) {
					String ssearch_api = "http://api.example"
							+ this.base_inter_face + "&p=" + tmppage;
					new JsonRequestor("pre_search", ssearch_api,cache_time).go();
				}
			} else {
				// The opt getters keep an empty result from throwing: the page count and current
				// page fall back to 1, so the counter shows "1/1".
				base_inter_face = page_obj.optString("baseurl");
				total_page = page_obj.optInt("pagecount", 1);
				cur_page = page_obj.optInt("curpage", 1);
				// 没有找到相关的数据
				Element.getById("item_list").append(
						new Div().setAlign(5, 2).setMargin(
								50, 0).append(
								new A().setHref(
										"page://com.dalnera.pai.search.CustomList")
										.append(
												new Div()
														.setAlign(5,
																2)
														.setWidth(1.0f)
														.append(
																new Image()
																		.setSrc(
																				"res://list_empty.png")
																		.setWidth(
																				100)
																		.setHeight(
																				100))
														.append(
																new Span()
																		.setText(
																				"暂无相关结果，点击查看所有拍品！")
																		.setSize(
																				16)
																		.setColor(
																				0xff0000FF)
																		.setBold(
																				true)
																		.setMarginTop(
																				30)))));
				// The empty-result placeholder is marked for replacement by the next search.
				clear_item_list_flag = true;
			}

			// 设置页数显示
			((Span) Element.getById("cur_page_num"))
					.setText(cur_page + "/" + total_page);
			// The counter is shown as "current/total", e.g. "2/7", and hidden again by the
			// "close_page_info" timeout after 1500 ms.
			Element.getById("page_info").show();
			new Timeout("close_page_info", 1500).go();

			loadClose();
			list_loading = false;
		} else if ("close_page_info".equals(job)) {
			// Fired by the Timeout started above.
			Element.getById("page_info").vanish();
		}
	}

	/**
	 * A failed "search" appends an error placeholder to the list; other jobs get only the
	 * superclass handling.
	 */
	@Override
	public void error(String job, Exception ex) throws Exception {
		super.error(job, ex);
		if ("search".equals(job)) {
			Element.getById("item_list").append(
					new Div()
							.setAlign(5, 2)
							.setMargin(50, 0)
							.append(
									new Div()
											.setAlign(5, 2)
											.setWidth(1.0f)
											.append(
													new Image()
															.setSrc(
																	"res://error.png")
															.setWidth(100)
															.setHeight(
																	100))
											.append(
													new Div()
															.setAlign(
																	5,
																	2)
															.append(
																	new Span()
																			.setText(
																					"出错啦！")
																			.setSize(
																					16)
																			.setColor(
																					0xFFFFFFFF)
																			.setBold(
																					true)
																			.setMarginTop(
																					30)))));
			// Clearing list_loading lets the sort tabs, overscroll and filters send new searches
			// after the failure.
			list_loading = false;
			loadClose();

		}
	}

}
