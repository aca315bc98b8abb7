/*
 * Shows a paged list of auction scenes fetched as JSON. It supports filter tabs, infinite scroll
 * and a follow button on each scene. onLoad picks a cache time from the network type, binds the
 * tab and scroll handlers, then calls do_load_scenes, which builds the first query from page
 * parameters. Every list request uses the mission name "csl": complete() stores the paging data,
 * renders one markup block per scene and binds the follow buttons. error() shows a placeholder
 * instead. The list_loading flag gates new requests, clear_item_list_flag tells complete() to
 * replace the list instead of appending to it, and base_inter_face, taken from a response's
 * baseurl, drives the URLs for later pages.
 */
package com.dalnera.pai.search;

import com.dalnera.pai.BaseView;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiCustomScenesList;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomScenesList extends BaseView {
	
    /**
     * Set from the "uid" page parameter and appended as &uid only when it is positive.
     */
    public int saler_id ;
    /**
     * Stays -1 until a response arrives, so a bottom over-scroll before then finds current_page 1
     * >= -1 and only shows the "no more" tip.
     */
    public int total_page = - 1;
    public int total_result = - 1;
    public int current_page = 1;
    /**
     * -1 means no state filter, because do_load_scenes appends &state only for values of 0 or
     * more.
     */
    public int state = -1;
    public String scenes_search_api = "http://auction.example/zxp/new/i.php?act=67";
    public String base_inter_face = "";
    /**
     * True from the moment a "csl" request is issued until complete() or error() handles it. The
     * scroll handler and do_load_scenes both refuse to start a new request while it is set.
     */
    public boolean list_loading = false;
    public boolean is_zhuanpai = false;
    /**
     * Set by a tab click so that the next "csl" response empties item_list before it renders,
     * instead of appending to the previous filter's results.
     */
    public boolean clear_item_list_flag = false;
    public Boolean has_net_work = true;
    /**
     * Evaluated at construction with has_net_work still true, so it starts at 600000 ms (10
     * minutes); onLoad recomputes it, and without a network it becomes 86400000 ms (one day).
     */
    public int cache_time = (has_net_work) ? 10*60000 : 24*3600*1000;
    
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiCustomScenesList.generate();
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
	 * Binds the back button and the four filter tabs; it must run after the body markup exists,
	 * because it looks elements up by id.
	 */
	public void bindClickEvent(){
		// 退出页面
		Element.getById("goto_back").onClick(new ClickEvent() {
			public void on(Page page, Element element){
				try {
					page.finish();
				} catch (Exception e) {}
			}
		});	
		
		// 区块点击
		traverse("^nav_[a-z]+$", new Executable(){
			public void modify(Element element){				
				element.onClick(new ClickEvent() {
					public void on(Page page, Element element){
						try {
							String click_idstr = element.getId();
							// The label id comes from the tab id, for example nav_bid becomes
							// bid_span.
							String spanid = click_idstr.replace("nav_", "")+"_span";
							// 还原颜色
							page.traverse("^nav_[a-z]+$", new Executable(){
								public void modify(Element clem){
									clem.setBorderWidth(0, 0, 0, 0).setBorderColor(0xFFA40000);
									((Span)Element.getById(clem.getId().replace("nav_", "")+"_span" )).setColor(0xFF6E6E6E);
								}
							});
							element.setBorderWidth(0, 0, 1, 0).setBorderColor(0xFFA40000);
							((Span)Element.getById(spanid)).setColor(0xFFA40000);
							// Stays empty if the id is none of the four known tabs; the guard
							// below then sends no request.
							String search_api = "";
							// Cleared on every click and set again only by the cover tab, so the
							// flag reflects the current filter.
							is_zhuanpai = false;
							if("nav_preview".equals(click_idstr)){
								search_api = scenes_search_api+"&state=0";
								((Span)Element.getById("note_title")).setText("预展中的专场");
							}else if("nav_bid".equals(click_idstr)){
								((Span)Element.getById("note_title")).setText("竞拍中的专场");
								search_api = scenes_search_api+"&state=1&o=5";
							}else if("nav_cover".equals(click_idstr)){
								((Span)Element.getById("note_title")).setText("专拍专场");
								search_api = scenes_search_api+"&cover=1&state=7";
								is_zhuanpai = true;
							}else if("nav_gov".equals(click_idstr)){
								((Span)Element.getById("note_title")).setText("官方专场");
								search_api = scenes_search_api+"&zck=1&state=7";
							}
							// Tab queries are built from scenes_search_api and not from
							// base_inter_face, so switching tabs starts again from page one of the
							// new filter.
							if(!"".equals(search_api)){
								CustomScenesList.this.load();
								new JsonRequestor("csl", search_api, cache_time).go();
								list_loading = true;
								clear_item_list_flag = true;
							}
						} catch (Exception e) { }
					}
				});	
			}
		});	
	}
	
	public void bindTouchEvent(){
		Element.getById("mask-layer").onTouch(new TouchEvent(){
			public void up(Page page, Element element){
			}
			public void move(Page page, Element element){
			}
			public void down(Page page, Element element){
			}
			public void cancel(Page page, Element element){
			}
		});	
		
		((Div)(Element.getById("main_scroll"))).onBottomOverScroll(new OverScrollEvent(){

			public void on(Page page,
					Element element) {
				try{
					CustomScenesList lispage  = (CustomScenesList) page;
					if(lispage.list_loading){
						tip("正在搜索中，请稍后...");
					}else if(lispage.current_page >= lispage.total_page ){
						tip("没有更多了...");
					}else{
						// Example: with current_page 2 and total_page 5, this requests page 3
						// through the stored baseurl plus &p=3.
						int tmppage = lispage.current_page + 1;
						// base_inter_face is empty until a response carries a baseurl, so no
						// paged request can be built before then.
						if(!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page ){
							String search_api = "http://auction.example"+lispage.base_inter_face+"&p="+tmppage;
							CustomScenesList.this.load();
							new JsonRequestor("csl", search_api, cache_time).go();
							lispage.list_loading = true;
						}
						/**
						 **在底部显示返回顶部的图标
						 **/
						try{
							// The back-to-top image is created once, on the first over-scroll that
							// asks for page 2 or later; the null check stops duplicates on later
							// scrolls.
							if(tmppage > 1 && Element.getById("goto_top")==null){
								Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));
								Element.getById("goto_top").onClick(new ClickEvent() {
									public void on(Page page, Element element){
										((Div)(Element.getById("main_scroll"))).scrollToTop();
									}
								});	
							}
						}catch(Exception e){}
					}
				}catch(Exception x){
					tip("touch event err."+x.getMessage());
				}
			}
		});	
	}
	
	public void pre_load_nav_title(){
		try{
			((A)Element.getById("main_nav_href4")).setHref("");
			((Image)Element.getById("main_nav_4")).setSrc("res://nav_org_active.png");
			((Span)Element.getById("main_nav_span4")).setColor(0xFF84C336);
			int ocd_num = ocd_wcn + ocd_wpn;
			if(ocd_num > 9){
				((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
				Element.getById("ocd_my").show();
			}else if(ocd_num > 0){
				((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
				Element.getById("ocd_my").show();
			}
			if(app_has_event){
				((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
				Element.getById("ocd_dis").show();
			}
		}catch(Exception x){}
	}
	
	/**
	 * Reads state, uid, o, cover and zck from the page parameters. Each parse is wrapped
	 * separately, so a missing or non-numeric value only leaves that one field at its default.
	 */
	public void do_load_scenes(){
		// 读取url参数
		int has_cover = -1;
		int order = -1;
		int zck = -1;
		try{
			state = Integer.parseInt(this.getString("state"));
		}catch(Exception x){;}
		try{
			saler_id = Integer.parseInt(this.getString("uid"));
		}catch(Exception x){;}
		try{
			order = Integer.parseInt(this.getString("o"));
		}catch(Exception x){;}
		try{
			has_cover = Integer.parseInt(this.getString("cover"));
		}catch(Exception x){;}
		try{
			zck = Integer.parseInt(this.getString("zck"));
		}catch(Exception x){;}
		
		if(!this.list_loading){
			String search_api = scenes_search_api;
			// A zck of 1 also adds &state=7 and highlights the official tab, which matches the
			// query the nav_gov tab sends.
			if(zck > 0){
				search_api += "&zck="+zck;
				if(zck == 1){
					search_api += "&state=7";
					((Span)Element.getById("note_title")).setText("官方专场");
					Element.getById("nav_gov").setBorderWidth(0, 0, 1, 0).setBorderColor(0xFFA40000);
					((Span)Element.getById("gov_span")).setColor(0xFFA40000);
				}
			}
			if(state >= 0 ){
				search_api += "&state="+state;
				if(state == 0){
					// 预展
					((Span)Element.getById("note_title")).setText("预展中的专场");
					Element.getById("nav_preview").setBorderWidth(0, 0, 1, 0).setBorderColor(0xFFA40000);
					((Span)Element.getById("preview_span")).setColor(0xFFA40000);
				}else if(state == 1 && order == 5){
					((Span)Element.getById("note_title")).setText("竞拍中的专场");
					Element.getById("nav_bid").setBorderWidth(0, 0, 1, 0).setBorderColor(0xFFA40000);
					((Span)Element.getById("bid_span")).setColor(0xFFA40000);
				}
			}
			if(order >= 0 ){
				search_api += "&o="+order;
			}
			// A cover value of 1 adds the same &cover=1&state=7 pair the nav_cover tab uses and
			// sets is_zhuanpai.
			if(has_cover == 1 ){
				search_api += "&cover=1";
				search_api += "&state=7";
				((Span)Element.getById("note_title")).setText("专拍专场");
				is_zhuanpai = true;
				Element.getById("nav_cover").setBorderWidth(0, 0, 1, 0).setBorderColor(0xFFA40000);
				((Span)Element.getById("cover_span")).setColor(0xFFA40000);
			}
			if(saler_id > 0 ){
				search_api += "&uid="+saler_id;
			}
			// Once a response has supplied a baseurl, it replaces every filter built above; on the
			// first load it is empty, so the parameter-built query is used.
			if(!base_inter_face.equals("")){
				search_api = "http://auction.example"+this.base_inter_face;
			}
			this.load();
			new JsonRequestor("csl", search_api, cache_time).go();
			list_loading = true;
		}
	}
	
	@Override
	protected void onLoad() throws Exception {
		pre_load_nav_title();
		// A network type of 0 is treated as no connection, which switches the cache time to one
		// day.
		has_net_work = (Device.getNetworkType()!=0)?true:false;
		cache_time = (has_net_work) ? 10*60000 : 24*3600*1000;
		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}
		((Span)Element.getById("note_title")).setText("专场列表");
		bindClickEvent();
		bindTouchEvent();
		do_load_scenes();
	}
	
	/**
	 * Numbers above 100000000 become tenths of 亿 rounded up, for example 250000000 gives 2.5亿.
	 * Numbers above 10000 become tenths of 万 rounded up, for example 10001 gives 1.1万 and 123456
	 * gives 12.4万. Values below 1 show "--", and everything else, including exactly 10000, prints
	 * as is.
	 */
	public String format_count(int innum){
		return (innum > 100000000)?((Math.ceil((float)innum/10000000)/10)+"亿"):((innum > 10000)?((Math.ceil((float)innum/1000)/10)+"万"):((innum < 1)?"--":(innum+"")));
	}
	
	/**
	 * Returns "" for null and replaces the five markup-special characters, so server text can sit
	 * inside quoted attributes or element text of the built markup; for example a<b becomes
	 * a&lt;b.
	 */
	private static String escapeMarkup(String text) {
		if (text == null) {
			return "";
		}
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
	
	/**
	 * Handles two missions: "csl" renders a page of scenes, and "close_page_info" hides the page
	 * indicator once its timeout fires.
	 */
	public void complete(String mission, Object data)throws Exception {
		super.complete(mission, data);
		if ("csl".equals(mission)) {
			this.loadClose();
			list_loading = false;
			// 开始装载专场信息
			JSONObject result_json = ((JSONObject)data).getJSONObject("data");
			JSONObject page_obj = result_json.getJSONObject("page_obj");
			this.total_result = page_obj.getInt("total");
			// Scrolls to the top and swaps item_list for a fresh empty div, so the results of the
			// new filter do not mix with the old ones.
			if(this.clear_item_list_flag){
				((Div)(Element.getById("main_scroll"))).scrollTo(0);
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				Element.getById("item_list_top").append(new Div().setId("item_list"));
				this.clear_item_list_flag = false;
			}
			/**
			 * 获取分页信息
			 */
			if(this.total_result > 0){
				this.base_inter_face = page_obj.getString("baseurl");
				this.total_page = page_obj.getInt("pagecount");
				this.current_page = page_obj.getInt("curpage");
				
		        String scene_item_list = "";
				JSONArray item_list = result_json.getJSONArray("item_list");
				for(int i =0; i <item_list.length(); i++){
					JSONObject item = item_list.getJSONObject(i);
					// Titles longer than 16 characters are cut to their first 15 characters plus
					// "...", so a 20-character title shows 15 characters and a 16-character title
					// is kept whole. Escaping happens after the cut, so no entity is split.
					item.put("scene_name", escapeMarkup((item.getString("b_title").length()>16) ?(item.getString("b_title").substring(0, 15)+"..."): item.getString("b_title")));
					String scene_id = escapeMarkup(item.getString("b_id"));
					String scene_item_count = escapeMarkup(item.getString("b_item_count"));
					// An empty end time becomes "0"; getLong then yields 0, which is before now,
					// so the scene is classed as ended.
					item.put("scene_end_time", (item.getString("b_end_time").length() > 0) ? item.getString("b_end_time") : "0");				
					int scene_zck = item.getInt("zck");
					Boolean is_not_cover_item = false;
					
					try{
						// True only when b_cover_pic is present and empty; if the key is missing,
						// getString throws and the scene uses the cover layout.
						is_not_cover_item = ("".equals(item.getString("b_cover_pic"))) ? true :false;
					}catch(Exception x){}
					
					String scene_zck_img = "";
					// Cover scenes get the c_zp1 badge; otherwise zck 1 and 2 pick their own badge
					// and any other zck value gets none.
					if(!is_not_cover_item){
						scene_zck_img = "res://c_zp1.png";
					}else if(scene_zck == 1){
						scene_zck_img = "res://c_gf1.png";
					}else if(scene_zck == 2){
						scene_zck_img = "res://c_jm1.png";
					}
					long scene_stime = 0 , scene_etime = 0;
					long current_time_stamp = System.currentTimeMillis();
					// If reading the end time fails, the start time is not read either, and both
					// stay 0.
					try{
						scene_etime = item.getLong("scene_end_time");
						scene_stime = item.getLong("b_start_time");
					}catch(Exception x){}					
					String total_info_color = "#800019";
					String scene_time_tag = "";
					int scene_state = 0;
					// The ended check comes first: it overrides the badge with c_js.png and keeps
					// the red colour. A start time later than now gives state 0 and a start label,
					// and anything else gives state 1 and an end label.
					if(scene_etime < current_time_stamp){
						scene_state = 2;
						scene_zck_img = "res://c_js.png";
						scene_time_tag = escapeMarkup(item.getString("send_time")) + " 结束";
					}else if(scene_stime > current_time_stamp){
						scene_state = 0;
						total_info_color = "#008060";
						scene_time_tag = escapeMarkup(item.getString("sstart_time")) + " 开始";
					}else{
						scene_state = 1;
						total_info_color = "#008060";
						scene_time_tag = escapeMarkup(item.getString("send_time")) + " 结束";
					}
					// Non-cover layout: it shows thumbnails taken from the "small" URL of the
					// first image of each pre_item entry; entries without such an image are
					// skipped.
					if(is_not_cover_item){
						JSONArray pre_item = null;
						try{
							pre_item = item.getJSONArray("pre_item");
						}catch(Exception x){}
						String pre_imgs = "";
						if(pre_item != null){
							String ti_src = "";
							for(int j =0; j < pre_item.length() ; j ++){
								ti_src = "";
								try{
									ti_src = pre_item.getJSONObject(j).getJSONArray("item_imgs").getJSONObject(0).getString("small");
								}catch(Exception x){}
								if("".equals(ti_src)){
									// pass
								}else{
									pre_imgs += "<div width='33%' height='80' align='center middle'>" +
											"		<a href='page://com.dalnera.pai.SceneDetail?id="+scene_id+"'>" +
											"		<div width='71' height='71' background-color='#dfdfdf' align='center middle'>" +
											"			<img width='70' height='70' src='"+escapeMarkup(ti_src)+"'/>" +
											"		</div></a>" +
											"</div>";
								}
							}
						}
						// Ended scenes (state 2) get neither a follow button nor a time tag. The
						// button id attscene_<id> is what the traverse below looks for.
						scene_item_list += "<div margin-top='10' radius='4' width='96%' background-color='#ffffff' align='center middle'>" +
								"<div width='100%' height='35' align='left middle'>" +
								"		<div margin='0 0 5 5' height='25' width='90%' align='left middle'>" +
								"			<a href='page://com.dalnera.pai.SceneDetail?id="+scene_id+"'>" +
								"			<span id='sc_name' height='18' color='#333333' size='14' padding-left='5'>"+item.getString("scene_name")+"</span>" +
								"			</a>" +
								"		</div>"+ ((scene_state==2)?"":("<div id='attscene_"+ scene_id+"' width='60' height='25' radius='2' background-color='#ffffff' border-color='#99c800' border-width='1' padding='4' align='center middle' right='5' top='pos_middle'><span id='attention_scene_span' color='#99c800' size='14'>+收藏</span></div>")) +
								"</div>" +
								"<hr width='98%' color='#cccccc'/>" +
								"		<div width='100%' margin='5 5' height='83' align='center middle' background-color='#ffffff'>" +
								pre_imgs+
								"		</div>" +
								"		<div margin='5 0 5 0' align='left middle'>" +
								"			<div  padding='5' width='70%' align='left middle'>" +
								"				<div width='wrap_content' align='center middle'>" +
								"					<span size='11' color='"+total_info_color+"'>"+scene_item_count+"</span>" +
								"					<span size='11' padding-left='2' color='#888888'>件拍品</span>" +
								"				</div>" +
								"				<div margin-left='5' width='wrap_content' align='center middle'>" +
								"					<span size='11' color='"+total_info_color+"'>"+this.format_count(item.getInt("total_bids"))+"</span>" +
								"					<span size='11' padding-left='2' color='#888888'>人出价</span>" +
								"				</div>" +
								"				<div margin-left='5' width='wrap_content' align='center middle'>" +
								"					<span size='11' color='"+total_info_color+"'>"+this.format_count(item.getInt("total_hits"))+"</span>" +
								"					<span size='11' padding-left='2' color='#888888'>人围观</span>" +
								"				</div>" +
								"			</div>" +
								((scene_state==2)?"":("<div width='wrap_content' right='0' background-color='"+total_info_color+"' padding='5'>" +
								"								<span size='10' color='#ffffff'>"+scene_time_tag+"</span>" +
								"							</div>")) +
								"		</div>" +
								(("".equals(scene_zck_img))?"":("<img id='scene_zck' width='45' height='45' src='"+scene_zck_img+"' right='35' bottom='20'/>")) +
								"</div>";
					}else{
						// Cover layout: one full-width cover image. The &amp;ub=1 in the link is
						// escaped because the link sits inside a markup attribute.
						scene_item_list += "<div margin-top='10' radius='4' width='96%' background-color='#ffffff' align='center middle'>" +
							"<div width='100%' height='35' align='left middle'>" +
							"		<div margin='0 0 5 5' height='25' width='90%' align='left middle'>" +
							"			<a href='page://com.dalnera.pai.SceneDetail?id="+scene_id+"&amp;ub=1'>" +
							"			<span id='sc_name' height='18' color='#333333' size='14' padding-left='5'>"+item.getString("scene_name")+"</span>" +
							"			</a>" +
							"		</div>"+ ((scene_state==2)?"":("<div id='attscene_"+ scene_id+"' width='60' height='25' radius='2' background-color='#ffffff' border-color='#99c800' border-width='1' padding='4' align='center middle' right='5' top='pos_middle'><span id='attention_scene_span' color='#99c800' size='14'>+收藏</span></div>")) +
							"</div>" +
							"<hr width='98%' color='#cccccc'/>" +
							"		<div width='100%' margin='5 5' align='center middle' background-color='#ffffff'>" +
							"			<a href='page://com.dalnera.pai.SceneDetail?id="+scene_id+"&amp;ub=1'>" +
							"				<img width='100%' src='"+escapeMarkup(item.getString("cover_pic"))+"'/>" +
							"			</a>" +
							"		</div>" +
							"		<div margin='5 0 5 0' align='left middle'>" +
							"			<div padding='5' width='70%' align='left middle'>" +
							"				<div width='wrap_content' align='center middle'>" +
							"					<span size='11' color='"+total_info_color+"'>"+scene_item_count+"</span>" +
							"					<span size='11' padding-left='2' color='#888888'>件拍品</span>" +
							"				</div>" +
							"				<div margin-left='5' width='wrap_content' align='center middle'>" +
							"					<span size='11' color='"+total_info_color+"'>"+this.format_count(item.getInt("total_bids"))+"</span>" +
							"					<span size='11' padding-left='2' color='#888888'>人出价</span>" +
							"				</div>" +
							"				<div margin-left='5' width='wrap_content' align='center middle'>" +
							"					<span size='11' color='"+total_info_color+"'>"+this.format_count(item.getInt("total_hits"))+"</span>" +
							"					<span size='11' padding-left='2' color='#888888'>人围观</span>" +
							"				</div>" +
							"			</div>" +
							((scene_state==2)?"":("<div width='wrap_content' right='0' background-color='"+total_info_color+"' padding='5'>" +
							"								<span size='10' color='#ffffff'>"+scene_time_tag+"</span>" +
							"							</div>")) +
							"		</div>" +
							(("".equals(scene_zck_img))?"":("<img id='scene_zck' width='45' height='45' src='"+scene_zck_img+"' right='35' bottom='20'/>")) +
							"</div>";
					}
				}
				// The whole batch is built in one call and appended, so each later page adds to
				// the scenes already shown.
				Element.getById("item_list").append(UIFactory.build("<div align='center middle'>"+scene_item_list+"</div>"));
				/**
				 * 绑定专场‘收藏’的点击事件
				 */
				traverse("^attscene_\\d+$", new Executable(){
					public void modify(Element element){
						element.onClick(new ClickEvent() {
							 public void on(Page page, Element ele){
								 CustomScenesList cpage = (CustomScenesList) page;
								 // The numeric scene id comes from the digits after attscene_;
								 // after AttentionScene is called, the button is hidden.
								 int click_scene_id = Integer.parseInt(ele.getId().replace("attscene_", ""));
								 cpage.AttentionScene(click_scene_id);
								 ele.vanish();
								 
						 	}
						});
			
					}
				});		
				// 专场加载完毕，进行预加载
				int ttmppage = current_page + 1;
				if(!"".equals(base_inter_face) && ttmppage <= total_page ){
					String ssearch_api = "http://auction.example"+base_inter_face+"&p="+ttmppage;
					new JsonRequestor("pre_s_search", ssearch_api, cache_time).go();
				}
			}else{
				// The opt* reads default the page counts to 1, so an empty result with no paging
				// fields shows 1/1.
				this.base_inter_face = page_obj.optString("baseurl");
				this.total_page = page_obj.optInt("pagecount", 1);
				this.current_page = page_obj.optInt("curpage", 1);
				// The empty-result placeholder links back to this same page.
				Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(60, 0).append(
						new A().setHref("page://com.dalnera.pai.search.CustomScenesList").append(
							new Div().setAlign(5, 2).setWidth(1.0F)
							.append(new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100))
							.append(new Div().setAlign(5, 2).setWidth(1.0F)
									.append(new Span().setText("暂无符合条件的结果！").setSize(16).setColor(0xFF0000FF).setBold(true).setMarginTop(30))
							)
						))).show();  
			}
			((Span)Element.getById("cur_page_num")).setText(current_page+"/"+total_page);
			Element.getById("page_info").show();
			new Timeout("close_page_info", 1500).go();
		} else if ("close_page_info".equals(mission)) {
			Element.getById("page_info").vanish();
		}
	}
	
	/**
	 * Only a failed "csl" request is handled here: it shows an error placeholder and clears
	 * list_loading so that a later scroll or tab click can try again.
	 */
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("csl".equals(mission)) {
			Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(60, 0).append(
					new A().setHref("page://com.dalnera.pai.search.CustomScenesList").append(
						new Div().setAlign(5, 2).setWidth(1.0F)
						.append(new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100))
						.append(new Div().setAlign(5, 2).setWidth(1.0F)
								.append(new Span().setText("好像已经出错了！").setSize(16).setColor(0xFF000000).setBold(true).setMarginTop(30))
						)
					))).show();  
			this.loadClose();
			list_loading = false;
		}
	}
	
}
