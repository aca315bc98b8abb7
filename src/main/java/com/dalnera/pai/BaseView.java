/*
 * Serves as the abstract base page for this app's views. It keeps static counters and flags shared
 * by every page, and helpers for visibility, touch highlighting, the loading mask, centred toasts
 * and a confirm dialog. The follow, subscribe, cancel and comment methods all follow one path:
 * read the logged-in user id, report a NotLoginException through onError when there is none, and
 * otherwise send a JsonRequestor under a fixed mission name. complete and error here turn those
 * missions' replies or failures into messages, so subclasses that override them call super first.
 */
package com.dalnera.pai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.throwable.NotLoginException;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BaseView extends Page {
	
	/**
	 * Static, so the counts are shared across all pages; ArtxunEvents sums them into its badge.
	 */
	public static int ocd_wpn = 0;
	public static int ocd_wcn = 0;
	
	public static Boolean app_has_event = false;
	
	public static String app_event_note = "";
	
	public static Boolean app_has_notice = false;
	
	public static String app_notice_url = ""; // 通知消息地址
	
	public static String app_notice_txt = ""; // 通知消息文字
	
	public static Boolean app_has_qiandao = false; // 今天是否已签到

	/**
	 * Only View.GONE counts as hidden here, so an element in any other state is vanished; an
	 * unknown id does nothing.
	 */
	public void toggle(String eleid) {
		if (Element.getById(eleid) != null) {
			if (Element.getById(eleid).getVisibility() == View.GONE) {
				Element.getById(eleid).show();
			} else {
				Element.getById(eleid).vanish();
			}
		}
	}

	/**
	 * Both colours are hex strings without a prefix, such as "e4e4e4", which becomes 0xe4e4e4;
	 * they are parsed on every touch, so a bad string fails only when touched.
	 */
	public void PreTouchItem(Element ele, final String tbc, final String bc) {
		ele.onTouch(new TouchEvent() {
			public void down(Page page, Element element) {
				int color = Integer.parseInt(tbc, 16);
				element.setBackgroundColor(Attribute.color(color));
			}

			@Override
			public void up(Page page, Element element) {
				// Up and cancel both restore the resting colour, so the highlight does not stick
				// when the touch leaves the element.
				int color = Integer.parseInt(bc, 16);
				element.setBackgroundColor(Attribute.color(color));
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
				int color = Integer.parseInt(bc, 16);
				element.setBackgroundColor(Attribute.color(color));
			}
		});
	}

	/**
	 * The first call builds the mask_loading box inside mask-layer, and later calls only show the
	 * existing box and layer, so the page body must contain mask-layer.
	 */
	public void load() {
		if (Element.getById("mask_loading") != null) {
			Element.getById("mask_loading").show();
			Element.getById("mask-layer").show();
		} else {
			Element layer = Element.getById("mask-layer");
			layer.setAlign(5, 2);
			layer.append(new Div().setRadius(5).setId("mask_loading").setWidth(120).setBackgroundColor(0xff000000).setAlign(5, 2).append(new Gif().setWidth(30).setHeight(30)).append(new Div().setHalign(5).append(new Span().setColor(0xffffffff).setSize(16).setText("载入中请稍候...")))).show();
		}
	}

	/**
	 * Hides rather than removes the box, so the next load reuses it.
	 */
	public void loadClose() {
		Element.getById("mask-layer").hide();
		if (Element.getById("mask_loading") != null) {
			Element.getById("mask_loading").hide();
		}
	}
	
	// 关注某个
	public void AttentionItem(int item_id) {
	
		// A missing user makes the cast or getUserId throw, and the catch leaves the id at -1, so
		// any failure counts as logged out.
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}

		// 是否登录
		if (current_id <= 0) {
			try {
				// The exception is thrown and caught at once, so it reaches onError like any other
				// error; the request below is then skipped because the id is still not positive.
				throw new NotLoginException("您未登陆，请登陆后再关注!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		if(current_id > 0){
			// The mission name must appear in complete and error for the reply to be shown.
			String api = "http://auction.example/zxp/new/i.php?act=11&uid=" + current_id + "&id=" + item_id;
			new JsonRequestor("attention_item", api).go();
		}
	}
	
	// 关注某场次
	public void AttentionScene(int sceneid) {
	
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}
		// 是否登录
		if (current_id <= 0) {
			try {
				throw new NotLoginException("您未登陆，请登陆后再关注!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		if(current_id > 0){
			String api = "http://auction.example/zxp/new/i.php?act=12&uid=" + current_id + "&id=" + sceneid;
			new JsonRequestor("attention_scene", api).go();
		}
	}
	
	// 关注某用户
	public void AttentionUser(int dst_uid, String msg) {
	
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}
		// 是否登录
		if (current_id <= 0) {
			try {
				throw new NotLoginException("您未登陆，请登陆后再关注!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		if(current_id > 0){
			String api = "http://auction.example/zxp/new/i.php?act=10&uid=" + current_id + "&duid=" + dst_uid;
			// An empty message adds no amsg parameter; otherwise it is UTF-8 URL-encoded, and if
			// encoding throws, the request is sent without it.
			if(!msg.equals("")){
				try {
					api += "&amsg=" + URLEncoder.encode(msg, "UTF-8");
				} catch (Exception e2) { }
			}
			new JsonRequestor("attention_user", api).go();
		}
	}
	
	
	// 订阅某个标签
	public void AttentionTag(int tag_id) {
	
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}
		// 是否登录
		if (current_id <= 0) {
			try {
				throw new NotLoginException("您未登陆，请登陆后再订阅!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		if(current_id > 0){
			String api = "http://auction.example/zxp/new/i.php?act=13&uid=" + current_id + "&id=" + tag_id;
			new JsonRequestor("attention_tag", api).go();
		}
	}
	
	// 取消某条关注
	public void CancelAttention(int attention_id) {
	
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}
		// 是否登录
		if (current_id <= 0) {
			try {
				throw new NotLoginException("您未登陆，请登陆后再操作!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		if(current_id > 0){
			String api = "http://auction.example/zxp/new/i.php?act=9&uid=" + current_id + "&id=" + attention_id;
			new JsonRequestor("cancel_attention", api).go();
		}
	}
	
	// 对某个项目留言
	public void PubComment(int item_id, String comment_msg) {
	
		int current_id = -1;// 没有登录
		try {
			User user = (User) Global.getLoginUser();
			current_id = user.getUserId(); //当前客户
		} catch (Exception e) {
			current_id = -1;// 未登录
		}
		
		if (current_id <= 0) {
			try {
				throw new NotLoginException("您未登陆，请登陆后再留言!");
			} catch (Exception e) {
				this.onError(e);
			}
		}
		// The item check comes after the login check, so a logged-out call with a negative id gets
		// both the login error and this tip; id 0 passes.
		if(item_id < 0){
			tip("未指定要留言的对象");
		}else if(current_id > 0){
			String api = "http://auction.example/zxp/new/i.php?act=26&sid=" + item_id + "&uid=" + current_id;
			// An empty comment only shows a tip and sends nothing.
			if(comment_msg.equals("")){
				tip("请填写留言内容");
			}else{
				try {
					api += "&msg=" + URLEncoder.encode(comment_msg, "UTF-8");
				} catch (Exception e2) { }
				new JsonRequestor("pub_comment", api).go();
			}
		}
	}

	// 居中弹出消息
	public void msg(String szMsg) {
		Toast toast = Toast.makeText(this, szMsg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0); // showmsg中间
		toast.show();
	}

	/**
	 * 对话框
	 * @param title 标题
	 * @param text  内容
	 * @param confirm_btnstr  确认按钮显示的文字
	 * @param cancel_btnstr   取消按钮显示的文字
	 * @param confirmHandler  处理事件
	 */
	public final void custom_confirm(String title, String text, String confirm_btnstr, String cancel_btnstr, final ConfirmHandler confirmHandler) {
		// An empty title becomes null, so the dialog shows no title; each button forwards to the
		// matching ConfirmHandler method.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("".equals(title) ? null : title).setMessage(text).setPositiveButton(confirm_btnstr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmHandler.confirm();
			}
		}).setNegativeButton(cancel_btnstr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmHandler.cancel();
			}
		}).show();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		// Every follow mission and pub_comment shows the server's "data" string as a centred
		// toast.
		if("attention_item".equals(mission) || "attention_scene".equals(mission) || "attention_user".equals(mission) || "attention_tag".equals(mission) || "cancel_attention".equals(mission)){
			msg(((JSONObject) data).getString("data"));
		}else if("pub_comment".equals(mission)){
			msg(((JSONObject) data).getString("data"));
		}
	}

	
	@Override
    public void error(String mission, Exception ex)throws Exception{
        super.error(mission, ex);
        // Sorts failures by class name: names containing "java.io." get no message beyond super's,
        // so java.io.IOException stays silent. Names containing "java.net." get the network tip,
        // so java.net.SocketTimeoutException shows it. Any other failure of the listed missions
        // shows its own message.
        String exClass = ex.getClass().getName();
        if(exClass.indexOf("java.io.") > -1){

        }else if(exClass.indexOf("java.net.") > -1){
			tip("貌似您的网络不太给力，请检查后重试"); 
        }
        else{
			if("attention_item".equals(mission) || "attention_scene".equals(mission) || "attention_user".equals(mission) || "attention_tag".equals(mission) || "cancel_attention".equals(mission)){
				tip(ex.getMessage());
			}else if("pub_comment".equals(mission)){
				tip(ex.getMessage()); 
			}
        }
    }
}
