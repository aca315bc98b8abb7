/*
 * Builds the auction home screen: a red title bar with a search box, the shared bottom navigator,
 * and a generated body that asynchronous JSON requests fill in. onLoad checks the network to set
 * cache_time, binds the search and suggestion events, highlights the first nav tab and fires named
 * JsonRequestor missions. complete and error then dispatch on those same mission names to fill the
 * lists, slideshow, category counts and banners. The change handler and suggestion clicks share
 * last_auto_key and last_auto_time. Event and notice results go into static BaseView fields that
 * other pages also read.
 */
package com.dalnera.pai;

import com.dalnera.pai.search.List;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ChangeEvent;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.KeyEvent;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiIndex;
import com.dalnera.xiaobao.gen.SnippetPaiAutoKey;
import com.dalnera.xiaobao.gen.SnippetPaiIndexAttentionItem;
import com.dalnera.xiaobao.gen.SnippetPaiIndexFocusItem;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index extends BaseView {
	//当前是否有网络
	public Boolean has_net_work = true;
	//缓存时间
	public int cache_time;
	//当关注(json)
	public String attention_list_api = "http://api.example/app/new/i.php?act=4";
	//热门推荐(json)
	public String admin_recommend_list_api = "http://api.example/app/new/i.php?act=46";
	//设置拍品轮播图片(json)
	public String slide_show_api =  "http://api.example/app/new/i.php?act=41";
	//搜索(json)
	public String search_api = "http://api.example/app/new/i.php?act=14";
	//推荐拍品统计(json)
	public String recommend_total_api = "http://api.example/app/new/i.php?act=48";
	//搜索历史
	public final String search_history = "cache://search_history.db";
	//搜索联想词(json)
	public String auto_key_api = "http://api.example/app/new/i.php?act=42";
	//上次请求联想词的时间
	public Long last_auto_time = -1L;
	//检测活动通知
	public String check_event_has_api = "http://api.example/app/new/i.php?act=61";
	//检测通知代码
	public String check_notice_api = "http://api.example/app/new/i.php?act=62";
	{
		// Runs at construction, while has_net_work is still true, so cache_time starts at 300,000
		// ms (5 minutes). onLoad recomputes it after the real network check; offline it becomes
		// 86,400,000 ms (24 hours).
		cache_time = ((has_net_work) ? (300 * 1000) : (1000 * 3600 * 24));
	}
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiIndex.generate();
	}
	@Override
	protected Element createTitle() throws Exception {
		// The input id search_text and the button id search_btn are looked up by bindClickEvent
		// and bindOtherEvent, so they must stay unchanged.
		Element div = new Div();
		div = div.append(
			new Div().append(
				new Div().append(
					new Input().setColor(0xff333333)
						.setDefaultText("搜索")
						.setType("text")
						.setWidth(220)
						.setId("search_text")
				).setBackgroundImage("res://wt1.png")
				 .setBackgroundRepeat(false, false)
				 .setBackgroundSize(245, 30)
				 .setHeight(30)
				 .setWidth(245)
			).append(
				new Div().append(
					new Image().setHeight(0.9f)
							   .setSrc("res://wt2.png")
				).setHeight(30)
			 	 .setMargin(0, 0, 0, 5)
			 	 .setWidth(0.1f)
			 	 .setId("search_btn")
				 .setAlign(5, 2)
			).setHeight(30)
			 .setWidth(1.0f)
			 .setAlign(5, 2)
		);
		div = div.setBackgroundColor(0xffea2d2d)
			 .setHeight(45).setWidth(1.0f)
			 .setAlign(5, 2);
		return div;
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
	public void load_attention_list(int type){
		String request_uri = attention_list_api;
		// The query covers the last 24 hours: stime is etime minus 86,400,000 ms.
		Long etime = System.currentTimeMillis();
		Long stime = etime - 3600000*24;
		// Only types 1 to 3 build a request; any other type shows a tip and sends nothing. The
		// mission name carries the type, but complete only handles type 2.
		if(type == 1 || type == 2 || type == 3){
			request_uri += "&t="+type+"&stime="+stime+"&etime="+etime;
		}else{
			this.tip("关注类型错误");
			return;
		}
		// Sent before the request; the matching loadClose calls are in the error branches.
		this.load();
		new JsonRequestor("load_attention_list_" + type, request_uri, this.cache_time * 2).go();	
	}
	public void bindClickEvent() {
		Element.getById("search_btn").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				// The keyword is trimmed, so whitespace-only input counts as empty and only
				// prompts instead of navigating.
				String sk = ((Input)Element.getById("search_text")).getValue().trim();
				if("".equals(sk)){
					Index.this.tip("请输入你要搜索的关键词");
				}else{
					PageManager.getInstance().redirect(List.class,  Index.parameter("k", sk), false);
				}
			}
		});
	}
	/**
	 * Last keyword sent for suggestions or picked from the suggestion list; repeating it shows the
	 * existing list without a new request.
	 */
	public String last_auto_key = "";
	public void bindOtherEvent(){
		Element.getById("search_text").onKeyPress(new KeyEvent() {
			@Override
			public boolean down(Page page, Element element, int keyCode) {
				return false;
			}

			@Override
			public void up(Page page, Element element, int keycode) {
				//回车键
				if (android.view.KeyEvent.KEYCODE_ENTER == keycode) {
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if(!"".equals(tmp_key)){
						try{
							PageManager.getInstance().redirect(List.class, Index.parameter("k", tmp_key), false);
						}catch(Exception se){
							Index.this.tip(se.getMessage());
						}
					}else{
						Index.this.tip("请输入你要搜索的关键词");
					}
				}
			}
		});
		((Input) Element.getById("search_text")).onChange(new ChangeEvent() {
			@Override
			public void on(Page page, Element element) {
				// Change events within 20 ms of the last accepted one are dropped. Because
				// last_auto_time starts at -1, the first change always passes, and the timestamp
				// is updated even when the input turns out empty.
				if (System.currentTimeMillis() - Index.this.last_auto_time >= 20) {
					Index.this.last_auto_time = System.currentTimeMillis();
					Index cur_page = (Index) page;
					Input search_input = (Input) element;
					String tmp_key = search_input.getValue().trim();
					if (!"".equals(tmp_key)) {
						if (!cur_page.last_auto_key.equals(tmp_key)) {
							try {
								// The keyword is URL-encoded as UTF-8. Java always supports UTF-8,
								// so the empty catch is not reached in practice.
								String auto_key_uri = cur_page.auto_key_api+ "&k=" + URLEncoder.encode(tmp_key, "UTF-8");
								// The cache lifetime scales with cache_time; online this is
								// 300,000 × 1500 ms.
								new JsonRequestor("index_auto_key",auto_key_uri, cur_page.cache_time * 1500).go();
								cur_page.last_auto_key = tmp_key;
							} catch (UnsupportedEncodingException e) {
							}
						}else{
							// Same keyword as last time: the list already built for it is shown
							// again.
							Element.getById("auto_input_info").show();
						}
					} else {
						// Clearing the input hides the suggestion layer.
						Element.getById("auto_input_info").vanish();
					}
				}
			}
		});
	}
	@Override
	public void resume(){
		// The badge shows the sum of the two static counters. Above 9 it uses b10.png, and 1 to 9
		// use b<n>.png (3 gives b3.png). A sum of 0 or less leaves the badge as it was.
		int ocd_num = BaseView.ocd_wcn + BaseView.ocd_wpn;
		if(ocd_num>9) {
			((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}else if(ocd_num>0){
			((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
			Element.getById("ocd_my").show();
		}
	}
	@Override
	protected void onLoad() throws Exception {
		// Everything runs in one try, so the first exception is printed and the remaining bindings
		// and requests are skipped. The network check must come before the requests because their
		// cache lifetimes derive from cache_time.
		try{
			//检测网络状态
		    this.has_net_work = ((Device.getNetworkType() == 0) ? (false) : (true));
			//设置缓存时间
			this.cache_time = ((this.has_net_work) ? (300 * 1000) : (1000 * 3600 * 24));
			//无网络提示
			if(!this.has_net_work){
				this.tip("网络请求失败，请检查您的网络设置");
			}
			
			//绑定点击事件
			this.bindClickEvent();
			//竞拍消息提示
			int ocd_num = BaseView.ocd_wcn + BaseView.ocd_wpn;
			if(ocd_num>9) {
				((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
				Element.getById("ocd_my").show();
			}else if(ocd_num>0){
				((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
				Element.getById("ocd_my").show();
			}
			//绑定其他事件
			this.bindOtherEvent();
			//底部按钮高亮
			((A) Element.getById("main_nav_href1")).setHref("");
			((Image) Element.getById("main_nav_1")).setSrc("res://nav_home_active.png");
			((Span) Element.getById("main_nav_span1")).setColor(0xff84c336);
			//加载默认关注
			this.load_attention_list(2);
			//加载猜你喜欢
			String focus_uri = search_api + "&state=1&o=19&zck=1&sp=6";
			// Cached for twice cache_time; the slideshow and category totals below use 12 times.
			// The event and notice checks use fixed 1-hour and 5-minute lifetimes regardless of
			// network.
			new JsonRequestor("load_focus_item", focus_uri, this.cache_time * 2).go();
			//加载幻灯片
			new JsonRequestor("load_slide_show", this.slide_show_api,this.cache_time * 12).go();
			//顶部统计
			new JsonRequestor("load_recommend_kind_total", this.recommend_total_api,this.cache_time * 12).go();
			//检测是否有活动
			new JsonRequestor("check_event_has", check_event_has_api, 3600*1000).go();
			new JsonRequestor("get_notice", check_notice_api, 300*1000).go();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//通知
	@Override
	public void onNotification(String extra) {
		try {
			JSONObject notification_obj = new JSONObject(extra);
			String jump_uri = notification_obj.getString("extra").replaceAll("\\\\", "");
			// Dispatch is by prefix: page: and market: go through Schema.parse, http: opens in the
			// in-app Explorer, and bhttp: goes to Device.browse. startsWith keeps "bhttp:" from
			// matching the http: branch.
			if(jump_uri.startsWith("page:")||jump_uri.startsWith("market:")){
				PageManager.getInstance().redirect(Schema.parse(jump_uri), true);
			}else if(jump_uri.startsWith("http:")){
				PageManager.getInstance().redirect(Explorer.class, parameter("url", jump_uri), true);
			}else if(jump_uri.startsWith("bhttp:")){
				Device.browse(jump_uri);
			}else{
				tip("未知目标");
			}
		} catch (Exception e) {
			// Parse or redirect failures are shown with a "Push:" prefix rather than thrown.
			this.tip("Push:" + e.getMessage());
		}
	}
	@Override
	public void complete(String mission, Object response) throws Exception {
		// The base handling runs first; the branches below match the mission names given to each
		// JsonRequestor.
		super.complete(mission, response);
		if("load_focus_item".equals(mission)){
			//猜你喜欢
			JSONObject response_object = (JSONObject)response;
			JSONObject json = response_object.getJSONObject("data");
			JSONObject page_obj = json.getJSONObject("page_obj");
			int total_result = page_obj.getInt("total");
			// With zero results nothing is built and the loading placeholder stays visible.
			if(total_result>0){
				JSONArray item_list = json.getJSONArray("item_list");
				for(int i=0; i<item_list.length(); i++){
					JSONObject item = item_list.getJSONObject(i);
					// Swaps the image size token for a thumbnail, so "a_400_400.jpg" becomes
					// "a_92_92.jpg".
					item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
				}
				UIFactory.build(new SnippetPaiIndexFocusItem(), item_list, Element.getById("focus_item_list"));
				Element.getById("focus_item_list_loading").vanish();
				// This must run after UIFactory.build, because the itemid_<n> elements only exist
				// once the snippets are built. The click handler parses n from the id ("itemid_57"
				// gives 57), calls AttentionItem and swaps in the liked icon.
				traverse("^itemid_\\d+$", new Executable(){
					@Override
					public void modify(Element element) {
						element.onClick(new ClickEvent(){
							@Override
							public void on(Page page, Element ele) {
								Index cpage = (Index) page;
								int click_item_id = Integer.parseInt(ele.getId().replace("itemid_", ""));
								cpage.AttentionItem(click_item_id);
								((Image) ele).setSrc("res://likeok.png");
							}
						});
					}
					
				});
			}
		}else if("load_attention_list_2".equals(mission)){
			//加载关注
			JSONObject response_object = (JSONObject)response;
			JSONObject json = response_object.getJSONObject("data");
			// Only runs for type 2, the type onLoad requests. Each item needs a non-empty
			// img_list, otherwise get(0) throws out of complete.
			if(json.getInt("total_count")>0){
				JSONArray att_item_list = json.getJSONArray("result_list");
				for(int i=0; i<att_item_list.length(); i++){
					JSONObject item = (JSONObject) att_item_list.get(i);
					JSONObject item_info = item.getJSONObject("OBJ_INFO");
					JSONArray img_list = item_info.getJSONArray("img_list");
					String item_img = ((JSONObject)img_list.get(0)).getString("mid");
					String item_name = item_info.getString("NAME");
					// Names over 10 characters are cut to their first 10 plus "...", so a
					// 12-character name shows 10 characters and the ellipsis.
					if(item_name.length()>10){
						item_name = item_name.substring(0, 10) + "...";
					}
					// Copies nested OBJ_INFO values to top-level keys that the attention snippet
					// reads.
					item.put("item_name", item_name);
					item.put("item_img", item_img);
					item.put("OBJ_ID", item.getString("OBJ_ID"));
					item.put("BASE_PRICE", item_info.getString("BASE_PRICE"));
				}
				UIFactory.build(new SnippetPaiIndexAttentionItem(), att_item_list, Element.getById("attention_item_list"));
			}
		}else if("load_recommend_kind_total".equals(mission)){
			//各分类统计
			JSONObject response_object = (JSONObject)response;
			JSONObject total_info = response_object.getJSONObject("data");
			// Each category is set in its own try, so a missing key or element only skips that one
			// label.
			try{
				((Span)Element.getById("kind_8")).setText("推荐量:"+total_info.getString("kind_8"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_4")).setText("推荐量:"+total_info.getString("kind_4"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_2")).setText("推荐量:"+total_info.getString("kind_2"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_9")).setText("推荐量:"+total_info.getString("kind_9"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_5")).setText("推荐量:"+total_info.getString("kind_5"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_10")).setText("推荐量:"+total_info.getString("kind_10"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_7")).setText("推荐量:"+total_info.getString("kind_7"));
			}catch(Exception e){
				
			}
			try{
				((Span)Element.getById("kind_1")).setText("推荐量:"+total_info.getString("kind_1"));
			}catch(Exception e){
				
			}
			// Closes the loading state opened by load_attention_list once the counts are shown.
			this.loadClose();
		}else if("load_slide_show".equals(mission)){
			//幻灯片
			JSONObject response_object = (JSONObject)response;
			JSONArray slide_shows = response_object.getJSONArray("data");
			Slideshow slideshow = new Slideshow().setWidth(1.0f).setHeight(120).setMargin(0, 10, 0, 10);
			slideshow.setFitHeight(true);
			for(int i=0; i<slide_shows.length(); i++){
				// Only the first 10 entries (indices 0 to 9) become slides; later ones are
				// skipped.
				if(i<=9){
					JSONObject item = (JSONObject)slide_shows.get(i);
					slideshow.append(
						new Image().setSrc(item.getString("LITPIC"))
								   .setAttribute("href", "page://com.dalnera.pai.search.List?sceneid="+item.getString("scene_id"))
					);
				}
			}
			//添加幻灯片
			Element.getById("top_slideshow").append(slideshow);
		}else if("index_auto_key".equals(mission)){
			//搜索联想词
			JSONObject response_object = (JSONObject) response;
			JSONArray key_list = response_object.getJSONArray("data");
			// An empty result leaves the previous suggestions untouched.
			if (key_list.length() > 0) {
				final Element keylayer = Element.getById("auto_input_info");
				LinkedList<Element> children = keylayer.getChildren();
				// Old suggestion elements are removed from last to first before rebuilding, so
				// stale entries don't stay next to new ones.
				for(int i=children.size()-1; i>=0; i--){
					keylayer.removeChild(children.get(i));
				}
				UIFactory.build(new SnippetPaiAutoKey(), key_list, keylayer);
				this.traverse("^autok_\\d+$", new Executable(){
					@Override
					public void modify(Element element) {
						element.onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element element) {
								Index curpage = (Index) page;
								// The clicked autok_<n> row reads its text from the matching
								// ikey_<n> span.
								String key_span = ((Span)Element.getById(element.getId().replace("autok_", "ikey_"))).getText();
								// Recording the choice as the last key means a later change event
								// with the same text re-shows the list instead of re-requesting.
								curpage.last_auto_key = key_span;
								((Input)Element.getById("search_text")).setValue(key_span);
								if("".equals(key_span)){
									Index.this.tip("请输入你要搜索的关键词");
								}else{
									try{
										PageManager.getInstance().redirect(List.class, Index.parameter("k", key_span), false);
										// The layer is hidden only after a successful redirect; if
										// the redirect throws, it stays open and the message is
										// shown.
										keylayer.vanish();
									}catch(Exception se){
										Index.this.tip(se.getMessage());
									}
								}
							}
						});			
					}
				});
				keylayer.show();
			}
		} else if ("check_event_has".equals(mission)) {
			//检测是否有活动
			JSONObject response_object = (JSONObject) response;
			JSONObject event_info = response_object.getJSONObject("data");
            try{
            	// Stored in static BaseView fields so other pages, such as MainKind, can show the
            	// event badge. A missing key ends the branch silently, possibly after only some
            	// fields are set.
            	BaseView.app_has_event = event_info.getBoolean("flag");
            	BaseView.app_event_note = event_info.getString("note");
            	if(BaseView.app_has_event){
            		((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
            		Element.getById("ocd_dis").show();
            		((Span)Element.getById("event_note")).setText(BaseView.app_event_note).show();
            	}
            }catch(Exception e){}
		} else if ("get_notice".equals(mission)) {
			//检测是否有公告
			JSONObject response_object = (JSONObject) response;
			JSONObject notice_info = response_object.getJSONObject("data");
            try{
            	BaseView.app_has_notice = notice_info.getBoolean("has_notice");
            	BaseView.app_notice_url = notice_info.getString("notice_url");
            	BaseView.app_notice_txt = notice_info.getString("notice_txt");
            	if(BaseView.app_has_notice){
            		((Span)Element.getById("notice_txt")).setText(BaseView.app_notice_txt);
            		// The notice link is set only when the URL is non-empty; the text banner is
            		// shown either way.
            		if(!"".equals(BaseView.app_notice_url)){
            			((A)Element.getById("notice_url")).setHref(BaseView.app_notice_url);
            		}
            		Element.getById("txt_app_notice").show();
            	}
            }catch(Exception e){}
		}
	}
	@Override
	public void error(String mission, Exception exception) throws Exception {
		// Only four missions get a tip and loadClose here; any other mission gets only the base
		// handling.
		super.error(mission, exception);
		if("load_recommend_kind_total".equals(mission)){
			this.loadClose();
			tip("载入推荐统计出错");
		}else if("load_attention_list_2".equals(mission)){
			this.loadClose();
			this.tip("载入热门关注出错");
		}else if("load_slide_show".equals(mission)){
			this.loadClose();
			this.tip("载入幻灯出错");
		}else if("load_focus_item".equals(mission)){
			this.loadClose();
			this.tip("载入幻焦点拍品出错");
		}
	}
}
