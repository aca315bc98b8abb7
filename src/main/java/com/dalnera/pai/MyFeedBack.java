/*
 * Collects user feedback from a textarea and submits it as one GET request carrying device and app
 * details. onLoad only binds clicks: close, a dial-out button and the publish button. Publishing
 * rejects blank text, builds the URL with the note and, when logged in, the user id, then fires
 * the pub_feed_back request. is_do_pub blocks repeat submits while a request is pending; error()
 * clears it so the user can retry, and success shows a tip and closes the page.
 */
package com.dalnera.pai;

import android.os.Build;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyFeedback;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLEncoder;

public class MyFeedBack extends BaseView {

    public int current_user_id = -1;
    public boolean loading_flag = false;
    /**
     * Already holds a query parameter, so every later parameter is appended with &.
     */
    public String put_feed_back = "http://feedback.example/recomment/op_feedbackall.jsp?op_device_type=android";
    
    public String request_page= "";
    
    /**
     * Read and written through the page argument cast in the click handler, not through this.
     */
    boolean is_do_pub = false;
    
    @Override
    protected Element createBody() throws Exception {
        return HtmlPaiMyFeedback.generate();
    }    
    @Override
    protected Element createTitle() throws Exception {
        return new Div().append(new Div().append( new Span().setText("意见反馈").setColor(0xffffffff).setSize(14)
            ).setHeight(45).setPadding(5).setWidth(0.85f).setAlign(4, 2))            
        .append(new Div().append(
                new Image().setSrc("res://web_close.png").setWidth(20)
        ).setHeight(45).setPadding(5,5,5,0).setWidth(0.15f).setId("close").setAlign(6, 2))
        .setBackgroundColor(0xffe4393c)
        .setHeight(45).setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception {
        return null;
    }
    //绑定click事件
    public void bindClickEvent(){
    	Element.getById("close").onClick (new ClickEvent (){
	        public void on (Page page, Element ele){
	            // The handler receives the page as a Page and casts it back to reach MyFeedBack
	            // members.
	            MyFeedBack cur_page = (MyFeedBack)page;
	            cur_page.finish();
	        }
	    });
    	Element.getById("call_for_help").onClick (new ClickEvent (){
	        public void on (Page page, Element ele){
	            // Dials a fixed number through Device.call.
	            Device.call("010-00000000");
	        }
	    });
               
        //发布
        Element.getById("btn_pub").onClick (new ClickEvent (){
        	public void on (Page page, Element ele){  
       		    try {                        
       			    MyFeedBack cur_page = (MyFeedBack)page;
       			    // Stays true from the moment a request is sent until error() resets it or the
       			    // page finishes.
       			    if (cur_page.is_do_pub) {
       				    tip("正在提交，请稍后");
       			    } else {
                        // Trimmed first, so text made only of spaces or newlines is refused as
                        // empty.
                        String feed_back_msg = ((Textarea)Element.getById("feed_back_msg")).getText().trim();
		                if ("".equals(feed_back_msg)) {
		                    tip("请填写反馈内容！");
		                } else {
	                        // This local shadows the field, so the field keeps its initial -1.
	                        int current_user_id = -1;
	                        try {
	                            User user = (User)Global.getLoginUser();
	                            current_user_id = user.getUserId(); 
	                        } catch (Exception e) {
	                            
	                        }
	                        // The push ids are read with an empty-string default and appended
	                        // unencoded; the other values go through URLEncoder with UTF-8.
	                        String put_api = put_feed_back + 
	                                        "&op_bd_user_id=" + Configuration.getInstance().getString("baidu-push-user-id", "") + 
	                                        "&op_bd_channel_id=" + Configuration.getInstance().getString("baidu-push-channel-id", "") + 
	                                        "&op_app_version=" + URLEncoder.encode(Configuration.getInstance().getProperty("app_name"), "UTF-8") + 
	                                        "&op_app_package=" + URLEncoder.encode(cur_page.getPackageName(), "UTF-8") + 
	                                        "&op_model=" + URLEncoder.encode(Build.MODEL, "UTF-8") + 
	                                        "&op_os_version=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
		                    // The note is form-encoded, so "a b&c" is sent as a+b%26c and cannot
		                    // split into extra parameters.
		                    put_api += "&op_note=" + URLEncoder.encode(feed_back_msg, "UTF-8");
		                    // The uid is added only for a positive id, so anonymous feedback omits
		                    // op_uid.
		                    if (current_user_id > 0) {
		                        put_api += "&op_uid=" + current_user_id;
		                    }
		                    
	                        new JsonRequestor("pub_feed_back", put_api).go();                     
	                        // Set only after go() returns. Anything thrown earlier lands in the
	                        // outer catch with the flag still false, so the button stays usable.
	                        cur_page.is_do_pub = true;
                        }
       			    }
       		    } catch (Exception e) {
       				
       			}  
        	}
        });
    }
    
    @Override
    protected void onLoad() throws Exception {    	
    	bindClickEvent();
    }
    
    @Override
    public void complete(String mission, Object data) throws Exception {
        super.complete(mission, data);
        // 提交返回情况
        if ("pub_feed_back".equals(mission)) {            
        	tip("发表成功！");
        	// The flag is not reset here because the page closes.
        	this.finish();
        }        
    }
  
    @Override
    public void error (String mission, Exception ex) throws Exception {
        super.error(mission, ex);
        if ("pub_feed_back".equals(mission)) {
            // Cleared so the same text can be submitted again.
            is_do_pub = false;
            tip("发表失败！");
        }
    }  
}
