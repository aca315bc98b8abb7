/*
 * Shows one auction scene: its header info, tag chips and a paged list of items, fetched from a
 * JSON service and rendered from markup strings. onLoad adds a page indicator, binds the click and
 * touch handlers, then calls load_scene_items, which reads the id and ub page parameters, starts
 * the gcis request and, for a logged-in user, a collect-status check. Replies arrive in complete
 * by mission name: gcis fills the scene info and tags once, appends one page of items and requests
 * the following page ahead, and other missions update the collect and follow buttons or hide the
 * page indicator. The fields cur_page, total_page, loading_flag and clear_item_list_flag are
 * shared by the handlers, load_scene_items and complete, so overscroll asks for a new page only
 * after the previous gcis reply or error has cleared loading_flag.
 */
package com.dalnera.pai;

import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSceneDetail;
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

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneDetail extends BaseView {
	
	//接口地址
	public String inter_face_api = "http://api.auction.example/zxp/new/i.php?act=14&other=2";
	//接口中的专场id
	public int scene_id = -1;
	//是否已经收藏该专场
	public Boolean has_attention = false;
	//是否已经关注该用户
	public Boolean has_attention_user = false;
	//当前页码
	public int cur_page = 1;
	//总页数
	public int total_page = -1;
	//总数量
	public int total_result = -1;
	//是否有网络
	public Boolean has_net_work = true;
	//每次请求时的缓存时间(5分钟有网/一天没网)
	public int cache_time = 300 * 1000 * (has_net_work ? 1 : 24 * 12);
	//返回的接口api(用于分页接口生成)
	public String base_inter_face = "";
	//是否正在请求数据
	public Boolean loading_flag = false;
	//以大图模式还是列表模式浏览
	public int use_big = -1;
	//封面自定义
	public Boolean is_conver_scene = false;
	/**
	 * Cover picture URL from scene_info.cover_pic. A non-empty value sets is_conver_scene and
	 * makes complete append the cover image.
	 */
	public String conver_image = "";
	//专场名称
	public String scene_name = "";
	//专场图片
	public String scene_img = "";
	/**
	 * Taken from scene_info.zck and reset to -1 when it is absent. Values 1 and 2 each show the
	 * scene_zck badge, 2 with its own icon; other values leave it hidden unless a cover is
	 * present.
	 */
	public int scene_zck = -1;
	//专场用户id
	public int saler_id = -1;
	//是否已解析并载入扩展标签
	public Boolean has_get_tag = false;
	
	//是否已载入专场信息
	public Boolean has_scene_info = false;
	//是否需要清空商品列表
	public Boolean clear_item_list_flag = false;
	
	//当前用户id
	public int current_user_id = -1;
	//收藏专场的id，
	public int attscene_objid = -1;

	/**
	 * The generated body holds most of the ids that bindClickEvent, bindTouchEvent and complete
	 * look up with Element.getById.
	 */
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiSceneDetail.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// Three cells sized 0.1, 0.8 and 0.1 of the width fill one 45-high bar: back button,
		// page_title (set to the scene name in complete) and more_menu, which toggles top_menu.
		return new Div().append(//
				new Div().append(
						new Div().append(new Image().setHeight(20).setSrc("res://icon_back_white.png").setWidth(20)).setHeight(45).setWidth(0.1f).setId("goto_back").setAlign(5, 2)
				).append(
						new Div().append(new Span().setColor(0xFFFFFFFF).setSize(17).setId("page_title")).setHeight(45).setWidth(0.8f).setAlign(5, 2)
				).append(
						new Div().append(new Image().setHeight(20).setSrc("res://zi1.png")).setHeight(45).setWidth(0.1f).setId("more_menu").setAlign(5, 2)
				).setHeight(45).setWidth(1.0f).setAlign(5, 2)
		).setBackgroundColor(0xFF333333).setHeight(45).setWidth(1.0f).setValign(2);
	}

	@Override
	protected Element createNavigator() throws Exception {
		// Two half-width cells: the collect button, whose image and text complete swaps once the
		// scene is collected, and scene_share.
		return new Div().append(
				new Div().append(new Image().setHeight(18).setSrc("res://pdn_icon_collect_n.png").setWidth(18).setId("attention_scene_bottom_img")).append(
						new Span().setText("收藏").setColor(0xFFFFFFFF).setSize(16).setWidth(-2).setId("attention_scene_bottom_span")
				).setHeight(45).setWidth(0.5f).setId("attention_scene_bottom").setAlign(5, 2)
		).append(//
				new Div().append(new Image().setHeight(18).setSrc("res://doshare.png").setWidth(18)).append(new Span().setText("分享").setColor(0xFFFFFFFF).setSize(16).setWidth(-2)).setHeight(45).setWidth(0.5f).setId("scene_share").setAlign(5, 2)
		).setBackgroundColor(0xFF333333).setHeight(45).setWidth(1.0f).setAlign(5, 2);
	}

	@Override
	public int enterTransition() {		
		return 0;
	}

	@Override
	public int exitTransition() {		
		return 0;
	}
	
	//分享
	public void do_share_scene(){
		try {
			// scene_name and scene_img are filled only after complete has parsed scene_info. Until
			// the first gcis reply, the user gets a tip instead of a share sheet.
			if (scene_id < 0 || scene_name.equals("") || scene_img.equals("")) {
				tip("未指定专场或专场未载入完，请稍后再试...");
			}else{				
				// The share link carries only scene_id. The listener shows a tip on success and on
				// failure with the error message, and does nothing on cancel.
				share(scene_name, "这个专场拍卖的东西很赞，赶快来看吧。", "http://api.auction.example/zxp/new/touch/list.html?sceneid=" + scene_id, scene_img, new ShareListener(){
					@Override
					public void onSuccess() {
						tip("分享成功");
					}
					@Override
					public void onFailure(int errorCode, String errorMessage) {
						tip("分享失败." + "(" + errorMessage + ")");
					}
					@Override
					public void onCancel() {}
				});
			}
		} catch (Exception e) {}
	}
	
	//绑定点击事件
	public void bindClickEvent(){
		
		//返回按钮点击
		Element.getById("goto_back").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				try {
					page.finish();
				} catch (Exception e) {}
			}
		});
		
		//更多按钮点击
		Element.getById("more_menu").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				// The same menu is also hidden by onBack while it is visible.
				toggle("top_menu");
			}
		});
		
		//刷新按钮点击
		Element.getById("top_menu_refresh").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				try {
					// Handlers get the page as a parameter and cast it, so the fields they change
					// belong to the page that fired the event.
					SceneDetail cpage = (SceneDetail) page;
					toggle("top_menu");
					// With cur_page reset to 1, the next gcis reply in complete scrolls to the top
					// and swaps item_list for an empty div before appending page one. This path
					// does not check loading_flag the way overscroll does.
					cpage.clear_item_list_flag = true;
					cpage.cur_page = 1;
					cpage.load_scene_items();
				}catch(Exception e){}
			}
		});
		
		//分享按钮点击
		Element.getById("top_menu_share").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				toggle("top_menu");
				do_share_scene();
			}
		});
		
		//关闭按钮点击
		Element.getById("top_menu_close").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				try {
					page.finish();
				} catch (Exception e) {}
			}
		});
		
		//关注事件
		Element.getById("attention_scene").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				try {
					// Unlike the bottom button, this one does not check has_attention. Once a
					// collect succeeds or the check finds one, complete hides this element.
					if(scene_id > 0){
						SceneDetail cpage = (SceneDetail) page;
						cpage.AttentionScene(scene_id);
					}
				} catch (Exception e) {}
			}
		});
		
		//关注事件
		Element.getById("attention_scene_bottom").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				try {
					// has_attention is set by complete on the attention_scene reply, or by
					// check_hasdo when the returned id is above zero.
					if(has_attention){
						tip("您已经收藏过此专场");
					}else{
						if(scene_id > 0){
							SceneDetail cpage = (SceneDetail) page;
							cpage.AttentionScene(scene_id);
						}
					}
				} catch (Exception e) {}
			}
		});
		
		//关注事件
		Element.getById("attention_saler").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				try {
					if(has_attention_user){
						tip("您已经关注过他");
					}else{
						// saler_id stays -1 until scene_info has been parsed, so a tap before that
						// does nothing.
						if(saler_id > 0){
							SceneDetail cpage = (SceneDetail) page;
							cpage.AttentionUser(saler_id, "他很懒什么也没有说");
						}
					}
				} catch (Exception e) {}
			}
		});
		
		//显示更多专场说明
		Element.getById("show_more_note").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				try {
					toggle("scene_note");
					toggle("scene_note_more");
					// After the toggle, a visibility of View.GONE means the expanded note is hidden, so
					// the "show more" icon is shown. onBack uses the same value.
					if(Element.getById("scene_note_more").getVisibility() == View.GONE){
						((Image)Element.getById("show_more_note_img")).setSrc("res://show_more.png");
					}else{
						((Image)Element.getById("show_more_note_img")).setSrc("res://show_less.png");
					}
				} catch (Exception e) {}
			}
		});
		
		//显示更多专场标签
		Element.getById("show_more_tag").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element ele) {
				try {
					// Works like the note toggle above: the short and full tag lists swap, and the
					// icon follows the full list's visibility.
					toggle("scene_tag_list");
					toggle("scene_tag_list_more");
					if(Element.getById("scene_tag_list_more").getVisibility() == View.GONE){						
						((Image)Element.getById("show_more_tag_img")).setSrc("res://show_more.png");
					}else{						
						((Image)Element.getById("show_more_tag_img")).setSrc("res://show_less.png");
					}
				} catch (Exception e) {}
			}
		});
		
		//分享按钮点击事件
		Element.getById("scene_share").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				do_share_scene();
			}
		});
		
	}
	
	@Override
	protected boolean onBack(){
		boolean do_same = false;
		// Returns true only when the top menu was showing and has just been hidden. Otherwise it
		// returns false and leaves the back press alone.
		if(Element.getById("top_menu").getVisibility() != View.GONE){
			Element.getById("top_menu").vanish();
            do_same = true;
		}
		return do_same;
	}
	
	//绑定触摸事件
	public void bindTouchEvent(){
		
		//遮罩层触摸不做处理
		Element.getById("mask-layer").onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element element) {}
			@Override
			public void move(Page page, Element element) {}
			@Override
			public void up(Page page, Element element) {}
			@Override
			public void cancel(Page page, Element element) {}
		});
		
		((Div) Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				SceneDetail lispage = (SceneDetail) page;
				// Checks run in order. A request in flight wins first. Before the first reply
				// total_page is -1, so cur_page 1 >= -1 reports no more data.
				if(lispage.loading_flag){
					tip("数据正在获取中，请稍后...");
				}else if(lispage.cur_page >= lispage.total_page){
					tip("没有更多了...");
				}else{
					// Example: cur_page 2 of 3 gives tmppage 3, so cur_page becomes 3 and
					// load_scene_items appends &p=3. base_inter_face is set only when a reply had
					// results, so an empty scene never pages.
					int tmppage = lispage.cur_page + 1;
					if(!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page){
						lispage.cur_page ++;
						load_scene_items();
					}
					try {
						// The getById null check keeps a single go-to-top button, added on the
						// first load past page one. Its click scrolls main_scroll back to 0.
						if(tmppage > 1 && Element.getById("goto_top") == null){
							Element.getById("mask-layer").getParentNode().append(
								UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />")
							);
							Element.getById("goto_top").onClick(new ClickEvent(){
								@Override
								public void on(Page page, Element element) {
									((Div) Element.getById("main_scroll")).scrollTo(0);
								}
							});
						}
					} catch (Exception e) {}
				}
			}
		});
		
	}
	
	public void load_scene_items() {
		
		//获取专场id
		try {
			// The id parameter is read again on every call. If parsing fails, scene_id keeps its
			// previous value, which starts at -1 and leads to the message below.
			scene_id = Integer.parseInt(getString("id"));
		} catch (Exception e) {}
		if(scene_id < 0){
			msg("未指定专场");
		}else{
			//是否要求大图
			try {
				// ub chooses the layout. A positive value gives the two-column big-image grid, a
				// negative or missing value gives the list. Zero falls between them in complete.
				use_big = Integer.parseInt(getString("ub"));
			} catch (Exception e) {
				use_big = -1;
			}
			//是否有网
			has_net_work = Device.getNetworkType() != 0;		
			//缓存时间
			cache_time = 300 * 1000 * (has_net_work ? 1 : 24 * 12);
			// The request still goes out offline, using the one-day cache time computed just
			// above: 300000 * 288 = 86400000 ms.
			if(!has_net_work){
				tip("网络请求失败，请检查您的网络设置");
			}
			//组装api
			String items_api = inter_face_api + "&sceneid=" + scene_id;
			// Page one is requested without p. Example: cur_page 3 adds &sceneid=<id>&p=3.
			if(cur_page > 1){
				items_api += "&p=" + cur_page;
			}
			// load() runs before the request, and loading_flag is set after it. complete and error
			// both clear the flag and call loadClose for gcis.
			load();
			new JsonRequestor("gcis", items_api, cache_time).go();
			loading_flag = true;
			
			try {
				// If there is no logged-in user, or the cast or call fails, current_user_id keeps
				// its prior value, and the collect check is skipped while it is not positive.
				User user = (User) Global.getLoginUser();
				current_user_id = user.getUserId();
			} catch (Exception e) {}
			
			// The check runs only while attscene_objid is still -1. Any integer reply, even 0,
			// stops later loads from repeating it.
			if (current_user_id > 0 && attscene_objid < 0) {
				//检查收藏信息
				String check_api = "http://api.auction.example/zxp/new/i.php?act=65&t=3&uid=" + current_user_id + "&id=" + scene_id;
				// Cache time 0 is passed so the collect state is asked for fresh.
				new JsonRequestor("check_hasdo", check_api, 0).go();
			}
		}
		
	}
	
	@Override
	protected void onLoad() throws Exception {		
		
		// The indicator is built once and parked hidden. complete fills cur_page_num, shows it,
		// and a 1500 ms timeout hides it again.
		if(Element.getById("page_info") == null){			
			Element.getById("mask-layer").getParentNode().append(
			new Div().append(new Span().setText("").setColor(0xFFFFFFFF).setPadding(0, 2, 0, 3).setId("cur_page_num")
			).setBackgroundColor(0x4C000000).setHeight(20).setWidth(-2).setRight(-100001).setId("page_info").setDisplay("none").setBottom(70).setAlign(5, 2));
		}
		
		// Handlers are bound before the first load, so the buttons already respond while data is
		// loading.
		bindClickEvent();
		bindTouchEvent();
		load_scene_items();
		
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		// The base class sees every mission first. Only the branches below are handled here.
		super.complete(mission, data);
		if ("gcis".equals(mission)) {
			JSONObject json = ((JSONObject) data).getJSONObject("data");			
			JSONObject page_obj = json.getJSONObject("page_obj");
			total_result = page_obj.getInt("total");
			// Set by the refresh button. The old item_list div is replaced, not emptied, and the
			// flag is cleared so later pages append normally.
			if (clear_item_list_flag) {
				((Div) Element.getById("main_scroll")).scrollTo(0);
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				Element.getById("item_list_top").append(new Div().setId("item_list"));
				clear_item_list_flag = false;
			}
			// A total of zero or less skips all parsing and shows the empty-result link instead.
			// total_page and base_inter_face then keep their earlier values.
			if (total_result > 0) {
				base_inter_face = page_obj.getString("baseurl");							
				total_page = page_obj.getInt("pagecount");
				// The server's curpage overwrites the local counter, which the overscroll handler
				// raised in advance.
				cur_page = page_obj.getInt("curpage");				
				String items_list_area = "",items_list_big = "";
				// Scene info is parsed from the first reply only. If any field fails, the
				// scene_info block is hidden and has_scene_info stays false, so the next page's
				// reply tries again.
				if(!has_scene_info){
					try {
						JSONObject scene_info = json.getJSONObject("scene_info");
						try{							
							scene_zck = scene_info.getInt("zck");
						}catch(Exception e){scene_zck = -1;}
						try{
							conver_image = scene_info.getString("cover_pic");
							is_conver_scene = !"".equals(conver_image);
						}catch(Exception e){
							conver_image = "";
							is_conver_scene = false;
						}
						// A cover takes priority: the image is appended and the badge gets the
						// cover icon. Without a cover, zck 1 shows the badge with its default
						// image and zck 2 switches its image.
						if(is_conver_scene){							
							Element.getById("scene_conver").append(new Image().setSrc(conver_image).setWidth(1.0f));
							((Image)Element.getById("scene_zck")).setSrc("res://c_zp1.png");
							Element.getById("scene_zck").show();
						}else if(scene_zck == 1){
							Element.getById("scene_zck").show();
						}else if(scene_zck == 2){
							((Image)Element.getById("scene_zck")).setSrc("res://c_jm1.png");
							Element.getById("scene_zck").show();
						}
						if(!is_conver_scene){
							Element.getById("scene_conver").vanish();
						}
						scene_info.getString("b_title");
						String top_title = "";
						long scene_stime = 0,scene_etime = 0;
						long current_time_stamp = System.currentTimeMillis();
						try{							
							// An empty end time is stored as "0" under a new key, then read back
							// as a long. If either read fails, the times stay 0.
							String scene_end_time = scene_info.getString("b_end_time");
							if(scene_end_time.length() <= 0){								
								scene_end_time = "0";
							}
							scene_info.put("scene_end_time", scene_end_time);
							scene_etime = scene_info.getLong("scene_end_time");
							scene_stime = scene_info.getLong("b_start_time");
						}catch(Exception e){}
						Date date_obj = new Date();
						// Times are millisecond timestamps compared with the clock. Already ended
						// shows the end time, not yet started shows the start time, and running
						// shows the end time. Example: an end of 0 falls into the first branch.
						if(scene_etime < current_time_stamp){
							date_obj.setTime(scene_etime);
							// The label is built from the deprecated Date fields: getYear counts
							// from 1900 and getMonth from 0, so the offsets give the calendar year
							// and month in device local time.
							top_title = (date_obj.getYear() + 1900) + "年" + (date_obj.getMonth() + 1) + "月" + date_obj.getDate() + "日 " + date_obj.getHours() + "时" + date_obj.getMinutes() + "分" + " 结束";
						}else if(scene_stime > current_time_stamp){
							date_obj.setTime(scene_stime);
							top_title = (date_obj.getYear() + 1900) + "年" + (date_obj.getMonth() + 1) + "月" + date_obj.getDate() + "日 " + date_obj.getHours() + "时" + date_obj.getMinutes() + "分" + " 开始";
						}else{
							date_obj.setTime(scene_etime);
							top_title = (date_obj.getYear() + 1900) + "年" + (date_obj.getMonth() + 1) + "月" + date_obj.getDate() + "日 " + date_obj.getHours() + "时" + date_obj.getMinutes() + "分" + " 结束";
						}
						((Span)Element.getById("scene_time_tag")).setText(top_title).getParentNode().show();
						scene_name = scene_info.getString("b_title");
						((Span)Element.getById("page_title")).setText(scene_name);
						((Span)Element.getById("sc_name")).setText(scene_name);
						((Span)Element.getById("saler_name")).setText(scene_info.getString("c_username"));
						// The seller id feeds the profile link, the avatar URL and the follow
						// button's check.
						saler_id = scene_info.getInt("b_user_id");
						((A)Element.getById("saler_href")).setHref("page://com.dalnera.pai.SalerDetail" + "?uid=" + saler_id);
						((Image)Element.getById("saler_avatar")).setSrc("http://avatar.auction.example/avatar.php?uid="+saler_id+"&size=middle");
						((Span)Element.getById("saler_prestige")).setText(scene_info.getString("c_prestige"));
						((Span)Element.getById("saler_area")).setText(scene_info.getString("c_province") + scene_info.getString("c_city"));
						((Span)Element.getById("sc_total_num")).setText("拍品总数：" + scene_info.getString("total_item_count"));
						((Span)Element.getById("sc_total_view")).setText("总浏览：" + scene_info.getString("total_hits"));
						((Span)Element.getById("sc_total_bid")).setText("总出价：" + scene_info.getString("total_bids"));
						((Span)Element.getById("scene_note")).setText(scene_info.getString("b_note"));
						((Span)Element.getById("scene_note_more")).setText(scene_info.getString("b_note"));
						// Stored for do_share_scene. has_scene_info is set only after every lookup
						// above succeeded.
						scene_img = scene_info.getString("imgs");						
						has_scene_info = true;
					}catch(Exception e){Element.getById("scene_info").vanish();}
				}
				// Tags are parsed once, like the scene info. An exception leaves has_get_tag
				// false, so the next reply retries.
				if(!has_get_tag){
					try{		
						String tag_list = "";
						String tag_list_all = "";
						int tag_line_count = 0,tag_get_count = 0;
						JSONObject dynamic_tag_group = json.getJSONObject("dynamic_tag_group");
						Iterator<String> dyctkeys = dynamic_tag_group.keys();
						while(dyctkeys.hasNext()){
							// The counter is raised before next() and lowered again for groups
							// with fewer than two tags. At most five qualifying groups are read,
							// and the loop stops when a sixth would start.
							tag_line_count ++;
							if(tag_line_count > 5) break;
							String key = dyctkeys.next();
							JSONObject ditem = dynamic_tag_group.getJSONObject(key);
							JSONArray ditem_list = ditem.getJSONArray("tag_list");
							if(ditem_list.length() < 2){
								tag_line_count --;
								continue;
							}
							for(int j = 0; j < ditem_list.length(); j ++){
								tag_get_count ++;
								JSONObject dinfo = ditem_list.getJSONObject(j).getJSONObject("info");
								String tmp_tag_name = dinfo.getString("tag_name");
								// Single-character names are padded with a full-width space on
								// each side. Padding happens before escaping.
								if(tmp_tag_name.length() < 2) tmp_tag_name = "\u3000" + tmp_tag_name + "\u3000";
								tmp_tag_name = escapeMarkup(tmp_tag_name);
								// tag_get_count counts tags across all groups. The first five go
								// into the short list, which the full list copies; later tags go
								// only into the full list. Example: groups of 3 and 4 tags put
								// tags 1–5 in both lists and tags 6–7 only in the full one.
								if(tag_get_count < 6){									
									// Values are escaped before they go into the href. The literal
									// &amp; stands for the & between the two query values.
									tag_list += "<a href='page://com.dalnera.pai.TagDetail?tag=" + escapeMarkup(dinfo.getString("id")) + "&amp;kind=" + escapeMarkup(dinfo.getString("tag_kind")) + "'>" +
													"<div width='wrap_content' border-color='#aaaaaa' background-color='#ffffff' border-width='1' margin='5 3 0 3' radius='2'>" +
														"<span size='12' color='#666666' padding='2 5'>" +
															tmp_tag_name +
														"</span>" +
													"</div>" +
												"</a>";
									tag_list_all = tag_list;
								}else{
									tag_list_all += "<a href='page://com.dalnera.pai.TagDetail?tag=" + escapeMarkup(dinfo.getString("id")) + "&amp;kind=" + escapeMarkup(dinfo.getString("tag_kind")) + "'>" +
													"<div width='wrap_content' border-color='#aaaaaa' background-color='#ffffff' border-width='1' margin='5 3 0 3' radius='2'>" +
														"<span size='12' color='#666666' padding='2 5'>" +
															tmp_tag_name +
														"</span>" +
													"</div>" +
												"</a>";
								}
							}
						}
						// The tag area is shown only when at least one tag was kept. Both lists
						// then get their markup at the same time.
						if(!"".equals(tag_list)){
							Element.getById("scene_tag_list").append(UIFactory.build("<div margin-top='2'>" + tag_list + "</div>"));
							Element.getById("scene_tag_list_more").append(UIFactory.build("<div margin-top='2'>" + tag_list_all + "</div>"));
							Element.getById("scene_tag_area").show();
						}
						has_get_tag = true;
					}catch(Exception e){}
				}
				JSONArray item_list = json.getJSONArray("item_list");
				for (int i = 0; i < item_list.length(); i++) {
					JSONObject item = item_list.getJSONObject(i);
					String item_name = item.getString("a_name");
					// List mode (use_big < 0) swaps the 400_400 image size token for 92_92 and
					// cuts names longer than 14 characters to 15 plus "..."; a 20-character name
					// becomes 15 characters and "...". Other modes keep the image and cut names
					// over 10 characters to 8 plus "...".
					if(use_big < 0){
						item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
						if(item_name.length() > 14){
							item_name = item_name.substring(0,15) + "...";
						}
					}else{
						if(item_name.length() > 10){
							item_name = item_name.substring(0,8) + "...";
						}
					}
					// Each field is escaped once and written back into the item, so every later
					// getString below returns escaped text ready for the markup.
					item.put("a_name", escapeMarkup(item_name));
					item.put("imgs", escapeMarkup(item.getString("imgs")));
					item.put("a_id", escapeMarkup(item.getString("a_id")));
					item.put("a_end_time", escapeMarkup(item.getString("a_end_time")));
					item.put("a_base_price", escapeMarkup(item.getString("a_base_price")));
					item.put("a_current_price", escapeMarkup(item.getString("a_current_price")));
					String hot_item = "";
					// By default the item shows a countdown to a_end_time. States 5 and 6 replace
					// it with a status label and add a corner badge.
					String state_str = "<img width='11' height='11' margin-right='10' src='res://alarm.png'/>" +
							"<timer end-time='" + item.getString("a_end_time") + "' text-if-ended='已结束' text-size='12' />";
					if(item.getInt("a_state") == 5){
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#E4393C' size='11'>已成交</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_cj.png'/>";
					}else if(item.getInt("a_state") == 6){
						state_str = "<span color='#999999' size='12'>状态：</span><span color='#999999' size='11'>已结束</span>";
						hot_item += "<img right='25' top='13' width='45' height='45' src='res://c_js.png'/>";
					}
					// Items with 50 or more hits and a state below 2 get the hot badge. It
					// replaces hot_item instead of being added to it.
					if(item.getInt("a_hits") >= 50 && item.getInt("a_state") < 2){
						hot_item = "<img left='1' top='1' width='25' height='25' src='res://item_hot.png'/>";
					}
					// Only a positive use_big builds the two-column grid, so ub 0 gets the
					// big-mode name cut but the list layout.
					if(use_big > 0){
						items_list_big += "<div margin-bottom='3' width='50%' align='center middle'>" + //用于显示间隔
							"<div width='97%' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>" + //用于显示边框
								"\t\t<a href='page://com.dalnera.pai.Detail?id=" + item.getString("a_id") + "'>" +
									"\t\t<div width='100%' height='152' align='center middle'>" +
										"\t\t\t<div width='150' height='150' align='center middle'>" +
											"\t\t\t\t<img width='140' height='140' src='" + item.getString("imgs") + "'/>" +
										"\t\t\t</div>" +
									"\t\t</div>" +
								"</a>" +
								"\t\t<div margin='0 0 5 5' width='100%' background-color='#ffffff' align='left middle'>" +
									"\t\t\t<a href='page://com.dalnera.pai.Detail?id=" + item.getString("a_id") + "'>" +
										"\t\t\t<div align='left middle'>" +
											"\t\t\t\t<span color='#555555' width='100%' size='14'>" + item.getString("a_name") + "</span>" +
										"\t\t\t</div>" +
									"</a>" +
									"\t\t\t<div padding='2 0' align='left middle'>" + state_str + "</div>" +
									"\t\t\t<div padding='2 0' width='50%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>起拍:</span>" + 
										"\t\t\t\t<span color='#999999' size='12'>￥" + item.getString("a_base_price") + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='50%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>当前:</span>" +
										"\t\t\t\t<span color='#E4393C' size='12'>￥" + item.getString("a_current_price") + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='50%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>浏览:</span>" +
										"\t\t\t\t<span color='#999999' size='12'>" + item.getString("a_hits") + "人" + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='50%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>出价:</span>" +
										"\t\t\t\t<span color='#999999' size='12'>" + (item.getInt("a_bid_count") > 0 ? item.getString("a_bid_count") : "--") + "次" + "</span>" +
									"\t\t\t</div>" +
								"\t\t</div>" +
							hot_item + "</div>" +
						"</div>";
					}else{
						// List rows put the image in 28% of the width and details in 72%. A bid
						// count of zero or less shows as "--".
						items_list_area += 
							"<div margin='0 0 5 0' radius='4' background-color='#ffffff' align='left middle' border-width='1' border-color='#e8e5e5'>" +
								"\t\t<a href='page://com.dalnera.pai.Detail?id=" + item.getString("a_id") + "'>" +
									"\t\t<div width='28%' height='80' align='center middle'>" +
										"\t\t\t<div width='71' height='71' background-color='#dfdfdf' align='center middle'>" +
										"\t\t\t<img width='70' height='70' src='" + item.getString("imgs") + "'/>" +
										"\t\t\t</div>" +
									"\t\t</div>" +
								"</a>" +
								"\t\t<div padding='0 0 2 0' width='72%' background-color='#ffffff' align='left middle'>" +
									"\t\t\t<a href='page://com.dalnera.pai.Detail?id=" + item.getString("a_id") + "'>" +
										"\t\t\t<div align='left middle'>" +
											"\t\t\t\t<span color='#333333' width='100%' size='14'>" + item.getString("a_name") + "</span>" +
										"\t\t\t</div>" +
									"</a>" +
									"\t\t\t<div padding='2 0' align='left middle'>" + state_str + "</div>" +
									"\t\t\t<div padding='2 0' width='40%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>起拍：</span>" + 
										"\t\t\t\t<span color='#999999' size='12'>￥" + item.getString("a_base_price") + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='60%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>当前：</span>" +
										"\t\t\t\t<span color='#E4393C' size='12'>￥" + item.getString("a_current_price") + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='40%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>浏览：</span>" +
										"\t\t\t\t<span color='#999999' size='12'>" + item.getString("a_hits") + "人" + "</span>" +
									"\t\t\t</div>" +
									"\t\t\t<div padding='2 0' width='60%' align='left middle'>" +
										"\t\t\t\t<span color='#999999' size='12'>出价：</span>" +
										"\t\t\t\t<span color='#999999' size='12'>" + (item.getInt("a_bid_count") > 0 ? item.getString("a_bid_count") : "--") + "次" + "</span>" +
									"\t\t\t</div>" +
								"\t\t</div>" +
							hot_item + "</div>";
					}
				}
				// The page's markup is built as a single string and appended to item_list as one
				// wrapper div.
				if(use_big > 0){
					Element.getById("item_list").append(
							UIFactory.build("<div>" + items_list_big + "</div>")
					);					
				}else{
					Element.getById("item_list").append(
							UIFactory.build("<div>" + items_list_area + "</div>")
					);
				}	
				// While more pages remain, the next one is requested at once under the pre_search
				// mission with the same cache time. Example: curpage 2 of 4 asks for p=3.
				int ttmppage = cur_page + 1;
				if(!"".equals(base_inter_face) && ttmppage <= total_page){
					String ssearch_api = "http://api.auction.example" + base_inter_face + "&p=" + ttmppage;
					new JsonRequestor("pre_search", ssearch_api, cache_time).go();
				}
			} else {
				// The empty state links to the search list page.
				Element.getById("item_list").append(
						new Div().setAlign(5, 2).setMargin(50, 0).append(//
								new A().setHref("page://com.dalnera.pai.search.List").append(//
										new Div().setAlign(5, 2).setWidth(1.0f).append(//
												new Image().setSrc("res://list_empty.png").setWidth(100).setHeight(100)
										).append(//
												new Span().setText("暂无相关结果").setSize(16).setColor(0xFF0000FF).setBold(true).setMarginTop(30)
										)
								)
						)
				);
			}
			// Reached for both results and the empty case. It frees overscroll paging and shows
			// cur_page/total_page for 1500 ms.
			loading_flag = false;
			((Span)Element.getById("cur_page_num")).setText(cur_page + "/" + total_page);
			Element.getById("page_info").show();
			new Timeout("close_page_info", 1500).go();
			loadClose();
		} else if ("close_page_info".equals(mission)) {
			// Fired by the 1500 ms timeout started above.
			Element.getById("page_info").vanish();
		} else if ("attention_scene".equals(mission) ) {
			// Marks the scene as collected: the bottom button switches to the pressed icon and
			// text, and the top button is hidden.
			has_attention = true;
			((Image)Element.getById("attention_scene_bottom_img")).setSrc("res://pdn_icon_collect_p.png");
			((Span)Element.getById("attention_scene_bottom_span")).setText("已收藏");
			Element.getById("attention_scene").vanish();
		} else if ("check_hasdo".equals(mission)) {
			try {
				// The reply's data is an integer id, and a positive one means the user already
				// collected this scene. Parse errors are ignored, which leaves attscene_objid at
				// -1.
				attscene_objid = ((JSONObject) data).getInt("data");
				if (attscene_objid > 0) {
					has_attention = true;
					((Image)Element.getById("attention_scene_bottom_img")).setSrc("res://pdn_icon_collect_p.png");
					((Span)Element.getById("attention_scene_bottom_span")).setText("已收藏");
					Element.getById("attention_scene").vanish();
				}
			} catch (Exception e) {}
		} else if ("attention_user".equals(mission) ) {
			// Once the follow succeeds, the follow button is hidden.
			has_attention_user = true;
			Element.getById("attention_saler").vanish();
		}
	}

	/**
	 * Escapes the five markup-special characters one at a time, so existing entities get escaped
	 * again. Example: A&B<1> becomes A&amp;B&lt;1&gt;. The empty string returns empty.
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
		// Only a failed gcis load clears loading_flag and closes the loading state, so overscroll
		// can ask again. Other missions just go to the base handler.
		if ("gcis".equals(mission)) {
			loading_flag = false;
			loadClose();
		}
	}

}
