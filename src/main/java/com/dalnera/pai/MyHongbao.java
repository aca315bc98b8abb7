/*
 * Shows the logged-in user's red-packet list one page at a time. onLoad adds a hidden page
 * indicator, binds the title buttons, requests the first page and then binds a bottom-overscroll
 * handler that requests each later page. Every list request is named "load_hongbao_info" and ends
 * in complete, which appends one row per item and shows "current/total", or in error, which rolls
 * the page counter back. loading_flag is the shared gate: it is set before each request and
 * cleared by either callback, so only one page request is in flight at a time.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiAboutHongbao;
import com.dalnera.xiaobao.gen.HtmlPaiMyHongbao;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHongbao extends BaseView{
	/**
	 * Stays -1 if reading the login user fails; load_hongbao then refuses to fetch while it is
	 * zero or below.
	 */
	public int current_user_id = -1;
	public boolean loading_flag = false;
	public int current_page = 1;
	/**
	 * Stays -1 until the first response sets it from page_count, so an overscroll before then
	 * satisfies 1 >= -1 and only shows the "no more" tip.
	 */
	public int total_page = -1;
	
	/**
	 * The first request uses this as is, and later pages append "&p=N".
	 */
	public String hongbao_info_api = "http://paimai.example/zxp/new/i.php?act=33";
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyHongbao.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// The heading takes 85% of the width and the close button 15%; bindClickEvent finds that
		// button by its id "close".
		return new Div()
			.append(new Div()
				.append(new Span().setText("我的红包").setColor(0xFFFFFFFF).setSize(14))
				.setHeight(45).setPadding(5).setWidth(0.85f)
				.setAlign(4, 2))
			.append(new Div()
				.append(
					new Image().setSrc("res://web_close.png")
					.setWidth(20)
				)
				.setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f).setId("close")
				.setAlign(6, 2))
			.setBackgroundColor(0xFFE4393C)
			.setHeight(45).setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Looks up top_page by id, so it must run after the body is built, which is why onLoad calls
	 * it last.
	 */
	public void bindTouchEvent(){
		((Div) Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent() {
			
			@Override
			public void on(Page page, Element element) {
				MyHongbao cur_page = (MyHongbao) page;
				// For example, total_page 3 and current_page 3 gives the tip and sends no request.
				if (cur_page.current_page >= cur_page.total_page) {
					// 底部到了
					tip("没有更多了...");
				}else if (false == cur_page.loading_flag) {
					// The counter moves forward before the request is sent; error() moves it back
					// if the request fails.
					++cur_page.current_page;
					String load_json_api = MyHongbao.this.hongbao_info_api + "&p=" + cur_page.current_page;
					cur_page.loading_flag = true;
					cur_page.load();
					new JsonRequestor("load_hongbao_info", load_json_api).go();
					if (cur_page.current_page > 1) {
						try {
							// The go-to-top button is added next to mask-layer only once, and this
							// lookup keeps later pages from adding it again.
							if (Element.getById("goto_top") == null) {
								Element.getById("mask-layer").getParentNode()
								.append(
									UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />")
								);
								
								// A click scrolls top_page back to offset 0; any exception while
								// building the button is swallowed so paging still goes on.
								Element.getById("goto_top").onClick(new ClickEvent() {
									
									@Override
									public void on(Page page, Element e) {
										((Div) Element.getById("top_page")).scrollTo(0);
									}
								});
							}
						} catch (Exception e) {
						}
					}
				}else {
					tip("当前窗体正在加载中, 稍后再试");
				}
			}
		});
	}
	
	public void load_hongbao(){
		// A missing user or a failed cast is swallowed, which leaves current_user_id at -1 and
		// leads to the login tip below.
		try {
			User user = (User) Global.getLoginUser();
			this.current_user_id = user.getUserId();
		} catch (Exception e) {
		}
		if (this.current_user_id <= 0) {
			tip("你尚未登陆，请登陆后再查看");
		}else {
			this.loading_flag = true;
			load();
			// This requests the first page; the result arrives in complete or error under the same
			// mission name.
			new JsonRequestor("load_hongbao_info", this.hongbao_info_api).go();
		}
	}

	/**关闭红包说明*/
	public void closeHongbaoHelp(){
		// The help content is removed only if it exists, but mask-layer is hidden either way.
		if (Element.getById("hongbao_help_page") != null)
			Element.getById("mask-layer").removeChild(Element.getById("hongbao_help_page"));
		Element.getById("mask-layer").vanish();
	}
	
	/**红包说明*/
	public void showHongbaoHelp(){
		try {
			Element layer = Element.getById("mask-layer").setAlign(4, 1);
			LinkedList<Element> children =  layer.getChildren();
			// Children are removed from the last index down, so each remaining index stays valid
			// while the list shrinks.
			for (int i = children.size() -1; i >= 0; i--) {
				layer.removeChild(children.get(i));
			}
			 layer.append(HtmlPaiAboutHongbao.generate())
			.show();
			
			// These ids exist only after the generated help content has been appended, so the
			// handlers are bound after append.
			Element.getById("call_for_help").onClick(new ClickEvent() {
				
				@Override
				public void on(Page page, Element e) {
					Device.call("010-00000000");
				}
			});
			
			Element.getById("help_close").onClick(new ClickEvent() {

				@Override
				public void on(Page page, Element e) {
					closeHongbaoHelp();
				}
			});
			
		} catch (Exception e) {
			tip("make hongbao help err." + e.getMessage());
		}
	}
	
	public void bindClickEvent(){
		Element.getById("close").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element e) {
				page.finish();
			}
		});
		
		Element.getById("show_hongbao_help").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element e) {
				showHongbaoHelp();
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		if (Element.getById("page_info") == null) {
			Element.getById("mask-layer").getParentNode()
			.append(
				UIFactory.build("<div id='page_info' display='none' background-color='#4c000000' height='20' width='wrap_content' right='pos_center' bottom='18' align='center middle'><span padding='0 2 0 3' id='cur_page_num' color='#FFFFFF'></span></div>")
			);
		}
		
		bindClickEvent();
		load_hongbao();
		bindTouchEvent();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		// The base class handles the callback first, and the mission name then selects this page's
		// own handling.
		super.complete(mission, data);
		if ("load_hongbao_info".equals(mission)) {
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			this.total_page = json.getInt("page_count");
			int total_count = json.getInt("total_count");
			// A total_count of 0 appends a placeholder message instead of rows, and it is appended
			// again on every such response.
			if (total_count > 0) {
				// 这里有红包
				JSONArray hongbao_item_list = json.getJSONArray("result_list");
				for (int i = 0; i < hongbao_item_list.length(); i++) {
					// Each server field goes through escapeMarkup before it is joined into markup
					// that UIFactory.build parses, so quotes or angle brackets in the data stay
					// literal text.
					JSONObject item = (JSONObject) hongbao_item_list.get(i);
					String item_str = "<div margin-top='10' height='80' align='center middle'>"
					+ "<div width='100%' height='80' background-color='#f27d7a' align='center middle'>"
					+ "\t\t<div padding-left='20' height='25' align='left middle'>"
					+ "\t\t\t<span color='#ffffff'>总金额：¥" + escapeMarkup(item.getString("AMOUNT")) + "  已使用：¥" + escapeMarkup(item.getString("OUTGOING")) + "</span>"
					+ "\t\t</div>"
					+ "\t\t<div padding-left='20' height='25' align='left middle'>"
					+ "\t\t\t<span color='#ffffff'>" + escapeMarkup(item.getString("TITLE")) + "</span>"
					+ "\t\t</div>"
					+ "\t\t<div padding-right='20' align='right middle'>"
					+ "\t\t\t<span color='#ffffff'>" + escapeMarkup(item.getString("str_expire_time")) +"到期</span>"
					+ "\t\t</div>"	
					+ "</div>"
					+ "<img height='80' src='res://hbl.png' left='0' top='0' />"
					+ "<img height='80' src='res://hbr.png' right='0' top='0' />"
					+ "</div>";
					
					// Rows are appended rather than replaced, so the list keeps every page loaded
					// so far.
					Element.getById("hongbao_list").append(
						UIFactory.build(
							item_str
						)
					);
				}
			} else {
				//这里没有红包
				String note = "<div background-color='#ffffff' height='300' align='center middle'><div align='center middle'><span color='#ff0000'>看来我还没有红包</span></div></div>";
				Element.getById("hongbao_list").append(
					UIFactory.build(note)
				);
			}
			
			((Span) Element.getById("cur_page_num")).setText(this.current_page + "/" + this.total_page);
			Element.getById("page_info").show();
			new Timeout("close_page_info", 1500).go();
			this.loading_flag = false;
			loadClose();
		}else if ("close_page_info".equals(mission)) {
			Element.getById("page_info").vanish();
		}
	}

	/**
	 * Null becomes an empty string, and the five characters below become entities; for example,
	 * a<b becomes a&lt;b.
	 */
	private static String escapeMarkup(String text) {
		if (text == null) return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("load_hongbao_info".equals(mission)) {
			// This undoes the overscroll increment without going below 1, so the next overscroll
			// asks for the same page again.
			if (this.current_page > 1)
				--this.current_page;
			this.loading_flag = false;
			loadClose();
			alert("出错了", ex.getMessage());
		}
	}
}
