/*
 * Shows a paged list of auction items the logged-in user has bid on, each marked as won or lost.
 * onLoad binds the close and tab buttons, reads the login user id, requests page 1 and hooks the
 * bottom overscroll, and each overscroll requests the next page. complete appends one markup row
 * per item to my_bid_items. current_page, total_page and loading_flag are shared by onLoad, the
 * overscroll handler, complete and error: a request increments the page and sets the flag,
 * complete clears it, and error clears it and steps the page back.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyBidItems;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBidItems extends BaseView {
	/**
	 * Base query; every request appends &uid=<user id>&p=<page number>.
	 */
	public String load_bid_items_api = "http://api.example/zxp/new/i.php?act=5";
	
	public int current_user_id = -1;
	
	/**
	 * current_page is the last page requested (0 before any), total_page is page_count from the
	 * latest response (-1 until one arrives), and loading_flag is true while a list request is
	 * running.
	 */
	public int current_page=0;
	public int total_page=-1;
	public boolean loading_flag=false;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyBidItems.generate();
	}
	
	@Override
	protected Element createTitle() throws Exception {
		return new Div().append(
						   new Div().append(
								new Span().setText("我参与的拍品")
								.setColor(0xffffffff)
								.setSize(14))
								.setHeight(45)
								.setPadding(5)
								.setWidth(0.85f)
								.setAlign(4,2)
								)
								.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20))
								.setHeight(45)
								.setPadding(5,5,5,0)
								.setWidth(0.15f)
								.setId("close")
								.setAlign(6,2)
								).setBackgroundColor(0xffe4393c)
								.setHeight(45)
								.setAlign(4,1);
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Called once from onLoad for a logged-in user; on reaching the bottom it requests
	 * current_page+1 unless every page is loaded or a request is running.
	 */
	public void bindTouchEvent(){
		((Div)Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				MyBidItems cur_page = (MyBidItems) page;
				// Before the first response total_page is -1, so 1 >= -1 shows the "no more" tip
				// and no second request is sent.
				if(cur_page.current_page >= cur_page.total_page){
					tip("没有更多了...");
					return;
				}
				
				if (!cur_page.loading_flag) {
					// Incremented before the URL is built, so after page 1 the request asks for
					// p=2.
					cur_page.current_page++;
					
					String load_json_api = load_bid_items_api + "&uid=" + current_user_id + "&p=" + cur_page.current_page;
					
					cur_page.loading_flag = true;
					Element.getById("load_more").show();
					cur_page.load();
					new JsonRequestor("load_bid_items", load_json_api).go();
					
					
					// Adds the back-to-top button once a second page is requested, and only if it
					// is not already present.
					if(cur_page.current_page > 1){
						try{
							if(Element.getById("goto_top") == null){
								Element.getById("mask-layer").getParentNode()
								      .append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
								
								Element.getById("goto_top").onClick(new ClickEvent(){
									@Override
									public void on(Page page, Element element) {
										((Div)Element.getById("top_page")).scrollTo(0);
									}
								});
							}
						}catch(Exception e){}
					}
				}else{
					tip("当前窗体正在加载中, 稍后再试");
				}
			}
		});
	}
	
	/**
	 * Binds the header close button and the three tab links; goto_bids redirects to this same page
	 * class.
	 */
	public void BindClickEvent(){
		Element.getById("close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		
		Element.getById("goto_bids").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				PageManager.getInstance().redirect(MyBidItems.class, true);
			}
		});
		
		Element.getById("goto_atts").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				PageManager.getInstance().redirect(MyAttentionItems.class, true);
			}
		});
		
		Element.getById("goto_msgs").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				PageManager.getInstance().redirect(MyMessageItems.class, true);
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		// Bound before the login check so the close and tab buttons work even when no user is
		// logged in.
		BindClickEvent();
		
		try{
			User user = (User)Global.getLoginUser();
			current_user_id = user.getUserId();
		}catch(Exception ex){}
		
		// Any failure to read the login user leaves -1, so this tip is shown and no request or
		// paging is set up.
		if(current_user_id <= 0){
			tip("你尚未登陆，请登陆后再查看");
		}else{
			// load() starts the loading state that complete or error ends with loadClose(); the
			// flag is set before the request so an overscroll during it is refused.
			load();
			
			current_page++;
			loading_flag = true;
			String load_json_api = load_bid_items_api + "&uid=" + current_user_id + "&p=" + current_page;
			new JsonRequestor("load_bid_items", load_json_api).go();
			
			
			bindTouchEvent();
		}
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		if("load_bid_items".equals(mission)){
			// Cleared first so paging can continue even if building the rows below throws.
			loading_flag = false;
			
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			// Refreshed on every page so the overscroll check uses the latest page count.
			total_page = json.getInt("page_count");
			int total_count = json.getInt("total_count");
			
			if(total_count > 0){
				JSONArray bid_item_list = json.getJSONArray("result_list");
				
				for(int i=0; i < bid_item_list.length(); i++){
					JSONObject item		= (JSONObject) bid_item_list.get(i);
					
					JSONArray img_list = item.getJSONArray("IMG_LIST");
					// Uses the small URL of the first image; an empty IMG_LIST throws here, and
					// the remaining rows are not built.
					String item_img = ((JSONObject)img_list.get(0)).getString("small");
					// The item counts as won when its BID_USER_ID equals the logged-in user's id.
					// For example, BID_USER_ID 42 with current_user_id 42 gives the cool icon and
					// red text; any other id gives the cry icon and grey text.
					boolean is_win = (item.getInt("BID_USER_ID") == current_user_id) ? true : false;
					
					
					// Every server value is escaped before it is spliced into the markup; the row
					// links both the image and the name to the Detail page for ITEM_ID.
					String item_str = "<div padding='10 0 10 0' background-color='#ffffff' align='left middle' " +
											"border-width='1 0 0 0' border-color='#DDDDDD'>" +
											"<div width='30%' align='center middle'>" +
												"<a href='page://com.dalnera.pai.Detail?id="+ escapeMarkup(item.getString("ITEM_ID")) +"'>" +
												"<img width='80%' src='"+ escapeMarkup(item_img) +"'/></a>" +
											"</div>" +
											"<div width='70%' background-color='#ffffff' align='left middle'>" +
												"<div width='100%' align='left middle'>" +
													"<a href='page://com.dalnera.pai.Detail?id="+ escapeMarkup(item.getString("ITEM_ID")) +"'>" +
													"<span width='100%' color='#000000' size='13'>"+ escapeMarkup(item.getString("NAME")) +"</span>" +
													"</a>" +
												"</div>" +
												"<div width='25%' align='left middle' margin='0 0 0 0'>" +
													"<span color='#FF5093' size='12'>当前价：</span>" +
												"</div>" +
												"<div width='75%'>" +
													"<span margin='0 15 0 0' color='#FF5093' size='12'>￥"+ escapeMarkup(item.getString("CURRENT_PRICE")) +"</span>" +
													"<span color='#FF5093' size='12'>出价数："+ escapeMarkup(item.getString("BID_COUNT")) +"</span>" +
												"</div>" +
												"<div align='left middle'>" +
													"<timer end-time='"+ escapeMarkup(item.getString("END_TIME")) +"' text-if-ended='已结束' text-size='12' />" +
												"</div>" +
												"<div width='100%' align='left middle' >" +
													"<img id='state_ico' width='15' src='res://"+ (is_win?"cool":"cry") +".png'/>" +
													"<span color='"+ (is_win?"#FF2D2D":"#666666") +"' size='12' margin='0 0 0 10'>"+ (is_win?"我赢了":"我输了") +"</span>" +
												"</div>" +
											"</div>" +
										"</div>";
					// Rows are appended, so each new page extends the list below the earlier ones.
					Element.getById("my_bid_items").append(UIFactory.build(item_str));
				}
			}else{
				//从没有参与过出价
				String note = "<div padding='30' align='center middle'><span size='16' padding='30' color='#ff0000'>看来我从没有参与过出价</span></div>";
				Element.getById("my_bid_items").append(UIFactory.build(note));
			}
			
			loadClose();
			Element.getById("load_more").vanish();
		}
	}
	
	/**
	 * Replaces the five markup-special characters with entities, e.g. a name A&B <x> becomes
	 * A&amp;B &lt;x&gt;; a null text throws at text.length().
	 */
	private static String escapeMarkup(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
		if("load_bid_items".equals(mission)){
			loading_flag = false;
			// Undoes the increment made before the request, so the next overscroll retries the
			// same page; a failed p=3 leaves current_page at 2.
			current_page--;
			Element.getById("load_more").vanish();
			loadClose();
			
			alert("载入失败!"+ ex.toString() +"");
		}else{
			// A failure from any other mission is shown with its mission name and message.
			alert("未知错误 来自["+mission+"] MSG:"+ ex.getMessage());
		}
	}
}
