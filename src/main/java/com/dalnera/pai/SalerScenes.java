/*
 * Shows a paged list of auction sessions, optionally narrowed to one seller, state and category,
 * built from a JSON search API. onLoad checks the network, binds the title-bar and scroll
 * handlers, then load_scenes builds the first request URL from page parameters and issues it under
 * the mission name "gcl". complete renders each returned page as one markup block appended to
 * item_list. It also stores the paging data and the server's base URL, which later page requests
 * reuse, and preloads the next page. The list_loading flag is set when a list request starts and
 * cleared in complete or error, and both request paths refuse to start another while it is set.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSalerScenes;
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

public class SalerScenes extends BaseView {
	
	
	/**
	 * Stays -1 until the first response, so an overscroll before then reports there is nothing
	 * more, since current_page 1 is already >= -1.
	 */
	public int total_page = -1;
	public int total_result = -1;
	/**
	 * Overwritten by the server's curpage on each successful response; the next request asks for
	 * this value plus one.
	 */
	public int current_page = 1;
	/**
	 * Parsed from the "state" parameter; 0, 1 and 2 each set a title, and any value >= 0 is added
	 * to the query.
	 */
	public int state = -1;
	public int saler_id = -1;
	public String saler_name = "";
	public Boolean only_mobile = false;
	public int current_uid = -1;
	public String load_attention_scenes_api = "http://auction.example/zxp/new/i.php?act=7&t=3&r=2";
	public String scenes_search_api = "http://auction.example/zxp/new/i.php?act=67";
	/**
	 * Empty until a response supplies baseurl; once set, it replaces the whole query built in
	 * load_scenes and is the prefix for every later page request.
	 */
	public String base_inter_face = "";

	/**
	 * True from the moment a list request is issued until complete or error handles the "gcl"
	 * mission; load_scenes and the overscroll handler both check it before requesting.
	 */
	public boolean list_loading = false;
	public boolean is_zhuanpai = false;
	/**
	 * When true, the next "gcl" response swaps item_list for an empty node before appending,
	 * instead of extending the list.
	 */
	public boolean clear_item_list_flag = false;
	
	public Boolean has_net_work = true;
	/**
	 * Evaluated with has_net_work still at its default true, so it starts at the online value;
	 * onLoad recomputes it after reading the network type.
	 */
	public int cache_time = has_net_work ? 600000 : 86400000;
	
	@Override
	protected Element createBody() throws Exception {
		// The lookups in this class expect this body to contain ids such as main_scroll,
		// mask-layer, item_list_top, item_list, page_info, cur_page_num and the saler_ info spans.
		return HtmlPaiSalerScenes.generate ();
	}

	@Override
	protected Element createTitle() throws Exception {
		// Three columns at 0.1, 0.7 and 0.2 of the full width hold the back button, the title span
		// and the follow-seller button; their ids goto_back, note_title, attention_saler and
		// attention_saler_span are bound and updated elsewhere in this class.
		return new Div().append(
				new Div().append(
					new Div().append(
						new Image().setHeight(20).setSrc("res://icon_back_white.png").setWidth(20)
					).setHeight(45).setWidth(0.1f).setId("goto_back").setAlign(5,2)
				).append(
					new Div().append(
						new Span().setText("--").setColor(0xFFFFFFFF).setSize(17).setId("note_title")
					).setHeight(45).setWidth(0.7f).setAlign(5,2)
				).append(
					new Div().append(
						new Div().append(
							new Span().setText("+关注").setColor(0xFFFFFFFF).setSize(14).setMarginLeft(3).setId("attention_saler_span")
						).setBackgroundColor(0xFF333333).setBorderColor(0xFFFFFFFF).setBorderWidth(1).setPadding(0, 5).setRadius(2).setWidth(-2).setMarginTop(1)
					).setHeight(45).setWidth(0.2f).setId("attention_saler").setAlign(5,2)
				).setHeight(45).setWidth(1.0f).setAlign(5,2)
			).setBackgroundColor(0xFF333333).setHeight(45).setWidth(1.0f).setValign(2);
	}

	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	//方法：点击事件绑定
	public void bindClickEvent() {
		//返回
		Element.getById("goto_back").onClick(new ClickEvent() {
			// Any exception from finishing the page is swallowed.
			public void on(final Page page, final Element element) {
				try {
					page.finish();
				} catch (Exception e) {}
			}
		});
		
		//关注卖家
		Element.getById("attention_saler").onClick(new ClickEvent() {
			public void on(final Page page, final Element ele) {
				try {
					// saler_id is only positive after load_scenes parsed a valid uid, so without
					// one the click does nothing.
					if(saler_id > 0) {
						// The page passed to the handler is cast back to this class to reach its
						// inherited follow call; the label switch to 已关注 happens in complete on
						// the "attention_user" mission.
						SalerScenes cpage = (SalerScenes)page;
						cpage.AttentionUser(saler_id, "他很懒什么也没有说");
					}
				} catch (Exception e) {}	
			}
		});
		
	}
	
	//方法：触摸事件绑定
	public void bindTouchEvent() {
		// Every callback is empty, so touches on this layer run no code of their own here.
		Element.getById("mask-layer").onTouch(new TouchEvent(){
			public void down(final Page page, final Element element){}
			public void move(final Page page, final Element element){}
			public void cancel(final Page page, final Element element){}
			public void up(final Page page, final Element element){}
			
		});
		
		((Div)Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent(){
			// Runs when the scroll view is pulled past its bottom; it either explains why nothing
			// loads or requests page current_page + 1.
			public void on(final Page page, final Element element){
				//显示loading层
				SalerScenes lispage = (SalerScenes)page;
				if(lispage.list_loading) {
					tip("正在搜索中，请稍后...");
				}else if(lispage.current_page >= lispage.total_page) {
					tip("没有更多了...");
				}else {
					int tmppage = lispage.current_page + 1;
					// Without a base URL from an earlier response no request is made, though the
					// go-to-top button below may still be added.
					if(!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page) {
						// With current_page 2, the request is the host, then the stored base path,
						// then &p=3.
						String search_api = "http://auction.example"+lispage.base_inter_face+"&p="+tmppage;
						load();
						// The response comes back through complete under the same "gcl" mission as
						// the first page, so it is appended to the existing list.
						new JsonRequestor("gcl", search_api, cache_time).go();
						// Set after issuing, so further overscrolls show the busy tip until
						// complete or error clears it.
						lispage.list_loading = true;
					}
					try {
						// The null check creates the button once, so later page loads don't add
						// duplicates.
						if(tmppage>1 && Element.getById("goto_top")==null) {
							// Appended to the mask layer's parent so it sits beside that layer;
							// tapping it scrolls main_scroll back to the top.
							Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));
							Element.getById("goto_top").onClick(new ClickEvent() {
							public void on(final Page page, final Element element) {
								((Div)Element.getById("main_scroll")).scrollTo(0);
							}
						});
						}
					}catch(Exception e) {}
				}
				
			}
		});
		
	}
	
	//方法： load_scenes方法，负责向服务器发起搜索请求
	public void load_scenes() {
		
		// These locals default to -1, so a missing or non-numeric parameter just leaves its filter
		// out.
		int has_cover = -1;
		int zck = -1;
		
		// Each parse sits in its own try so one bad parameter doesn't stop the others; a failing
		// parse keeps the field's current value.
		try {
			state = Integer.parseInt(this.getString("state"));
		} catch(Exception e){}
		//参数saler_id
		try {
			saler_id = Integer.parseInt(this.getString("uid"));
		} catch(Exception e){}
		//参数属性：按什么来排序
		try {
			Integer.parseInt(this.getString("o"));
		} catch(Exception e){}
		//参数是否专拍
		try {
			has_cover = Integer.parseInt(this.getString("cover"));
		} catch(Exception e){}
		
		//参数分类id
		try {
			zck = Integer.parseInt(this.getString("zck"));
		} catch(Exception e){}
		
		// A request already in flight makes this call a no-op.
		if(!this.list_loading) {
			String search_api = scenes_search_api;
			
			//增加分类
			if(zck>0) {
				// Example: zck 3, state 1 and uid 42 give the search API followed by
				// &zck=3&state=1&uid=42.
				search_api = search_api + "&zck="+zck;
			}
			
			if(state >= 0) {
				search_api = search_api + "&state="+state;
				// Other state values still filter the query but leave the title set in onLoad.
				switch(state) {
					case 0:
						((Span)Element.getById("note_title")).setText("预展专场列表");
						break;
					case 1:
						((Span)Element.getById("note_title")).setText("竞拍专场列表");
						break;
					case 2:
						((Span)Element.getById("note_title")).setText("历史专场列表");
						break;
				}
			}
			
			
			
			// Only sets is_zhuanpai; the cover parameter is not added to the query.
			if(has_cover == 1) {
				is_zhuanpai = true;
			}
			
			
			//按卖家查询
			if(saler_id > 0) {
				search_api = search_api + "&uid="+saler_id;
			}
			
			// A stored base URL overrides every filter added above.
			if(!base_inter_face.equals("")) {
				search_api = "http://auction.example"+base_inter_face;
			}
			
			
			load();
			new JsonRequestor("gcl", search_api, cache_time).go();
			// Cleared in complete or error once the "gcl" mission finishes.
			list_loading = true;
		}
		
	}
	
	
	//方法：接监听页面加载事件onLoad()，并调用绑定点击、触摸事件以及load_scenes()方法
	@Override
	protected void onLoad() throws Exception {
		
		
		// A network type of 0 is treated as offline; the result picks the cache time passed to
		// every request this page makes.
		has_net_work = Device.getNetworkType() != 0;
		cache_time = has_net_work ? 600000 : 86400000;
		if(!has_net_work) {
			tip("网络请求失败，请检查您的网络设置");
		}
		
		((Span)Element.getById("note_title")).setText("专场列表");
		
		// Handlers are bound first; load_scenes may then replace the default title for states 0 to
		// 2.
		this.bindClickEvent();
		this.bindTouchEvent();
		
		//开始加载专场
		this.load_scenes();

		
	}
	
	//数学处理方法：传进一个数字放回对应输出显示
	public String format_count(int innum) {
		// Counts above 100000000 are shown in 亿 and above 10000 in 万, with one decimal rounded up;
		// values below 1 show "--". For example 123456 gives ceil(123.456)/10 = "12.4万", 10001
		// gives "1.1万", 250000000 gives "2.5亿", and 10000 stays "10000" because the bounds are
		// strict.
		return ((innum > 100000000) ? (Math.ceil((float)innum/10000000)/10 + "亿") : (((innum > 10000) ? (Math.ceil((float)innum/1000)/10 +"万") : ((innum < 1 ? "--" : innum)+"")) ));
	}
	
	/**
	 * Replaces &, <, >, double and single quotes with entities so a value can sit inside the
	 * quoted attributes or text of the markup built in complete; null becomes an empty string.
	 */
	private static String escapeMarkup(String value) {
		if(value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++) {
			char c = value.charAt(i);
			switch(c) {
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
	
	private static String escapeCdata(String value) {
		if(value == null) {
			return "";
		}
		// Splits any ]]> so the title cannot close the CDATA section it is placed in: "a]]>b"
		// becomes "a]]]]><![CDATA[>b", which reads back as the original text.
		return value.replace("]]>", "]]]]><![CDATA[>");
	}
	
	//方法：成功获取搜索数据时自动调用complete(String mission, Object data)
	@Override
	public void complete(final String mission, final Object data) throws Exception {
		
		// The superclass sees every mission first; only the three names below are handled here.
		super.complete(mission, data);
		if("gcl".equals(mission)){
			//关闭loading层
			this.loadClose();
			
			// Cleared before parsing, so a response that throws below still lets the next
			// overscroll try again.
			this.list_loading = false;
			
			JSONObject result_json = ((JSONObject)data).getJSONObject("data");
			
			JSONObject page_obj = result_json.getJSONObject("page_obj");
			// total decides between rendering items and the empty-result notice.
			total_result = page_obj.getInt("total");
			if(this.clear_item_list_flag) {
				//将scrollview返回顶部
				((Div)Element.getById("main_scroll")).scrollTo(0);
				
				//清空现有的item展示
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				// The fresh node keeps the id item_list, so every later append targets it.
				Element.getById("item_list_top").append(new Div().setId("item_list"));
				this.clear_item_list_flag = false;
			}
			if(total_result>0) {
				// Saved so later page requests reuse the server's own query rather than the one
				// built in load_scenes.
				base_inter_face = page_obj.getString("baseurl");
				total_page = page_obj.getInt("pagecount");
				current_page = page_obj.getInt("curpage");
				// All cards of this page are concatenated here and built in a single UIFactory
				// call after the loop.
				String scene_item_list =  "";
				JSONArray item_list = result_json.getJSONArray("item_list");
				
				
				for(int i=0;i<item_list.length();i++) {
					JSONObject item = item_list.getJSONObject(i);
					// The seller header is filled from the first item only, since saler_name is no
					// longer empty afterwards unless c_username itself is empty.
					if("".equals(this.saler_name)) {
						this.saler_name = item.getString("c_username");
						((Span)Element.getById("saler_name_info")).setText(this.saler_name);
						((Image)Element.getById("saler_avatar")).setSrc("http://avatar.example/avatar.php?uid="+this.saler_id);
						((Span)Element.getById("saler_prestige")).setText(item.getString("c_prestige"));
						String saler_area = item.getString("c_province");
						// The city is appended only when its text is not the word null.
						if(!"null".equals(item.getString("c_city"))) {
							saler_area = saler_area + " " +item.getString("c_city");
						}
						((Span)Element.getById("saler_area")).setText(saler_area);
					}
					
					
					String scene_name = item.getString("b_title");
					// Titles longer than 16 characters keep their first 15 plus "...", so a
					// 20-character title becomes 18 characters; one of exactly 16 is kept whole.
					if(scene_name.length()>16) {
						scene_name = scene_name.substring(0, 15)+"...";
					}
					// Escaped for CDATA rather than attributes because the title is placed inside
					// a CDATA section in the card.
					item.put("scene_name", escapeCdata(scene_name));
					
					String scene_end_time = item.getString("b_end_time");
					// An empty end time becomes "0" so the getLong below can parse it, which marks
					// the session as ended.
					if(scene_end_time.length() <= 0 ) {
						scene_end_time = "0";
					}
					item.put("scene_end_time", scene_end_time);
					
					// Swaps the size token in the image URLs for the smaller one.
					item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
					// b_id is escaped once here and read back from item for the links and the
					// attscene_ id.
					item.put("b_id", escapeMarkup(item.getString("b_id")));
					item.put("b_item_count", escapeMarkup(item.getString("b_item_count")));
					try {
						// The try lets items without cover_pic pass this step.
						item.put("cover_pic", escapeMarkup(item.getString("cover_pic")));
					}catch(Exception e) {}
					
					int scene_zck = item.getInt("zck");
					Boolean is_not_cover_item = false;
					try {
						// True only when b_cover_pic exists and is empty; a missing key leaves
						// false, so such items take the cover-image layout.
						is_not_cover_item = "".equals(item.getString("b_cover_pic"));
					}catch(Exception e) {}
					String scene_zck_img = "";
					// A cover gets c_zp1; otherwise category 1 or 2 gets its own badge and any
					// other category gets none. An ended session overrides this below.
					if(!is_not_cover_item) {
						scene_zck_img = "res://c_zp1.png";
					}else {
						if(scene_zck == 1) {
							scene_zck_img = "res://c_gf1.png";
						}else if(scene_zck == 2) {
							scene_zck_img = "res://c_jm1.png";
						}
					}
					
					//取到专场竞拍的状态
					long scene_stime = 0, scene_etime = 0;
					// Both times are compared with currentTimeMillis, so the API values are read
					// as epoch milliseconds; if the first read fails both stay 0 and the session
					// counts as ended.
					long current_time_stamp = System.currentTimeMillis();
					try {
						scene_etime = item.getLong("scene_end_time");
						scene_stime = item.getLong("b_start_time");
					}catch(Exception e) {}
					JSONArray pre_item;
					int scene_state;
					String scene_time_tag;
					String total_info_color = "#800019";
					// Checked in order ended, not yet started, running: state 2 uses red and the
					// end time, state 0 green with the start time, state 1 green with the end
					// time.
					if(scene_etime<current_time_stamp) {
						scene_state = 2;
						scene_zck_img = "res://c_js.png";
						scene_time_tag = escapeMarkup(item.getString("send_time"))+" 结束";
					}else if(scene_stime>current_time_stamp) {
						scene_state = 0;
						total_info_color = "#008060";
						scene_time_tag = escapeMarkup(item.getString("sstart_time"))+" 开始";
					}else {
						scene_state = 1;
						total_info_color = "#008060";
						scene_time_tag = escapeMarkup(item.getString("send_time"))+" 结束";
					}
					
					// Without a cover, one thumbnail per pre_item entry fills the picture row,
					// each a third of the width and linking to the session.
					if(is_not_cover_item) {
						//预展封面无效，展示专场内宝贝
						pre_item = null;
						try {
							pre_item = item.getJSONArray("pre_item");
						}catch(Exception e) {}
						String pre_imgs = "";
						if(pre_item != null) {
							String ti_src = "";
							for(int j=0;j<pre_item.length();j++) {
								ti_src = "";
								try {
									// An entry lacking item_imgs or a small image leaves ti_src
									// empty and is skipped.
									ti_src = pre_item.getJSONObject(j).getJSONArray("item_imgs").getJSONObject(0).getString("small");
								}catch(Exception e) {}
								
								if(!"".equals(ti_src)) {
									
									pre_imgs = pre_imgs + 
											"<div width='33%' height='80' align='center middle'>"+
											"\t\t<a href='page://com.dalnera.pai.SceneDetail?id="+item.getString("b_id")+"'>"+
											"\t\t<div width='71' height='71' background-color='#dfdfdf' align='center middle'>"+
											"\t\t\t<img width='70' height='70' src='"+escapeMarkup(ti_src)+"'/>"+
											"\t\t</div></a>"+
											"</div>";
								}
								
							}
						}
						// Ended sessions (state 2) get neither the +收藏 button nor the time tag;
						// the badge image is added only when scene_zck_img is non-empty.
						scene_item_list = scene_item_list + 
								"<div margin-top='10' radius='4' width='96%' background-color='#ffffff' align='center middle'>"+
								"<div width='100%' height='35' align='left middle'>"+
								"\t\t<div margin='0 0 5 5' height='25' width='90%' align='left middle'>"+
								"\t\t\t<a href='page://com.dalnera.pai.SceneDetail?id="+item.getString("b_id")+"'>"+
								"\t\t\t<span id='sc_name' height='18' color='#333333' size='14' padding-left='5'><![CDATA["+item.getString("scene_name")+"]]></span>"+
								"\t\t\t</a>"+
								"\t\t</div>"+
								(scene_state == 2 ? "":"<div id='attscene_"+item.getString("b_id")+"' width='60' height='25' radius='2' background-color='#ffffff' border-color='#99c800' border-width='1' padding='4' align='center middle' right='5' top='pos_middle'><span id='attention_scene_span' color='#99c800' size='14'>+收藏</span></div>")+
								"</div>"+
								"<hr width='98%' color='#cccccc'/>"+
								"\t\t<div width='100%' margin='5 5' height='83' align='center middle' background-color='#ffffff'>"+
								pre_imgs+
								"\t\t</div>"+
								"\t\t<div margin='5 0 5 0' align='left middle'>"+
								"\t\t\t<div  padding='5' width='70%' align='left middle'>"+
								"\t\t\t\t<div width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+item.getString("b_item_count")+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>件拍品</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t\t<div margin-left='5' width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+format_count(item.getInt("total_bids"))+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>人出价</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t\t<div margin-left='5' width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+format_count(item.getInt("total_hits"))+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>人围观</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t</div>"+
								(scene_state == 2 ? "":(
								"<div width='wrap_content' right='0' background-color='"+total_info_color+"' padding='5'>"+
								"\t\t\t\t\t\t\t\t<span size='10' color='#ffffff'>"+scene_time_tag+"</span>"+
								"\t\t\t\t\t\t\t</div>"))+
								"\t\t</div>"+
								("".equals(scene_zck_img)?"":("<img id='scene_zck' width='45' height='45' src='"+scene_zck_img+"' right='35' bottom='20'/>"))+
								"</div>";
					}else {
						//使用专场封面
						scene_item_list = scene_item_list + 
								"<div margin-top='10' radius='4' width='96%' background-color='#ffffff' align='center middle'>"+
								"<div width='100%' height='35' align='left middle'>"+
								"\t\t<div margin='0 0 5 5' height='25' width='90%' align='left middle'>"+
								"\t\t\t<a href='page://com.dalnera.pai.SceneDetail?id="+item.getString("b_id")+"'>"+
								"\t\t\t<span id='sc_name' height='18' color='#333333' size='14' padding-left='5'><![CDATA["+item.getString("scene_name")+"]]></span>"+
								"\t\t\t</a>"+
								"\t\t</div>"+
								(scene_state == 2 ? "":"<div id='attscene_"+item.getString("b_id")+"' width='60' height='25' radius='2' background-color='#ffffff' border-color='#99c800' border-width='1' padding='4' align='center middle' right='5' top='pos_middle'><span id='attention_scene_span' color='#99c800' size='14'>+收藏</span></div>")+
								"</div>"+
								"<hr width='98%' color='#cccccc'/>"+
								"\t\t<div width='100%' margin='5 5' align='center middle' background-color='#ffffff'>"+
								"\t\t\t<a href='page://com.dalnera.pai.SceneDetail?id="+item.getString("b_id")+"'>"+
								"\t\t\t<img width='100%' src='"+item.getString("cover_pic")+"'/>"+
								"\t\t\t</a>"+
								"\t\t</div>"+
								"\t\t<div margin='5 0 5 0' align='left middle'>"+
								"\t\t\t<div padding='5' width='70%' align='left middle'>"+
								"\t\t\t\t<div width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+item.getString("b_item_count")+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>件拍品</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t\t<div margin-left='5' width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+format_count(item.getInt("total_bids"))+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>人出价</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t\t<div margin-left='5' width='wrap_content' align='center middle'>"+
								"\t\t\t\t\t<span size='11' color='"+total_info_color+"'>"+format_count(item.getInt("total_hits"))+"</span>"+
								"\t\t\t\t\t<span size='11' padding-left='2' color='#888888'>人围观</span>"+
								"\t\t\t\t</div>"+
								"\t\t\t</div>"+
								(scene_state == 2 ? "":(
								"<div width='wrap_content' right='0' background-color='"+total_info_color+"' padding='5'>"+
								"\t\t\t\t\t\t\t\t<span size='10' color='#ffffff'>"+scene_time_tag+"</span>"+
								"\t\t\t\t\t\t\t</div>"))+
								"\t\t</div>"+
								("".equals(scene_zck_img)?"":("<img id='scene_zck' width='45' height='45' src='"+scene_zck_img+"' right='35' bottom='20'/>"))+
								"</div>";

					}
				}
				// One build for the whole page; an empty item_list array still appends an empty
				// wrapper.
				Element.getById("item_list").append(
						UIFactory.build(
								"<div align='center middle'>"+
								scene_item_list+"</div>"
						)
				);
				
				//寻找所有的attscene节点并绑定收藏点击事件
				traverse("^attscene_\\d+$", new Executable(){
					// Binds a click to each node whose id is attscene_ followed by digits, the ids
					// written into the cards above.
					public void modify(final Element element){
						element.onClick(new ClickEvent() {
							public void on(final Page page, final Element ele) {
								SalerScenes cpage = (SalerScenes)page;
								// The session id is recovered from the element id.
								int click_scene_id = Integer.parseInt(ele.getId().replace("attscene_", ""));
								cpage.AttentionScene(click_scene_id);
								// The button is removed after one click so it can't be pressed
								// again.
								ele.vanish();
							}
						});
					}
				});
				
				//预加载下一页
				int ttmppage = current_page + 1;
				// The next page is fetched under a separate mission name, which none of this
				// method's branches render.
				if(!"".equals(base_inter_face) && ttmppage <= total_page) {
					String ssearch_api = "http://auction.example"+base_inter_face+"&p="+ttmppage;
					new JsonRequestor("pre_s_search", ssearch_api, cache_time).go();
				}
			}else {
				// With no results, pagecount defaults to 1 and current_page is left as it was, so
				// a first empty search reads 1/1.
				total_page = page_obj.optInt("pagecount", 1);
				Element.getById("item_list").append(
						new Div().setAlign(5,2).setMargin(60,0).append(
							new A().setHref("page://com.dalnera.pai.search.CustomScenesList").append(
								new Div().setAlign(5,2).setWidth(1.0f).append(
									new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100)
								).append(
									new Div().setAlign(5,2).setWidth(1.0f).append(
											new Span().setText("暂无符合条件的结果！").setSize(16).setColor(0xFFFFFFFF).setBold(true).setMarginTop(30)
									)
								)
							)
						)	
				);
			}
			//更新由data传递出页码信息，显示页码信息层，正常情况是显示1/1，有搜索结果则更新之
			((Span)Element.getById("cur_page_num")).setText(current_page + "/" + total_page);
			// The Timeout returns through complete as "close_page_info" after 1500, where the
			// indicator is hidden again.
			Element.getById("page_info").show();
			
			//指定延时关闭页码提示层
			new Timeout("close_page_info", 1500).go();
			
		}else if("close_page_info".equals(mission)) {
			//关闭页码信息提示层
			Element.getById("page_info").vanish();
		}else if("attention_user".equals(mission)) {
			//更换标签文字为已关注
			((Span)Element.getById("attention_saler_span")).setText("已关注");
		}
	}
	
	
	//方法：当加载出错时的情况
	@Override
	public void error(final String mission, final Exception ex) throws Exception{
		// Only the list mission gets the error notice; other missions go to the superclass alone.
		super.error(mission, ex);
		if("gcl".equals(mission)){
			Element.getById("item_list").append(new Div().setAlign(5,2).setMargin(30,0).append(new A().setHref("page://com.dalnera.pai.search.CustomScenesList").append(new Span().setSize(16).setText("好像已经出错了！").setColor(0xFF0000FF).setBold(true))));
			//关闭loading层
			this.loadClose();
			// Reset so a later overscroll or load_scenes call can retry.
			this.list_loading = false;
		}
	}
	
	
	
}
