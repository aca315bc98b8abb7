/*
 * Shows a seller's profile page: it builds a title bar, a body and a bottom bar, reads the seller
 * id from the page's uid parameter, binds click handlers and requests the seller info as a JSON
 * mission. The response arrives in complete, which fills in the statistics, name, area, mark and
 * up to five kind rows, and stores the share link. If the request fails, error shows a fallback
 * link instead. Both clear loading_flag and close the loading view. Sharing reads fields that
 * complete fills, so it only goes ahead after the info has loaded, and a completed follow mission
 * flips the bottom button and adds one to the follower count.
 */
package com.dalnera.pai;

import android.text.TextUtils;
import android.view.View;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSalerDetail;
import com.dalnera.xiaobao.gen.HtmlPaiSalerDetailTopmenu;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalerDetail extends BaseView{
	/**
	 * onLoad appends "&uid=" and the seller id to this before the request is sent.
	 */
	public String  inter_face_api =  "http://paimai.example/zxp/new/i.php?act=66"; //seller info API
	/**
	 * saler_id stays -1 when the uid parameter is missing or not a number; saler_zck stays -1
	 * until the user info is parsed, then becomes 1, 2 or 3.
	 */
	public int  	saler_id = -1,saler_zck=-1;
	public String   saler_name = "";
	public Boolean  has_attention = false,is_vip = false,has_net_work = true;
	/**
	 * has_net_work is still true here, so this always starts as 300000; onLoad recomputes it from
	 * the real network state before it is used.
	 */
	public int      cache_time = has_net_work? 300000 : 86400000;
	/**
	 * Set true once the request is sent, and set back to false in complete or error for the
	 * do_saler_info mission.
	 */
	public Boolean  loading_flag = false;
	/**
	 * Stays -1 until ATTENTION_COUNT is read; a follow that completes before then shows 0.
	 */
	public int      attention_count = -1;
	public String   share_html5_url = "";

	@Override
	protected Element createBody() throws Exception {
		//build the page body
		return HtmlPaiSalerDetail.generate();
	}
	/**
	 * Three cells with widths 0.1, 0.8 and 0.1 fill the full width; bindClickEvent and complete
	 * find the goto_back, saler_name and more_menu ids set here.
	 */
	@Override
	protected Element createTitle() throws Exception {
		// title bar: back button, seller name, more menu
		return new Div().append(new Div()
				.append(new Div().append(
						new Image().setHeight(20).setSrc("res://icon_back_white.png").setWidth(20))
						.setHeight(45).setWidth(0.1f)
						.setId("goto_back")
						.setAlign(5,2)
						).append(
							new Div().append(
									new Span().setColor(0xffffffff).setSize(17).setId("saler_name"))
									.setHeight(45).setWidth(0.8f)
									.setAlign(5,2)
									).append(
													new Div().append(
															new Image().setHeight(20).setSrc("res://zi1.png"))
															.setHeight(45).setWidth(0.1f)
															.setId("more_menu")
															.setAlign(5,2)
														)
				.setHeight(45)
				.setWidth(1f)
				.setAlign(5,2)
				)
				.setBackgroundColor(0xff333333)
				.setHeight(45)
				.setWidth(1f)
				.setValign(2);
	};
	/**
	 * Two half-width buttons; complete later swaps the image and text of
	 * attention_saler_bottom_img and attention_saler_bottom_span after a follow succeeds.
	 */
	@Override
	protected Element createNavigator() throws Exception {
		// bottom bar: follow and share buttons
		return new Div().append(
				new Div().append(
									new Image().setHeight(18).setSrc("res://bg_like_btn_off.png").setWidth(18)
															.setId("attention_saler_bottom_img")
								).append(
					new Span().setText("关注").setColor(0xffffffff).setSize(16).setWidth(-2)
															.setId("attention_saler_bottom_span")
								).setHeight(45).setWidth(0.5f)
															.setId("attention_saler_bottom")
															.setAlign(5,2)
				).append(
						new Div().append(
							new Image().setHeight(18).setSrc("res://doshare.png").setWidth(18)
						).append(
								new Span().setText("分享").setColor(0xffffffff).setSize(16).setWidth(-2)
						)
							.setHeight(45).setWidth(0.5f)
							.setId("bottom_share")
							.setAlign(5,2)
				)
				 .setBackgroundColor(0xff333333)
				 .setHeight(45)
				 .setWidth(1f)
				 .setAlign(5,2);
	};
	public void do_share_saler(){ 
		//in-app share
		try{
			// saler_name and share_html5_url start empty and are only set in complete, so this
			// check blocks sharing until the seller info has arrived. If share_html5_url is
			// missing from the response, sharing stays blocked.
			if(saler_id>=0&&!saler_name.equals("")&&!share_html5_url.equals("")){
				// share only once the seller info has been loaded
				share("您的好友推荐卖家" + saler_name, 
						 "我发现【"+saler_name+"】的东西非常不错，赶快来看吧。",
						 share_html5_url,
						 "http://server.example/avatar.php?uid="+saler_id,
						 new ShareListener() {
								
								@Override
								public void onSuccess() {
									tip("分享成功");
								}
								
								@Override
								public void onFailure(int errorCode, String errorMessage) {
									tip("分享失败.(" + errorMessage + ")");
								}
								
								@Override
								public void onCancel() {}
							});
			}
			else{
				tip("未知的用户或用户信息未载入完，请稍后再试...");
			}
		}catch(Exception ex){
			
		}
	}
	public void bindClickEvent() {
		Element.getById("goto_back").onClick(new ClickEvent() {
			@Override
			public void on(Page showpage, Element triggerElement) {
				try {
					showpage.finish();
				} catch (Exception e) {
				}
			}
		});
		//more menu
		Element.getById("more_menu").onClick(new ClickEvent() {
			@Override
			public void on(Page showpage, Element triggerElement) {
				toggle("top_menu");
			}
		});
			
		// The current page is cast to SalerDetail, so the share runs on the page that was clicked.
		Element.getById("top_menu_share").onClick(new ClickEvent() {

			@Override
			public void on(Page current, Element triggerElement) {
				toggle("top_menu");
				SalerDetail c_page = (SalerDetail)  current;
				c_page.do_share_saler();
			}
		});
		Element.getById("top_menu_attention").onClick(new ClickEvent() {

			@Override
			public void on(Page showpage, Element triggerElement) {
				toggle("top_menu");
				SalerDetail c_page = (SalerDetail)  showpage;
				// Following goes ahead only when not already followed and the id is positive; an
				// id of 0 passes the load check in onLoad but can never be followed.
				if(c_page.has_attention){
					tip( "您已经关注过他");
				}
				else if(c_page.saler_id>0){
					c_page.AttentionUser(saler_id, "他很懒什么也没有说");
				}
			}
		});
		Element.getById("attention_saler_bottom").onClick(new ClickEvent() {
			@Override
			public void on(Page current, Element triggerElement) {
				SalerDetail c_page = (SalerDetail)  current;
				if(c_page.has_attention){
					tip( "您已经关注过他");
				}
				else if(c_page.saler_id>0){
					c_page.AttentionUser(saler_id, "他很懒什么也没有说");
				}
			}
		});
		Element.getById("bottom_share").onClick(new ClickEvent() {
			
			@Override
			public void on(Page current, Element triggerElement) {
				SalerDetail c_page = (SalerDetail)  current;
				c_page.do_share_saler();
			}
		});
		Element.getById("top_menu_close").onClick(new ClickEvent() {

			@Override
			public void on(Page showpage, Element triggerElement) {
				try {
					showpage.finish();
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Returns true only when the top menu was visible and this call hid it; otherwise it returns
	 * false and hides nothing.
	 */
	@Override
	protected boolean onBack() {
		// close the top menu first if it is open
		boolean do_same = false;
		if(Element.getById("top_menu").getVisibility() != View.GONE){
			Element.getById("top_menu").vanish();
			do_same = true;
		}
		return do_same;
	}

	@Override
	protected void onLoad() throws Exception {
		//load the top menu
		Element.getById("mask-layer").getParentNode().append(HtmlPaiSalerDetailTopmenu.generate());
		//1. seller id from the link
		try{
			// A failed parse is swallowed, so saler_id keeps its initial -1 and the check below
			// stops the page.
			saler_id = Integer.parseInt(getString("uid"));
		}catch(Exception ex){
		}
		// Returning here leaves no click handlers bound and sends no request.
		if(saler_id<0){
			tip("未指定卖家");
			return;
		}
		//2. events and network state
		bindClickEvent();
		// A network type of 0 counts as offline, which selects the longer cache time, 86400000
		// instead of 300000, for the request below.
		has_net_work = Device.getNetworkType() != 0;
		cache_time = has_net_work.booleanValue() ? 300000 : 86400000;
		if(!has_net_work){
			tip("网络请求失败，请检查您的网络设置");
		}
		//3. fetch the seller data
		String api = inter_face_api +"&uid="+saler_id;
		// The loading view opened here is closed by loadClose in complete or error once the
		// mission finishes.
		load();
		new JsonRequestor("do_saler_info", api, cache_time).go();
		loading_flag = true;
	}
	/**
	 * Scales rounding up to one decimal. Example: 123456 is over 10000, so 123456/1000f = 123.456,
	 * ceil gives 124.0, divided by 10 gives "12.4万". 250000000 gives 25.0/10 = "2.5亿". Exactly
	 * 10000 or less is returned unchanged, e.g. "10000". Because Math.ceil returns a double, 20000
	 * gives "2.0万".
	 */
	public  String  format_count(int innum){
		if(innum > 100000000){
			return Math.ceil(innum/10000000f)/10+"亿";
		}
		else if(innum>10000){
			return Math.ceil(innum/1000f)/10+"万";
		}
		else{
			return innum+"";
		}
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		// The parent's handling runs first for every mission; this method only adds work for
		// do_saler_info and attention_user.
		super.complete(mission, data);
		if("do_saler_info".equals(mission))
		{
			JSONObject jobj = (JSONObject) data;
			JSONObject saler_info =  jobj.getJSONObject("data");
			JSONObject user_info=null;
			JSONArray    saler_kind_info=null;
			//basic user info
			try{
				// Both lookups are optional; a missing key leaves the value null, and the block
				// that uses it is skipped.
				user_info = saler_info.getJSONObject("user_info");
			}catch(Exception ex){};
			try{
				saler_kind_info = saler_info.getJSONArray("saler_kind_info");
			}catch(Exception ex){};
			//seller statistics
			try{
				((Span) Element.getById("sell_count")).setText(  format_count(saler_info.getInt("sell_count"))     );
				((Span) Element.getById("total_bid")).setText(   format_count(saler_info.getInt("total_bid"))      );
				((Span) Element.getById("total_hits")).setText(  format_count(saler_info.getInt("total_hits"))     );
				((Span) Element.getById("total_items")).setText( format_count(saler_info.getInt("total_items"))    );
				((Span) Element.getById("preview_scene")).setText(saler_info.getString("preview_scene") );
				((Span) Element.getById("bid_scene")).setText(saler_info.getString("bid_scene") );
				((Span) Element.getById("over_scene")).setText(saler_info.getString("over_scene") );
				((A) Element.getById("a_preview_scenes")).setHref("page://com.dalnera.pai.SalerScenes?state=0&uid="+saler_id);
				((A) Element.getById("a_bid_scenes")).setHref("page://com.dalnera.pai.SalerScenes?state=1&uid="+saler_id);
				((A) Element.getById("a_history_scenes")).setHref("page://com.dalnera.pai.SalerScenes?state=2&uid="+saler_id);
				((A) Element.getById("a_all_items")).setHref("page://com.dalnera.pai.SalerItems?uid="+saler_id);
				//share link
				share_html5_url = saler_info.getString("share_html5_url");
			}
			catch(Exception ex){}
			// USER_NAME and ATTENTION_COUNT are read without a guard, so if either is missing
			// complete throws before loading_flag is cleared and before loadClose runs.
			if(user_info!=null){
				//user info
				saler_name = user_info.getString("USER_NAME");
				attention_count = user_info.getInt("ATTENTION_COUNT");
				  try{
						is_vip = (user_info.getInt("IS_VIP")==1);
				  }catch(Exception ex){}
				//seller mark
				if(saler_id==82023){
					saler_zck=1;
					Element.getById("saler_zck").show();
				}
				else if(saler_name.startsWith("博宝")){
					saler_zck=2;
					((Image) Element.getById("saler_zck") ).setSrc("res://c_jm1.png");
					Element.getById("saler_zck").show();
				}
				else{
					saler_zck=3;
				}
				//avatar
				((Image) Element.getById("saler_avatar")).setSrc("http://server.example/avatar.php?uid="+saler_id);
				//name and follower count
			    	((Span) Element.getById("saler_name")).setText(saler_name);
			    	((Span) Element.getById("the_saler_name")).setText(saler_name);
			    	((Span) Element.getById("attention_count")).setText(attention_count+"");
				 //seller area
					String saler_area = user_info.getString("PROVINCE");
					// org.json returns the text "null" for a JSON null, so a province "X" with a
					// null city shows just "X".
					if(!"null".equals(user_info.getString("CITY")) )
					{
						saler_area +=" "+user_info.getString("CITY");
					}
			    	((Span) Element.getById("saler_area")).setText(saler_area);
			}
			   // end if user info is ready
			//list of the seller's main kinds, at most five
			if(saler_kind_info!=null)
			{
				String saler_kind_list = "";
				for(int i=0;i < saler_kind_info.length();i++)
				{
					JSONObject  kind_obj = saler_kind_info.getJSONObject(i);
					// Both values are HTML-encoded before they are put into the markup that
					// UIFactory.build parses; gv also forms the kind query value and the icon file
					// name.
					String kind_gv = TextUtils.htmlEncode(kind_obj.getString("gv"));
					String kind_gn = TextUtils.htmlEncode(kind_obj.getString("gn"));
					//a begin
					saler_kind_list +="<a href='page://com.dalnera.pai.SalerItems?kind="+kind_gv+"&amp;uid="+saler_id+"'>" + 
									  "<div align='left middle' height='50'>" + 
									  "\t\t<div width='20%' align='center middle'>" + 
									  "\t\t\t<img width='35' height='35' src='res://kind_"+kind_gv+".jpg'/>" + 
									  "\t\t</div>" + 
									  "\t\t<div width='70%' align='left middle'>" + 
									  "\t\t\t<div>" + 
									  "\t\t\t\t<span width='wrap_content' color='#555555' size='12'>"+kind_gn+"</span>" + 
									  "\t\t\t</div>" + 
									  "\t\t\t<div margin-top='2' align='left middle'>" + 
									  "\t\t\t\t<span width='35%' color='#999999' size='9'>数量: "+format_count(kind_obj.getInt("gcount"))+" 件</span>" + 
									  "\t\t\t\t<span width='fill_rest' color='#999999' size='9'>围观: "+format_count(kind_obj.getInt("total_hits"))+" 人</span>" + 
									  "\t\t\t</div>" + 
									  "\t\t</div>" + 
									  "\t\t<div width='10%' align='center middle'>" + 
									  "\t\t\t<img height='13' width='12' src='res://right4.png'/>" + 
									  "\t\t</div>" + 
									  "</div></a>" ;
					// The break comes after the entry is added but before its divider, so with
					// five or more kinds only indices 0 to 4 are shown, and the fifth has no
					// divider after it.
					if(i >=4)break;
					saler_kind_list += "<div align='center middle'><hr color='#dddddd' width='93%' /></div>";
				}//---- end for
				Element.getById("saler_kind_list").append(UIFactory.build("<div>"+saler_kind_list+"</div>"));
			}
			loading_flag = false;
			loadClose();
		}// end if mission is do_saler_info
		else if("attention_user".equals(mission)){
			// Marks the seller as followed, so both follow buttons then show the already-followed
			// tip instead of sending another request.
			has_attention = true;
			((Image) Element.getById("attention_saler_bottom_img")).setSrc("res://like1ok.png");
			((Span) Element.getById("attention_saler_bottom_span")).setText("已关注");
			attention_count += 1;
			((Span) Element.getById("attention_count")).setText(attention_count+"");
		}
		
	}
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("do_saler_info".equals(mission))
		{
			// Replaces the kind list with a link to the search scenes page, so the user has a way
			// forward when the info request fails.
			Element.getById("saler_kind_list").append( new Div()
			.setAlign(5, 2)
			.setMargin(30, 0)
			.append(
					new A()
					.setHref("page://com.dalnera.pai.search.Scenes")
					.append(
					new Span()
					.setSize(16)
					.setText("好像已经出错了！")
					.setColor(0xff0000ff)
					.setBold(true)
					)
					)
			);
			loadClose();
			loading_flag = false;
		}
	}	
}
