/*
 * Recharge page that loads the signed-in user's balance, lets the user set an amount in steps of
 * 100, and hands that amount to the Cashier page. onLoad starts the reload_user_info request, and
 * complete then fills in the balance and tier fields, sets the starting amount from the amount
 * parameter or 100, and binds the buttons again. do_recharge asks for confirmation before opening
 * Cashier with request code 1205, and onResult reads that code's result. On success the page
 * closes if an amount was passed in; otherwise it reloads user info so the shown balance updates.
 * onLoad and do_recharge only go ahead when current_user_id is above 0.
 */
package com.dalnera.pai;

import android.graphics.Color;
import android.os.Bundle;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyRecharge;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Cashier;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;

import org.json.JSONObject;

public class MyRecharge extends BaseView {

	/**
	 * -1 means no signed-in user; onLoad, do_recharge and complete set it from the login user.
	 */
	public int current_user_id = -1;
	/**
	 * Set true when the user-info request starts and false when that request fails.
	 */
	public boolean loading_flag = false;
	/**
	 * Stays -1 until complete parses BALANCE from the user-info response.
	 */
	public BigDecimal my_money = new BigDecimal(-1);
	public String get_user_info = "https://api.example/zxp/new/i.php?act=34";

	public String request_page = "";
	/**
	 * Stays -1 when the amount parameter is missing or is not a number. The page then starts at
	 * 100 and stays open after a successful recharge.
	 */
	public BigDecimal param_amount = new BigDecimal(-1);

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyRecharge.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// Two columns: an 85% caption and a 15% close icon. The icon has id close, which
		// bindClickEvent looks up.
		return new Div()
				.append(new Div().append(
						new Span().setText("在线充值").setColor(Color.WHITE)
								.setSize(14)).setHeight(45).setPadding(5)
						.setWidth(0.85f).setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f)
						.setId("close").setAlign(6, 2))
				.setBackgroundColor(-1820356).setHeight(45)
				.setAlign(4, 1);

	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	/**
	 * Looks up close, btn_add, btn_sub and do_recharge by id, so the body and title must already
	 * exist. It is called from onLoad and again at the end of complete.
	 */
	public void bindClickEvent() {
		
		Element e = null;
		
		e = Element.getById("close");	
		e.onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				MyRecharge cur_page = (MyRecharge)page;
				cur_page.finish();
			}
		});
		
		
		e = Element.getById("btn_add");
		
		e.onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element ele) {
				MyRecharge me = (MyRecharge) page;
				me.change_price(1);
			}
			
		});
		
		
		e = Element.getById("btn_sub");
		
		e.onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element ele) {
				MyRecharge me = (MyRecharge) page;
				me.change_price(-1);
			}
			
		});
		
		e = Element.getById("do_recharge");
		
		e.onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				do_recharge();
			}
			
		});

	}
	
	public void change_price(int type)
	{
		// An empty field counts as 0, and cents are kept. The result never goes below 100:
		// 150 minus one step gives 50, which is shown as 100.
		String text = ((Input)Element.getById("amount")).getValue().trim();
		// Text that is not numeric, such as "abc", makes the BigDecimal constructor throw
		// NumberFormatException, which this method does not catch.
		BigDecimal p = new BigDecimal("".equals(text) ? "0" : text);
		// The buttons pass +1 or -1, so each step is 100: 200 plus one step gives 300.
		p = p.add(new BigDecimal(type * 100));
		((Input)Element.getById("amount")).setText(""+p.max(new BigDecimal(100)));
	}
	
	public void do_recharge()
	{
		// A failed lookup is ignored, so current_user_id keeps its last value, which is -1 if no
		// lookup has succeeded.
		try{
			User user = (User) Global.getLoginUser();
			current_user_id = user.getUserId();
		}catch(Exception e){
			
		}
		
		if (current_user_id >0){

			String amount = ((Input)Element.getById("amount")).getValue().trim();
			
			// Only an empty field is rejected here; any other text is sent on as typed.
			if ("".equals(amount))
			{
				tip("错误的金额");
			}
			else{

				custom_confirm("请确认", "您是否要充值: ￥" + amount, "确认", "取消", new ConfirmHandler(){

					@Override
					public void confirm() {
						// onResult matches request code 1205 to read the cashier's outcome. The
						// amount travels as the trimmed text.
						PageManager.getInstance().request(Cashier.class, 1205, parameter("amount",amount));
					}

					@Override
					public void cancel() {
					}
				});
			}
			
		}else{
			tip("你尚未登陆，请登陆后再缴纳");
		}
	}
	

	@Override
	public void onResult(int rc, Bundle bundle)
	{
		if (rc == 1205)
		{
			 String recharge_result = bundle.getString("result");
			 
			 if ("succeed".equals(recharge_result))
			 {
				 tip("充值成功");
				 // compareTo returns 1 only when param_amount is above 0, meaning an amount was
				 // passed in. With the default -1 the page stays open and fetches the balance
				 // again.
				 if ( param_amount.compareTo(new BigDecimal("0")) == 1) {
					 finish();
				 }else{
					 (new JsonRequestor("reload_user_info", get_user_info)).go();
				 }
			 }
			 else	if ("cancel".equals(recharge_result))
			 {
				 tip("您已取消充值");
			 }
			 else	if ("failed".equals(recharge_result))
			 {
				 tip("充值失败");
			 }
			 else
			 {
				 // Any other value ends here, including a missing result key, which getString
				 // returns as null.
				 tip("未知错误");
			 }
		}
	}

	@Override
	protected void onLoad() throws Exception {
		request_page = getRequestPage();
		
		bindClickEvent();
		
		try {
			User user = (User) Global.getLoginUser();
			current_user_id = user.getUserId();
		} catch (Exception e) {
			
		}
		
		if (current_user_id > 0) {
			(new JsonRequestor("reload_user_info", get_user_info)).go();
			loading_flag = true;
		} else {
			tip("你尚未登陆，请登陆后再缴纳");
		}

	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("reload_user_info".equals(mission)) {
			// data is the response JSON. Its data object must hold LEVELS, IS_VIP and BALANCE, or
			// the getters throw JSONException.
			JSONObject user_info = ((JSONObject) data).getJSONObject("data");
			int levels = user_info.getInt("LEVELS");
			boolean is_vip = user_info.getInt("IS_VIP") > 0 ? true : false;
			String level_name = "";
			String user_ratio = "";
			// IS_VIP above 0 selects the member names. LEVELS 1, 2 or 3 then picks name and ratio:
			// a member at level 2 gets 2.5%, a non-member at level 2 gets 3.5%. Any other level
			// leaves both strings empty.
			if (is_vip) // 会员
			{
				if (levels == 1) {
					level_name = "初级会员";
					user_ratio = "3%";
				} else if (levels == 2) {
					level_name = "中级会员";
					user_ratio = "2.5%";
				} else if (levels == 3) {
					level_name = "高级会员";
					user_ratio = "2%";
				}
			} else {
				if (levels == 1) {
					level_name = "初级用户";
					user_ratio = "4%";
				} else if (levels == 2) {
					level_name = "中级用户";
					user_ratio = "3.5%";
				} else if (levels == 3) {
					level_name = "高级用户";
					user_ratio = "3%";
				}
			}

			// The derived name and ratio are added to user_info before it is stored on the login
			// user.
			user_info.put("level_name", level_name);
			user_info.put("user_ratio", user_ratio);
			my_money = new BigDecimal(user_info.getString("BALANCE"));

			((Span)Element.getById("money")).setText("￥" + my_money.toString());
			
			User user = (User) Global.getLoginUser();
			user.setUserInfo(user_info);
			current_user_id = user.getUserId();

			try
			{
				// If amount is missing or is not a number, the exception is ignored and
				// param_amount keeps its value.
				param_amount = new BigDecimal(this.getString("amount"));
			}
			catch (Exception e)
			{
				
			}
			
			((Input)Element.getById("amount")).setText((param_amount.compareTo(new BigDecimal("0")) == 1) ? param_amount.toString() : "100");	
			bindClickEvent();
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Only a failed user-info request is handled: the flag is cleared, loadClose runs, and the
		// exception message is shown.
		if ("reload_user_info".equals(mission)) {
			loading_flag = false;
			loadClose();
			alert("出错了", ex.getMessage());
		}
	}
}
