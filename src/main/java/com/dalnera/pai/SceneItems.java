/*
 * Loads one auction scene's items by the "sceneid" page parameter and shows them as linked rows
 * with a scene information panel. onLoad checks the id and sends a single "get_scene_items"
 * request. complete builds the rows as markup, escaping server values with escapeMarkup, appends
 * them to "item_list", and then fills the panel. The loading state opened in onLoad is closed by
 * complete or error for that mission.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiList;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneItems extends BaseView {
	public int sceneid = -1;
	public String scene_items_api = "http://api.example/zxp/new/i.php?act=14";
	public Boolean has_net_work = true;
	/**
	 * Only a starting value: onLoad recomputes has_net_work and cache_time before it builds the
	 * request.
	 */
	public int cache_time = (has_net_work ? 1 : 86400000); // 24小时
	public int total_page = -1;
	public int current_page = -1;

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
		return null;
	}

	@Override
	protected void onLoad() throws Exception {
		try {
			// A missing or non-numeric id leaves sceneid at -1, which the check below reports as
			// an unknown scene without sending anything.
			sceneid = Integer.parseInt(this.getString("sceneid"));
		} catch (Exception e) {
		}
		if (sceneid < 0) {
			this.msg("未知的专场");
		} else {
			has_net_work = (Device.getNetworkType() != 0);
			cache_time = (has_net_work ? 1 : 86400000); // 24小时
			if (!has_net_work) {
				tip("网络请求失败，请检查您的网络设置");
			}
			this.load();
			String dst_api = scene_items_api + "&sceneid=" + sceneid;
			new JsonRequestor("get_scene_items", dst_api, cache_time).go();
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_scene_items".equals(mission)) {
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			JSONObject cur_page_obj = json.getJSONObject("page_obj");
			int total_result = cur_page_obj.getInt("total");
			// With a zero total, no rows are added and the panel is left untouched, but loadClose
			// still runs below.
			if (total_result > 0) {
				total_page = cur_page_obj.getInt("pagecount");
				current_page = cur_page_obj.getInt("curpage");
				String items_list_area = "";
				JSONArray item_list = json.getJSONArray("item_list");
				for (int i = 0; i < item_list.length(); i++) {
					JSONObject item = item_list.getJSONObject(i);
					// Swaps the "400_400" part of the image path for "92_92" before the row's
					// 65x65 img uses it.
					item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
					// For example, a_hits "30" with a_bid_count 2 gives "30人浏览，2人出价". With no bids
					// it is just "30人浏览".
					String hits_bids_info = item.getString("a_hits") + "人浏览"
							+ (item.getInt("a_bid_count") > 0 ? "，" + item.getInt("a_bid_count") + "人出价" : "");
					item.put("hits_bids_info", hits_bids_info);
					String item_name = item.getString("a_name");
					// Names over 17 characters are cut to their first 15 plus "...", so a
					// 20-character name shows as 18 characters. Names of 16 or 17 characters stay
					// whole.
					if (item_name.length() > 17) {
						item_name = item_name.substring(0, 15) + "...";
					}
					item.put("a_name", item_name);
					// Any state other than 5 or 6 shows a countdown to a_end_time. state_str is
					// markup built here, so the row inserts it unescaped, while its end time is
					// escaped.
					String state_str = ("<timer" + " end-time='" + escapeMarkup(item.getString("a_end_time")) + "' text-if-ended='已结束' " + "text-size='12'") + " />";
					if (item.getInt("a_state") == 5) {
						state_str = "<span color='#E4393C' size='12'>已成交</span>";
					} else if (item.getInt("a_state") == 6) {
						state_str = "<span color='#999999' size='12'>已结束</span>";
					}
					item.put("state_str", state_str);
					// Each row links to the Detail page by a_id. All rows are gathered in one
					// string and built with a single UIFactory call after the loop.
					items_list_area += "<a href='page://com.dalnera.pai.Detail?id=" + escapeMarkup(item.getString("a_id")) + "'>"
							+ "<div margin='0 0 5 0' background-color='#ffffff' align='left middle' border-width='0 0 1 0' border-color='#e8e5e5'>"
							+ "\t\t<div width='25%' height='80' align='center middle'>" + "\t\t\t<img width='65' height='65' src='" + escapeMarkup(item.getString("imgs"))
							+ "'/>" + "\t\t</div>"
							+ "\t\t<div padding='5 0 5 0' width='75%' background-color='#ffffff' align='left middle'>"
							+ "\t\t\t<div align='left middle'>"
							+ "\t\t\t\t<span color='#6E6E6E' width='100%' size='14'>"
							+ escapeMarkup(item.getString("a_name"))
							+ "</span>"
							+ "\t\t\t</div>"
							+ "\t\t\t<div align='left middle'>"
							+ item.getString("state_str")
							+ "</div>"
							+ "\t\t\t<div width='40%' align='left middle'>"
							+ "\t\t\t\t<span color='#6E6E6E' size='12'>起拍：</span>"
							+ "\t\t\t\t<span color='#6E6E6E' size='12'>￥" + escapeMarkup(item.getString("a_base_price")) + "</span>" + "\t\t\t</div>"
							+ "\t\t\t<div width='60%' align='left middle'>"
							+ "\t\t\t\t<span color='#6E6E6E' size='12'>当前：</span>"
							+ "\t\t\t\t<span color='#E4393C' size='12'>￥" + escapeMarkup(item.getString("a_current_price")) + "</span>" + "\t\t\t</div>"
							+ "\t\t\t<div align='left middle'>" + "\t\t\t\t<span color='#6E6E6E' size='12'>" + escapeMarkup(item.getString("hits_bids_info")) + "</span>"
							+ "\t\t\t</div>" + "\t\t</div>" + "</div></a>";
				}

				Element.getById("item_list").append(UIFactory.build("<div>" + items_list_area + "</div>"));

				// Any missing key or element in this block jumps to the catch, which hides the
				// whole panel even if some fields were already filled.
				try {
					JSONObject scene_info = json.getJSONObject("scene_info");
					// The click handler below reads this id back from the button. zck values 1, 2
					// and 3 map to the official, franchise and third-party labels, and any other
					// value shows "--".
					Element.getById("attention_scene").setAttribute("sceneid", scene_info.getString("b_id")); // 按钮专场ID
					((Span) Element.getById("sc_name")).setText(scene_info.getString("b_title"));
					((Span) Element.getById("sc_ctime")).setText(scene_info.getString("str_b_created"));
					((Span) Element.getById("sc_level")).setText("专场级别：" + (scene_info.getInt("zck") == 1 ? "官方专场" : scene_info.getInt("zck") == 2 ? "加盟专场" :
							scene_info.getInt("zck") == 3 ? "第三方专场" : "--"));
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
							SceneItems cur_pag = (SceneItems) page;
							// The attribute must parse as an int, or the click throws before
							// AttentionScene is called.
							cur_pag.AttentionScene(Integer.parseInt(ele.getAttribute("sceneid")));
						}
					});
				} catch (Exception e) {
					Element.getById("scene_info").vanish();
				}

			}
			loadClose();
		}
	}

	/**
	 * The ampersand is replaced first so the entities added by later replacements are not escaped
	 * again. For example, "a<b" becomes "a&lt;b".
	 */
	private static String escapeMarkup(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// A failed request only closes the loading state, and nothing is added to "item_list".
		if ("get_scene_items".equals(mission)) {
			loadClose();
		}
	}

}
