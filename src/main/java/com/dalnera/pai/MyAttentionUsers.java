/*
 * Shows a paged list of the users the logged-in user follows, and lets them remove a follow.
 * onLoad reads the login user id, requests page 1 and hooks the bottom overscroll, and each
 * overscroll requests the next page. complete turns each JSON result into markup rows appended to
 * my_attention_users, then binds the delete clicks. current_page, total_page and loading_flag are
 * shared by onLoad, the overscroll handler, complete and error: a request increments the page and
 * sets the flag, complete clears the flag, and error clears it and steps the page back.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyAttentionUsers;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAttentionUsers extends BaseView {

	/**
	 * Base query for the list request; every request appends &uid=<user id>&p=<page number> to it.
	 */
	public String load_attention_users_api = "http://api.example/zxp/new/i.php?act=7&t=1&r=2";
	
	/**
	 * Stays -1 unless onLoad finds a logged-in user with a positive id; any value <= 0 is treated
	 * as not logged in.
	 */
	public int current_user_id = -1;
	
	/**
	 * current_page is the last page requested (0 before any), total_page is page_count from the
	 * latest response (-1 until one arrives), and loading_flag is true while a list request is in
	 * flight.
	 */
	public int current_page=0;
	public int total_page=-1;
	public boolean loading_flag=false;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyAttentionUsers.generate();
	}
	
	@Override
	protected Element createTitle() throws Exception {
		return new Div().append(
						   new Div().append(
								new Span().setText("我关注的用户")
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
	 * Called once from onLoad, and only for a logged-in user. On reaching the bottom it requests
	 * current_page+1 unless every page is loaded or a request is running.
	 */
	public void bindTouchEvent(){
		((Div)Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				try{
					MyAttentionUsers cur_page = (MyAttentionUsers) page;
					// This also covers the time before the first response: with total_page still
					// -1, page 1 >= -1, so the user sees the "no more" tip and no second request
					// is sent.
					if(cur_page.current_page >= cur_page.total_page){
						tip("没有更多了...");
						return;
					}
					
					// Prevents overlapping requests; the flag is cleared in complete or error for
					// this mission.
					if (!cur_page.loading_flag) {
						// Incremented before the URL is built, so with current_page 1 the request
						// asks for p=2.
						cur_page.current_page++;
						
						String load_json_api = load_attention_users_api + "&uid=" + current_user_id + "&p=" + cur_page.current_page;
						
						cur_page.loading_flag = true;
						Element.getById("load_more").show();
						load();
						new JsonRequestor("load_attention_users", load_json_api).go();
						
						// The back-to-top button is only added once a second page is requested,
						// and the null check adds it only once.
						if(cur_page.current_page > 1){
							try{
								if(Element.getById("goto_top") == null){
									Element.getById("mask-layer").getParentNode()
									      .append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
									
									Element.getById("goto_top").onClick(new ClickEvent(){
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
				}catch(Exception ex){}
			}
		});	
	}
	
	/**
	 * Walks every element whose id matches del_attention_<digits> and gives it a click handler
	 * that confirms and then deletes that follow. Called after every page append, so rows added
	 * later also get handlers.
	 */
	public void bindClickEvene(){
		traverse("^del_attention_\\d+$", new Executable() {
			@Override
			public void modify(final Element ele) {
				ele.onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element ele) {
						// Re-reads the login user at click time instead of using current_user_id;
						// any failure leaves -1 and falls into the not-logged-in tip.
						int current_id = -1;
						try{
							User user = (User)Global.getLoginUser();
							current_id = user.getUserId();
						}catch(Exception ex){}
						
						if(current_id <= 0){
							tip("登陆后才作操作");
						}else{
							// attid is the row's escaped ID attribute; a non-numeric value makes
							// parseInt throw out of this handler.
							int attid = Integer.parseInt(ele.getAttribute("attid"));
							if(attid > 0){
								String del_attention_api = "http://api.example/zxp/new/i.php?act=9&uid=" + current_id + "&id=" + attid;
								
								confirm("删除确认", "是否真的要删除这条关注记录？", new ConfirmHandler() {
									@Override
									public void cancel() {
										
									}
									@Override
									public void confirm() {
										// The row is removed from the view before the delete
										// request is sent; the server's reply is shown later by
										// complete or error.
										Element.getById("att_"+attid).getParentNode().removeChild(Element.getById("att_"+attid));
										
										new JsonRequestor("do_del_attention", del_attention_api).go();
									}
								});
							}
						}
					}
				});
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		// Close is bound first so the page can still be closed when no user is logged in.
		Element.getById("close").onClick(new ClickEvent() {
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		
		try{
			User user = (User)Global.getLoginUser();
			current_user_id = user.getUserId();
		}catch(Exception ex){}
		
		if(current_user_id <= 0){
			tip("你尚未登陆，请登陆后再查看");
		}else{
			// load() starts the loading state that complete or error ends with loadClose();
			// current_page goes from 0 to 1 and the flag is set before the request, so an early
			// overscroll is refused.
			load();
			
			current_page++;
			loading_flag = true;
			String load_json_api = load_attention_users_api + "&uid=" + current_user_id + "&p=" + current_page;
			new JsonRequestor("load_attention_users", load_json_api).go();
			
			bindTouchEvent();
		}
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		if("load_attention_users".equals(mission)){
			// Cleared first so the next overscroll can request again even if building the rows
			// below throws.
			loading_flag = false;
			
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			// Refreshed from every page's response, so the overscroll check always uses the latest
			// page count.
			total_page = json.getInt("page_count");
			int total_count = json.getInt("total_count");
			
			// A total_count of 0 or less shows the empty note instead of rows.
			if(total_count > 0){
				JSONArray attention_item_list = json.getJSONArray("result_list");
				
				for(int i=0; i < attention_item_list.length(); i++){
					JSONObject item		= (JSONObject) attention_item_list.get(i);
					JSONObject item_info= item.getJSONObject("OBJ_INFO");
					
					JSONArray group_info = null;
					
					// GROUP_INFO is optional: getJSONArray throws when the key is absent or not an
					// array, the exception is caught and group_info stays null, so the row gets no
					// tags.
					try{
						group_info = item.getJSONArray("GROUP_INFO");
					}catch(Exception ex){}
					
					String user_group_str = "";
					
					if(group_info != null){
						for(int j=0; j < group_info.length(); j++){
							// At most three group tags are shown: j runs 0, 1, 2 and the loop
							// breaks at 3.
							if(j >2) break;
							JSONObject gitem = group_info.getJSONObject(j);
							
							user_group_str += "<div id='att_"+ escapeMarkup(item.getString("ID")) +"' margin='0 0 0 3' width='wrap_content' " +
													"height='20' align='center middle' background-color='#aaaaaa'>" +
								"<a href='page://com.dalnera.pai.search.List?uid="+ escapeMarkup(item.getString("OBJ_ID")) +"" +
													"&amp;tag="+ escapeMarkup(gitem.getString("gv")) +"'>" +
									"<span padding='2 2 0 2' height='18' color='#ffffff' size='10'>"+ escapeMarkup(gitem.getString("gn")) +"" +
										"("+ escapeMarkup(gitem.getString("gc")) +")</span>" +
								"</a></div>";
						}
					}
					
					// Every server value passes through escapeMarkup before it is spliced into the
					// markup given to UIFactory.build. The first row (i == 0) has no top border;
					// later rows get a one-pixel divider.
					String item_str = "<div id='att_"+ escapeMarkup(item.getString("ID")) +"' padding='10 0 0 0' width='100%' align='left middle' "+ (i==0?"":"border-width='1 0 0 0' border-color='#DDDDDD'") +">" +
											"<div width='28%' align='center middle'>" +
												"<a href='page://com.dalnera.pai.search.List?uid="+ escapeMarkup(item.getString("OBJ_ID")) +"'>" +
												"<img width='85%' src='http://avatar.example/avatar.php?uid="+ escapeMarkup(item.getString("OBJ_ID")) +"&amp;size=middle'/>" +
												"</a>" +
											"</div>" +
											"<div padding='5 0 0 0' width='65%' align='left middle'>" +
												"<div padding='2 0 0 0' width='100%' align='left middle'>" +
													"<a href='page://com.dalnera.pai.search.List?uid="+ escapeMarkup(item.getString("OBJ_ID")) +"'>" +
													"<span width='100%' size='13'>"+ escapeMarkup(item.getString("OBJ_TITLE")) +"</span>" +
													"</a>" +
												"</div>" +
												"<div padding='2 0 0 0' width='100%' align='left middle'>" +
													"<span width='50%' color='#aaaaaa'>信誉值："+ escapeMarkup(item_info.getString("PRESTIGE")) +"</span>" +
													"<div padding='2 0 0 0' width='fill_rest' align='left middle'>" +
														"<img src='res://likeok.png' />" +
														"<span color='#32CD32'>"+ escapeMarkup(item_info.getString("ATTENTION_COUNT")) +"</span>" +
													"</div>" +
												"</div>" +
												"<div padding='2 0 0 0' width='100%' align='left middle'>" +
													"<span color='#aaaaaa'>热营：</span>" +
													"<div width='fill_rest' height='20' align='left middle'>" +
														user_group_str +
													"</div>" +
												"</div>" +
											"</div>" +
											"<div id='del_attention_"+ escapeMarkup(item.getString("ID")) +"' attid='"+ escapeMarkup(item.getString("ID")) +"' width='7%' align='left middle'>" +
												"<img width='15' src='res://del1.png'/>" +
											"</div>" +
									"</div>";
					
					Element.getById("my_attention_users").append(UIFactory.build(item_str));
				}
				
				//绑定点击事件
				bindClickEvene();
				
				// Requests the page after this one under a separate mission name, so the list
				// branch above does not append it; with current_page 2 and total_page 3 it asks
				// for p=3, and with total_page 2 nothing is sent.
				int tmppage = current_page + 1;
				if(tmppage <= total_page){
					String load_json_api = load_attention_users_api + "&uid=" + current_user_id + "&p=" + tmppage;
					new JsonRequestor("pre_load_attention_users", load_json_api, 60000).go();
				}
			}else{
				//看来还没有值的用户
				String note = "<div align='center middle'><span size='16' padding='30' color='#ff0000'>看来还没有值的我关注的人</span></div>";
				Element.getById("my_attention_users").append(UIFactory.build(note));
			}
			
			// Ends the loading state begun by load() in onLoad or in the overscroll handler.
			loadClose();
			Element.getById("load_more").vanish();
		}else if("do_del_attention".equals(mission)){
			// The server's data string is shown as the result of the delete.
			alert(((JSONObject) data).getString("data"));
		}
	}
	
	/**
	 * Replaces the five markup-special characters with entities, e.g. Tom's <b> becomes Tom&#39;s
	 * &lt;b&gt;; a null text throws at text.length().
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
		if("load_attention_users".equals(mission)){
			loading_flag = false;
			// Undoes the increment made before the request, so the next overscroll asks for the
			// same page again; a failed p=3 leaves current_page at 2.
			current_page--;
			Element.getById("load_more").vanish();
			loadClose();
			
			alert("载入失败!"+ ex.toString() +"");
		}else if("do_del_attention".equals(mission)){
			alert(ex.toString());
		}
	}
}
