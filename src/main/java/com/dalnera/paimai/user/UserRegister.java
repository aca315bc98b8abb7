/*
 * Mirrors the login page for registration: once the base page reports a new account, it calls the
 * same token-check endpoint under mission "paimai_app_login", then builds a User from the reply's
 * data object, stores it through Global.login, and shows login_msg reworded for registration
 * before going back.
 */
package com.dalnera.paimai.user;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Register;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserRegister extends Register{
    @Override
	public void onRegisterSuccess( int uid , String username , String token ){
		super.onRegisterSuccess( uid , username , token );
		try{
			String check_token_api = "https://api.example/zxp/new/i.php?act=39&uid=" + uid + "&token=" + URLEncoder.encode( token , "UTF-8" ) + "&user_name=" + URLEncoder.encode( username , "UTF-8" );
			new JsonRequestor( "paimai_app_login" , check_token_api ).go();
		}catch( Exception e ){
			
		}
	}

	@Override
	public void complete( String mission , Object data ) throws Exception {
		super.complete(mission, data);
		if( "paimai_app_login".equals( mission ) ){
			// Every field below is read from the reply's "data" object; a missing key makes the
			// org.json getters throw out of complete.
			JSONObject json = ((JSONObject) data);
			String cookie_token = json.getJSONObject( "data" ).getString( "cookie_token" );
			JSONObject user_info = json.getJSONObject( "data" ).getJSONObject( "user_info" );
			User user = new User();
			user.setUserInfo( user_info );
			user.setCookieToken( cookie_token );
			Global.login( cookie_token , user );
			// As on the login page, login_msg is read from inside "data".
			String login_msg = json.getJSONObject( "data" ).getString("login_msg");
			// the server reports a login; show it as a registration
			if(login_msg.indexOf("登陆成功")!=-1)
			{
				// Example: a message containing 登陆成功 has every occurrence replaced by 注册成功; any
				// other message is shown unchanged.
				login_msg=login_msg.replace("登陆成功", "注册成功");
			}
			tip(login_msg);
			back();
		}
	}

	@Override
	public void error( String mission , Exception ex ) throws Exception {
		super.error(mission, ex);
		if( "paimai_app_login".equals( mission ) ){
			tip("登陆失败:"+ex.getMessage());
		}
	}
}
