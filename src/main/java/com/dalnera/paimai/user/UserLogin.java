/*
 * After the base login page reports success, sends the uid, URL-encoded token and user name to a
 * token-check endpoint as mission "paimai_app_login". The JSON reply, handled in complete, yields
 * a User built from data.user_info and data.cookie_token, which Global.login stores before
 * login_msg is shown and the page goes back. A failure of that mission shows a login-failed tip
 * with the exception message.
 */
package com.dalnera.paimai.user;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Login;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserLogin extends Login {

	@Override
	public void onLoginSuccess( int uid , String username , String token ){
		super.onLoginSuccess(uid, username, token);
		try{
			// Encoding keeps characters such as & or spaces in the token or name from splitting
			// the query string.
			String check_token_api = "https://api.example/zxp/new/i.php?act=39&uid=" + uid + "&token=" + URLEncoder.encode( token , "UTF-8" ) + "&user_name=" + URLEncoder.encode( username , "UTF-8" );
			new JsonRequestor( "paimai_app_login" , check_token_api ).go();
		}catch( Exception e ){}
	}

	@Override
	public void complete( String mission , Object data ) throws Exception {
		super.complete(mission, data);
		if( "paimai_app_login".equals( mission ) ){
			JSONObject json = ((JSONObject) data).getJSONObject( "data" );
			String cookie_token = json.getString( "cookie_token" );
			JSONObject user_info = json.getJSONObject( "user_info" );
			User user = new User();
			user.setUserInfo( user_info );
			user.setCookieToken( cookie_token );
			Global.login( cookie_token , user );
			tip(json.getString("login_msg"));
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
