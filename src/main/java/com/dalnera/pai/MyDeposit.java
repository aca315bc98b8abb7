/*
 * Lets a logged-in user pay a bidding deposit from their account balance. onLoad fills the balance
 * and deposit labels from the login user's info and presets the amount to 100, and the step
 * buttons move the amount by 50. Paying shows a confirm dialog and then sends a "do_pay_deposit"
 * request. If the balance is too low, the user is sent to MyRecharge with the shortfall, and
 * do_recharge makes resume offer the payment again instead of reloading. complete closes the
 * loading overlay on the payment reply, then requests "reload_user_info" and writes the fresh
 * balance back to the labels, my_money and the login user.
 */
package com.dalnera.pai;

import android.graphics.Color;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyDeposit;
import com.dalnera.xiaobao.mission.JsonRequestor;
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

public class MyDeposit extends BaseView {
	/**
	 * Starts at -1; onLoad and pay_deposit treat any value of 0 or less as not logged in.
	 */
	public int current_user_id = -1;
	public boolean    loading_flag = false;
	/**
	 * Stays -1 until onLoad reads BALANCE, and stays there if the login user or its info cannot be
	 * read, which switches off the balance cap in change_price.
	 */
	public BigDecimal my_money     = new BigDecimal(-1);
	public String pay_deposit_api = "http://auction.example/zxp/new/i.php?act=38";
	public String load_user_info  = "http://auction.example/zxp/new/i.php?act=34";
	
	/**
	 * Set just before the redirect to recharge; resume reads it and clears it to choose between
	 * offering the payment again and running onLoad.
	 */
	public boolean do_recharge    = false;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyDeposit.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return new Div()
			.append(new Div()
				.append(new Span()
					.setText("我的保证金")
					.setColor(Color.WHITE)
					.setSize(14)
				).setHeight(45)
				.setPadding(5)
				.setWidth(0.85F)
				.setAlign(4, 2)
			).append(new Div()
				.append(new Image()
					.setSrc("res://web_close.png")
					.setWidth(20)
				).setHeight(45)
				.setPadding(5,5,5,0)
				.setWidth(0.15F)
				.setId("close")
				.setAlign(6, 2)
			).setBackgroundColor(-1820356)
			.setHeight(45)
			.setAlign(4, 1)
		;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	/**
	 * Called from onLoad only when a user id was found, so the buttons do nothing for logged-out
	 * users.
	 */
	public void bindClickEvent() {
		Element.getById("close").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
			
		});
		Element.getById("btn_add").onClick(new ClickEvent(){
			
			@Override
			public void on(Page page, Element element) {
				((MyDeposit)page).change_price(1);
			}
			
		});
		Element.getById("btn_sub").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				((MyDeposit)page).change_price(-1);
			}
			
		});
		Element.getById("do_pay_deposit").onClick(new ClickEvent(){

			@Override
			public void on(Page page, Element element) {
				pay_deposit();
			}
			
		});
	}
	
	/**
	 * type is +1 or -1 and the new amount is the field value plus 50*type. From "50" with -1 the
	 * result is 0, which is raised to the floor of 50. An empty field counts as 0; text that is
	 * not a number makes parseInt throw.
	 */
	public void change_price(int type) {
		final String text  = ((Input)Element.getById("amount")).getValue().trim();
		final int price  = "".equals(text) ? 0 : Integer.parseInt(text);
		final int amount = price + 50*type;
		// Rejects only when the balance is at least 1 and below the new amount: with balance 120
		// and field 100, +1 gives 150, so the tip shows and the field stays unchanged.
		if(my_money.compareTo(new BigDecimal(1)) >= 0 && my_money.compareTo(new BigDecimal(amount)) == -1) {
			this.tip("缴纳金额不能超过您账户可用余额");
		} else {
			((Input)Element.getById("amount")).setText("" + Math.max(amount, 50));
		}
	}
	
	public void pay_deposit() {
		// Reads the user id again on each press so that a login made after onLoad counts; on any
		// failure the previous id is kept.
		try {
			User user = (User)Global.getLoginUser();
			this.current_user_id = user.getUserId();
		} catch (Exception e) {}
		if(this.current_user_id <= 0) {
			this.tip("你尚未登陆，请登陆后再缴纳");
			return;
		}
		final String amount  = ((Input)Element.getById("amount")).getValue().trim();
		if("".equals(amount)) {
			this.alert("错误的金额");
			return;
		}
		MyDeposit.this.custom_confirm("请确认", "缴纳出价保证金: ￥" + amount, "确认", "取消", new ConfirmHandler(){

			@Override
			public void confirm() {
				// Shortfall path: with balance 30 and amount 100, the dialog offers a recharge of
				// "70", and that same string is passed to MyRecharge.
				if(my_money.compareTo(new BigDecimal(amount)) == -1) {
					final String balance = new BigDecimal(amount).subtract(my_money).toString();
					MyDeposit.this.custom_confirm("余额不足", 
							"您的财务账户余额: ￥" + my_money.toString() +
					        "\n缴纳保证金: "      + "￥" + amount + 
					        "\n是否充值: "        + "￥" + balance, 
					        "马上充值", 
					        "暂不充值", 
					        new ConfirmHandler(){

							@Override
							public void confirm() {
								// Must be set before the redirect so that resume knows it is
								// returning from recharge.
								do_recharge = true;
								PageManager.getInstance().redirect(MyRecharge.class, MyDeposit.parameter("amount", balance), false);
							}

							@Override
							public void cancel() {}
					
					});
					// No payment request is sent while the balance is short.
					return;
				}
				
				// The flag and overlay are set before the request; complete or error clears both
				// for "do_pay_deposit".
				loading_flag = true;
				MyDeposit.this.load();
				new JsonRequestor("do_pay_deposit", pay_deposit_api + "&amount=" + amount).go();
			}

			@Override
			public void cancel() {}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		try {
			User user = (User)Global.getLoginUser();
			this.current_user_id = user.getUserId();
			this.my_money = new BigDecimal(user.user_info.getString("BALANCE"));
			((Span)Element.getById("deposit")).setText("￥" + user.user_info.getString("DEPOSIT"));
			((Span)Element.getById("money")).setText("￥" + this.my_money.toString());
		} catch (Exception e) {}
		if(this.current_user_id <= 0) {
			this.tip("你尚未登陆，请登陆后再缴纳");
		} else {
			((Input)Element.getById("amount")).setText("100");
			bindClickEvent();
		}
	}
	
	@Override
	public void resume() {
		try {
			if(do_recharge) {
				do_recharge = false;
				final String amount  = ((Input)Element.getById("amount")).getValue().trim();
				if("".equals(amount)) {
					this.alert("错误的金额");
					return;
				}
				MyDeposit.this.custom_confirm("请确认", "缴纳出价保证金: ￥" + amount, "确认", "取消", new ConfirmHandler(){

					@Override
					public void confirm() {
						loading_flag = true;
						MyDeposit.this.load();
						new JsonRequestor("do_pay_deposit", pay_deposit_api + "&amount=" + amount).go();
					}

					@Override
					public void cancel() {}
				});
			} else {
				// Without a pending recharge, onLoad runs again so the labels pick up balance
				// changes; this also binds the click events again.
				onLoad();
			}
		} catch (Exception ex) {}
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("do_pay_deposit".equals(mission)) {
			JSONObject json = (JSONObject)data;
			loading_flag = false;
			this.loadClose();
			// Shows the reply's "data" string to the user, then refreshes the user info so the
			// labels match the new balance and deposit.
			this.alert(json.getString("data"));
			new JsonRequestor("reload_user_info", load_user_info).go();
		} else if("reload_user_info".equals(mission)) {
			JSONObject user_info = ((JSONObject)data).getJSONObject("data");
			
			// The VIP flag and LEVELS 1–3 map to a level name and ratio; any other level leaves
			// both empty. For example, IS_VIP 0 with LEVELS 2 gives "中级用户" and "3.5%".
			final int     levels  = user_info.getInt("LEVELS");
			final boolean is_vip  = user_info.getInt("IS_VIP") > 0;
			
			String level_name    = "";
			String user_ratio    = "";
			if(is_vip) {
				if(levels == 1) { level_name = "初级会员"; user_ratio = "3%"; }
				else if(levels == 2) { level_name = "中级会员"; user_ratio = "2.5%"; }
				else if(levels == 3) { level_name = "高级会员"; user_ratio = "2%"; }
			} else {
				if(levels == 1) { level_name = "初级用户"; user_ratio = "4%"; }
				else if(levels == 2) { level_name = "中级用户"; user_ratio = "3.5%"; }
				else if(levels == 3) { level_name = "高级用户"; user_ratio = "3%"; }
			}
			// Added to user_info before setUserInfo, so anything reading the login user later sees
			// them.
			user_info.put("level_name", level_name);
			user_info.put("user_ratio", user_ratio);
			
			this.my_money = new BigDecimal(user_info.getString("BALANCE"));
			((Span)Element.getById("deposit")).setText("￥" + user_info.getString("DEPOSIT"));
			((Span)Element.getById("money")).setText("￥" + this.my_money.toString());
			
			User user = (User)Global.getLoginUser();
			user.setUserInfo(user_info);
		}
	}
	
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Only the payment mission closes the overlay here; a failed reload_user_info leaves the
		// labels as they were.
		if("do_pay_deposit".equals(mission)) {
			loading_flag = false;
			this.loadClose();
			this.alert("出错了", ex.getMessage()); 
		}
	}
}
