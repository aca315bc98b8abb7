/*
 * Shows a paged list of the user's points and red-packet activity logs. onLoad reads the optional
 * vt and lt page parameters, requests page 1 as "load_log_items", and binds three filter tabs plus
 * a bottom over-scroll that fetches the next page. complete appends one card per result item to
 * my_log_items, shows a "current/total" badge, and starts a "close_page_info" timeout that hides
 * the badge 2.5 seconds later. current_page, total_page, value_type, log_type and loading_flag are
 * shared between the handlers and the replies, so each tab switch resets paging before it
 * requests.
 */
package com.dalnera.pai;

import android.graphics.Color;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyEventLogs;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEventLogs extends BaseView {
	public int  current_user_id = -1;
	public boolean loading_flag = false;
	
	/**
	 * 1-based number of the page most recently requested.
	 */
	public int	current_page = 1;
	/**
	 * Replaced by page_count on every reply. While it is -1, the over-scroll check current_page >=
	 * total_page is true, so "no more" shows until the first reply arrives.
	 */
	public int  total_page   = -1;
	
	public String logs_api   = "http://auction.example/zxp/new/i.php?act=55";
	public int    value_type = -1;     //1=我的积分操作记录  2=我的红包操作记录
	/**
	 * Read only from the "lt" page parameter; every tab switch resets it to -1, and only values
	 * above 0 are sent as lt.
	 */
	public int    log_type   = -1;
	
	/**
	 * Gives each card unique span ids (log_value_N, log_remark_N) across pages and tab switches.
	 * It is never reset, so new cards cannot reuse an id.
	 */
	private int log_item_seq = 0;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyEventLogs.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return new Div()
			.append(new Div()
				.append(new Span()
					.setText("我的活动详情")
					.setColor(Color.WHITE)
					.setSize(14)
				).setHeight(45)
				.setPadding(5)
				.setWidth(0.85F)
				.setAlign(4, 2)
			).append(new Div()
				.append(new Image()
					.setSrc("res://web_close.png")
					.setWidth(20)
				).setHeight(45)
				.setPadding(5,5,5,0)
				.setWidth(0.15F)
				.setId("close")
				.setAlign(6, 2)
			).setBackgroundColor(-1820356)
			.setHeight(45)
			.setAlign(4, 1)
		;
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
		return 5;
	}
	
	public void bindClickEvent() {
		Element.getById("close").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		
		// Acts only while a filter is set. It restyles the tabs, clears the list when the filter
		// was 1 or 2, resets paging and requests the unfiltered first page.
		Element.getById("goto_all").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				if(value_type != -1) {
					((Div)element)                .setBackgroundColor(-1820356);
					((Span)Element.getById("goto_all_str")).setColor(Color.WHITE);
					
					((Div)Element.getById("goto_points"))   .setBackgroundColor(Color.WHITE).setBorderWidth(0,1,0,0).setBorderColor(-1820356);
					((Span)Element.getById("goto_points_str")).setColor(-1820356);
					
					((Div)Element.getById("goto_redp"))     .setBackgroundColor(Color.WHITE);
					((Span)Element.getById("goto_redp_str"))   .setColor(-1820356);
					
					if(value_type == 1 || value_type == 2) {
						Element eParent = Element.getById("my_log_items");
						LinkedList<Element> children = eParent.getChildren();
						for (int i = children.size() - 1; i >= 0; i--) {     
							eParent.removeChild(children.get(i));
						}
						value_type = -1;
					}
					// Paging is reset so the reply fills page 1 of the new view instead of
					// continuing the old one.
					log_type   = -1;
					current_page = 1;
					total_page   = -1;
					
					MyEventLogs.this.load();
					loading_flag = true;
					new JsonRequestor("load_log_items", logs_api).go();
				}
			}
			
		});
		
		Element.getById("goto_points").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				// Points tab; pressing it again while it is already active does nothing.
				if(value_type != 1) {
					((Div)Element.getById("goto_all"))   .setBackgroundColor(Color.WHITE);
					((Span)Element.getById("goto_all_str")).setColor(-1820356);
					
					((Div)Element.getById("goto_points"))   .setBackgroundColor(-1820356).setBorderWidth(0,0,0,0);
					((Span)Element.getById("goto_points_str")).setColor(Color.WHITE);
					
					((Div)Element.getById("goto_redp"))     .setBackgroundColor(Color.WHITE);
					((Span)Element.getById("goto_redp_str"))   .setColor(-1820356);
					
					// Old cards are removed before value_type changes, because complete only
					// appends and would otherwise mix the two filters.
					if(value_type != 1) {
						Element eParent = Element.getById("my_log_items");
						LinkedList<Element> children = eParent.getChildren();
						for (int i = children.size() - 1; i >= 0; i--) {     
							eParent.removeChild(children.get(i));
						}
						value_type = 1;
					}
					log_type   = -1;
					current_page = 1;
					total_page   = -1;
					
					MyEventLogs.this.load();
					loading_flag = true;
					// value_type is 1 at this point, so the request carries vt=1.
					new JsonRequestor("load_log_items", logs_api + "&vt="+value_type).go();
				}
			}
			
		});
		
		Element.getById("goto_redp").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				// Red-packet tab; same steps as the points tab, but with vt=2.
				if(value_type != 2) {
					((Div)Element.getById("goto_all")) .setBackgroundColor(Color.WHITE);
					((Span)Element.getById("goto_all_str")).setColor(-1820356);
					
					((Div)Element.getById("goto_points"))   .setBackgroundColor(Color.WHITE).setBorderWidth(0,0,0,1).setBorderColor(-1820356);
					((Span)Element.getById("goto_points_str")).setColor(-1820356);
					
					((Div)Element.getById("goto_redp"))     .setBackgroundColor(-1820356);
					((Span)Element.getById("goto_redp_str")).setColor(Color.WHITE);
					
					if(value_type != 2) {
						Element eParent = Element.getById("my_log_items");
						LinkedList<Element> children = eParent.getChildren();
						for (int i = children.size() - 1; i >= 0; i--) {     
							eParent.removeChild(children.get(i));
						}
						value_type = 2;
					}
					log_type   = -1;
					current_page = 1;
					total_page   = -1;
					
					MyEventLogs.this.load();
					loading_flag = true;
					new JsonRequestor("load_log_items", logs_api + "&vt="+value_type).go();
				}
			}
			
		});
	}
	
	/**
	 * Infinite scroll: hitting the bottom of top_page requests the next page with the current
	 * filters.
	 */
	public void bindTouchEvent() {
		((Div)Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent(){

			@Override
			public void on(Page page, Element element) {
				final MyEventLogs cur_page = (MyEventLogs)page;
				// With current_page 3 and total_page 3 it tips "no more"; this check runs before
				// the loading check.
				if(cur_page.current_page >= cur_page.total_page) {
					MyEventLogs.this.tip("没有更多了...");
					return;
				}
				if(cur_page.loading_flag) {
					MyEventLogs.this.tip("当前窗体正在加载中, 稍后再试");
					return;
				}
				// The page number is increased before the request; the reply is appended under the
				// existing cards, so pages build up.
				cur_page.current_page += 1;
				String load_json_api = logs_api + "&p=" + cur_page.current_page;
				// The same filters are added as in onLoad, so the next page matches the current
				// tab.
				if(value_type  > 0) load_json_api += "&vt=" + value_type;
				if(log_type    > 0) load_json_api += "&lt=" + log_type;
				
				cur_page.loading_flag = true;
				cur_page.load();
				new JsonRequestor("load_log_items", load_json_api).go();
				// Always true after the increment. Adds the go-to-top image once, guarded by the
				// null check; tapping it scrolls top_page back to the top.
				if(cur_page.current_page > 1) {
					try {
						if(Element.getById("goto_top") == null) {
							Element.getById("mask-layer").getParentNode()
								   .append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
							Element.getById("goto_top").onClick(new ClickEvent(){
	
								@Override
								public void on(Page page, Element element) {
									((Div)Element.getById("top_page")).scrollToTop();
								}
								
							});
						}
					} catch (Exception ex) { }
				}
			}
			
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		// The page badge is created only once, as a sibling of mask-layer, and stays hidden until
		// a reply shows it.
		if(Element.getById("page_info") == null) {
			Element.getById("mask-layer").getParentNode()
				   .append(new Div()
						   .append(new Span()
							   	   .setText("")
							   	   .setColor(Color.WHITE)
							   	   .setPadding(0,2,0,3)
							   	   .setId("cur_page_num")
						   ).setBackgroundColor(0x4C000000)
						   .setHeight(20)
						   .setWidth(-2)
						   .setRight(-100001)
						   .setId("page_info")
						   .setDisplay("none")
						   .setBottom(18)
						   .setAlign(5, 2)
						   
				   );
			
		}
		
		try {
			User user = (User)Global.getLoginUser();
			this.current_user_id = user.getUserId();
		} catch (Exception e) {}
		
		if(this.current_user_id <= 0) {
			this.tip("你尚未登陆，请登陆后再查看");
		} else {
			// A missing or non-numeric parameter leaves the field unchanged, which is -1 on first
			// load.
			try{ value_type = Integer.parseInt(getString("vt")); } catch(Exception e) { }
			try{ log_type   = Integer.parseInt(getString("lt")); } catch(Exception e) { }
			
			String load_json_api = logs_api + "&p=" + current_page;
			if(value_type  > 0) load_json_api += "&vt=" + value_type;
			if(log_type    > 0) load_json_api += "&lt=" + log_type;
			
			this.load();
			loading_flag = true;
			new JsonRequestor("load_log_items", load_json_api).go();
			// The handlers are bound after the request is sent; the reply arrives later through
			// complete.
			this.bindClickEvent();
			this.bindTouchEvent();
		}
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("load_log_items".equals(mission)) {
			JSONObject result_json = ((JSONObject)data).getJSONObject("data");
			
			total_page    = result_json.getInt("page_count");
			int total_num = result_json.getInt("total_count");
			// A total_count of 0 appends a placeholder note instead of cards; it does not clear
			// any existing content.
			if(total_num > 0) {
				JSONArray log_item_list = result_json.getJSONArray("result_list");
				for(int i=0;i<log_item_list.length();i++) {
					JSONObject item 	 = (JSONObject)log_item_list.get(i);
					
		    		// LOG_TIME goes to Date.setTime as epoch milliseconds.
		    		Date        log_date = new Date();
		    		log_date.setTime(item.getLong("LOG_TIME"));
		    		
		    		// getYear()+1900 is added as a number before string concatenation begins, and
		    		// getMonth() is 0-based, hence the +1; parts are not zero-padded, so a time of
		    		// 9:07:03 prints as 9:7:3.
		    		String create_str = log_date.getYear() + 1900 + "-" + (log_date.getMonth() + 1) + "-" + log_date.getDate() 
		    							+ " " 
		    							+ log_date.getHours() + ":" + log_date.getMinutes() + ":" + log_date.getSeconds()
		    							;
		    		String value_id  = "log_value_"  + log_item_seq;
		    		String remark_id = "log_remark_" + log_item_seq;
		    		log_item_seq++;
		    		// The value and remark spans are built empty and then filled with setText
		    		// through their unique ids. VALUE_TYPE 2 picks the red-packet colour and
		    		// label; any other value picks points.
		    		String item_str = "<div background-color='#ffffff' margin='10 0 0 0' align='center top' border-color='#ececec' border-width='1'>" +
								    		"<div align='cener middle'>" +
								    			"\t\t<div width='45%' align='left middle'>" +
								    				"<span padding='5' color='#485155' size='13'>"+create_str+"</span>" +
								    			"</div>" +
								    			"\t\t<div width='55%' align='right middle'>" +
								    				"<span color='#aaaaaa' size='13'>类型:</span>" +
								    				"\t\t\t<span padding='0 5 0 3' color='"+(item.getInt("VALUE_TYPE") == 2 ? "#f37d7b" : "#ffa453")+"' size='13'>"+
								    					(item.getInt("VALUE_TYPE") == 2 ? "红包" : "积分") +
								    				"</span>" +
								    			"\t\t</div>" +
								    		"</div>" +
								    		"<hr color='#eeeeee' margin='0 5 0 5'/>" +
								    		"<div padding='10 0 10 5' align='left middle'>" +
								    			"\t\t<span id='"+value_id+"' width='25%' color='"+(item.getInt("VALUE_TYPE") == 2 ? "#f37d7b" : "#ffa453")+"'></span>" +
								    			"\t\t<span id='"+remark_id+"' width='fill_rest' color='#485155' size='13'></span>" +
								    		"</div>" +
								    	"</div>";
					Element.getById("my_log_items").append(UIFactory.build(item_str));
					((Span)Element.getById(value_id)).setText((item.getInt("LOG_TYPE") == 1 ? "+" : "-") + item.getString("LOG_VALUE") + (item.getInt("VALUE_TYPE") == 2 ? "元红包" : "积分"));
					((Span)Element.getById(remark_id)).setText(item.getString("REMARK"));
				}
			} else {
				String note = "<div background-color='#ffffff' height='300' align='center middle'>" +
								    "<div align='center middle'>" +
								    	"<span color='#ff0000'>看来我还未参加任何活动</span>" +
								    "</div>" +
								"</div>";
				Element.getById("my_log_items").append(UIFactory.build(note));
			}
			((Span)Element.getById("cur_page_num")).setText(current_page + "/" + total_page);
			Element.getById("page_info").show();
			// When the timeout ends it comes back through complete as "close_page_info", which
			// hides the badge.
			new Timeout("close_page_info", 2500).go();
			// Cleared only after a successful reply, which lets over-scroll request again.
			loading_flag = false;
			this.loadClose();
		} else if("close_page_info".equals(mission)) {
			Element.getById("page_info").vanish();
		}
	}
	
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Apart from super.error, this method handles no mission, so loading_flag keeps its value
		// after a failed "load_log_items".
		if("load_log_items".equals(mission)) {
			
		} 
	}
}
