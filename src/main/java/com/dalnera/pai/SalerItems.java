/*
 * Shows a seller's auction lots as a scrolling, paged list with a title bar, seller details and a
 * kind filter menu. onLoad fills the kind name map, checks the network to pick cache_time, binds
 * the handlers, then load_items builds the first query from the page parameters and sends it as
 * mission "sis". complete handles each "sis" response: it fills the seller header once, turns
 * every lot into markup built through UIFactory, builds the kind menu once, updates the paging
 * fields and prefetches the next page. The list_loading flag is shared by load_items, the
 * overscroll handler and the menu clicks; complete and error clear it when a "sis" request ends.
 */
package com.dalnera.pai;

import android.view.View;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSalerItems;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalerItems extends BaseView {

	protected Element createBody() throws Exception {
		return HtmlPaiSalerItems.generate();
	}
	protected Element createTitle() throws Exception {
		// Title bar of three 45-high columns at 10%, 80% and 10% width: the goto_back icon, the
		// note_title span and the more_menu icon.
		return new Div().append(
				new Div().append(new Div().append(new Image().setHeight(20)
						.setSrc("res://icon_back_white.png").setWidth(20))
						.setHeight(45).setWidth(0.1f).setId("goto_back").setAlign(5, 2))
				.append(
						new Div()
								.append(
										new Span().setColor(0xFFFFFFFF).setSize(17).setId("note_title"))
								.setHeight(45).setWidth(0.8f).setAlign(5, 2)).append(
						new Div()
								.append(new Image().setHeight(20).setSrc(
										"res://zi1.png")).setHeight(45).setWidth(0.1f).setId("more_menu").setAlign(5, 2)
					)
					.setHeight(45).setWidth(1f).setAlign(5, 2)
			
			
				).setBackgroundColor(0xFF333333).setHeight(45).setWidth(1f).setValign(2);
	}
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Paging state: total_page stays -1 until a response arrives, so an overscroll before then
	 * finds current_page 1 >= -1 and reports no more. o is reset to 15 whenever its parameter
	 * fails to parse.
	 */
	public int total_page=-1,total_result=-1,
					current_page=1,state=-1,saler_id=-1,
						kind=-1,o=15;
	public String kind_name="";
	public String saler_name="";
	public Boolean only_mobile=false;
	public int current_uid=-1;
	public String item_search_api="";
	public String base_inter_face="";
	public boolean list_loading=false;
	/**
	 * Set by a kind menu click so the next "sis" response empties item_list before it appends.
	 */
	public boolean clear_item_list_flag=false;
	public Boolean has_net_work=true;
	/**
	 * At field initialisation has_net_work is still true, so this is always 600000; onLoad
	 * recomputes it after checking the network.
	 */
	public int cache_time=has_net_work?600000:86400000;
	/**
	 * Null until onLoad fills it. load_items calls containsKey on it, so it must run after onLoad.
	 */
	public HashMap<Integer,String> kind_name_map = null;
	/**
	 * Keeps the kind menu from being built more than once.
	 */
	public Boolean has_get_top_menu=false;
	public Boolean has_attention_user=false;
	/**
	 * Replaces & first so the entities added by the later replacements are not escaped again, e.g.
	 * a<"b" becomes a&lt;&quot;b&quot;. Null gives an empty string.
	 */
	private static String escapeMarkup(String s){
		if(s==null){
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	private static String escapeCdata(String s){
		if(s==null){
			return "";
		}
		// Splits each ]]> across two CDATA sections, so text such as x]]>y stays inside the span
		// and cannot end the section early.
		return s.replace("]]>", "]]]]><![CDATA[>");
	}
	public void bindClickEvent(){
		
		//返回上一页
		Element.getById("goto_back").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element element) {
				try{
					page.finish();
				}catch(Exception ex){
					
				}
			}
		});
		// Follows the seller only when saler_id, parsed from the uid parameter, is positive. After
		// a successful follow, a tap only shows a tip.
		Element.getById("attention_saler").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element ele) {
				try {
					if(has_attention_user){
						tip("您已经关注过他");
					}else{
						if(saler_id>0){
							SalerItems cpage=(SalerItems)page;
							cpage.AttentionUser(saler_id,"他很懒什么也没有说");
						}
					}
				} catch (Exception ex) {
					
				}
			}
		});
		Element.getById("more_menu").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element element) {
				SalerItems.this.toggle("top_menu");
			}
		});
		
	}
	/**
	 * Returns true only when this call hid a visible top_menu, and false otherwise.
	 */
	@Override
	protected boolean onBack() {
		boolean do_same=false;
		if(Element.getById("top_menu").getVisibility() != View.GONE){
			Element.getById("top_menu").vanish();
			do_same=true;
		}
		
		return do_same;
	}
	
	public void bindTouchEvent(){
		Element.getById("mask-layer").onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
			}
			
			@Override
			public void move(Page page, Element element) {}
			
			@Override
			public void down(Page page, Element element) {}
			
			@Override
			public void cancel(Page page, Element element) {}
		});
		
		((Div)Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			
			@Override
			public void on(Page page, Element element) {
				try {
					SalerItems lispage=(SalerItems)page;
					if(lispage.list_loading){
						tip("正在搜索中，请稍后...");
					}else{
						// Example: after page 3 of 3, current_page 3 >= total_page 3, so only the
						// tip is shown and nothing is requested.
						if(lispage.current_page>=lispage.total_page){
							tip("没有更多了...");
						}else{
							int tmppage=lispage.current_page+1;
							// The next page URL is the baseurl from the last response plus &p=. If
							// base_inter_face is empty, nothing is sent and list_loading stays
							// false.
							if(!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page){
								String search_api="http://paimai.auction.example"+lispage.base_inter_face+"&p="+tmppage;
								load();
								new JsonRequestor("sis", search_api,cache_time).go();
								lispage.list_loading=true;
							}
							try{
								// The goto_top button is added once, from page 2 onward; the null
								// check stops a second copy.
								if(tmppage > 1 && Element.getById("goto_top") == null){
									Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));
									Element.getById("goto_top").onClick(new ClickEvent() {
										
										@Override
										public void on(Page page,Element element) {
											((Div)Element.getById("main_scroll")).scrollTo(0);
										}
									});
								}
							}catch(Exception ex){}
						}
					}
				} catch (Exception ex) {
					
				}
			}
		});
	}
	/**
	 * Each parameter is parsed on its own, so one bad value does not block the others. On failure
	 * kind, saler_id and state keep their values (-1 at first) while o falls back to 15. Only a
	 * positive kind and uid and a non-negative o and state are added, e.g. kind=3, uid=7, no state
	 * gives ...&kind=3&uid=7&o=15.
	 */
	public void load_items(){
		
		try{
			kind=Integer.parseInt(this.getString("kind"));
		}catch(Exception ex){}
		
		try{
			saler_id=Integer.parseInt(this.getString("uid"));
		}catch(Exception ex){}
		try{
			o=Integer.parseInt(this.getString("o"));
		}catch(Exception ex){
			o=15;
		}
		try{
			state=Integer.parseInt(this.getString("state"));
		}catch(Exception ex){}
		
		if(!list_loading){
			String search_api = "http://paimai.auction.example/zxp/new/i.php?act=14&other=1";
			if(kind>0){
				search_api+="&kind="+kind;
				// The title changes only for kind ids found in the map, 1 to 11.
				if(kind_name_map.containsKey(kind)){
					kind_name=kind_name_map.get(kind).toString();
					if(!("".equals(kind_name))){
						((Span)Element.getById("note_title")).setText(kind_name);
					}
				}
			}
			if(saler_id>0){
				search_api+="&uid="+saler_id;
			}
			
			if(o>=0){
				search_api+="&o="+o;
			}
			
			if(state>=0){
				search_api+="&state="+state;
			}
			
			
			// load() runs before the request is sent, and list_loading is set after go() so
			// overscroll will not send a second request.
			load();
			new JsonRequestor("sis", search_api,cache_time).go();
			
			list_loading=true;
		}
	}
	@Override
	protected void onLoad() throws Exception {
		kind_name_map=new HashMap<Integer,String>();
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
		//获取网络环境
		has_net_work = Device.getNetworkType() == 0?false:true;
		cache_time=has_net_work?600000:86400000;
		
		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}
		
		((Span)Element.getById("note_title")).setText("拍品列表");
		bindClickEvent();
		bindTouchEvent();
		load_items();
	}
	
	public void complete(String mission, Object data) throws Exception {
		// super.complete sees every mission before the branches below.
		super.complete(mission, data);
		
		if ("sis".equals(mission)) {
			try {
				JSONObject json = ((JSONObject) data).getJSONObject("data");
				
				JSONObject page_obj=json.getJSONObject("page_obj");
				
				total_result=page_obj.getInt("total");
				
				// Scrolls to the top, then replaces item_list with an empty div of the same id, so
				// the appends below that look it up by id land in the fresh container.
				if(clear_item_list_flag){
					((Div)Element.getById("main_scroll")).scrollTo(0);
					Element.getById("item_list_top").removeChild(Element.getById("item_list"));
					Element.getById("item_list_top").append(new Div().setAlign(5, 2).setId("item_list"));
					clear_item_list_flag=false;
				}
				// Only a positive total reads paging with the strict getters. The else branch uses
				// opt defaults.
				if(total_result > 0){
					base_inter_face=page_obj.getString("baseurl");
					total_page=page_obj.getInt("pagecount");
					current_page=page_obj.getInt("curpage");
					
					
					String items_list_area="";
					
					JSONArray item_list = json.getJSONArray("item_list");
					
					for (int i = 0; i < item_list.length(); i++) {
						JSONObject item = item_list.getJSONObject(i);
						
						
						// The header is filled from the first lot of the first response only,
						// because saler_name stays non-empty once set. The avatar URL uses
						// saler_id, not a response field.
						if("".equals(saler_name)){
							saler_name=item.getString("c_username");
							((Span)Element.getById("saler_name_info")).setText(saler_name);
							((Image)Element.getById("saler_avatar")).setSrc("http://server.auction.example/avatar.php?uid="+saler_id);
							((Span)Element.getById("saler_prestige")).setText(item.getString("c_prestige"));
							String saler_area=item.getString("c_province");
							// The city is appended only when it is not the text "null".
							if(!("null".equals(item.getString("c_city")))){
								saler_area+=" "+item.getString("c_city");
							}
							((Span)Element.getById("saler_area")).setText(saler_area);
							
						}
						
						
						String item_name = item.getString("a_name");
						
						item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
						
						// Names of 15 or more chars become their first 15 chars plus "...", e.g. a
						// 20-char name keeps 15; a 15-char name is kept whole and still gets
						// "...".
						if(item_name.length()>14){
							item_name = item_name.substring(0,15)+"...";
						}
						
						item.put("a_name", item_name);
						
						// Badge: state 5 gets c_cj and state 6 gets c_js. A state below 2 with 50
						// or more hits gets the hot icon, assigned rather than appended. Any other
						// lot gets no badge, and only states other than 5 and 6 show the countdown
						// timer.
						String hot_item = "";
						String state_str = "<img width='11' height='11' margin-right='10' src='res://alarm.png'/><timer end-time='"+ escapeMarkup(item.getString("a_end_time")) + "' text-if-ended='已结束' text-size='12' />";
						if(item.getInt("a_state") == 5){
							state_str = "<span color='#999999' size='12'>状态：</span><span color='#E4393C' size='11'>已成交</span>";
							hot_item+="<img right='25' top='13' width='45' height='45' src='res://c_cj.png'/>";
						}else if (item.getInt("a_state") == 6){
							state_str = "<span color='#999999' size='12'>状态：</span><span color='#999999' size='11'>已结束</span>";
							hot_item+="<img right='25' top='13' width='45' height='45' src='res://c_js.png'/>";
						}
						if(item.getInt("a_hits") >= 50 && item.getInt("a_state") < 2){
							//浏览次数达到50则为热拍
							hot_item="<img left='1' top='1' width='25' height='25' src='res://item_hot.png'/>";
						}
						
						
						// Each card links both the image and the name to the Detail page by a_id.
						// The bid count shows -- when it is zero.
						items_list_area+="<div margin='0 0 5 0' radius='4' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>"+
									"		<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"+
									"		<div width='28%' height='80' align='center middle'>"+
									
									"			<div width='71' height='71' background-color='#dfdfdf' align='center middle'>"+
									
									"			<img width='70' height='70' src='"+escapeMarkup(item.getString("imgs"))+"'/>"+
									
									"			</div>"+
									
									"		</div></a>"+
									
									"		<div padding='0 0 2 0' width='72%' background-color='#ffffff' align='left middle'>"+
									
									"			<a href='page://com.dalnera.pai.Detail?id="+escapeMarkup(item.getString("a_id"))+"'>"+
									"			<div align='left middle'>"+
									"				<span color='#333333' width='100%' size='14'><![CDATA["+escapeCdata(item.getString("a_name"))+"]]></span>"+
									"			</div></a>"+
									"			<div padding='2 0' align='left middle'>"+
									state_str+
									"</div>"+
									"			<div padding='2 0' width='40%' align='left middle'>"+
									"				<span color='#999999' size='12'>起拍：</span>"+
									"				<span color='#999999' size='12'>￥"+escapeMarkup(item.getString("a_base_price"))+"</span>"+
									"			</div>"+
									"			<div padding='2 0' width='60%' align='left middle'>"+
									"				<span color='#999999' size='12'>当前：</span>"+
									"				<span color='#E4393C' size='12'>￥"+escapeMarkup(item.getString("a_current_price"))+"</span>"+
									"			</div>"+
									"			<div padding='2 0' width='40%' align='left middle'>"+
									"				<span color='#999999' size='12'>浏览：</span>"+
									"				<span color='#999999' size='12'>"+escapeMarkup(item.getString("a_hits"))+"人</span>"+
									"			</div>"+
									"			<div padding='2 0' width='60%' align='left middle'>"+
									"				<span color='#999999' size='12'>出价：</span>"+
									"				<span color='#999999' size='12'>"+(item.getInt("a_bid_count")>0?escapeMarkup(item.getString("a_bid_count")):"--")+"次</span>"+
									"			</div>"+
									"		</div>"+hot_item+"</div>";
					}
					// All cards are built into one string and appended once inside a 96% wide div.
					Element.getById("item_list").append(UIFactory.build("<div width='96%'>" + items_list_area+"</div>"));
					
					
					//获取分拍分类
					
					if(!has_get_top_menu){
						// kind_group may be absent. The exception is swallowed, has_get_top_menu
						// stays false, and the next response tries again.
						JSONArray kind_group=null;
						try{
							kind_group=json.getJSONArray("kind_group");
						}catch(Exception ex){}
						if(kind_group!=null){
							String kind_group_str="";
							for (int j = 0; j < kind_group.length(); j++) {
								JSONObject kobj = kind_group.getJSONObject(j);
								kind_group_str+="<hr color='#000000' />"+
										"<div kind_name='"+escapeMarkup(kobj.getString("gn"))+"' id='salerkind_"+escapeMarkup(kobj.getString("gv"))+"' height='35' valign='middle'>"+
										"		<img src='res://kind_"+escapeMarkup(kobj.getString("gv"))+".jpg' height='15' margin-left='10'/>"+
										"		<span size='14' color='#ffffff' margin-left='10'>"+escapeMarkup(kobj.getString("gn"))+"</span>"+
										"</div>";
							}
							if(!"".equals(kind_group_str)){
								Element.getById("top_menu").append(UIFactory.build("<div valign='middle'>" + kind_group_str+"</div>"));
								// The pattern matches the salerkind_ ids built just above from
								// each gv value.
								traverse("^salerkind_\\d+$", new Executable() {
						            @Override
						            public void modify(Element element) {
					            		element.onClick(new ClickEvent() {
											@Override
											public void on(Page page, Element ele) {
												try {
													SalerItems cpage=(SalerItems)page;
													// Sets the clear flag and sends a new "sis" query
													// without checking list_loading. The query keeps o
													// and saler_id and takes the kind from the id
													// suffix.
													cpage.clear_item_list_flag=true;
													String search_api = "http://paimai.auction.example/zxp/new/i.php?act=14&other=1&o="+cpage.o;
													search_api += "&uid=" + cpage.saler_id + "&kind="+ele.getId().replace("salerkind_", "");
													cpage.load();
													new JsonRequestor("sis", search_api,cpage.cache_time).go();
													cpage.list_loading=true;
													((Span)Element.getById("note_title")).setText(ele.getAttribute("kind_name"));
													cpage.toggle("top_menu");
												} catch (Exception ex) {}
											}
										});
						            }
						        });
								has_get_top_menu = true;
							}
						}
					}
					//预先请求下一页
					int ttmppage=current_page+1;
					// The prefetch uses the mission "pre_search", so the "sis" branch of complete
					// does not run for it.
					if(!"".equals(base_inter_face) && ttmppage <= total_page){
						String ssearch_api="http://paimai.auction.example"+base_inter_face+"&p="+ttmppage;
						new JsonRequestor("pre_search", ssearch_api,cache_time).go();
					}
				}else{
					
					// With no results, the opt defaults make the indicator read 1/1 when the
					// fields are missing. The placeholder links to CustomList.
					base_inter_face=page_obj.optString("baseurl");
					total_page=page_obj.optInt("pagecount", 1);
					current_page=page_obj.optInt("curpage", 1);
					Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(60, 0).append(new A().setHref("page://com.dalnera.pai.search.CustomList").append(new Div().setAlign(5, 2).setWidth(1.0f).append(new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100)).append(new Div().setAlign(5, 2).setWidth(1.0f).append(new Span().setText("暂无符合条件的结果！").setSize(16).setColor(0xffffffff).setBold(true).setMarginTop(30))))));
				}
				
				
				// Runs on both branches so overscroll and load_items can request again.
				list_loading=false;
				
				((Span)Element.getById("cur_page_num")).setText(current_page+"/"+total_page);
				Element.getById("page_info").show();
				// The close_page_info mission hides the indicator through complete once the 1500
				// timeout fires.
				new Timeout("close_page_info",1500).go();
				
				loadClose();
			} catch (Exception ex) {
				// On any parse failure the list may be left half updated, but loading is closed
				// and the flag is reset.
				loadClose();
				list_loading=false;
			}
		}else if("close_page_info".equals(mission)){
			Element.getById("page_info").vanish();
		}else if("attention_user".equals(mission)){
			// Hides the follow button and marks the seller as followed for later taps.
			has_attention_user=true;
			Element.getById("attention_saler").vanish();
		}
	}
	
	
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		
		// Only "sis" errors show the tip and reset loading. A "pre_search" error reaches only
		// super.error.
		if ("sis".equals(mission)) {
			tip(ex.toString());
			loadClose();
			list_loading=false;
		}
	}
	
	
}
