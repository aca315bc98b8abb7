/*
 * Shows the logged-in user's event progress: a red title bar with share and close buttons over a
 * generated body, filled from two JSON requests. onLoad binds the click handlers, then reads the
 * login user id. With an id it fires the points and task-list requests; without one it redirects
 * to the configured login page. Both results come back through complete(), dispatched on the
 * mission name. Points go into a span, and each task becomes a markup row appended to
 * my_task_list. resume() repeats the same two requests when the page is reached from the login
 * page, and current_user_id feeds every request URL and the red-packet share link.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyEventTask;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEventTask extends BaseView {

    /**
     * Base endpoint for the points request; callers append "&uid=" plus the id, so uid 42 gives
     * ...act=54&uid=42.
     */
    public String get_points = "http://auction.example/zxp/new/i.php?act=54";
    public String my_task_api = "http://auction.example/zxp/new/i.php?act=58";
    
    /**
     * -1 means no user yet; onLoad and resume overwrite it from the login user, and only values
     * above 0 count as logged in.
     */
    public int current_user_id = -1;
    public int user_points = -1;
    
    @Override
    protected Element createBody() throws Exception {
        return HtmlPaiMyEventTask.generate();
    }    
    @Override
    protected Element createTitle() throws Exception {
        // Four cells of 0.65, 0.2, 0.03 and 0.1 of the width. The "share" and "close" ids set here
        // are what bindClickEvent later looks up.
        return new Div().append(new Div().append( new Span().setText("我的活动进度").setColor(0xffffffff).setSize(14)
            ).setHeight(45).setPadding(5).setWidth(0.65f).setAlign(4, 2))
            .append(new Div().append(
                    new Image().setSrc("res://web_share.png").setWidth(18)
            ).append(
                    new Span().setText("分享").setColor(0xffffffff).setSize(14).setPadding(0,0,0,5)
            ).setHeight(45).setPadding(5,0,5,0).setWidth(0.2f).setId("share").setAlign(5, 2))
            .append(new Div().append(
                            new Image().setSrc("res://split.png")
                    ).setHeight(45).setWidth(0.03f)
                    .setAlign(5, 2)
            )
            .append(new Div().append(
                    new Image().setSrc("res://web_close.png").setWidth(20)
            ).setHeight(45).setPadding(5,5,5,0).setWidth(0.1f).setId("close").setAlign(5, 2))
            .setBackgroundColor(0xffe4393c)
            .setHeight(45).setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception {
        // Returns null, so this page supplies no navigator element.
        return null;
    }
    //绑定click事件
    public void bindClickEvent(){
    	  // Element.getById finds elements by id, so this must run after the title and body exist;
    	  // "do_shark" comes from the generated body.
    	  Element.getById("close").onClick (new ClickEvent (){
	          public void on (Page page, Element ele){
	              page.finish();
	          }
	      });
    	  Element.getById("do_shark").onClick (new ClickEvent (){
	          public void on (Page page, Element ele){
	        	  PageManager.getInstance().redirect(SharkItOff.class, true);
	          }
	      });
        
        //分享
          Element.getById("share").onClick (new ClickEvent (){
	          public void on (Page page, Element ele){
	              try {
	                  // Arguments are title, text, link, icon URL and a listener that reports the
	                  // outcome with a tip. Any exception thrown while starting the share is
	                  // caught and dropped, so the user sees nothing in that case.
	                  page.share("精彩活动等你来", "示例在线拍卖客户端，精彩活动等你来，积分摇奖，百分之白中红包！", 
	                          "http://auction.example/zxp/new/i.php?act=57&t=w", 
	                          "http://auction.example/20141020/icon.png",
	                          new ShareListener () {
	                              @Override
	                              public void onSuccess() {
	                                  tip("分享成功");                                   
	                              }
	                              @Override
	                              public void onFailure(int errorCode, String errorMessage) {
	                                  // The platform's error message is shown in parentheses after
	                                  // the failure text.
	                                  tip("分享失败.(" + errorMessage + ")");
	                              }
	                              // Cancelling is silent.
	                              @Override
	                              public void onCancel() {                                  
	                              }               
	                          }
	                  );                    
	              } catch (Exception e) {
	              }                
	          }
	      });
    }    
    
    @Override
    protected void onLoad() throws Exception {
        // Handlers are bound first, so the close button works even when the user is about to be
        // sent to login.
        bindClickEvent();
        try {
            // If getLoginUser returns null or a non-User, the resulting exception is swallowed and
            // current_user_id stays -1.
            User user = (User)Global.getLoginUser();
            current_user_id = user.getUserId();            
        } catch (Exception e) {
        }
        
        // Zero or a negative id is treated the same as no login.
        if (current_user_id > 0) {
            this.load();
             //用户登录了, 则调用用户中心的JSON请求
            //等拿到我的积分
            new JsonRequestor("get_user_points", get_points + "&uid=" + current_user_id).go();
            //等我的任务列表
            new JsonRequestor("get_my_tasks", this.my_task_api + "&uid=" + current_user_id).go();
             
        } else {
            // The login page class is named by the user_login_page configuration property, and
            // this page's request page is passed along as page-before-login. A class name that
            // cannot be found is swallowed, leaving the user here after the tip.
            tip("请登陆后再查看详情");
            try {
                PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), this.parameter("page-before-login", this.getRequestPage()), false);                
            } catch (ClassNotFoundException e) {
            }
        } 
    }
    /**
     * 从登录页返回到此页面需要重新重载
     */
    @Override
    public void resume(){
	    
	    // Reloads only when getRequestPage() equals the login class name. If the login user is
	    // still missing, the exception is swallowed before any request is sent.
	    if("com.dalnera.paimai.user.UserLogin".equals(this.getRequestPage())){
	        try {
	            current_user_id = ((User)Global.getLoginUser()).getUserId();
	            this.load();
	            new JsonRequestor("get_user_points", get_points + "&uid=" + current_user_id).go();
	            new JsonRequestor("get_my_tasks", this.my_task_api + "&uid=" + current_user_id).go();
	        } catch (Exception e) {
	           
	        }
	    }            
    }
    
    
    @Override
    public void complete(String mission, Object data) throws Exception {
        super.complete(mission, data);
          
        //注意，如果你请求的是JSON型的数据, 则data的类型为org.json.JSONObject型
        if ("get_user_points".equals(mission)) { //加载用户积分请求
            // Expects {"data":{"points":n}}; a missing key makes getInt throw out of complete().
            user_points = ((JSONObject)data).getJSONObject("data").getInt("points");
            ((Span)Element.getById("user_points")).setText(user_points + "");
        } else if ("get_my_tasks".equals(mission)) {
            // Each array entry carries task_remark (with remark and award), task_binflag and
            // do_flag.
            JSONArray my_task_list = ((JSONObject)data).getJSONArray("data");
            for (int i = 0; i < my_task_list.length(); i++) {
            	JSONObject task = my_task_list.getJSONObject(i);             	
                JSONObject task_info = task.getJSONObject("task_remark");
                String task_item_tmp;
                // A binflag of 64 gets the red-packet share row with id share_hb. Every other task
                // gets a three-column row: a dot coloured by do_flag, the remark and award, then
                // either a check image or the pending text.
                if (task.getInt("task_binflag") == 64) {
                	// 分享红包特殊处理
                	task_item_tmp = "<div height='40' border-color='#ececec' border-width='0 0 1 0' align='left middle'>"+
                				"<div id='share_hb' height='40' padding-left='5' align='left middle'>"+
                				"\t\t<img width='15' height='15' src='res://hbs.png' />"+
                				"\t\t<div width='fill_rest' align='left middle'>"+
                    			"\t\t<span padding-left='5' width='100%' color='#485155'>"+escapeMarkup(task_info.getString("remark"))+"</span>" +
                    			"\t\t<span padding-left='5' width='100%' color='#cccccc' size='10'>您无需掏钱，示例在线拍给您指定的好友，送红包</span> " +
                				"\t\t</div></div></div>";
                	
                } else {
                	task_item_tmp = "<div height='33' border-color='#ececec' border-width='0 0 1 0' align='left middle'>"+
                			"<div padding='5' width='55%' align='left middle'>"+
                			"\t\t<shape margin-left='5' width='10' height='10' type='circle' color='"+(task.getBoolean("do_flag") ? "#48ce55" : "#d7c9bd")+"' />"+
                    		"\t\t<span padding-left='5' color='#485155' width='fill_rest'>"+escapeMarkup(task_info.getString("remark"))+"</span>"+
                			"</div>"+
                			"<div width='25%'>"+
                    		"\t\t<span color='#ffa453'>"+escapeMarkup(task_info.getString("award"))+"</span>"+
                			"</div>"+
                			"<div width='fill_rest'>"+
                    		(task.getBoolean("do_flag") ?
                    		"<img margin-left='12' width='15' height='15' src='res://event_ok.png'/>" : 
                    		"<span color='#5e666a'>待完成</span>")+
                    		"</div></div>" ;
                }
                // Rows are built from markup and appended in array order, and all server text
                // passes through escapeMarkup first.
                Element.getById("my_task_list").append(UIFactory.build(task_item_tmp));
            }
            
		    // Bound after the loop because the share_hb element exists only once a binflag-64 row
		    // has been appended.
		    Element.getById("share_hb").onClick (new ClickEvent (){
		        public void on (Page page, Element ele){
		            try {
		                // The shared link carries the sender's id as fuid, so it reflects whatever
		                // current_user_id holds when clicked.
		                page.share("您的好友给您分享了一个红包", "您的好友使用示例在线拍卖客户端，给您分享了一个红包，马上来领取！", 
		                        "http://auction.example/20141020/share.jsp?fuid=" + current_user_id, 
		                        "http://auction.example/zxp/app/images/shongbao.png",
		                        new ShareListener () {
		                            @Override
		                            public void onSuccess() {
		                                tip("分享成功");                                   
		                            }
		                            @Override
		                            public void onFailure(int errorCode, String errorMessage) {
		                                tip("分享失败.(" + errorMessage + ")");
		                            }
		                            @Override
		                            public void onCancel() {                                  
		                            }               
		                        }
		                );                    
		            } catch (Exception e) {
		            }                
		        }
		    });
            
            // Called only after the task list is rendered, not after the points arrive.
            this.loadClose();
        }
    }
	    
    /**
     * Escapes server text before it is placed into markup for UIFactory.build, so quotes cannot
     * end an attribute and angle brackets cannot open a tag. For example, Tom's <b> becomes
     * Tom&#39;s &lt;b&gt;. A null argument throws at text.length().
     */
    private static String escapeMarkup(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                // Each character is examined once, so the & inside a produced &lt; is never
                // escaped again. An &amp; already in the input becomes &amp;amp;.
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void error (String mission, Exception ex) throws Exception {
        super.error(mission, ex);
        // A points failure raises an alert, while a task-list failure shows a tip and calls
        // loadClose, mirroring complete() where only the task list calls it.
        if ("get_user_points".equals(mission)) { //加载用户积分请求
            this.alert("出错了", ex.getMessage());
        } else if ("get_my_tasks".equals(mission)) {
            this.tip("获取我的任务失败" + ex.getMessage());
            this.loadClose();
        }
    }     
}
