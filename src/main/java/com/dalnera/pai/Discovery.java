/*
 * Drives the discovery tab. It highlights the second navigation item, shows a badge count, asks
 * the server whether an event is running, and offers a button that recommends lots from sellers in
 * the logged-in user's province. The province comes from the user's info. When it is missing, the
 * page fetches user info once, stores it on the user and tries again. When no user is logged in,
 * it redirects to the login page, and resume repeats the lookup on return. Replies arrive in
 * complete and error, keyed by mission name.
 */
package com.dalnera.pai;

import com.dalnera.pai.search.List;
import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiDiscovery;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.HashMap;

import org.json.JSONObject;

public class Discovery extends BaseView {
	/**
	 * -1 means no user has been read yet, and do_same_area_saler treats any value at or below 0 as
	 * not logged in.
	 */
	public int current_user_id = -1;
	public String current_user_name = "";
	public boolean is_vip = false;
	public String user_area = "";
	/**
	 * Set once a user-info reply has been handled, so an empty province after that gets a tip
	 * instead of another fetch; without it, complete and do_same_area_saler would keep calling
	 * each other.
	 */
	public boolean load_user_info = false;
	public String get_user_info_api = "http://api.example/zxp/new/i.php?act=34";
	public String check_event_has_api = "http://api.example/zxp/new/i.php?act=61";
	public Boolean has_net_work = (Device.getNetworkType() != 0);
	/**
	 * With a network the cache time is 1, so replies are in effect fetched fresh; with network
	 * type 0 a cached reply up to a day old is used.
	 */
	public int cache_time = has_net_work ? 1 : 86400000;	// 24小时间缓存
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiDiscovery.generate();
	}

	@Override
	protected Element createTitle() throws Exception{
		return new Div()
				.append(
					new Div()
					.append(
						new Span()
						.setText("发现")
						.setColor(0xFFFFFFFF)
						.setSize(14)
					)
					.setHeight(45)
					.setPadding(5)
					.setWidth(1f)
					.setAlign(5,2)
				)
				.setBackgroundColor(0xFFE4393C)
				.setHeight(45)
				.setAlign(4,1);
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return HtmlPaiIncludeNav.generate();
	}

	@Override
	public int enterTransition(){
		return 0;
	}
	
	@Override
	public int exitTransition(){
		return 5;
	}

	@Override
	public void resume(){
		// Only re-run the lookup when coming back from the login page with a user logged in, so a
		// fresh login goes straight on to the recommendation.
		if("com.dalnera.paimai.user.UserLogin".equals(this.getRequestPage()) && Global.getLoginUser() != null){
			try{
				do_same_area_saler();
			}catch(Exception e){
			}
		}
	}
	/**
	 * Chooses what to do from the logged-in user's id and PROVINCE. A failure reading the user is
	 * swallowed and leaves current_user_id at its previous value, -1 at first, which leads to the
	 * login branch.
	 */
	public void do_same_area_saler(){
		try{
			User my = (User)Global.getLoginUser();
			this.current_user_id = my.getUserId();
			this.user_area = my.user_info.getString("PROVINCE");
		}catch(Exception e){
		}
		if(this.current_user_id <= 0){
			tip("未获取到您的地区，请重新登陆");
			try{
				// The page's class name goes along as page-before-login, and resume runs this
				// lookup again when the page comes back from the login page with a user set.
				PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), parameter("page-before-login",this.getClass().getName()), false);
			}catch(ClassNotFoundException e){
			}
		}else if("".equals(this.user_area)){
			if(this.load_user_info){
				tip("您未设置您的用户所在地区");
			}else{	// 通过读取用户信息获取地区
				tip("正在重新获取您的登陆信息");
				// The loading indicator opened here is closed by complete when load_user_info
				// returns, or by error when it fails.
				this.load();
				(new JsonRequestor("load_user_info",get_user_info_api,this.cache_time)).go();
			}
		}else if("null".equals(this.user_area)){
			tip("您未设置您的用户所在地区");
		}else{
			tip("为您推荐【"+this.user_area+"】地区卖家的拍品");
			if(!"".equals(this.user_area)){
				// Province names map to the numeric area value handed to the search list; for
				// example 浙江 gives area=570.
				HashMap<String,Integer> area_hash = new HashMap<String,Integer>();
				area_hash.put("北京",10);
				area_hash.put("广东",20);
				area_hash.put("上海",21);
				area_hash.put("天津",22);
				area_hash.put("重庆",23);
				area_hash.put("辽宁",24);
				area_hash.put("江苏",25);
				area_hash.put("湖北",27);
				area_hash.put("四川",28);
				area_hash.put("陕西",29);
				area_hash.put("河北",310);
				area_hash.put("山西",349);
				area_hash.put("河南",370);
				area_hash.put("吉林",431);
				area_hash.put("黑龙江",451);
				area_hash.put("内蒙古",470);
				area_hash.put("山东",530);
				area_hash.put("安徽",550);
				area_hash.put("浙江",570);
				area_hash.put("福建",591);
				area_hash.put("云南",691);
				area_hash.put("江西",701);
				area_hash.put("湖南",730);
				area_hash.put("广西",770);
				area_hash.put("贵州",851);
				area_hash.put("海南",890);
				area_hash.put("西藏",891);
				area_hash.put("新疆",902);
				area_hash.put("甘肃",931);
				area_hash.put("宁夏",951);
				area_hash.put("青海",970);
				area_hash.put("香港",852);
				area_hash.put("澳门",853);
				area_hash.put("台湾",886);
				area_hash.put("海外",1000);
				// A province missing from the table still gets the recommendation tip but no
				// redirect.
				if(area_hash.containsKey(this.user_area)){
					PageManager.getInstance().redirect(com.dalnera.pai.search.List.class, parameter("area",area_hash.get(this.user_area)), true);
				}
			}
		}
	}
	
	@Override
	protected void onLoad() throws Exception {
		((A)Element.getById("main_nav_href2")).setHref("");
		((Image)Element.getById("main_nav_2")).setSrc("res://nav_discovery_active.png");
		((Span)Element.getById("main_nav_span2")).setColor(0xFF84C336);
		int ocd_num = ocd_wcn + ocd_wpn;
		if(ocd_num > 9){
			((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}else if(ocd_num > 0){
			((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
			Element.getById("ocd_my").show();
		}
		
		(new JsonRequestor("check_event_has", this.check_event_has_api, 3600000)).go();
		
		// The same_area button is bound after the event check request has been sent, and it runs
		// the same lookup that resume repeats after login.
		Element.getById("same_area").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				do_same_area_saler();
			}
		});
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		// The reply goes to the base class first, before the page's own missions are handled
		// below.
		super.complete(mission, data);
		if("load_user_info".equals(mission)){
			JSONObject tmp = ((JSONObject)data).getJSONObject("data");
			this.current_user_id = tmp.getInt("USER_ID");
			this.current_user_name = tmp.getString("USER_NAME");
			String level_name = "";
			String user_ratio = "";
			int levels = tmp.getInt("LEVELS");
			this.is_vip = (tmp.getInt("IS_VIP") > 0);
			// The VIP flag and level pick a display name and ratio. A VIP at level 2 gets 中级会员 and
			// 2.5%, a non-VIP at level 2 gets 中级用户 and 3.5%, and a level outside 1 to 3 leaves
			// both empty.
			if(this.is_vip){
				switch(levels){
				case 1:
					level_name = "初级会员";
					user_ratio = "3%";
					break;
				case 2:
					level_name = "中级会员";
					user_ratio = "2.5%";
					break;
				case 3:
					level_name = "高级会员";
					user_ratio = "2%";
					break;
				default:
					break;
				}
			}else{
				switch(levels){
				case 1:
					level_name = "初级用户";
					user_ratio = "4%";
					break;
				case 2:
					level_name = "中级用户";
					user_ratio = "3.5%";
					break;
				case 3:
					level_name = "高级用户";
					user_ratio = "3%";
					break;
				default:
					break;
				}
			}
			// Both derived values are added to the reply's data object, which then becomes the
			// logged-in user's info, so the retry below reads PROVINCE from it.
			tmp.put("level_name",level_name);
			tmp.put("user_ratio",user_ratio);
			
			User my = (User)Global.getLoginUser();
			my.setUserInfo(tmp);
			
			this.loadClose();
			// Set before the retry, so an empty PROVINCE in the fresh info ends with a tip rather
			// than another request.
			this.load_user_info = true;
			do_same_area_saler();
		}else if("check_event_has".equals(mission)){
			JSONObject res = ((JSONObject) data).getJSONObject("data");
			// A missing flag, note or element is swallowed, and the event badge stays as it was.
			try{
				app_has_event = res.getBoolean("flag");
				app_event_note = res.getString("note");
				if(app_has_event){
					((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
					Element.getById("ocd_dis").show();
					((Span)Element.getById("event_note")).setText(app_event_note).show();
				}
			}catch(Exception e){
			}
		}
	}
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		
		// Only a failed user-info fetch closes the loading indicator, since only that mission
		// opened it.
		if("load_user_info".equals(mission)){
			this.loadClose();
			this.alert("获取用户信息失败, 请确认您已登陆!" + ex.toString());
		}else{
			// Any other mission, such as check_event_has, gets a generic alert that names the
			// mission.
			this.alert("未知错误 来自["+mission+"] MSG:"+ex.getMessage());
		}
	}
}
