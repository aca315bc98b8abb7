/*
 * Runs the search page: it binds the search box and its buttons, shows the search history stored
 * in a local file, and fetches a tag list and typing suggestions from the server. onLoad binds all
 * handlers first, then starts the tag request, then reads the history. Server replies arrive later
 * through complete, chosen by mission name: "auto_key" rebuilds the suggestion layer and
 * "load_attention_list_4" fills tag_list. The fields last_auto_time and last_auto_key are shared
 * by the change handler and the suggestion click handler to throttle and skip repeated requests.
 */
package com.dalnera.pai;

import android.graphics.Color;
import android.util.Log;

import com.dalnera.pai.search.CustomList;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ChangeEvent;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.KeyEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSearchKeyword;
import com.dalnera.xiaobao.gen.SnippetPaiAutoKey;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeyword extends BaseView {
	/**
	 * load_search_history reads a JSON array of objects with "keyword" and "time" from this
	 * location, and the clear-history confirm overwrites it with an empty array.
	 */
	public final String search_history = "cache://search_history.db";
	/**
	 * Millisecond time of the last change event that passed the throttle; -1 lets the first change
	 * through.
	 */
	public Long last_auto_time = -1L;
	/**
	 * Key of the last suggestion request; typing the same key again re-shows the existing layer
	 * instead of sending another request.
	 */
	public String last_auto_key = "";
	public String auto_key_api = "http://api.example/zxp/new/i.php?act=42";
	public String attention_list_api = "http://api.example/zxp/new/i.php?act=4";

	@Override
	protected Element createBody() throws Exception {
		// The generated body must contain every id looked up with getById below, such as
		// search_key, history_list, auto_input_info and tag_list.
		return HtmlPaiSearchKeyword.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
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
	 * Each getById here expects the body to be built already, so this runs from onLoad.
	 */
	public void bindClickEvent() {
		Element.getById("do_search").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				// The value is trimmed, so input of only spaces counts as empty and shows a tip
				// instead of redirecting.
				String tmp_key = ((Input) Element.getById("search_key")).getValue().trim();
				if ("".equals(tmp_key)) {
					tip("请输入你要搜索的关键词");
				} else {
					PageManager.getInstance().redirect(CustomList.class, parameter("k", tmp_key), true);
				}
			}
		});
		//绑定清空搜索事件
		Element.getById("clear_text").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				((Input) Element.getById("search_key")).setText("");
			}
		});
		//返回上页
		Element.getById("goto_back").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		//clear_history
		Element.getById("clear_history").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				custom_confirm("请确认", "请确认您要搜索历史记录？", "确认", "取消", new ConfirmHandler() {
					public void cancel() {
					}

					public void confirm() {
						JSONArray search_list = new JSONArray();
						try {
							// Writing "[]" makes the next load_search_history take its empty-list
							// branch rather than fail on a missing file.
							FileSystem.serialize(Schema.parse(search_history), search_list.toString());
							Element keylayer = Element.getById("history_list");
							LinkedList<Element> children = keylayer.getChildren();
							// Removing from the last index down keeps the remaining indexes valid
							// if removeChild shortens this same list.
							for (int i = children.size() - 1; i >= 0; i--)
								keylayer.removeChild(children.get(i));
							// Any exception from the write or the removals is dropped by the catch
							// below, so this tip appears only when both succeeded.
							tip("记录清除成功");
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}


	public void bindOtherEvent() {
		Element.getById("search_key").onKeyPress(new KeyEvent() {
			@Override
			public boolean down(Page page, Element element, int keyCode) {
				return false;
			}

			@Override
			public void up(Page page, Element element, int keycode) {
				// Searching happens on key release; down returns false for every key.
				if (android.view.KeyEvent.KEYCODE_ENTER == keycode) {
					SearchKeyword keyword = (SearchKeyword) page;
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if ("".equals(tmp_key)) {
						tip("请输入你要搜索的关键词");
					} else {
						try {
							// Unlike the search button handler, a failed redirect here shows the
							// exception message as a tip.
							PageManager.getInstance().redirect(CustomList.class, parameter("k", tmp_key), true);
						} catch (Exception se) {
							tip(se.getMessage());
						}
					}
				}
			}

		});

		Input search_key = (Input) Element.getById("search_key");
		search_key.onChange(new ChangeEvent() {
			@Override
			public void on(Page page, Element element) {
				//间隔一段时间进行serach
				if (System.currentTimeMillis() - last_auto_time >= 20l) {
					// The time is stored before the key is checked, so an empty key also restarts
					// the 20 ms window.
					last_auto_time = System.currentTimeMillis();
					SearchKeyword cur_page = (SearchKeyword) page;
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if (!"".equals(tmp_key)) {
						if (!cur_page.last_auto_key.equals(tmp_key)) {
							try {
								// The key is URL-encoded as UTF-8, so a space becomes "+" and
								// non-ASCII text becomes percent escapes.
								String auto_key_uri = cur_page.auto_key_api + "&k=" + URLEncoder.encode(tmp_key, "UTF-8");
								// 24*20*3600*1000 is computed in int and equals 1,728,000,000,
								// below Integer.MAX_VALUE, so it does not overflow; the reply
								// comes back in complete as mission "auto_key".
								new JsonRequestor("auto_key", auto_key_uri, 24 * 20 * 3600 * 1000).go();
								// The key is recorded as soon as the request starts, so the same
								// key is not requested again even if this request gets no reply.
								cur_page.last_auto_key = tmp_key;
							} catch (UnsupportedEncodingException e) {
								//不支持utf8
							}
						} else {
							Element.getById("auto_input_info").show();
						}
					} else {
						Element.getById("auto_input_info").vanish();
					}
				}
			}
		});
	}


	public void load_search_history() {
		try {
			// A missing or unreadable file throws into the catch below, which shows the empty
			// placeholder instead.
			String search_list_strobj = (String) FileSystem.unserialize(Schema.parse(search_history));
			JSONArray search_list = new JSONArray(search_list_strobj);
			if (search_list.length() > 0) {
				for (int i = 0; i < search_list.length(); i++) {
					JSONObject item = search_list.getJSONObject(i);
					Date view_timestamp = new Date();
					view_timestamp.setTime(item.getLong("time"));
					// The deprecated Date getters give a year offset by 1900 and a zero-based
					// month, hence the additions; fields are not zero-padded, so minute 5 prints
					// as "5".
					String viewtime_str = (view_timestamp.getYear() + 1900) + "-" + (view_timestamp.getMonth() + 1) + "-" + view_timestamp.getDate() + " " + view_timestamp.getHours() + ":" + view_timestamp.getMinutes();
					// The keyword is escaped for the href attribute, and in the span it sits in
					// CDATA, where any "]]>" is split over two sections so it cannot close the
					// section early.
					String item_templates = "<a href='page://com.dalnera.pai.search.CustomList?k=" + escapeMarkup(item.getString("keyword")) + "'><div>" +
							"<div width='70%' height='40' align='left middle'>" +
							"\t\t<span padding-left='10' color='#666666' size='12'><![CDATA[" + item.getString("keyword").replace("]]>", "]]]]><![CDATA[>") + "]]></span>" +
							"</div>" +
							"<div width='fill_rest' height='40' align='right middle'>" +
							"\t\t<span padding-right='10' color='#777777' size='11'>" + viewtime_str + "</span>" +
							"</div><hr color='#dddddd'/>" +
							"</div></a>";
					Element.getById("history_list").append(UIFactory.build(item_templates));
				}
			} else {
				// An empty history hides the list and the clear button and shows a placeholder
				// linking to CustomList with no key.
				Element.getById("list_area").vanish();
				Element.getById("clear_history").vanish();
				Element.getById("none_keys").append(
						new Div().setAlign(5, 2).setMargin(60, 0)
								.append(new A().setHref("page://com.dalnera.pai.search.CustomList").append(
										new Div().setAlign(5, 2).setWidth(1.0f)
												.append(new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100))
												.append(new Div().setAlign(5, 2).setWidth(1.0f)
														.append(new Span().setText("我貌似还没有搜索关键词！").setSize(16).setColor(Color.BLUE).setBold(true).setMarginTop(30))
												)
								)
								)
				).show();

			}
		} catch (Exception e) {
			// Any failure above ends here, even after some rows were appended, and the placeholder
			// is added after them.
			try {
				Element.getById("none_keys").append(
						new Div().setAlign(5, 2).setMargin(60, 0)
								.append(new A().setHref("page://com.dalnera.pai.search.CustomList").append(
										new Div().setAlign(5, 2).setWidth(1.0f)
												.append(new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100))
												.append(new Div().setAlign(5, 2).setWidth(1.0f)
														.append(new Span().setText("我貌似还没有搜索关键词。。。").setSize(16).setColor(Color.BLUE).setBold(true).setMarginTop(30))
												)
								)
								)
				).show();

			} catch (Exception ee) {
			}
		}
	}

	/**
	 * The ampersand must be replaced first. Otherwise the "&" in entities added by later
	 * replacements would be escaped again, turning "<" into "&amp;lt;".
	 */
	private static String escapeMarkup(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	//关注标签列表
	public void load_attention_list(int type) {
		String request_uri = attention_list_api;
		Long etime = System.currentTimeMillis();
		Long stime = etime - 1000 * 3600 * 24;
		// Only types 1 to 4 start a request; complete handles only the type 4 reply.
		if (type == 1 || type == 2 || type == 3 || type == 4) {
			request_uri = request_uri + "&t=" + type;
		} else {
			tip("关注类型错误");
			return;
		}
		// The loading state started here is ended by loadClose in complete, for type 4 replies
		// only.
		this.load();
		Log.e("at2:", request_uri);
		new JsonRequestor("load_attention_list_" + type, request_uri, 60 * 60 * 1000).go();
	}

	@Override
	protected void onLoad() throws Exception {
		bindClickEvent();
		bindOtherEvent();
		load_attention_list(4);
		this.load_search_history();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("auto_key".equals(mission)) {
			// The reply must be shaped as {"data": [...]}; an empty array leaves the current
			// suggestions as they are.
			JSONArray key_list = ((JSONObject) data).getJSONArray("data");
			if (key_list.length() > 0) {
				Element keylayer = Element.getById("auto_input_info");
				LinkedList<Element> children = keylayer.getChildren();
				for (int i = children.size() - 1; i >= 0; i--)
					keylayer.removeChild(children.get(i));
				// The snippet fills keylayer with one row per entry, and the ids it gives follow
				// the autok_N and ikey_N pattern that the traversal below relies on.
				UIFactory.build(new SnippetPaiAutoKey(), key_list, keylayer);
				// Only ids of "autok_" plus digits match; each click reads the span with the same
				// number, so autok_3 reads ikey_3.
				traverse("^autok_\\d+$", new Executable() {
					@Override
					public void modify(Element element) {
						element.onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element element) {
								SearchKeyword curpage = (SearchKeyword) page;
								String key_span = ((Span) Element.getById(element.getId().replace("autok_", "ikey_"))).getText();
								// Storing the chosen key means a later change event with this same
								// text re-shows the layer instead of sending a new request.
								curpage.last_auto_key = key_span; //记录last_key，避免频繁刷新
								((Input) Element.getById("search_key")).setValue(key_span);
								if ("".equals(key_span)) {
									tip("请输入你要搜索的关键词");
								} else {
									try {
										PageManager.getInstance().redirect(CustomList.class, parameter("k", key_span), true);
										// The layer is hidden only when redirect returns without
										// throwing.
										keylayer.vanish();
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
		} else if ("load_attention_list_4".equals(mission)) {
			loadClose();
			// Expects data.total_count and data.result_list, where each item carries OBJ_ID and
			// OBJ_INFO.tag_name.
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			int total_count = json.getInt("total_count");
			if (total_count > 0) {
				JSONArray att_item_list = json.getJSONArray("result_list");
				String att_tags = "";
				for (int i = 0; i < att_item_list.length(); i++) {
					JSONObject item = (JSONObject) att_item_list.get(i);
					JSONObject item_info = item.getJSONObject("OBJ_INFO");
					// Both the tag id, used in the TagDetail link, and the tag name are escaped
					// before going into the markup.
					att_tags = att_tags + "<div margin='2 5 0 0' height='40' width='wrap_content' align='left middle'>" +
							"\t\t <div border-width='1' radius='2' border-color='#dddddd' width='wrap_content' height='wrap_content' background-color='#ffffff'>" +
							"\t\t\t<a href='page://com.dalnera.pai.TagDetail?tag=" + escapeMarkup(item.getString("OBJ_ID")) + "'>" +
							"\t\t\t\t<span padding='2' color='#777777' size='14'>" + escapeMarkup(item_info.getString("tag_name")) + "</span>" +
							"\t\t\t</a>" +
							"\t\t</div>" +
							"</div>";
				}
				// All tags go into a single wrapper div built in one UIFactory call.
				Element.getById("tag_list").append(UIFactory.build("<div>" + att_tags + "</div>"));
			} else {
				// A total_count of zero or less hides the tag list.
				Element.getById("tag_list").vanish();
			}
		}

	}

}
