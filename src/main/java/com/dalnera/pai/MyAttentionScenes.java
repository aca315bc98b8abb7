/*
 * Shows the logged-in user's followed auction scenes as a paged list with a delete button on each
 * row. onLoad raises current_page from 0 to 1, sends the first "load_attention_scenes" request and
 * binds overscroll paging and delete clicks. complete() renders each scene row, binds the delete
 * buttons again and briefly shows a "page/total" badge. loading_flag allows only one page request
 * at a time, and error() lowers current_page after a failed load.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyAttentionScenes;
import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我关注的专场页面
 */
public class MyAttentionScenes extends BaseView {

	/**
	 * Base query string; uid and p are appended for each request.
	 */
	public String load_attention_scenes_api = "http://auction-api.example/zxp/new/i.php?act=7&t=3&r=2";
	public int current_user_id = -1;
	/**
	 * Starts at 0 because onLoad increments before the first request, so the first request asks
	 * for p=1.
	 */
	public int current_page = 0;
	/**
	 * Stays -1 until the first reply; before that, any overscroll only shows the "no more" tip.
	 */
	public int total_page = -1;
	public boolean loading_flag = false;
	public Boolean has_net_work = true;
	/**
	 * Recomputed in onLoad; 1 with a network connection, 86,400,000 without one.
	 */
	public int cache_time = (has_net_work) ? 1 : (24 * 60 * 60 * 1000);
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyAttentionScenes.generate();
	}
	
	@Override
	protected Element createTitle() throws Exception {
		return new Div()
			.append(
				new Div()
					.append (
						new Span()
							.setText	("我关注的专场")
							.setColor	(-1)
							.setSize	(14)
					)
					.setHeight	(45)
					.setPadding	( 5 )
					.setWidth	(0.85f)
					.setAlign	(4, 2)
			)
			.append (
				new Div ()
					.append ( new Image().setSrc("res://web_close.png").setWidth(20) )
					.setHeight  ( 45 )
					.setPadding ( 5, 5, 5, 0 )
					.setWidth   ( 0.15f )
					.setId		( "close" )
					.setAlign   ( 6, 2 )
			)
			.setBackgroundColor	( -1820356 )
			.setHeight			( 45 )
			.setAlign ( 4, 1 );
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}


	public void bindTouchEvent () {
		((Div)Element.getById("top_page")).onBottomOverScroll ( new OverScrollEvent () {
			@Override
			public void on(Page page, Element element) {
				try {
					final MyAttentionScenes cur_page = (MyAttentionScenes)page;
					// Example: once total_page is 4 and current_page is 4, no further request is
					// sent.
					if (cur_page.current_page >= cur_page.total_page) {
						tip ( "没有更多了..." );
						return;
					}
					if (!cur_page.loading_flag) {
						// Raised before the request; error() lowers it after a failure.
						cur_page.current_page++;
						// Example: page 1 becomes 2 and the request uses p=2, with no cache
						// argument.
						final String load_json_api = load_attention_scenes_api +"&uid="+ current_user_id +"&p="+ cur_page.current_page;
						cur_page.loading_flag = true;
						Element.getById("load_more").show();
						load ();
						(new JsonRequestor ("load_attention_scenes", load_json_api)).go ();
						if (cur_page.current_page > 1) {
							try {
								// The null check creates the back-to-top button only once.
								if (Element.getById("goto_top") == null) {
									Element.getById("mask-layer").getParentNode().append( UIFactory.build ("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />") );
									Element.getById("goto_top").onClick( new ClickEvent() {
										@Override
										public void on(Page page, Element element) {
											((Div)Element.getById("top_page")).scrollTo(0);
										}
									});
								}
							} catch (Exception e) { }
						}
					}
					//当前窗口正在加载中
					else { tip ("当前窗体正在加载中, 稍后再试"); }
				} 
				catch (Exception e) { return; }
			}
		});
	}
	
	
	//注册删除关注事件
	public void bindClickEvene () {
		// Also called from onLoad before any row exists, when nothing matches yet; complete()
		// calls it again after appending rows.
		traverse("^del_attention_\\d+$", new Executable () {
			@Override
			public void modify(Element element) {
				element.onClick(new ClickEvent () { 
					@Override
					public void on(Page page, final Element ele) {
						int current_id = -1;
						try { 
							// The login is read at click time; a failure leaves current_id at -1
							// and only the tip is shown.
							User user = (User)Global.getLoginUser ();
							current_id = user.getUserId ();
						} catch (Exception e) { }
						try {
							if (current_id <= 0) { tip("登陆后才作操作"); }
							else {
								// A missing or non-numeric attid throws, and the outer catch drops
								// the click.
								final int attid = Integer.parseInt(ele.getAttribute("attid"));
								if (attid > 0) {
									String del_attention_api = "http://auction-api.example/zxp/new/i.php?act=9&uid="+ current_id +"&id="+ attid;
									confirm ( "删除确认", "是否真的要删除这条关注记录？", new ConfirmHandler() {
										@Override
										public void confirm() {
											// The row leaves the screen before the server replies;
											// error() only alerts and does not restore it.
											Element.getById("att_"+ attid).getParentNode().removeChild( Element.getById("att_"+ attid) );
											(new JsonRequestor ("do_del_attention", del_attention_api)).go ();
										}
										@Override
										public void cancel() { }
									});
								}
							}
						} catch (Exception e) { }
					}
				});
			} 
		});
	}
	
	//当创建完成后
	@Override
	protected void onLoad () throws Exception {
		// A network type of 0 counts as offline.
		has_net_work = Device.getNetworkType () != 0;
		cache_time = (has_net_work) ? 1 : (24 * 60 * 60 * 1000);
		if ( !has_net_work ) { tip ("网络请求失败，请检查您的网络设置"); }
		// Added only once per parent and hidden until complete() shows it.
		if (Element.getById("page_info") == null) {
			Element.getById("mask-layer").getParentNode().append (
				new Div ()
				.append (
					new Span()
					.setText	("")
					.setColor	(-1)
					.setPadding ( 0, 2, 0, 3 )
					.setId		("cur_page_num")
				)
				.setBackgroundColor	( 0x4c000000 )
				.setHeight			( 20 )
				.setWidth			( -2 )
				.setRight			( -100001 )
				.setId				( "page_info" )
				.setDisplay			( "none" )
				.setBottom			( 18 )
				.setAlign			( 5, 2 )
			);
		}
		Element.getById("close").onClick( new ClickEvent() {
			@Override
			public void on(Page page, Element element) { page.finish (); }
		});
		// Any exception leaves current_user_id at -1, which the check below treats as logged out.
		try { 
			User user = (User)Global.getLoginUser ();
			current_user_id = user.getUserId ();
		} catch (Exception e) { }
		if (current_user_id <= 0) { tip("你尚未登陆，请登陆后再查看"); }
		else {
			load ();
			// Moves the page from 0 to 1 before the first request, which is the only one to pass
			// cache_time.
			current_page++;
			loading_flag = true;
			final String load_json_api = load_attention_scenes_api +"&uid="+ current_user_id +"&p="+ current_page;
			(new JsonRequestor ("load_attention_scenes", load_json_api, cache_time)).go ();
			bindTouchEvent ();
			bindClickEvene ();
		}
	}
	
	@Override
	public void complete(final String mission, Object data) throws Exception {
		super.complete (mission, data);
		if ("load_attention_scenes".equals (mission)) {
			// Cleared first, so a reply that fails to parse still allows later scrolls to request
			// a page.
			loading_flag = false;
			JSONObject json = ((JSONObject)data).getJSONObject("data");
			total_page = json.getInt("page_count");
			int total_count = json.getInt("total_count");
			if (total_count > 0) {
				JSONArray attention_item_list = json.getJSONArray("result_list");
				// Unlike the item list, there is no per-row try block, so one bad item throws out
				// of complete() and skips the badge and loader close.
				for (int i = 0; i < attention_item_list.length(); i++) {
					JSONObject item = (JSONObject)attention_item_list.get(i);
					JSONObject scene_info = item.getJSONObject("OBJ_INFO");
					// Swaps "400_400" for "92_92" everywhere in the image URL before it is used.
					String imgs = scene_info.getString("imgs").replace("400_400", "92_92");
					// Row i=0 gets no top border, so only rows after the first in each reply get a
					// divider; all server values pass through Snippet.escape.
					String item_str = "<div id='att_"+ Snippet.escape(item.getString("ID")) +"' padding='10 0 0 0' width='100%' align='left middle'"+ ((i==0) ? "" : " border-width='1 0 0 0' border-color='#DDDDDD'")  +">"
											+ "<div width='28%' align='center middle'>"
												+ "<a href='page://com.dalnera.pai.search.List?sceneid="+ Snippet.escape(item.getString("OBJ_ID")) +"'>"
													+ "<img width='85%' src='"+ Snippet.escape(imgs) +"'/>"
												+ "</a>"
											+ "</div>"
											+ "<div padding='5 0 0 0' width='65%' align='left middle'>"
												+ "<div padding='2 0 0 0' width='100%' align='left middle'>"
													+ "<a href='page://com.dalnera.pai.search.List?sceneid="+ Snippet.escape(item.getString("OBJ_ID")) +"'>"
														+ "<span width='100%' size='13'>"+ Snippet.escape(item.getString("OBJ_TITLE")) +"</span>"
													+ "</a>"
												+ "</div>"
												+ "<div padding='2 0 0 0' width='100%' align='left middle'>"
													+ "<span color='#aaaaaa'>拍品数："+ Snippet.escape(scene_info.getString("b_item_count")) +"件</span>"
												+ "</div>"
												+ "<div padding='2 0 0 0' width='100%' align='left middle'>"
													+ "<span color='#aaaaaa'>出品人：</span>"
													+ "<a href=''><span color='#aaaaaa'>"+ Snippet.escape(scene_info.getString("c_username")) +"</span></a>"
												+ "</div>"
											+ "</div>"
											+ "<div id='del_attention_"+ Snippet.escape(item.getString("ID")) +"' attid='"+ Snippet.escape(item.getString("ID")) +"' width='7%' align='left middle'><img width='15' src='res://del1.png'/></div>"
									+ "</div>";
					// Appended to my_attention_scenes; the att_ id lets a confirmed delete find
					// and remove this row.
					Element.getById ("my_attention_scenes" ).append ( UIFactory.build (item_str) );
				}
				bindClickEvene ();
			} 
			else { 
				// Shown when total_count is 0.
				String note = "<div align='center middle'><span padding='30' size='17' color='#ff0000'>看来我还没关注过专场</span></div>";
				Element.getById ("my_attention_scenes" ).append ( UIFactory.build (note) );
			}
			
			((Span)Element.getById("cur_page_num")).setText(current_page + "/" + total_page);
			// Unlike the item list, the badge is also shown when there are no results; the
			// close_page_info timeout hides it after 1500.
			Element.getById("page_info").show();
			(new Timeout ("close_page_info", 1500)).go ();
			loadClose ();
			Element.getById("load_more").vanish ();
		} 
		//自动关闭页码提示
		else if ("close_page_info".equals(mission)) { Element.getById("page_info").vanish (); }
		//删除专场
		else if ("do_del_attention".equals(mission)) { tip(((JSONObject)data).getString("data")); }
	}

	@Override
	public void error (String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("load_attention_scenes".equals(mission)) {
			loading_flag = false;
			// Undoes the increment so the next scroll retries the same page.
			current_page--;
			Element.getById("load_more").vanish ();
			loadClose ();
			alert ("载入失败!"+ ex.toString());
		} 
		else if ("do_del_attention".equals(mission)) { alert (ex.toString ()); }
	}
}
