/*
 * Logs a user into the app through a social account authorized by Baidu Frontia, then signs them
 * in on two backend services in turn. onLoad either reports an existing app login, or it marks the
 * media types that are already authorized and binds the login buttons. A button either authorizes
 * its media type or, if that type is already authorized, goes straight to get_userinfo. The
 * profile is sent to oauth_login, whose reply feeds onRegisterOrLoginSuccess, which stores the
 * credentials and fires paimai_app_login. complete handles both replies in that order and ends in
 * Global.login, and mAuthorization must be set by check_user_aleadry_login before any login or
 * logout method runs.
 */
package com.dalnera.pai;

import android.net.Uri;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;
import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class OAuthUser extends BaseView {
	
	/**
	 * Only do_login_baidu requests these scopes; the other media types authorize without an
	 * explicit scope list.
	 */
	private static final String Scope_Basic = "basic";
	private static final String Scope_Netdisk = "netdisk";
	/**
	 * Assigned only in check_user_aleadry_login, so it stays null unless onLoad took the
	 * not-logged-in branch; every login, logout and get_userinfo path dereferences it.
	 */
	private FrontiaAuthorization mAuthorization;
	
	/**
	 * The click handlers in onLoad read these flags to choose between authorizing and fetching
	 * user info. The shown code only ever sets them to true, either when the SDK reports a ready
	 * authorization or when an authorize call succeeds.
	 */
	public boolean weixin_loginok = false; 
	public boolean qq_loginok = false;
	public boolean weibo_loginok = false;
	public boolean renren_loginok = false;

	@Override
	public Element createBody() throws Exception {
		// Builds the body from the bundled oauth_login.html asset, which must provide the
		// weixin_span, weibo_span, qq_span, login_weixin, login_weibo, login_qq and login_outall
		// ids that are looked up later.
		return UIFactory.build(Schema.parse("assets://pai/oauth_login.html"));
	}

	/**
	 * Returning null here and in createNavigator leaves the view with only its body.
	 */
	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Fetches the shared FrontiaAuthorization and asks which of the three media types already hold
	 * an authorization, so a returning user can skip the authorize step. Each ready type gets its
	 * flag set and its label span coloured opaque red (ARGB 0xffff0000), the same mark the
	 * authorize callbacks apply.
	 */
	public void check_user_aleadry_login(){
		mAuthorization = Frontia.getAuthorization();
		if(mAuthorization.isAuthorizationReady(FrontiaAuthorization.MediaType.WEIXIN.toString())){
			weixin_loginok = true;
			Span sp_c = (Span) Element.getById("weixin_span");
			sp_c.setColor(0xffff0000);
		}
		if(mAuthorization.isAuthorizationReady(FrontiaAuthorization.MediaType.SINAWEIBO.toString())){
			weibo_loginok = true;
			Span sp_c = (Span) Element.getById("weibo_span");
			sp_c.setColor(0xffff0000);
		}
		if(mAuthorization.isAuthorizationReady(FrontiaAuthorization.MediaType.QZONE.toString())){
			Span sp_c = (Span) Element.getById("qq_span");
			sp_c.setColor(0xffff0000);
			qq_loginok = true;
		}
	}

	@Override
	public void onLoad() throws Exception {
		// Defaults to -1, so a missing login user or any exception while reading it falls into the
		// not-logged-in branch; a user id of 0 is treated the same way.
		int current_id = -1;
		try{
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId();
		}catch(Exception ex){
			
		}
		// An app login already exists, so no buttons are bound and mAuthorization is never
		// assigned.
		if(current_id > 0){
			tip("您已经登陆了APP");
		}else{
			// Must run before the handlers below because it initialises mAuthorization, which the
			// do_login_* and get_userinfo paths use.
			check_user_aleadry_login();
			Element.getById("login_weixin").onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element e) {
					try {
						// An already-authorized media type skips the authorize dialog and goes
						// straight to fetching the profile, which continues the server login
						// chain.
						if(weixin_loginok){
							get_userinfo(FrontiaAuthorization.MediaType.WEIXIN.toString(), "weixin");
						}else{
							do_login_weixin("weixin");
						}
					} catch (Exception e1) {
						
					}
				}
			});
			Element.getById("login_weibo").onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element e) {
					try {
						if(weibo_loginok){
							get_userinfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "weibo");
						}else{
							do_login_weibo("weibo");
						}
					} catch (Exception e1) {
						
					}
				}
			});
			Element.getById("login_qq").onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element e) {
					try {
						if(qq_loginok){
							get_userinfo(FrontiaAuthorization.MediaType.QZONE.toString(), "qq");
						}else{
							do_login_qqzone("qq");
						}
					} catch (Exception e1) {
						
					}
				}
			});
			// Clears all stored social authorizations through the SDK; the loginok flags and the
			// span colours are left as they are.
			Element.getById("login_outall").onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element e) {
					try {
						do_logout_all();
					} catch (Exception e1) {
						
					}
				}
			});
		}
	}
	
	/**
	 * Sends the social identity to the user server. social_id is the media user id, ostr is the id
	 * label passed down from the handler (weixin, weibo, qq or QQ), and the push user and channel
	 * ids default to empty strings when not configured. For example, social_id 123 with ostr weibo
	 * appends &social_id=123&ostr=weibo, and authcode is always sent empty.
	 */
	public void oauth_login(String social_id, String ostr, String username, String password){
		Configuration conf = Configuration.getInstance();
		String query = "?app=" + Configuration.getInstance().getProperty("app_name") + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&authcode=";
		
		query += "&buserid=" + conf.getString("baidu-push-user-id", "");
		query += "&bchannelid=" + conf.getString("baidu-push-channel-id", "");
		query += "&social_id=" + social_id;
		query += "&ostr=" + ostr;
		
		
		// Shows the loading indicator, which is closed only by the paimai_app_login branch of
		// complete or by error, so it stays up across both chained requests.
		this.load();
		// The reply arrives in complete or error under the mission name oauth_login.
		new JsonRequestor("oauth_login", "https://user.appserver.example/mobile/user/oauth_login.jsp" + query).go();
	}
	
	/**
	 * complete calls this once the user server returns uid, username and token. It persists them
	 * in Configuration under user-id, user-name and user-token, then sends uid, token and username
	 * to the second server so the same account is logged in there too.
	 */
	public void onRegisterOrLoginSuccess(int uid,String username,String token){
		Configuration conf = Configuration.getInstance();
		conf.put("user-id", uid);
		conf.put("user-name", username);
		conf.put("user-token", token);
		try{
			//同步登陆拍卖
			String check_token_api = "https://api.appserver.example/zxp/new/i.php?act=39&uid=" + uid + "&token=" + URLEncoder.encode(token, "UTF-8")+ "&user_name=" + URLEncoder.encode(username, "UTF-8");
			// The reply is handled in complete under paimai_app_login, which performs the
			// app-level Global.login.
			new JsonRequestor("paimai_app_login", check_token_api).go();
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Opens the SDK authorize flow for WEIXIN. On success it marks the label and sets the flag so
	 * later taps skip authorize, then get_userinfo continues the login chain; on failure nothing
	 * visible happens, and a cancel only writes a log entry.
	 */
	private void do_login_weixin(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.WEIXIN.toString() , new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            	Span sp_c = (Span) Element.getById("weixin_span");
    			sp_c.setColor(0xffff0000);
    			weixin_loginok = true;
    			get_userinfo(FrontiaAuthorization.MediaType.WEIXIN.toString(), "weixin");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            	Log.e("sina_cancel", "cancel");
            }
        });
	}
	
	/**
	 * Runs the same flow for SINAWEIBO, but on success it also alerts the media id and name taken
	 * from the FrontiaUser, before the alert that get_userinfo shows later.
	 */
	private void do_login_weibo(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            	Span sp_c = (Span) Element.getById("weibo_span");
    			sp_c.setColor(0xffff0000);
    			weibo_loginok = true;
    			get_userinfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "weibo");
    			String msg = id + "_id:" + result.getId() + "\n";
    			msg+="username:" + result.getName() + "\n";
    			alert(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            	
            }
        });
	}
	
	/**
	 * Removes only the SINAWEIBO authorization and turns the SDK's boolean result into a success
	 * or failure tip.
	 */
	private void do_logout_weibo(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.SINAWEIBO.toString());
		if (result) {
			tip("新浪微博退出成功");
		} else {
			tip("新浪微博退出失败");
		}
	}
	
	private void do_login_qqweibo(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.QQWEIBO.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
	}
	
	private void do_logout_qqweibo(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QQWEIBO.toString());
		if (result) {
			tip("qq微博退出成功");
		} else {
			tip("qq微博退出失败");
		}
	}
	
	/**
	 * Runs the QZONE flow: on success it marks qq_span and qq_loginok, then fetches user info with
	 * the id label QQ, which becomes the ostr sent to the server.
	 */
	private void do_login_qqzone(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.QZONE.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            	Span sp_c = (Span) Element.getById("qq_span");
    			sp_c.setColor(0xffff0000);
    			qq_loginok = true;
    			get_userinfo(FrontiaAuthorization.MediaType.QZONE.toString(), "QQ");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
	}
	
	private void do_logout_qqzone(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.QZONE.toString());
		if (result) {
			tip("qq空间退出成功");
		} else {
			tip("qq空间退出失败");
		}
	}
	
	private void do_login_kaixin(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.KAIXIN.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
	}
	
	private void do_logout_kaixin(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.KAIXIN.toString());
		if (result) {
			tip("开心网退出成功");
		} else {
			tip("开心网退出失败");
		}
	}
	
	private void do_login_renren(final String id){
		mAuthorization.authorize(this, FrontiaAuthorization.MediaType.RENREN.toString(), new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
	}
	
	private void do_logout_renren(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.RENREN.toString());
		if (result) {
			tip("人人网退出成功");
		} else {
			tip("人人网退出失败");
		}
	}
	
	protected void do_login_baidu(String id){
		ArrayList<String> scope = new ArrayList<String>();
        scope.add(Scope_Basic);
        scope.add(Scope_Netdisk);
        mAuthorization.authorize(this, FrontiaAuthorization.MediaType.BAIDU.toString(), scope, new FrontiaAuthorizationListener.AuthorizationListener() {
            @Override
            public void onSuccess(FrontiaUser result) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }

            @Override
            public void onCancel() {
            }
        });
	}
	
	protected void do_logout_baidu(){
		boolean result = mAuthorization.clearAuthorizationInfo(FrontiaAuthorization.MediaType.BAIDU.toString());
		if (result) {
			tip("百度退出成功");
		} else {
			tip("百度退出失败");
		}
	}
	
	/**
	 * clearAllAuthorizationInfos returns a single boolean for all media types, so one tip covers
	 * success or failure.
	 */
	private void do_logout_all(){
		boolean result = mAuthorization.clearAllAuthorizationInfos();
		if (result) {
			tip("所有登录退出成功");
		} else {
			tip("所有登录退出失败");
		}
	}
	
	/**
	 * Every caller passes a MediaType string as accessToken. On success the alert lists the
	 * profile fields, then oauth_login receives the profile id as social_id and the id label as
	 * ostr. On failure a tip shows the SDK message and no server request is made.
	 */
	private void get_userinfo(String accessToken, final String id){
		mAuthorization.getUserInfo(accessToken, new FrontiaAuthorizationListener.UserInfoListener() {
            @Override
            public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
            	String msg = id + "_id:" + result.getId() + "\n";
            	msg += "MUID:" + result.getMediaUserId() + "\n";
				msg += "username:" + result.getName() + "\n";
				msg += "birthday:" + result.getBirthday() + "\n";
				msg += "city:" + result.getCity() + "\n";
				msg += "province:" + result.getProvince() + "\n";
				msg += "sex:" + result.getSex() + "\n";
				msg += "pic url:" + result.getHeadUrl() + "\n";
				alert(msg);
				// sync the social account to our own server
				oauth_login(result.getId(), id, result.getName(), result.getName()+"_888");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            	tip("同步登陆失败. err("+errMsg+")");
            }
        });
	}

	@Override
	public void complete(String mission,Object data) throws Exception {
		// The base class handles the mission first; only the two login missions are handled here,
		// and other mission names pass through untouched.
		super.complete(mission, data);
		if("oauth_login".equals(mission)){
			// Expects a data object holding uid, username and token; a missing key makes the JSON
			// getters throw out of complete before any state is stored.
			JSONObject json = ((JSONObject)data).getJSONObject("data");
			int uid = json.getInt("uid");
			String username = json.getString("username");
			String token = json.getString("token");
			onRegisterOrLoginSuccess(uid,username,token);
		}else if("paimai_app_login".equals(mission)){
			// This is the second and last step of the chain, so the loading indicator opened in
			// oauth_login is closed here.
			loadClose();
			JSONObject json = (JSONObject)data;
			String cookie_token = json.getJSONObject("data").getString("cookie_token");
			JSONObject user_info = json.getJSONObject("data").getJSONObject("user_info");
			User user = new User();
			user.setUserInfo(user_info);
			user.setCookieToken(cookie_token);
			// Registers the User built from user_info and cookie_token as the app's logged-in
			// user, which makes onLoad take the already-logged-in branch next time.
			Global.login(cookie_token,user);
			String login_msg = json.getJSONObject("data").getString("login_msg");
			// A server message containing 登陆成功 (login succeeded) has every occurrence reworded to
			// 注册成功 (registration succeeded); other messages are shown as sent.
			if(login_msg.indexOf("登陆成功") != -1){
				login_msg = login_msg.replace("登陆成功", "注册成功");
			}
			tip(login_msg);
		}
	}
	
	@Override
	public void error(String mission,Exception ex) throws Exception {
		super.error(mission, ex);
		// A failure in either mission closes the loading indicator and shows the exception
		// message; oauth_login failures are labelled as operation failures and paimai_app_login
		// failures as login failures.
		if("oauth_login".equals(mission)){
			loadClose();
			tip("操作失败:" + ex.getMessage());
		}else if("paimai_app_login".equals(mission)){
			loadClose();
			tip("登陆失败:" + ex.getMessage());
		}
	}
}
