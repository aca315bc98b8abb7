/*
 * Drives a page that lists the auction items under one tag and lets the user subscribe to that tag
 * or share it. onLoad reads the logged-in user, adds a page indicator overlay, binds the handlers
 * and calls load_tag_items. load_tag_items reads the tag id and starts named JsonRequestor
 * missions (check_hasdo, gtac, get_taginfo, gtis). complete() then handles each result by mission
 * name, updating the shared fields and appending generated markup to item_list. cur_page,
 * total_page, loading_flag and base_inter_face link the overscroll handler, load_tag_items,
 * complete and error into one paging cycle.
 */
package com.dalnera.pai;

import android.graphics.Color;
import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiTagDetail;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagDetail extends BaseView {

	/**
	 * Stays -1 until the page's "tag" string parses as an integer; load_tag_items stops, and
	 * subscribe and share refuse, while it is negative.
	 */
	public int tag_id = -1;
	/**
	 * An empty string means the tag info has not arrived yet. load_tag_items requests get_taginfo
	 * only while it is empty, and share refuses while it is empty.
	 */
	public String tag_name = "";
	/**
	 * Base endpoints; the methods here only append query parameters to local copies of these
	 * strings.
	 */
	public String inter_face_api = "http://auction.example/zxp/new/i.php?act=14&other=2";
	public String tag_info_api = "http://auction.example/zxp/new/i.php?act=64";
	public String inter_attention_count = "http://auction.example/zxp/new/i.php?act=8&t=4&r=1";
	public String inter_check_attention = "http://auction.example/zxp/new/i.php?act=65&t=4";
	/**
	 * Chooses what a click on attention_tag does: cancel when true, subscribe when false.
	 */
	public Boolean has_attention = false;
	/**
	 * Starts at 1 and is overwritten by the server's curpage on each successful gtis; total_page
	 * stays -1 until the first response with results.
	 */
	public int cur_page = 1;
	public int total_page = -1;
	public int total_result = -1;
	/**
	 * -1 means the subscriber count is unknown, and the gtac request is only sent while it is
	 * negative.
	 */
	public int attention_count = -1;
	public Boolean has_net_work = true;
	/**
	 * Evaluated while has_net_work is still true, so it always starts at 300000; load_tag_items
	 * recomputes it on every call, giving 86400000 when there is no network.
	 */
	public int cache_time = (has_net_work)
			? 5 * 60 * 1000
					: 24 * 60 * 60 * 1000;

	/**
	 * Empty until a gtis response with results supplies baseurl; paging and the next-page prefetch
	 * both require it to be non-empty.
	 */
	public String base_inter_face = "";
	/**
	 * True from sending gtis until complete or error handles it; the overscroll handler refuses to
	 * page while it is set.
	 */
	public Boolean loading_flag = false;
	/**
	 * Set after the related-tag rows are built, so later pages do not add them again.
	 */
	public Boolean has_get_tag = false;
	public JSONObject tag_info = null;

	/**
	 * Negative selects the compact row layout and positive selects the two-column grid; both
	 * complete and the list toggles read it.
	 */
	public int use_big = -1;
	/**
	 * Tells the next gtis completion to replace item_list instead of appending to it.
	 */
	public Boolean clear_item_list_flag = false;
	/**
	 * Filled from the first received item's image and required before sharing is allowed.
	 */
	public String tag_img = "";
	/**
	 * Record id returned by check_hasdo; a positive value means subscribed, and cancelling needs
	 * it.
	 */
	public int attention_objid = -1;
	public int current_user_id = -1;

	/**
	 * Null becomes an empty string. "&" is replaced first so the entities added later are not
	 * escaped twice: "a<b" becomes "a&lt;b".
	 */
	private static String escapeMarkup(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiTagDetail.generate();
	}

	/**
	 * The tag_name span starts as "--" until get_taginfo replaces it, and attention_tag_span's
	 * text is switched between subscribe states in complete.
	 */
	@Override
	protected Element createTitle() throws Exception {
		return new Div()	
		.append(
				new Div()//title
				.append(
						new Div()//left
						.append(
								new Image()
								.setHeight(20)
								.setSrc("res://icon_back_white.png")
								.setWidth(20)								
						)
						.setHeight(45)
						.setWidth(0.10f)
						.setId("goto_back")
						.setAlign(5,2)
				)
				.append(
						new Div()//middle
						.append(
								new Span()
								.setText("--")
								.setColor(Color.WHITE)
								.setSize(17)
								.setId("tag_name")
						)
						.setHeight(45)
						.setWidth(0.7f)
						.setAlign(5,2)
				)
				.append(
						new Div()
						.append(
								new Div()
								.append(
										new Span()
										.setText("+订阅")
										.setColor(Color.WHITE)
										.setSize(14)
										.setMarginLeft(3)
										.setId("attention_tag_span")
								)
								.setBackgroundColor(-13421773)
								.setBorderColor(Color.WHITE)
								.setBorderWidth(1)
								.setPadding(0,5)
								.setRadius(2)
								.setWidth(-2)
								.setMarginTop(1)				
						)
						.setHeight(45)
						.setWidth(0.2f)
						.setId("attention_tag")
						.setAlign(5,2)
				)
				.setHeight(45)
				.setWidth(1.0f)
				.setAlign(5,2)
		)
		.setBackgroundColor(-13421773)
		.setHeight(45)
		.setWidth(1.0f)
		.setValign(2);
	}

	/**
	 * Two equal halves with ids tj_tag and share_tag; bindClickEvent gives share_tag its handler
	 * and binds nothing to tj_tag.
	 */
	@Override
	protected Element createNavigator() throws Exception {
		return new Div()
		.append(
				new Div()
				.append(
						new Image()
						.setHeight(18)
						.setSrc("res://tj.png")
						.setWidth(18)
				)
				.append(
						new Span()
						.setText("推荐")
						.setColor(Color.WHITE)
						.setSize(16)
						.setWidth(-2)
				)
				.setBackgroundColor(-13421773)
				.setHeight(45)			
				.setRadius(4)
				.setWidth(0.5f)
				.setId("tj_tag")
				.setAlign(5, 2)
		)
		
		.append(
				new Div()
				.append(
						new Image()
						.setHeight(18)
						.setSrc("res://doshare.png")
						.setWidth(18)
				)
				.append(
						new Span()
						.setText("分享")
						.setColor(Color.WHITE)
						.setSize(16)
						.setWidth(-2)
				)
				.setBackgroundColor(-13421773)
				.setHeight(45)			
				.setRadius(4)
				.setWidth(0.5f)
				.setId("share_tag")
				.setAlign(5, 2)
		)
		.setBackgroundColor(-13421773)
		.setHeight(45)
		.setAlign(4,2);
	}

	/**
	 * Looks up elements by id, so it must run after the body, title and navigator exist, as onLoad
	 * does. Every handler swallows its own exceptions.
	 */
	public void bindClickEvent() {
		Element.getById("goto_back").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				try{
					page.finish();
				}catch(Exception e){

				}
			}
		});

		Element.getById("attention_tag").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element ele) {
				try{
					// The handler reads state through the page argument cast back to TagDetail.
					TagDetail cpage = (TagDetail)page;
					if(cpage.has_attention){
						// While subscribed, a click does nothing unless both the record id and the
						// user id are known.
						if(cpage.attention_objid > 0 && cpage.current_user_id > 0){
							cpage.CancelAttention(cpage.attention_objid);
						}                
					}else{
						if(cpage.tag_id > 0){
							cpage.AttentionTag(cpage.tag_id);
						}else{
							tip("未知的标签");
						}
					}
				} catch (Exception e) {                
				}
			}
		});

		// Swaps the five-tag row for the full tag list, then sets the icon from whichever list is
		// now visible.
		Element.getById("show_more_tag").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element ele) {
				try{
					toggle("scene_tag_list");
					toggle("scene_tag_list_more");
					if(Element.getById("scene_tag_list_more").getVisibility() == View.GONE){
						((Image)Element.getById("show_more_tag_img")).setSrc("res://show_more.png");
					}else{
						((Image)Element.getById("show_more_tag_img")).setSrc("res://show_less.png");
					}
				}catch(Exception e){

				}
			}
		}); 

		Element.getById("samll_list").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				try{
					// Resets to page 1 with the clear flag set, so the response replaces the
					// current list instead of adding to it.
					clear_item_list_flag = true;
					cur_page = 1;
					use_big = -1;
					load_tag_items();				

					((Image)Element.getById("small_list_img")).setSrc("res://list_small_on.png");
					((Image)Element.getById("big_list_img")).setSrc("res://list_big_off.png");
				}catch(Exception e){

				}
			}
		});

		Element.getById("big_list").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				try{
					clear_item_list_flag = true;
					cur_page = 1;
					use_big = 1;
					load_tag_items();

					((Image)Element.getById("small_list_img")).setSrc("res://list_small_off.png");
					((Image)Element.getById("big_list_img")).setSrc("res://list_big_on.png");
				}catch(Exception e){

				}
			}
		});    

		Element.getById("share_tag").onClick(new ClickEvent() {			
			@Override
			public void on(Page page, Element element) {
				try{
					// This local shadows the cur_page field and holds the page object.
					TagDetail cur_page = (TagDetail)page;
					// tag_img is set only once the first item arrives, so sharing is blocked until
					// the first page of items has loaded.
					if(cur_page.tag_id < 0 || cur_page.tag_name.equals("") || cur_page.tag_img.equals("")){
						tip("未指定专场或专场未载入完，请稍后再试...");
						return;
					}
					// Arguments are title, message, a link carrying the tag id, the image, and a
					// listener that reports success or failure with a tip.
					page.share("您的好友给您分享" + cur_page.tag_name + "拍卖", 
							"我发现这里很多【"+cur_page.tag_name+"】在拍卖，东西很赞，来掌掌眼吧。",
							"http://auction.example/zxp/new/touch/list.html?tag="+cur_page.tag_id, 
							cur_page.tag_img,
							new ShareListener() {
						@Override
						public void onSuccess() {
							tip("分享成功");
						}
						@Override
						public void onFailure(int errorCode,
								String errorMessage) {
							tip("分享失败.("+errorMessage+")");
						}
						@Override
						public void onCancel() {                                

						}
					});
				}catch(Exception e) {
				}
			}
		});
	}

	/**
	 * Parses "tag" again on every call; if parsing fails, tag_id keeps its previous value, -1 at
	 * first. Side requests are only sent while their data is still missing, then the item request
	 * goes out.
	 */
	public void load_tag_items(){                
		try{
			tag_id = Integer.parseInt(this.getString("tag"));
		}catch(Exception e){}        
		if(tag_id < 0){
			msg("未知的标签");
			return;
		}
		// A network type of 0 counts as offline; requests are still sent, only with the longer
		// cache value.
		has_net_work = Device.getNetworkType() != 0;
		cache_time = (has_net_work) ? 5 * 60 * 1000 : 24 * 60 * 60 * 1000;
		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}
		// Runs only for a logged-in user whose subscription record is not yet known.
		if(current_user_id > 0 && attention_objid < 0){
			String check_api = inter_check_attention;
			check_api += "&uid=" + current_user_id;
			check_api += "&id=" + tag_id;
			new JsonRequestor("check_hasdo", check_api , 0).go();
		}
		String items_api = inter_face_api;
		items_api += "&tag=" + tag_id;
		// Page 1 is requested without a p parameter.
		if(cur_page > 1){
			items_api += "&p=" + cur_page;
		}
		if(attention_count < 0){
			String tag_count_api = inter_attention_count;
			tag_count_api += "&id=" + tag_id;
			new JsonRequestor("gtac",tag_count_api,0).go();
		}
		if("".equals(tag_name)){
			String tag_info_url = tag_info_api;
			tag_info_url += "&tid="+tag_id;
			new JsonRequestor("get_taginfo",tag_info_url,cache_time).go();
		}
		// Each gtis result or failure ends with loadClose() in complete or error.
		load();
		new JsonRequestor("gtis",items_api,cache_time).go();
		// Set after the request starts and cleared only by the gtis branches of complete and
		// error.
		loading_flag = true;
	}

	public void bindTouchEvent(){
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

		((Div)Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {                
				TagDetail lispage = (TagDetail)page;
				if(lispage.loading_flag){
					tip("数据正在获取中，请稍后...");
				}else if(lispage.cur_page >= lispage.total_page){
					tip("没有更多了...");
				}else{
					int tmppage = lispage.cur_page + 1;
					if(!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page){
						lispage.cur_page++;
						load_tag_items();
					}
					try{
						// The null check adds the back-to-top button only once, after the first
						// scroll past page 1; the button scrolls main_scroll to 0.
						if(tmppage > 1 && Element.getById("goto_top") == null){
							Element.getById("mask-layer").getParentNode().append(
									UIFactory.build(
									"<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"
							));
							Element.getById("goto_top").onClick(
								new ClickEvent() {
									@Override
									public void on(Page page, Element element) {                    
										((Div)Element.getById("main_scroll")).scrollTo(0);                                                        
									}
								}
							);
						}					
					}catch(Exception e){}
				}
			}
		});
	}

	@Override
	protected void onLoad() throws Exception {
		try{
			// If no user is logged in or the cast fails, current_user_id stays -1 and subscription
			// checks are skipped.
			User user = (User)Global.getLoginUser();	        
			current_user_id = user.getUserId();
		}catch(Exception e){}
		// The indicator overlay is added only once; complete fills cur_page_num and shows the
		// overlay briefly.
		if(Element.getById("page_info") == null){
			Element.getById("mask-layer").getParentNode().append(
					new Div()
					.append(
							new Span()
							.setText("")
							.setColor(Color.WHITE)
							.setPadding(0,2,0,3)
							.setId("cur_page_num")
					)
					.setBackgroundColor(0x4C000000)
					.setHeight(20)
					.setWidth(-2)
					.setRight(-100001)
					.setId("page_info")
					.setDisplay("none")
					.setBottom(70)
					.setAlign(5, 2)
			);
		}               
        
		bindClickEvent();
		bindTouchEvent();

		// Runs after current_user_id is set, so the first load can already send check_hasdo.
		load_tag_items();
	}

	@Override
	public void complete(String mission,Object data) throws Exception{
		// Missions are told apart by name; pre_search has no branch here and goes only to
		// super.complete.
		super.complete(mission, data);

		if("gtis".equals(mission)){
			JSONObject json = ((JSONObject)data).getJSONObject("data");
			JSONObject page_obj = json.getJSONObject("page_obj");
			total_result = page_obj.getInt("total");
			// Scrolls to the top and swaps item_list for a new empty div, so a layout switch
			// starts from a blank list.
			if(clear_item_list_flag){
				((Div)Element.getById("main_scroll")).scrollTo(0);
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				Element.getById("item_list_top").append(
						new Div()
						.setId("item_list")												
				);
				clear_item_list_flag = false;
			}
			if(total_result > 0){                
				base_inter_face = page_obj.getString("baseurl");
				total_page = page_obj.getInt("pagecount");
				cur_page = page_obj.getInt("curpage");

				// Builds the related-tag rows from at most five groups that each hold at least two
				// tags.
				if(!has_get_tag){
					try{
						String tag_list = "";
						String tag_list_all = "";
						int tag_line_count = 0;
						int tag_get_count = 0;
						JSONObject dynamic_tag_group = json.getJSONObject("dynamic_tag_group");
						Iterator<?> dyctkeys = dynamic_tag_group.keys();        
						while(dyctkeys.hasNext()) {
							// The count goes up before next() is read, and groups with fewer than
							// two tags take it back down. Six qualifying groups therefore stop the
							// loop after five.
							tag_line_count++;
							if(tag_line_count > 5){
								break;
							}
							String key = (String) dyctkeys.next();        	    
							JSONObject ditem = dynamic_tag_group.getJSONObject(key);
							JSONArray ditem_list = ditem.getJSONArray("tag_list");                
							if(ditem_list.length() < 2){
								tag_line_count--;
								continue;
							}   
							for (int j = 0; j < ditem_list.length(); j++) {
								JSONObject dinfo = ditem_list.getJSONObject(j).getJSONObject("info");
								try{
									// The current tag is skipped; if its id cannot be read as an
									// int, the exception is swallowed and the tag is kept.
									if(dinfo.getInt("id") == tag_id){
										continue;
									}
								}catch(Exception e){} 
								tag_get_count++;
								String tmp_tag_name = dinfo.getString("tag_name");
								// Names shorter than two characters are padded with an ideographic
								// space (U+3000) on each side.
								if(tmp_tag_name.length() < 2){
									tmp_tag_name = "\u3000"+tmp_tag_name+"\u3000";
								}
								tmp_tag_name = escapeMarkup(tmp_tag_name);
								// The first five tags go into tag_list, and tag_list_all copies
								// it, then takes every later tag too. With 8 tags, tag_list holds
								// 5 and tag_list_all holds 8.
								if(tag_get_count < 6){
									tag_list = tag_list 
									+ "<a href='page://com.dalnera.pai.TagDetail?tag="+escapeMarkup(dinfo.getString("id"))+"&amp;kind="+escapeMarkup(dinfo.getString("tag_kind"))+"'>"
										+ "<div width='wrap_content' border-color='#aaaaaa' background-color='#ffffff' border-width='1' margin='5 3 0 3' radius='2'>"
											+ "<span size='12' color='#666666' padding='2 5'>"+ tmp_tag_name + "</span>"
										+ "</div>"
									+ "</a>";
									tag_list_all = tag_list;
								}else{
									tag_list_all = tag_list_all 
									+ "<a href='page://com.dalnera.pai.TagDetail?tag="+escapeMarkup(dinfo.getString("id"))+"&amp;kind="+escapeMarkup(dinfo.getString("tag_kind"))+"'>"
										+ "<div width='wrap_content' border-color='#aaaaaa' background-color='#ffffff' border-width='1' margin='5 3 0 3' radius='2'>"
											+ "<span size='12' color='#666666' padding='2 5'>"+tmp_tag_name+"</span>"                        
										+ "</div>"
									+ "</a>";
								}
							}
						}
						if(!"".equals(tag_list)){                    
							Element.getById("scene_tag_list").append(UIFactory.build(
									"<div margin-top='2'>"+tag_list+"</div>"
							));
							Element.getById("scene_tag_list_more").append(UIFactory.build(
									"<div margin-top='2'>"+tag_list_all+"</div>"
							));
							Element.getById("scene_tag_area").show();
						}
						// Not reached if parsing throws, so a later page tries again; an empty
						// result still marks the tags as done.
						has_get_tag = true;
					}catch(Exception e){}
				}


				String items_list_area = "";
				String items_list_big = "";

				JSONArray item_list = json.getJSONArray("item_list");

				for(int i = 0; i < item_list.length(); i++){
					JSONObject item = item_list.getJSONObject(i);


					String item_name = item.getString("a_name");

					// Taken before the compact layout's image rewrite, so the share image keeps
					// its original path.
					if("".equals(tag_img)){
						tag_img = item.getString("imgs");
					}

					// Compact layout: "400_400" in the image path becomes "92_92", and names over
					// 17 characters become 15 plus "...", so a 20-character name ends up 18 long.
					// Grid layout: names over 10 characters become 8 plus "...".
					if(use_big < 0){
						item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
						if(item_name.length() > 17){
							item_name = item_name.substring(0,15)+"...";
						}
					}else{
						if(item_name.length() > 10){
							item_name = item_name.substring(0,8)+"...";
						}
					}

					// The shortened name is written back because the markup below reads a_name
					// from the item again.
					item.put("a_name", item_name);

					String hot_item = "";

					// By default the row shows a countdown to a_end_time; states 5 and 6 replace
					// it with fixed labels and add a stamp image.
					String state_str = "<img width='11' height='11' margin-right='10' src='res://alarm.png'/><timer end-time='"+escapeMarkup(item.getString("a_end_time"))+"' text-if-ended='已结束' text-size='11' />";

					if(item.getInt("a_state") == 5){
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#E4393C' size='11'>已成交</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_cj.png'/>";
					}else if(item.getInt("a_state") == 6){
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#999999' size='11'>已结束</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_js.png'/>";
					}

					// Assignment, not append, so for items with 50 or more hits and a state below
					// 2 the hot badge replaces any stamp.
					if(item.getInt("a_hits") >= 50 && item.getInt("a_state") < 2){
						hot_item = "<img left='1' top='1' width='25' height='25' src='res://item_hot.png'/>";
					}


					// Each cell is half the width, so items fill two columns.
					if(use_big > 0){
						items_list_big += "<div margin-bottom='3' width='50%' align='center middle'>"
						+ "<div width='97%' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>"
							+ "\t\t<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"
							+ "\t\t<div width='100%' height='152' align='center middle'>"
								+ "\t\t\t<div width='150' height='150' align='center middle'>"
									+ "\t\t\t\t<img width='140' height='140' src='"+escapeMarkup(item.getString("imgs"))+"'/>"
								+ "\t\t\t</div>"
							+ "\t\t</div></a>"
							+ "\t\t<div margin='0 0 5 5' width='100%' background-color='#ffffff' align='left middle'>"
								+ "\t\t\t<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"
									+ "\t\t\t<div align='left middle'>"
										+ "\t\t\t\t<span color='#555555' width='100%' size='14'>"+escapeMarkup(item.getString("a_name"))+"</span>"
									+ "\t\t\t</div></a>"
									+ "\t\t\t<div padding='2 0' align='left middle'>"
										+state_str
									+ "</div>"
									+ "\t\t\t<div padding='2 0' width='50%' align='left middle'>"
										+ "\t\t\t\t<span color='#999999' size='12'>起拍:</span>"
										+ "\t\t\t\t<span color='#999999' size='12'>￥"+escapeMarkup(item.getString("a_base_price"))+"</span>"
									+ "\t\t\t</div>"
									+ "\t\t\t<div padding='2 0' width='50%' align='left middle'>"
										+ "\t\t\t\t<span color='#999999' size='12'>当前:</span>"
										+ "\t\t\t\t<span color='#E4393C' size='12'>￥"+escapeMarkup(item.getString("a_current_price"))+"</span>"
									+ "\t\t\t</div>"
									+ "\t\t\t<div padding='2 0' width='50%' align='left middle'>"
										+ "\t\t\t\t<span color='#999999' size='12'>浏览:</span>"
										+ "\t\t\t\t<span color='#999999' size='12'>"+item.getString("a_hits")+"人</span>"
									+ "\t\t\t</div>"
									+ "\t\t\t<div padding='2 0' width='50%' align='left middle'>"
							 			+ "\t\t\t\t<span color='#999999' size='12'>出价:</span>"
										+ "\t\t\t\t<span color='#999999' size='12'>"+((item.getInt("a_bid_count") > 0)?(item.getString("a_bid_count")):"--")+"次</span>"
									+ "\t\t\t</div>"
							+ "\t\t</div>"
							+ hot_item
						+ "</div>"
					+ "</div>";
					}else{
						// The name sits in CDATA, and any "]]>" in it is split across two sections
						// so it cannot end the section early.
						items_list_area += "<div margin='0 0 5 0' radius='4' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>"
					        + "\t\t<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"
					        + "\t\t<div width='28%' height='80' align='center middle'>"
					            + "\t\t\t<div width='71' height='71' background-color='#dfdfdf' align='center middle'>"
					            + "\t\t\t<img width='70' height='70' src='"+escapeMarkup(item.getString("imgs"))+"'/>"
					            + "\t\t\t</div>"
					        + "\t\t</div></a>"
					        + "\t\t<div padding='0 0 2 0' width='72%' background-color='#ffffff' align='left middle'>"
					            + "\t\t\t<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"
					                + "\t\t\t<div align='left middle'>"
					                    + "\t\t\t\t<span color='#333333' width='100%' size='14'><![CDATA["+item.getString("a_name").replace("]]>", "]]]]><![CDATA[>")+"]]></span>"
					                + "\t\t\t</div></a>"
					            + "\t\t\t<div padding='2 0' align='left middle'>"
					                + state_str
					            + "</div>"
					            + "\t\t\t<div padding='2 0' width='40%' align='left middle'>"
					                + "\t\t\t\t<span color='#999999' size='12'>起拍：</span>"
					                + "\t\t\t\t<span color='#999999' size='12'>￥"+escapeMarkup(item.getString("a_base_price"))+"</span>"
					            + "\t\t\t</div>"
					            + "\t\t\t<div padding='2 0' width='60%' align='left middle'>" 
					                + "\t\t\t\t<span color='#999999' size='12'>当前：</span>"
					                + "\t\t\t\t<span color='#E4393C' size='12'>￥"+escapeMarkup(item.getString("a_current_price"))+"</span>"
					            + "\t\t\t</div>"
					            + "\t\t\t<div padding='2 0' width='40%' align='left middle'>"
					                + "\t\t\t\t<span color='#999999' size='12'>浏览：</span>"
					                + "\t\t\t\t<span color='#999999' size='12'>"+item.getString("a_hits")+"人</span>"
					            + "\t\t\t</div>"
					            + "\t\t\t<div padding='2 0' width='60%' align='left middle'>"
					                + "\t\t\t\t<span color='#999999' size='12'>出价：</span>"
					                + "\t\t\t\t<span color='#999999' size='12'>"+((item.getInt("a_bid_count") > 0)?(item.getString("a_bid_count")):"--")+"次</span>"
					            + "\t\t\t</div>"
					        + "\t\t</div>"
					        + hot_item
					    + "</div>";
					}
				}

				// One build per response is appended, so pages accumulate in item_list until a
				// clear.
				if(use_big > 0){
					Element.getById("item_list").append(UIFactory.build(
	                        "<div>"+items_list_big+"</div>"
	                ));
				}else{
					Element.getById("item_list").append(UIFactory.build(
	                        "<div>"+items_list_area+"</div>"
	                ));
				}

				int ttmppage = cur_page + 1;

				// prefetch the next page
				if(!"".equals(base_inter_face) && ttmppage <= total_page){
					// Prefetches the next page from baseurl with p set to cur_page + 1, using the
					// same cache value; the real page request comes later from load_tag_items.
					String ssearch_api = "http://auction.example" + base_inter_face + "&p=" + ttmppage;
					new JsonRequestor("pre_search", ssearch_api, cache_time).go();
				}              
			}else{
				// When there are no results, a placeholder linking to the search list is appended.
				Element.getById("item_list").append(
					new Div()                    
						.setAlign(5,2)
						.setMargin(50,0)
						.append(
							new A()
							.setHref("page://com.dalnera.pai.search.List")
							.append(
								new Div()
								.setAlign(5,2)
								.setWidth(1.0f)
								.append(
									new Image()
									.setSrc("res://list_empty.png")
									.setWidth(100)
									.setHeight(100)
								)
								.append(
									new Span()
									.setText("暂无相关结果")
									.setSize(16)
									.setColor(Color.BLUE)
									.setBold(true)
									.setMarginTop(30)
								)
							)
						)
				);
			}
			// Runs for both branches. The indicator shows "cur/total", such as "2/5", and the
			// close_page_info timeout hides it after 1500.
			loading_flag = false;
			((Span)Element.getById("cur_page_num")).setText(""+cur_page + "/"+total_page);
			Element.getById("page_info").show();
			new Timeout("close_page_info",1500).go();
			loadClose();
		}else if("close_page_info".equals(mission)){
			Element.getById("page_info").vanish();
		}else if("check_hasdo".equals(mission)){
			try{
				// A non-positive id leaves has_attention unchanged.
				attention_objid = ((JSONObject)data).getInt("data");
				if(attention_objid > 0){
					has_attention = true;
					((Span)Element.getById("attention_tag_span")).setText("已订阅");
				}
			}catch(Exception e){			
			}
		}else if("get_taginfo".equals(mission)){
			// Once tag_name is set, later load_tag_items calls stop requesting tag info.
			tag_info = ((JSONObject)data).getJSONObject("data");
			tag_name = tag_info.getString("tag_name");
			((Span)Element.getById("tag_name")).setText(tag_name);
		}else if("attention_tag".equals(mission)){
			has_attention = true;
			// An unknown count of -1 is treated as 0, so it becomes 1.
			attention_count = Math.max(0, attention_count) + 1;
			((Span)Element.getById("attention_count")).setText(""+attention_count + "人订阅");
			((Span)Element.getById("attention_tag_span")).setText("已订阅");
			try{
				User user = (User)Global.getLoginUser();	        
				current_user_id = user.getUserId();
			}catch(Exception e){}
			// Asks for the new record id again, since cancelling needs attention_objid.
			if(current_user_id > 0 && attention_objid < 0){
				String check_api = inter_check_attention;
				check_api += "&uid=" + current_user_id;
				check_api += "&id=" + tag_id;
				new JsonRequestor("check_hasdo", check_api,0).go();
			}
		}else if("cancel_attention".equals(mission)){
			has_attention = false;
			attention_objid = -1;
			// Never drops below 0: counts of 0 and -1 both become 0.
			attention_count = Math.max(1, attention_count) - 1;
			((Span)Element.getById("attention_count")).setText(""+attention_count + "人订阅");
			((Span)Element.getById("attention_tag_span")).setText("+订阅");
		}else if("gtac".equals(mission)){
			try{
				attention_count = ((JSONObject)data).getInt("data");
				// The count label is only updated for a non-negative value.
				if(attention_count > -1){
					((Span)Element.getById("attention_count")).setText(""+attention_count + "人订阅");
				}
			}catch(Exception e){
				tip(e.getMessage());
			}
		}
	}    

	@Override
	public void error(String mission,Exception ex) throws Exception{
		super.error(mission, ex);

		// On a failed gtis, the page the overscroll handler moved to is rolled back (never below
		// 1) and loading is cleared, so scrolling can try that page again.
		if("gtis".equals(mission)){
			if(cur_page > 1){
				cur_page--;
			}
			loading_flag = false;
			loadClose();
		}
	}
}
