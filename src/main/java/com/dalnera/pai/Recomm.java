/*
 * Shows a paged list of recommended auction items, optionally filtered by kind, under a red title
 * bar with a close button. onLoad binds the close button, runs do_load for the first page, and
 * registers a bottom over-scroll handler that asks for further pages. Every page reply comes back
 * through complete under the "load_recommend_list" mission and is appended to "item_list".
 * loading_flag is shared by both request paths and cleared only in complete or error, so only one
 * list request can be in flight.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiRecommend;
import com.dalnera.xiaobao.gen.SnippetPaiRecommItem;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recomm extends BaseView {
	public int total_page = -1;
	public int total_result = -1;

	/**
	 * @description 推荐拍品的类别，小于0时不按类别筛选
	 */
	public int kind = -1;
	/**
	 * Counted from 1. The over-scroll handler advances it before its request, and error steps it
	 * back when that request fails.
	 */
	public int current_page = 1;
	/**
	 * Set when a list request is sent and cleared when complete or error handles
	 * "load_recommend_list". While it is set, neither do_load nor the over-scroll handler starts
	 * another request.
	 */
	public boolean loading_flag = false;
	public String recommend_item_api = "http://api.example/zxp/new/i.php?act=46";
	/**
	 * Evaluated once when the page object is created, so cache_time keeps that choice even if the
	 * network changes later.
	 */
	public Boolean has_net_work = (Device.getNetworkType() != 0);
	public int cache_time = (has_net_work ? 7200000 : 86400000); // 2小时; 24小时

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiRecommend.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// The right-hand cell carries the "close" id that onLoad binds to finish the page.
		return new Div()
				.append(new Div().append(new Span().setText("官方推荐").setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.85f)
						.setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f)
						.setId("close").setAlign(6, 2)).setBackgroundColor(0xffe4393c).setHeight(45)
				.setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	/**
	 * @Title: do_load
	 * @Description: 执行加载
	 */
	protected void do_load() throws Exception {
		// Only a warning: the request below is still sent without a network.
		if (!has_net_work) {
			tip("网络请求失败，请检查您的网络设置");
		}
		// A missing or non-numeric "kind" parameter is ignored and kind stays -1, so no filter is
		// added.
		try {
			kind = Integer.parseInt(getString("kind"));
		} catch (Exception e) {

		}
		if (!loading_flag) {
			String load_json_api = recommend_item_api;
			if (kind >= 0) {
				load_json_api += "&kind=" + kind;
			}
			this.load();
			new JsonRequestor("load_recommend_list", load_json_api, cache_time).go();
			loading_flag = true;
			// The hidden page indicator is added next to "mask-layer". complete fills it with the
			// page numbers and shows it.
			Element.getById("mask-layer").getParentNode().append(
					UIFactory.build("<div id='page_info' display='none' background-color='#4c000000' height='20' width='wrap_content' "
							+ "right='pos_center' bottom='10' align='center middle'><span padding='0 2 0 3' id='cur_page_num' color='#FFFFFF'>"
							+ "</span></div>"));
		}
	}

	public void bindTouchEvent() {
		((Div) Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element ele) {
				Recomm cur_page = (Recomm) page;
				// Before the first reply, total_page is still -1, so any over-scroll ends here
				// with the no-more tip.
				if (cur_page.current_page >= cur_page.total_page) {
					tip("没有更多了...");
					return;
				}
				if (cur_page.loading_flag) {
					tip("当前窗体正在加载中, 稍后再试");
					return;
				}
				// For example, current_page 1 with total_page 4 and kind 2 requests
				// "...act=46&p=2&kind=2". The first page, sent by do_load, has no "p" parameter.
				cur_page.current_page++;

				String load_json_api = recommend_item_api + "&p=" + cur_page.current_page;
				if (cur_page.kind >= 0) {
					load_json_api += "&kind=" + cur_page.kind;
				}
				cur_page.loading_flag = true;
				load();
				new JsonRequestor("load_recommend_list", load_json_api, cur_page.cache_time).go();

				if (cur_page.current_page > 1) {
					try {
						// The null check keeps later pages from adding a second back-to-top image.
						// Its click scrolls "main_scroll" to 0.
						if (Element.getById("goto_top") == null) {
							Element.getById("mask-layer").getParentNode()
									.append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
							Element.getById("goto_top").onClick(new ClickEvent() {
								@Override
								public void on(Page page, Element element) {
									((Div) Element.getById("main_scroll")).scrollTo(0);
								}
							});
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}

	@Override
	protected void onLoad() throws Exception {
		Element.getById("close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		do_load();
		bindTouchEvent();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_recommend_list".equals(mission)) {
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			total_page = json.getInt("page_count");
			total_result = json.getInt("total_count");
			// A zero count only adds the empty note, but loading_flag is still cleared and the
			// loading state closed below.
			if (total_result <= 0) {
				String note = "<div align='center middle'><span padding='30' color='#ff0000'>暂无此类别的拍品推荐</span></div>";
				Element.getById("item_list").append(UIFactory.build(note));
			} else {
				JSONArray recommend_list = json.getJSONArray("result_list");
				Date ocd = new Date();
				for (int i = 0; i < recommend_list.length(); i++) {
					JSONObject item = (JSONObject) recommend_list.get(i);
					// Each item needs at least one img_list entry. Its "small" value becomes the
					// item_img field the snippet reads.
					String item_img = ((JSONObject) item.getJSONArray("img_list").get(0)).getString("small");
					item.put("item_img", item_img);
					// END_TIME is read as epoch milliseconds into one reused Date. getMonth counts
					// from 0, hence the +1, so an end at 9:05 in March gives "3月…日9时5分".
					ocd.setTime(item.getLong("END_TIME"));
					String end_time = (ocd.getMonth() + 1) + "月" + ocd.getDate() + "日" + ocd.getHours() + "时" + ocd.getMinutes() + "分";
					item.put("end_time", end_time);
				}
				UIFactory.build(new SnippetPaiRecommItem(), recommend_list, Element.getById("item_list"));

				((Span) Element.getById("cur_page_num")).setText(current_page + "/" + total_page);
				Element.getById("page_info").show();
				new Timeout("close_page_info", 2000).go();
				// The next page is requested under a different mission name that this class's
				// branches do not match, so its reply is not appended. On page 5 of 5 the test 6
				// <= 5 fails and nothing is sent.
				int tmp_pre_page = current_page + 1;
				if (tmp_pre_page <= total_page) {
					// 预加载下一页
					String load_json_api = recommend_item_api + "&p=" + tmp_pre_page;
					if (kind >= 0) {
						load_json_api += "&kind=" + kind;
					}
					new JsonRequestor("pre_load_recommend_list", load_json_api, cache_time).go();
				}
			}
			loading_flag = false;
			this.loadClose();
		} else if ("close_page_info".equals(mission)) {
			Element.getById("page_info").vanish();
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("load_recommend_list".equals(mission)) {
			tip(ex.getMessage());
			// Undoes the over-scroll increment so the next over-scroll asks for the same page
			// again. The first page is never stepped below 1.
			if (current_page > 1) {
				current_page--;
			}

			loading_flag = false;
			this.loadClose();
		}
	}
}
