/*
 * Shows tracking for one order. onLoad reads the order id from the page parameters and requests
 * the order. The order reply fills the order labels, keeps the URL-encoded courier name and
 * tracking number, and goes straight on to request the tracking events. The events are drawn as a
 * vertical timeline in an express_list container that is rebuilt on each request. loading_flag
 * blocks a second request while one is running; pulling past the top asks for tracking again, and
 * the close button in the title finishes the page.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiExpress;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Express extends BaseView {
	public int order_id = -1;
	public int current_user_id = -1;
	/**
	 * True from the moment a request is sent until complete or error handles its reply.
	 */
	public boolean loading_flag = false;
	public String order_info_api = "http://api.example/zxp/new/i.php?act=16";
	public String express_info_api = "http://api.example/zxp/new/i.php?act=35";
	/**
	 * Stays -1 until the order reply arrives; load_express treats any value at or below 0 as not
	 * shipped.
	 */
	public long ship_time = -1;
	public String order_comp = "";
	public String order_osn = "";
	public Boolean has_net_work = (Device.getNetworkType() != 0);
	public int cache_time = has_net_work ? 1 : 86400000;	// 24小时间缓存
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiExpress.generate();
	}

	@Override
	protected Element createTitle() throws Exception{
		return new Div()
				.append(
					new Div()
					.append(
						new Span()
						.setText("订单跟踪")
						.setColor(0xFFFFFFFF)
						.setSize(14)
					)
					.setHeight(45)
					.setPadding(5)
					.setWidth(0.85f)
					.setAlign(4,2)
				)
				.append(
					new Div()
					.append(
						new Image()
						.setSrc("res://web_close.png")
						.setWidth(20)
					)
					.setHeight(45)
					.setPadding(5,5,5,0)
					.setWidth(0.15f)
					.setId("close")
					.setAlign(6,2)
				)
				.setBackgroundColor(0xFFE4393C)
				.setHeight(45)
				.setAlign(4,1);
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Needs a logged-in user and a positive id parameter. The id must be a decimal integer string,
	 * since Integer.parseInt throws on anything else.
	 */
	public void load_info(){
		if(!this.has_net_work){
			this.tip("网络请求失败，请检查您的网络设置");
		}
		try{
			User my = (User)Global.getLoginUser();
			this.current_user_id = my.getUserId();
		}catch  (Exception e){
		}
		if(this.current_user_id <= 0){
			tip("你尚未登陆，请登陆后再查看");
		}else{
			this.order_id = Integer.parseInt(this.getString("id"));
			if(this.order_id <= 0){
				msg("未指定帕品");
			}else{
				// Set before the request, so load_express refuses to start until the order reply
				// or its error clears it.
				this.loading_flag = true;
				this.load();
				String jurl = order_info_api+"&id="+order_id;
				(new JsonRequestor("load_order_info",jurl, this.cache_time)).go();
			}
		}
	}
	/**
	 * Checks in this order: shipped, courier, number, then the busy flag. The courier and number
	 * are the encoded values kept from the order reply, so they go into the query string
	 * unchanged.
	 */
	public void load_express(){
		if(this.ship_time <= 0){
			this.alert("卖家还未发货");
		}else if("".equals(this.order_comp)){
			this.alert("快递公司不完整");
		}else if("".equals(this.order_osn)){
			this.alert("快递单号不完整");
		}else{
			if(this.loading_flag){
				tip("数据正在加载中，请稍后再操作。");
			}else{
				// The old list is removed and an empty one appended, so a repeated request does
				// not add rows below the previous ones.
				if(Element.getById("express_list") != null){
					Element.getById("express_black").removeChild(Element.getById("express_list"));
				}
				Element.getById("express_black").append(new Div().setId("express_list"));
				
				String jurl = express_info_api+"&c="+this.order_comp+"&sn="+this.order_osn;
				this.loading_flag = true;
				this.load();
				(new JsonRequestor("load_express_info",jurl, this.cache_time)).go();
			}
		}
	}
	
	@Override
	protected void onLoad() throws Exception {
		this.load_info();
		((Div) Element.getById("top_page")).onTopOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				// The page passed in is this Express instance, so a pull calls load_express with
				// the state kept from the order reply.
				Express cur_page = (Express)page;
				cur_page.load_express();
			}
		});
		Element.getById("close").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("load_order_info".equals(mission)){
			((Span)Element.getById("order_id")).setText("订单编号："+this.order_id);
			JSONObject order_info	= ((JSONObject)data).getJSONObject("data");
			this.ship_time			= order_info.getLong("DELIVER_TIME");
			// Courier and number are read only for a shipped order; otherwise they stay empty and
			// the load_express call below alerts that the seller has not shipped.
			if(this.ship_time > 0){
				((Span)Element.getById("order_comp")).setText("配送方式："+order_info.getString("EXPRESS_COMPANY"));
				((Span)Element.getById("order_osn")).setText("快递单号："+order_info.getString("EXPRESS_NO"));
				this.order_comp		= URLEncoder.encode(order_info.getString("EXPRESS_COMPANY"), "UTF-8");
				this.order_osn		= URLEncoder.encode(order_info.getString("EXPRESS_NO"), "UTF-8");
			}
			((Span)Element.getById("order_state")).setText(order_info.getString("ostat"));
			// Cleared before load_express is called, which would otherwise see the busy flag and
			// show only a tip.
			this.loading_flag = false;
			this.loadClose();
			this.load_express();
		}else if("load_express_info".equals(mission)){
			JSONArray express_list = ((JSONObject) data).getJSONArray("data");
			int express_list_length = express_list.length();
			for(int i=0;i<express_list_length;i++){
				JSONObject item = (JSONObject)(express_list.get(i));
				// Row styling depends on position. With three entries, row 0 has no background,
				// the current-location icon and only the line below it. Row 1 is grey, has lines
				// above and below, and a rule under it. Row 2 is grey with only the line above and
				// no rule.
				String bk_color = (i==0)?"":(" background-color='#EFEFEF'");
				String item_tmp = 
						  "<div"+bk_color+">"
						+ "<div width='10%'>"
						+ 		"<div margin='0 0 0 14' width='1' height='20' background-repate='false true' "+((i==0)?"":"border-color='#CCCCCC' border-width='0 0 0 1'")+"></div>"
						+ 		"<div margin='0 0 0 "+9+"' align='left top'><img width='11' src='"+((i==0)?"res://mylocation.png":"res://mylocation_over.png")+"'/></div>"
						+ 		"<div margin='0 0 0 14' widht='1' height='25' background-repate='false true' "+((i==express_list_length-1)?"":"border-color='#CCCCCC' border-width='0 0 0 1'")+"></div>"
						+ "</div>"
						+ "<div width='90%' align='left middle'>"
						+	"<div margin='10 0 0 0' align='left middle'>"
						+	"\t\t<span id='express_context_"+i+"' width='100%' color='#000000' size='12'></span>"
						+	"</div>"
						+	"<div align='left middle'><span id='express_time_"+i+"' color='#6E6E6E' size='12'></span></div>"
						+ "</div>"
						+	(
								(i==express_list_length-1)?
								"":
								"<hr margin='0 0 0 30' color='#CCCCCC' />"
							)
						+ "</div>";
				// Each row's span ids carry its index, so the context and time text is set through
				// setText after the row is built instead of being placed inside the markup string.
				Element.getById("express_list").append(UIFactory.build(item_tmp));
				((Span)Element.getById("express_context_"+i)).setText(item.getString("context"));
				((Span)Element.getById("express_time_"+i)).setText(item.getString("time"));
			}
			this.loading_flag = false;
			this.loadClose();
		}
	}
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("load_order_info".equals(mission)){
			// Both failures clear the busy flag and close the indicator, so a later pull can
			// request again.
			this.loading_flag = false;
			this.loadClose();
			this.alert("出错了",ex.getMessage());
		}else if("load_express_info".equals(mission)){
			this.loading_flag = false;
			this.loadClose();
			this.alert("快递跟踪出错",ex.getMessage());
		}
	}
}
