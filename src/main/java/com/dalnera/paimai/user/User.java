/*
 * Keeps a server-supplied user JSON object plus the id, name and cookie token taken from it, and
 * returns them through the base user type's getters; setUserInfo fills the id and name,
 * setCookieToken the token.
 */
package com.dalnera.paimai.user;

import org.json.JSONObject;

public class User extends com.dalnera.xiaobao.bean.User {

	public JSONObject user_info = null;
	public int user_id = -1;
	public String user_name = "";
	public String cookie_token = "";
	
	public void setUserInfo( JSONObject uinfo ){
		this.user_info = uinfo;
		try{
			// If USER_ID is missing or not an int, the thrown exception also skips setUsername, so
			// the id stays -1 and the name stays "".
			setUserId( user_info.getInt( "USER_ID" ) );
			setUsername( user_info.getString( "USER_NAME" ) );
		}catch( Exception e ){}
	}
	
	public void setCookieToken( String ct ){
		cookie_token = ct;
	}
	
	@Override
	public int getUserId(){
		return user_id;
	}
	
	@Override
	public String getUsername(){
		return user_name;
	}
	
	@Override
	public String getAuthtoken(){
		return null;
	}

	@Override
	public com.dalnera.xiaobao.bean.User setUserId(int id) {
		user_id = id;
		return this;
	}

	@Override
	public com.dalnera.xiaobao.bean.User setUsername(String username) {
		user_name = username;
		return this;
	}

	@Override
	public com.dalnera.xiaobao.bean.User setAuthtoken(String authtoken) {
		return null;
	}

}
