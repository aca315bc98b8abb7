/*
 * Shows the logged-in user's tag subscriptions as a paged, scrollable list with toggle buttons.
 * onLoad reads the login user and requests page 1. A bottom overscroll then asks for the next page
 * until total_page is reached, with loading_flag blocking overlapping requests. complete appends
 * each page, rebinds the subscribe clicks, and shows a "current/total" overlay that a Timeout
 * mission hides 1.5 seconds later. error undoes the page step so the same page can be retried.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.SnippetPaiMyAttentionTagsItem;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAttentionTags extends BaseView {
	
	/**
	 * uid and p (page number) are appended to this base URL for each request.
	 */
	public String load_attention_tags_api = "http://api.auction.example/zxp/new/i.php?act=7&t=4&r=2";
	/**
	 * Stays -1 when no login user can be read, which blocks loading and subscribing.
	 */
	public int current_user_id = -1;
	/**
	 * Incremented before each request, so the first request asks for page 1.
	 */
	public int current_page = 0;
	/**
	 * Set from page_count in each response. Until the first one arrives, the value of -1 makes
	 * every overscroll report that there is nothing more.
	 */
	public int total_page = -1;
	/**
	 * True from sending a page request until its complete or error callback runs.
	 */
	public boolean loading_flag = false;
	//检查当前网络状况 
	public Boolean  has_net_work = true;
	//缓存的时间 有网的话 缓存时间为 1
	// 没网的话 为 1天 86,400,000
	public int cache_time = has_net_work==false?86400000:1;
	
	@Override
	protected Element createTitle() throws Exception {
		// The right-hand div has id close, which onLoad binds to finish the page.
		return new Div()
		.append(//左侧标题
			new Div()
				.append(new Span().setText("我的订阅").setColor(0xFFFFFFFF).setSize(14))
				.setHeight(45)
				.setPadding(5)
				.setWidth(0.85f)
				.setAlign(4, 2)
		)				
		.append(//右侧关闭按钮
			new Div()
				.append(new Image().setSrc("res://web_close.png").setWidth(20))
				.setHeight(45)
				.setPadding(5,5,5,0)
				.setWidth(0.15f)
				.setId("close")
				.setAlign(6, 2)
				
		)
		.setBackgroundColor(0xFF333333)
		.setHeight(45)
		.setAlign(4, 1);
	}

	@Override
	protected Element createBody() throws Exception {
		// The bottom overscroll handler is bound to top_page, and new pages are appended into
		// tag_list inside it.
		return new Div()
		.append(new Div().append(new Div().setId("tag_list")).setHeight(1.0f).setOverScroll(50).setScrollable(true).setWidth(1f).setId("top_page"))
		.setWidth(1f).setAlign(5, 2);
	}
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/* 绑定底部 超限事件 */
	public void bindTouchEvent(){
		((Div)Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent(){
			public void on(Page page, Element element) {
				try{
					MyAttentionTags cur_page = (MyAttentionTags)page;
					// For example, with current_page 3 and total_page 3, the tip is shown and no
					// request is sent.
					if(cur_page.current_page >= cur_page.total_page){
						MyAttentionTags.this.tip("没有更多了...");
					}else if(cur_page.loading_flag == false){
						cur_page.current_page++;
						String load_json_api = MyAttentionTags.this.load_attention_tags_api+"&uid="+MyAttentionTags.this.current_user_id+"&p="+cur_page.current_page;
						cur_page.loading_flag = true;
						MyAttentionTags.this.load();
						// Unlike the first request in onLoad, no cache time is passed here.
						new JsonRequestor("load_attention_tags", load_json_api).go();
						// From page 2 onward a go-to-top button is added next to mask-layer; the
						// null check keeps it from being added twice.
						if(cur_page.current_page>1){
							try{
								if(Element.getById("goto_top") == null){
									Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
									Element.getById("goto_top").onClick(new ClickEvent(){
										public void on(Page page, Element element) {
											((Div)Element.getById("top_page")).scrollTo(0);
										}
									});
								}
							}catch(Exception e){}
						}
					}else{
						MyAttentionTags.this.tip("当前窗体正在加载中, 稍后再试");
					}
				}catch(Exception e){}
			}
		});
	}
	/* 绑定点击订阅事件 */
	public void bindClickEvene(){
		traverse("^att_\\d+$", new Executable(){
			public void modify(Element element) {
				element.onClick(new ClickEvent(){
					public void on(Page page, Element ele) {
						try{
							// Subscribing and cancelling both require a positive user id.
							if(current_user_id<=0){
								tip("登陆后才作操作");
							}else{
								int attr_id = Integer.parseInt(ele.getId().replace("att_", ""));
								String spanid = "spn_"+attr_id;
								String imgid = "img_"+attr_id;
								// The hasdo attribute holds the toggle state. "yes" cancels using
								// the number in the element id (att_15 gives 15); otherwise the
								// tag id is read from the dotag attribute and subscribed.
								Boolean has_do = "yes".equals(ele.getAttribute("hasdo"));
								if(has_do){
									ele.setAttribute("hasdo", "no");
									((Image)Element.getById(imgid)).setSrc("res://tag_attno.png");
									((Span)Element.getById(spanid)).setText("订阅");
									MyAttentionTags.this.CancelAttention(attr_id);
								}else{
									ele.setAttribute("hasdo", "yes");
									((Image)Element.getById(imgid)).setSrc("res://album_check.png");
									((Span)Element.getById(spanid)).setText("已订");
									int tag_id = Integer.parseInt(ele.getAttribute("dotag"));
									MyAttentionTags.this.AttentionTag(tag_id);
								}
							}
						}catch(Exception e){}						
					}
				});
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		/* 检查是否有网络 */
		has_net_work = Device.getNetworkType()==0?false:true;
		// Caches for 1 ms with a network, or 86,400,000 ms (one day) without one.
		cache_time = has_net_work==false?86400000:1;
		if(!has_net_work){
			this.tip("网络请求失败，请检查您的网络设置");	
		}
		// The page_info overlay is created once, hidden, and is shown only after each page loads.
		if(Element.getById("page_info")==null){
			Element.getById("mask-layer").getParentNode().append(
					new Div()
						.append(new Span().setText("").setColor(0xFFFFFFFF).setPadding(0,2,0,3).setId("cur_page_num"))
						.setBackgroundColor(0x4C000000)
						.setHeight(20)
						.setWidth(-2)
						.setRight(-100001)
						.setId("page_info")
						.setDisplay("none")
						.setBottom(18)
						.setAlign(5, 2)
				);
		}		
		//右上角关闭按钮
		Element.getById("close").onClick(new ClickEvent(){
			public void on(final Page page, Element element) {
				page.finish();
			}
		});
		//获取登陆用户 
		try{
			// Any failure here, such as no login user, leaves current_user_id at -1.
			User user = (User) Global.getLoginUser();		
			current_user_id = user.getUserId();
		}catch(Exception e){
		}
		// When not logged in, nothing is requested and no scroll or click handlers are bound.
		if(current_user_id<=0){
			tip("你尚未登陆，请登陆后再查看");
		}else{
			load();
			current_page++;
			loading_flag = true;
			String load_json_api = load_attention_tags_api+"&uid="+current_user_id+"&p="+current_page;
			new JsonRequestor("load_attention_tags", load_json_api,cache_time).go();
			
			/* 绑定滑动事件 */
			bindTouchEvent();
			bindClickEvene();
		}
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("load_attention_tags".equals(mission)){
			try{
				// The flag is cleared first so that a later overscroll can load again even if
				// parsing below fails.
				loading_flag = false;
				JSONObject json = ((JSONObject)data).getJSONObject("data");
				total_page = json.getInt("page_count");
				int total_count = json.getInt("total_count");
				if(total_count>0){
					JSONArray attention_item_list = json.getJSONArray("result_list");
					for(int i=0;i<attention_item_list.length();i++){
						JSONObject item = (JSONObject)attention_item_list.get(i);
						item.put("gname", item.getJSONObject("OBJ_INFO").getString("gname"));
					}
					UIFactory.build(new SnippetPaiMyAttentionTagsItem(), attention_item_list, Element.getById("tag_list"));
					bindClickEvene();
				}else{
					// A result with no items appends a "no subscriptions" note instead of items.
					String note = "<div align='center middle'><span padding='30' size='17' color='#ff0000'>暂无订阅</span></div>";
					Element.getById("tag_list").append(UIFactory.build(note));
				}
				((Span)Element.getById("cur_page_num")).setText(current_page+"/"+total_page);
				Element.getById("page_info").show();
				// After 1500 ms the close_page_info mission runs the branch below, which hides the
				// overlay.
				new Timeout("close_page_info",1500).go();
				loadClose();
			}catch(Exception e){}
		}else if("close_page_info".equals(mission)){
			Element.getById("page_info").vanish();
		}
		
	}
	
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("load_attention_tags".equals(mission)){
			// Clearing the flag and stepping current_page back lets the next overscroll ask for
			// the same page again.
			loading_flag = false; 
			current_page--;
			loadClose();
			// The alert includes the exception text.
			this.alert("载入失败!"+ex.toString());
		}
	}
}
