/*
 * Shows a paged list of auction scenes loaded as JSON, with navigation tabs that switch the query
 * filter. onLoad sets the navigation badges and network state, binds the share, tab and scroll
 * handlers, then calls do_load, which builds a query from the page parameters and issues the
 * "scenes_search" request. complete renders each returned page into item_list, binds the attention
 * icons, pre-requests the next page and briefly shows a page indicator. list_loading,
 * clear_item_list_flag, base_inter_face, cur_page and total_page are shared between the handlers
 * and complete to control paging and list replacement.
 */
package com.dalnera.pai.search;

import android.graphics.Color;

import com.dalnera.pai.BaseView;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiScenes;
import com.dalnera.xiaobao.gen.SnippetPaiSceneItem;
import com.dalnera.xiaobao.gen.SnippetPaiSceneItemZhuanpai;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scenes extends BaseView {                                          //专场Page

	/**
	 * Stays -1 until the first successful response sets it from page_obj.
	 */
	public int total_page = -1;                                                        //分页
	public int total_result = -1;                                                      //结果集
	public int cur_page = 1;                                                           //当前页
	public String scenes_search_api = "http://auction.example/zxp/new/i.php?act=47&state=7";    //拍卖专场接口
	public String base_inter_face = "";
	/**
	 * Set when a scenes_search request goes out and cleared in complete or error; do_load and the
	 * bottom overscroll refuse to start another request while it is true.
	 */
	public boolean list_loading = false;                                               //是否正在加载数据
	public boolean is_zhuanpai = false;
	/**
	 * Set by a tab click so the next complete replaces the list instead of appending to it.
	 */
	public boolean clear_item_list_flag = false;                                       //是否清空item_list

	public Boolean has_net_work = true;
	/**
	 * Evaluated at construction while has_net_work is still true, so it starts at the first value;
	 * onLoad recomputes it from the real network state.
	 */
	public int cache_time = has_net_work? 600000: 86400000;

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiScenes.generate();
	}

	@Override
	protected Element createTitle() throws Exception {                          //头部
		return new Div()
			.append(
				new Div()
					.append(                                                    //我的信息
						new Span()
							.setText("我的信息")
							.setColor(Color.WHITE)
							.setSize(14)
					)
					.setHeight(45)
					.setPadding(5)
					.setWidth(0.65f)
					.setAlign(4, 2)
			)
			.append(
				new Div()
					.append(                                                    //分享
						new Image()
							.setSrc("res://web_share.png")
							.setWidth(18)
					)
					.append(
						new Span()
							.setText("分享")
							.setColor(Color.WHITE)
							.setSize(14)
							.setPadding(0, 0, 0, 5)
					)
					.setHeight(45)
					.setPadding(5, 5, 5, 0)
					.setWidth(-3)
					.setId("share")
					.setAlign(6, 2)
			)
			.setBackgroundColor(-1820356)
			.setHeight(45)
			.setAlign(4, 1);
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

	public void bindClickEvent(){
		// Any exception from the share call is swallowed, so a share failure before the listener
		// is reached shows no message.
		Element.getById("share").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				try{
					page.share("示例在线拍卖客户端", "我发现一款很赞的应用，古玩艺术品拍卖，竞价，手机下单，支付方便，安装登陆就有红包，赶快来试！", 
							"http://auction.example/20141020/intro.jsp", "http://auction.example/20141020/icon.png", new ShareListener() {
						
						@Override
						public void onSuccess() {
							tip("分享成功");
						}
						
						@Override
						public void onFailure(int eCode, String eMessage) {
							tip("分享失败.("+eMessage+")");
						}
						
						@Override
						public void onCancel() {}
					});
				}catch(Exception e){}
			}
		});
		// Each element whose id matches nav_ plus lowercase letters becomes a filter tab.
		this.traverse("^nav_[a-z]+$", new Executable() {
			@Override
			public void modify(final Element clem) {
				clem.onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						// The label span id is derived from the tab id, e.g. "nav_yuzhan" gives
						// "yuzhan_span".
						String click_idstr = element.getId();
						String spanid = click_idstr.replace("nav_", "") + "_span";
						// Resets every tab's border and label colour first, so only the clicked
						// tab ends up highlighted.
						page.traverse("^nav_[a-z]+$", new Executable() {
							@Override
							public void modify(Element clem) {
								clem.setBorderWidth(0,0,0,0).setBorderColor(-6029312);
								((Span)Element.getById(clem.getId().replace("nav_", "")+"_span")).setColor(-9539986);
							}
						});
						element.setBorderWidth(0,0,1,0).setBorderColor(-6029312);
						((Span)Element.getById(spanid)).setColor(-6029312);
						String search_api = "";
						// Cleared before the id check so only the zhuanpai tab switches complete
						// to the zhuanpai snippet.
						is_zhuanpai = false;

						if("nav_yuzhan".equals(click_idstr)){
							search_api = scenes_search_api + "&state=0";                //预展
						}else if("nav_zuixin".equals(click_idstr)){
							search_api = scenes_search_api + "&state=1&o=5";            //最新
						}else if("nav_zhuanpai".equals(click_idstr)){
							search_api = scenes_search_api + "&cover=1";                //专拍
							is_zhuanpai = true;
						}else if("nav_guanfang".equals(click_idstr)){
							search_api = scenes_search_api + "&zck=1";                  //官方
						}else if("nav_jiameng".equals(click_idstr)){
							search_api = scenes_search_api + "&zck=2";                  //加盟商
						}

						// An id matching none of the branches leaves search_api empty and sends no
						// request.
						if(!"".equals(search_api)){
							load();
							new JsonRequestor("scenes_search", search_api, cache_time).go();
							list_loading = true;
							clear_item_list_flag = true;
						}

					}
				});
			}
		});
	}

	public void bindTouchEvent(){
		// Every touch phase on mask-layer is a no-op handler.
		Element.getById("mask-layer").onTouch(new TouchEvent() {
			@Override public void up(Page page, Element element) {}
			@Override public void move(Page page, Element element) {}
			@Override public void down(Page page, Element element) {}
			@Override public void cancel(Page page, Element element) {}
		});

		((Div)Element.getById("main_scroll")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				// Reads paging state through the page argument cast to Scenes.
				Scenes lispage = (Scenes) page;
				if (lispage.list_loading) {
					Scenes.this.tip("正在搜索中，请稍后...");
				} else if(lispage.cur_page >= lispage.total_page) {
					Scenes.this.tip("没有更多了...");
				}else{
					int tmppage = lispage.cur_page + 1;
					if (!"".equals(lispage.base_inter_face) && tmppage <= lispage.total_page ) {
						// Paging reuses the base URL returned by the server, with the next page
						// number appended.
						String search_api = "http://auction.example"+lispage.base_inter_face + "&p=" + tmppage;
						Scenes.this.load();
						new JsonRequestor("scenes_search", search_api, cache_time).go();
						lispage.list_loading = true;
					}

					try {
						// The back-to-top button is built only once; the null check prevents a
						// duplicate on later pages.
						if(tmppage > 1 && Element.getById("goto_top") == null){
							Element.getById("mask-layer").getParentNode().append(UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"65\" right=\"10\" />"));
							Element.getById("goto_top").onClick(new ClickEvent(){
								@Override
								public void on(Page page, Element element) {
									((Div)Element.getById("main_scroll")).scrollTo(0);
								}
							});
						}
					}catch(Exception e){}
				}

			}
		});
	}

	/**
	 * Reads numeric page parameters and appends each one present as a filter, highlighting the
	 * matching tab. For example, zck=1 and state=0 give scenes_search_api + "&zck=1&state=0" and
	 * highlight both the guanfang and yuzhan tabs.
	 */
	protected void do_load() throws Exception {

		int zck = -1;
		int state = -1;
		int order = -1;
		int cover = -1;
		// A missing or non-numeric parameter leaves the value at -1, which the checks below treat
		// as absent.
		try{ zck = Integer.parseInt(getString("zck")); } catch(Exception e1){ }
		try{ state = Integer.parseInt(getString("state")); } catch(Exception e1){ }
		try{ order = Integer.parseInt(getString("o")); } catch(Exception e1){ }
		try{ cover = Integer.parseInt(getString("cover")); } catch(Exception e1){ }

		// Skipped while a request is in flight, so no duplicate scenes_search is started.
		if(!list_loading) {
			String search_api = scenes_search_api;
			if (zck > 0) {
				search_api = search_api + "&zck=" + zck;
				if (zck == 1) {
					Element.getById("nav_guanfang").setBorderWidth(0, 0, 1, 0).setBorderColor(-6029312);
					((Span) Element.getById("guanfang_span")).setColor(-6029312);
				}
			}
			if (state >= 0) {
				search_api = search_api + "&state=" + state;
				if (state == 0) {
					Element.getById("nav_yuzhan").setBorderWidth(0, 0, 1, 0).setBorderColor(-6029312);
					((Span) Element.getById("yuzhan_span")).setColor(-6029312);
				}else if (state == 1 && order == 5) {                                           //最新
					Element.getById("nav_zuixin").setBorderWidth(0, 0, 1, 0).setBorderColor(-6029312);
					((Span) Element.getById("zuixin_span")).setColor(-6029312);
				}
			}
			if (order >= 0) {
				search_api = search_api + "&o=" + order;
			}
			if (cover == 1) {                                           //专拍
				search_api = search_api + "&cover=1";
				is_zhuanpai = true;
				Element.getById("nav_zhuanpai").setBorderWidth(0, 0, 1, 0).setBorderColor(-6029312);
				((Span) Element.getById("zhuanpai_span")).setColor(-6029312);
			}
			// Once a response has supplied a base URL, it replaces the query assembled from
			// parameters.
			if (!base_inter_face.equals("")) {
				search_api = "http://auction.example" + base_inter_face;
			}

			load();
			new JsonRequestor("scenes_search", search_api, cache_time).go();
			list_loading = true;
		}
	}

	@Override
	protected void onLoad() throws Exception {

		((A) Element.getById("main_nav_href4")).setHref("");
		((Image) Element.getById("main_nav_4")).setSrc("res://nav_org_active.png");
		((Span) Element.getById("main_nav_span4")).setColor(-8076490);

		int ocd_num = ocd_wcn+ocd_wpn;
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

		// Network type 0 counts as offline and selects the second cache value.
		has_net_work = Device.getNetworkType() != 0;
		cache_time = has_net_work? 600000: 86400000;

		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}

		bindClickEvent();

		bindTouchEvent();

		// Runs after the handlers are bound, so the first response lands in a page whose controls
		// already respond.
		do_load();

	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("scenes_search".equals(mission)) {                                          // 专场列表
			loadClose();
			list_loading = false;
			// Expects data.page_obj with total; item_list, baseurl, pagecount and curpage are read
			// strictly only when total is positive.
			JSONObject result_json = ((JSONObject) data).getJSONObject("data");
			JSONObject page_obj = result_json.getJSONObject("page_obj");
			total_result = page_obj.getInt("total");

			// Replaces item_list with an empty Div and scrolls to the top before rendering, so a
			// tab switch does not append to old results.
			if(clear_item_list_flag){
				((Div)Element.getById("main_scroll")).scrollTo(0);
				Element.getById("item_list_top").removeChild(Element.getById("item_list"));
				Element.getById("item_list_top").append(new Div().setId("item_list"));
				clear_item_list_flag = false;
			}

			if (total_result > 0) {
				base_inter_face = page_obj.getString("baseurl");
				total_page = page_obj.getInt("pagecount");
				cur_page = page_obj.getInt("curpage"); //当前页

				JSONArray item_list = result_json.getJSONArray("item_list");
				for (int i = 0; i < item_list.length(); i++) {
					JSONObject item = item_list.getJSONObject(i);

					String scene_name = item.getString("b_title");
					// Titles longer than 16 characters become the first 15 plus "...", e.g. 20
					// characters become 18; exactly 16 stay whole.
					if (scene_name.length() > 16) {
						scene_name = scene_name.substring(0, 15) + "...";
					}
					String scene_end_time = item.getString("b_end_time");
					item.put("scene_name", scene_name);
					// An empty end time is replaced with "0" before it is handed to the snippet.
					if (scene_end_time.length() <= 0) {
						scene_end_time = "0";
					}
					item.put("scene_end_time", scene_end_time);
					// Replaces the "400_400" token in the image path with "92_92" before the
					// snippet uses it.
					item.put("imgs", item.getString("imgs").replace("400_400", "92_92"));
				}
				// Uses the zhuanpai snippet when the current filter set is_zhuanpai, otherwise the
				// regular item snippet.
				UIFactory.build(is_zhuanpai? new SnippetPaiSceneItemZhuanpai(): new SnippetPaiSceneItem(), item_list, Element.getById("item_list"));

				// Attention icons have ids satt_ followed by digits; the digits are parsed as the
				// scene id passed to AttentionScene, and the icon image is swapped afterwards.
				this.traverse("^satt_\\d+$", new Executable() {
					@Override
					public void modify(Element element) {
						element.onClick(new ClickEvent() {
							@Override
							public void on(Page page, Element ele) {
								Scenes cpage = (Scenes) page;
								int click_scene_id = Integer.parseInt(ele.getId().replace("satt_", ""));
								cpage.AttentionScene(click_scene_id);
								((Image) ele).setSrc("res://attetinon_yes1.png");
							}
						});
					}
				});

				//预加载下一页
				int ttmppage = cur_page + 1;
				// The next page is requested under "pre_scenes_search", which none of this
				// method's branches match, so it is not rendered here.
				if (!"".equals(base_inter_face) && ttmppage <= total_page) {
					String ssearch_api = "http://auction.example" + base_inter_face + "&p=" + ttmppage;
					new JsonRequestor("pre_scenes_search", ssearch_api, cache_time).go();
				}

			} else {
				// With no results the opt reads avoid exceptions on missing fields; the defaults
				// make the indicator read "1/1".
				base_inter_face = page_obj.optString("baseurl");
				total_page = page_obj.optInt("pagecount", 1);
				cur_page = page_obj.optInt("curpage", 1); //当前页
				String note = "<div align='center middle'><span padding='30' color='#ff0000'>暂无符合条件的专场</span></div>";
				// The no-results note is appended to item_list, not used to replace it; a tab
				// click clears the list first.
				Element.getById("item_list").append(UIFactory.build(note));
			}
			((Span) Element.getById("cur_page_num")).setText(cur_page+"/"+total_page);                  //当前页码

			Element.getById("page_info").show();
			// Schedules the close_page_info mission, handled below, which hides the indicator
			// again.
			new Timeout("close_page_info", 1500).go();

		}else if("close_page_info".equals(mission)){
			Element.getById("page_info").vanish();
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("scenes_search".equals(mission)) {
			tip("专场列表:" + ex.getMessage());
			// Appends a link that reopens this Scenes page as a way to retry.
			Element.getById("item_list").append(new Div().setAlign(5, 2).setMargin(30, 0).append(new A().setHref("page://com.dalnera.pai.search.Scenes").append(new Span().setSize(16).setText("好像已经出错了！").setColor(0xFF0000FF).setBold(true))));
			loadClose();
			// Cleared here too so a failed request does not block later loads and scrolling.
			list_loading = false;
		}
	}
}
