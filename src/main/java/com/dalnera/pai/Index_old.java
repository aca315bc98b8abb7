/*
 * Runs the home page: a search bar title, a body built from a page template, and a navigator,
 * filled in by several named JSON requests. onLoad checks the network, sets cache_time, binds
 * clicks, updates the badges, and starts the requests. complete and error then dispatch on each
 * request's mission name to fill in focus items, hot attention items, recommend counts, slides,
 * the event flag and the notice. State is shared with other pages through BaseView statics such as
 * ocd_wcn, ocd_wpn, app_has_event, app_has_qiandao and the notice fields.
 */
package com.dalnera.pai;

import com.dalnera.pai.search.CustomList;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.SnippetPaiIndexAttentionItem;
import com.dalnera.xiaobao.gen.SnippetPaiIndexFocusItem;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index_old extends BaseView {
	
	// attention_api 
	public String attention_list_api = "http://api.auction.example/zxp/new/i.php?act=4";
	
	// 获取管理员推荐列表 API 
	public String admin_recommend_list_api = "http://api.auction.example/zxp/new/i.php?act=46";
	
	// 获取幻灯片列表 
	public String slide_show_api = "http://api.auction.example/zxp/new/i.php?act=41";


	// 获取 拍品列表 
	public String search_api = "http://api.auction.example/zxp/new/i.php?act=14";
	
	// 获取推荐类型及数量统计 API
	public String recommend_total_api = "http://api.auction.example/zxp/new/i.php?act=48";
	
	// 搜索历史 
	public final String search_history = "cache://search_history.db";
	
	// 自动补全API 
	public String auto_key_api = "http://api.auction.example/zxp/new/i.php?act=42";
	
	// 最后提交上来的时间 初始为 -1 
	public Long last_auto_time = -1L;
	
	// 最后提交上来填写的内容
	public String last_auto_key = "";
	
	// 检查当前网络状况 
	public Boolean  has_net_work = true;
	
	// 缓存的时间 有网的话 缓存时间为 
	// 300,000 5分钟 没网的话 为 1天 86,400,000
	public int cache_time = has_net_work? 300000:86400000;
	
	//BaseView.app_has_event 检查当前是否有正在进行的活动
	public String check_event_has_api = "http://api.auction.example/zxp/new/i.php?act=61";
	
	//BaseView.app_has_notice 检查是否有公告
	public String check_notice_api = "http://api.auction.example/zxp/new/i.php?act=62";
	
	//页面的头部  
	@Override
	protected Element createTitle() throws Exception {
		// The ids search_text and search_btn are looked up by bindClickEvent, so they must stay in
		// this markup.
		String title = ""
				+"<div width='100%' background-color='#333333' height='45' align='center middle'>"
				+"		<div width='100%' align='center middle' height='30'>"
				+"			<div width='245'  height='30' background-image='res://wt1.png' background-size='245 30' background-repeat='false false'  align='left middle'>"
				+"				<span padding-left='10' id='search_text' width='200' color='#777777'>搜索</span>"
				+"			</div>"
				+"			<div id='search_btn' width='10%' margin='0 0 0 5' align='center middle' height='30'>"
				+"				<img src='res://wt2.png' height='90%' />"
				+"			</div>"
				+"		</div>"
				+"</div>";
		return UIFactory.build(title);
	}

	@Override
	/* 页面的主体部分  */
	protected Element createBody() throws Exception {		
		// onLoad, resume and complete look elements up by id (fav_item_list, hot_item_list,
		// kind_N, top_slideshow, notice_txt and others), so those ids must be present in the built
		// tree.
		return UIFactory.build(Schema.parse("assets://pai/new_index.html"));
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
		return 5;
	}
	
	/* 加载指定类型的关注列表 */
	public void load_attention_list(int type){
		// 加载关注列表的API
		String request_uri = attention_list_api;
		// The request asks for a window ending now and starting 24*60*60*1000 = 86,400,000 ms
		// earlier.
		Long etime = System.currentTimeMillis();
		Long stime = etime- 24*60*60*1000L; // 一天之内
		
		// Only types 1, 2 and 3 send a request; any other type shows a tip and sends nothing. The
		// mission name carries the type, and complete and error handle only
		// "load_attention_list_2".
		if(type == 1 || type == 2 || type == 3){ 
			request_uri += "&t="+type+"&stime="+stime+"&etime="+etime+"";
			// The loading indicator opened here is closed by loadClose(), which runs when the
			// recommend-total mission completes or when any of the four missions handled in error
			// fails.
			load();
			// Caches for twice cache_time: 600,000 ms with a network, or 172,800,000 ms without
			// one.
			new JsonRequestor("load_attention_list_"+type, request_uri,cache_time*2).go();
		}else{
			this.tip("关注类型错误");
		}
	}
	
	/* 绑定点击事件 */
	public void bindClickEvent(){
		/* 点击搜索按钮 */
		Element.getById("search_btn").onClick(new ClickEvent(){
			public void on(Page page, Element element) {
				PageManager.getInstance().redirect(CustomList.class, false);
			}
		});
		
		/* 关键字模块 */
		Element.getById("search_text").onClick(new ClickEvent(){
			public void on(Page page, Element element) {
				PageManager.getInstance().redirect(SearchKeyword.class, false);
			}
		});
	}

	@Override
	public void resume(){
		// Badge rule: a count above 9 uses the single b10.png image, and 1 to 9 use b1.png to
		// b9.png. At 0 the badge is hidden.
		int ocd_num = BaseView.ocd_wcn+BaseView.ocd_wpn;
		if(ocd_num>9){
			//  显示 10+
			((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}else if(ocd_num > 0){
			//  显示 具体数 	
			((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
			Element.getById("ocd_my").show();
		}else{
			Element.getById("ocd_my").vanish();
		}
		// app_has_event is set by the check_event_has response, so the event badge only appears
		// after that request has completed on some page.
		if(BaseView.app_has_event){
			((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
			Element.getById("ocd_dis").show();
		}else{
			Element.getById("ocd_dis").vanish();
		}
	}
	
	@Override
	// 页面初始化时调用 
	// 在 此方法中 绑定各个事件 以及初始化加载 内容 
	protected void onLoad() throws Exception { 
		/* 检查是否有网络 */
		try{
			// A network type of 0 counts as offline. cache_time must be recomputed here because
			// the field initializer ran while has_net_work was still true, which left it at
			// 300,000.
			has_net_work = Device.getNetworkType()==0?false:true;
			cache_time = has_net_work==false?86400000:300000;
			if(!has_net_work){
				this.tip("网络请求失败，请检查您的网络设置");	
			}
			/* 绑定click */
			this.bindClickEvent();
			
			// Same badge rule as resume, except that a count of 0 leaves ocd_my as it is instead
			// of hiding it.
			int ocd_num = BaseView.ocd_wcn+BaseView.ocd_wpn;
			if(ocd_num>9){
				//  显示 10+
				((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
				Element.getById("ocd_my").show();
				
			}else if(ocd_num > 0){
				//  显示 具体数 	
				((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
				Element.getById("ocd_my").show();
			}
			((A)Element.getById("main_nav_href1")).setHref("");
			((Image)Element.getById("main_nav_1")).setSrc("res://nav_home_active.png");
			((Span)Element.getById("main_nav_span1")).setColor(0xFF84C336);
			
			/* 发送检查公告链接的请求 */
			new JsonRequestor("get_notice", check_notice_api, 300000).go();
			
			/* 发送热门关注 请求 */
			load_attention_list(2);
			
			/* 发送 热点推荐拍品列表 请求 */
			String focus_uri = search_api+"&other=0&state=1&o=19&zck=1&sp=6";
			// Each mission name given to JsonRequestor is the key that complete and error later
			// compare against.
			new JsonRequestor("load_focus_item", focus_uri,cache_time*2).go();
			
			/* 发送 幻灯片 请求 */
			new JsonRequestor("load_slide_show", slide_show_api,cache_time*12).go();
			
			/* 发送 推荐总数 请求 */
			new JsonRequestor("load_recommend_kind_total", recommend_total_api,cache_time*12).go();
			
			/* 发送检查是否有活动的请求 */
			if(BaseView.app_has_qiandao==false) new JsonRequestor("check_event_has", check_event_has_api,1000*60*60).go();
		}catch(Exception e){e.printStackTrace();}
	}
	@Override
	//接受推送消息 
	public void onNotification(String msg) {
		try{
			JSONObject push_json = new JSONObject(msg);
			String extra = push_json.getString("extra").replaceAll("\\\\", "");
			// page: and market: targets go through Schema.parse, http: opens inside Explorer, and
			// bhttp: hands the whole string, prefix included, to Device.browse.
			if (extra.startsWith("page:")|| extra.startsWith("market:")) {
				PageManager.getInstance().redirect(Schema.parse(extra), true);
			} else if (extra.startsWith("http:")) {
				
				PageManager.getInstance().redirect(Explorer.class,parameter("url", extra), true);
			} else if (extra.startsWith("bhttp:")) {
				Device.browse(extra);
			} else {
				tip("未知目标");
			}
		}catch(Exception e){
			// Bad JSON or a missing "extra" key ends up here as a tip showing the exception
			// message.
			tip("Push:"+e.getMessage());
		}
	}

	@Override
	public void complete(String mission,Object data)throws Exception{
		// The base class handles the mission first, before this page's per-mission handling.
		super.complete(mission, data);
		
		/* 有可能 Mission 要回调多次 
		 * 因为要请求多次 
		 * 所以 在回调时 需要根据mission 
		 * 不同的回调 各自处理 
		 * */
		if("load_focus_item".equals(mission)){ // 热点推荐拍品加载成功 
			// 返回的数据中 
			// data 项目中有以下的 字段 
			// page_obj
			// item_list
			JSONObject json = ((JSONObject)data).getJSONObject("data");
			JSONObject page_obj = json.getJSONObject("page_obj");
			// A total of 0 renders nothing and binds no clicks for the focus list.
			int total_result = page_obj.getInt("total");
			if(total_result > 0){// 数量大于0 
				JSONArray item_list = json.getJSONArray("item_list");
				for(int i=0;i<item_list.length();i++){
					JSONObject item = item_list.getJSONObject(i);
					String img_str = item.getString("imgs");
					// Rewrites the size token in each image path, so a path containing "400_400"
					// now contains "92_92".
					img_str = img_str.replace("400_400", "92_92");
					item.put("imgs", img_str);
				}
				UIFactory.build(new SnippetPaiIndexFocusItem(), item_list, Element.getById("fav_item_list"));
				
				/* 绑定click事件 */
				this.traverse("^itemid_\\d+$", new Executable(){
					// Runs for every element whose id matches itemid_ followed by digits, which
					// means the elements just built from item_list.
					public void modify( Element element) {
						element.onClick(new ClickEvent(){
							public void on(Page page, Element element_d) {
								Index_old cpage = (Index_old)page;
								// The numeric part of the id is the item id, so "itemid_42" gives
								// 42. The clicked element is then cast to Image to show the liked
								// icon.
								int click_item_id = Integer.parseInt(element_d.getId().replace("itemid_", ""));
								cpage.AttentionItem(click_item_id);
								((Image)element_d).setSrc("res://likeok.png");
							}
						});
					}
				});
			}
		}else if("load_attention_list_2".equals(mission)){ 
			// 加载关注项目 
			JSONObject attention_data_obj = (JSONObject)data;
			JSONObject json = attention_data_obj.getJSONObject("data");
			int total_count = json.getInt("total_count");
			// hot_area stays hidden unless the count is positive.
			if(total_count>0){
				JSONArray att_item_list = json.getJSONArray("result_list");
				for(int i=0;i<att_item_list.length();i++){
					JSONObject item = (JSONObject)att_item_list.get(i);
					JSONObject item_info = item.getJSONObject("OBJ_INFO");
					JSONArray img_list = item_info.getJSONArray("img_list");
					// Uses the "mid" value of the first image. An empty img_list makes get(0)
					// throw, which abandons this callback.
					String item_img = ((JSONObject)img_list.get(0)).getString("mid");
					String item_name = item_info.getString("NAME");
					// Names longer than 10 characters are cut: a 12-character name becomes its
					// first 10 characters plus "...", for 13 in total.
					if(item_name.length()>10){
						item_name = item_name.substring(0,10)+"...";
					}
					// Copies the nested OBJ_INFO values onto the top-level item before the snippet
					// is built from the list.
					item.put("item_name", item_name);
					item.put("item_img", item_img);
					item.put("OBJ_ID", item.getString("OBJ_ID"));
					item.put("BASE_PRICE", item_info.getString("BASE_PRICE"));
				}
				UIFactory.build(new SnippetPaiIndexAttentionItem(), att_item_list, Element.getById("hot_item_list"));
				Element.getById("hot_area").show();
			}
		}else if("load_recommend_kind_total".equals(mission)){ 
			JSONObject total_obj = (JSONObject)data;
			JSONObject total_info = total_obj.getJSONObject("data");
			// Each label has its own try, so a missing key or element skips only that label and
			// the rest are still set.
			try{
				((Span)Element.getById("kind_8")).setText("推荐量:"+total_info.getString("kind_8"));
			}catch(Exception e){}
			try{
				((Span)Element.getById("kind_4")).setText("推荐量:"+total_info.getString("kind_4"));
			}catch(Exception e){}
			try{
				((Span)Element.getById("kind_2")).setText("推荐量:"+total_info.getString("kind_2"));
			}catch(Exception e){}
			
			try{
				((Span)Element.getById("kind_9")).setText("推荐量:"+total_info.getString("kind_9"));
			}catch(Exception e){}
			try{
				((Span)Element.getById("kind_5")).setText("推荐量:"+total_info.getString("kind_5"));
			}catch(Exception e){}
			try{
				((Span)Element.getById("kind_10")).setText("推荐量:"+total_info.getString("kind_10"));
			}catch(Exception e){}
			
			try{
				((Span)Element.getById("kind_7")).setText("推荐量:"+total_info.getString("kind_7"));
			}catch(Exception e){}
			try{
				((Span)Element.getById("kind_1")).setText("推荐量:"+total_info.getString("kind_1"));
			}catch(Exception e){}
			
			// The recommend-total response is the point where the loading indicator opened by
			// load_attention_list is closed.
			Index_old.this.loadClose();
		}else if("load_slide_show".equals(mission)){
			JSONObject slide_show_obj = (JSONObject)data;
			JSONArray slide_shows = slide_show_obj.getJSONArray("data");
			// The slideshow takes full width, is 120 high, and has side margins of 10.
			Slideshow slideshow= new Slideshow().setWidth(1.0f).setHeight(120).setMargin(0, 10, 0, 10);
			slideshow.setFitHeight(true);// 是否设置图片的充满模式 
			//添加幻灯片 
			for(int i=0;i<slide_shows.length();i++){
				// Only indexes 0 to 9 are appended, so at most 10 slides are shown.
				if(i>9){// 限制幻灯片数量
					break;
				}
				JSONObject item = (JSONObject)slide_shows.get(i);
				// Each slide carries an href that opens CustomList with the slide's scene_id as
				// sceneid.
				slideshow.append( new Image().setSrc(item.getString("LITPIC")).setAttribute("href", "page://com.dalnera.pai.search.CustomList?sceneid="+item.getString("scene_id")));
			}			
			Element.getById("top_slideshow").append(slideshow);
		}else if("check_event_has".equals(mission)){
			JSONObject event_data_obj = (JSONObject)data;
			JSONObject event_info = event_data_obj.getJSONObject("data");
			try{
				// The event result is stored only when app_has_qiandao is false, the same
				// condition onLoad uses to send the request. Storing it in statics lets resume
				// show the badge later.
				if(BaseView.app_has_qiandao==false){
					BaseView.app_has_event = event_info.getBoolean("flag");
					BaseView.app_event_note = event_info.getString("note");
					if(BaseView.app_has_event){
						((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
						Element.getById("ocd_dis").show();
					}
				}
			}catch(Exception e){}
		}else if("get_notice".equals(mission)){
			JSONObject notice_data_obj = (JSONObject)data;
			JSONObject notice_info = notice_data_obj.getJSONObject("data");
			try{
				// All three notice values are copied into BaseView statics. The link href is set
				// only when the URL is non-empty.
				BaseView.app_has_notice = notice_info.getBoolean("has_notice");
				BaseView.app_notice_url = notice_info.getString("notice_url");
				BaseView.app_notice_txt = notice_info.getString("notice_txt");
				if(BaseView.app_has_notice){
					((Span)Element.getById("notice_txt")).setText(BaseView.app_notice_txt);
					if(!"".equals(BaseView.app_notice_url)) ((A)Element.getById("notice_url")).setHref(BaseView.app_notice_url);
					Element.getById("txt_app_notice").show();
				}
			}catch(Exception e){}
		}
	}
	@Override
	public void error(String mission,Exception ex)throws Exception {
		// Only four missions close the loading indicator and show a tip; get_notice and
		// check_event_has failures go only to the base handler.
		super.error(mission, ex);		
		if("load_recommend_kind_total".equals(mission)){ 
			Index_old.this.loadClose();
			this.tip( "载入推荐统计出错" );
		}else if("load_attention_list_2".equals(mission)){ 
			Index_old.this.loadClose();
			this.tip( "载入热门关注出错" );			
		}else if("load_slide_show".equals(mission)){ 
			Index_old.this.loadClose();
			this.tip( "载入幻灯出错" );			
		}else if("load_focus_item".equals(mission)){ 
			Index_old.this.loadClose();
			this.tip( "载入幻灯点拍品出错" );			
		}
	}	
	
}
