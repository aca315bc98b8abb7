/*
 * Shows the user's bid and purchase statistics and handles payment of the VIP fee. onLoad reads
 * the login user's id and balance and requests total_user_info; complete fills the spans and, for
 * a non-VIP user, requests load_pai_cfg, which works out vip_amount (the event fee inside an
 * enabled time window) and binds do_vip. Paying compares the balance with the fee: if it is
 * enough, a pay_vip_fee request is sent; if not, the user is sent to MyRecharge with the shortfall
 * and do_recharge is set. resume reads that flag on return to offer the payment again, and
 * otherwise reloads through onLoad.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyInfo;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class MyInfo extends BaseView{	
	/**
	 * Stays -1 until onLoad reads the login user; at zero or below no statistics request is sent.
	 */
	public int current_user_id = -1;
	public boolean is_vip = false;
	
	public String total_info_api = "https://paimai.example/zxp/new/i.php?act=43";
	public String pai_cfg_api = "https://paimai.example/zxp/new/i.php?act=44";
	public String pay_vip_api = "https://paimai.example/zxp/new/i.php?act=45";
	
	/**会员费*/
	public int vip_amount = -1; 
	
	/**
	 * A value of -1 here, or an empty my_user_level, means the statistics have not loaded yet, and
	 * the share handler refuses in that case.
	 */
	public int my_bid_count = -1;
	public String my_user_level = "";
	public int my_buy_count = -1;
	
	/**
	 * Keeps -1 if BALANCE cannot be parsed, so any positive fee then counts as more than the
	 * balance.
	 */
	public BigDecimal blance = new BigDecimal(-1);
	/**
	 * Set only when the user chooses to recharge; resume clears it on its first use.
	 */
	public boolean do_recharge = false;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMyInfo.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// The heading takes 65% of the width, the share button "user_share" 20%, a divider 3% and
		// the close button "close" 10%.
		return new Div()
			.append(new Div()
				.append(new Span().setText("我的信息").setColor(0xFFFFFFFF).setSize(14))
				.setHeight(45).setPadding(5).setWidth(0.65f)
				.setAlign(4, 2))
			.append(new Div()
				.append(
					new Image()
						.setSrc("res://web_share.png")
						.setWidth(18)
				)
				.append(new Span().setText("分享").setColor(0xFFFFFFFF).setSize(14).setPadding(0, 0, 0, 5))
				.setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.20f).setId("user_share")
				.setAlign(5, 2))
			.append(new Div()
				.append(
					new Image().setSrc("res://split.png")
				)
				.setHeight(45).setWidth(0.03f)
				.setAlign(5, 2))
			.append(new Div()
				.append(
					new Image().setSrc("res://web_close.png")
					.setWidth(20)
				)
				.setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.10f).setId("close")
				.setAlign(5, 2))
			.setBackgroundColor(0xFFE4393C)
			.setHeight(45).setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	public void bindClickEvent(){
		Element.getById("close").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element e) {
				page.finish();
			}
		});
		
		Element.getById("user_share").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element e) {
				try {
					MyInfo cur_page = (MyInfo) page;
					if (cur_page.my_bid_count < 0 || "".equals(cur_page.my_user_level)) {
						tip("未知用户或用户信息未载入完，请稍后再试...");
					}else {
						page.share("哈哈，我在示例商城已经是" + MyInfo.this.my_user_level + "了！", 
							"我累计拍品出价" + MyInfo.this.my_bid_count + "次了，成功买到了" + MyInfo.this.my_buy_count + "件拍品！", 
							"http://paimai.example/zxp/new/touch/index.html", 
							"http://paimai.example/20141020/icon.png", 
							new ShareListener() {
							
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
							});
					}
				} catch (Exception e2) {
				}
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		// The click handlers are bound before the login check, so closing and sharing work even
		// without a user.
		bindClickEvent();
		
		try {
			User user = (User) Global.getLoginUser();
			this.current_user_id = user.getUserId();
			// The balance comes from the cached login user info, not from any response of this
			// page.
			blance = new BigDecimal(user.user_info.getString("BALANCE"));
		} catch (Exception e) {
		}
		if (this.current_user_id <= 0) {
			tip("您未登陆");
		}else {
			load();
			new JsonRequestor("total_user_info", this.total_info_api + "&uid=" + this.current_user_id).go();
		}
	}
	
	@Override
	public void resume() {
		try {
			// The flag is cleared before the confirm dialog opens, so the following resume falls
			// through to a full reload.
			if (this.do_recharge && this.vip_amount > 0) {
				this.do_recharge = false;
				final String vip_pay_uri = this.pay_vip_api + "&amount=" + this.vip_amount;
				custom_confirm(
						"请确认", 
						"是否缴纳会员费: ￥" + this.vip_amount, 
						"确认", 
						"取消", 
						
						new ConfirmHandler() {
						
							@Override
							public void confirm() {
								new JsonRequestor("pay_vip_fee", vip_pay_uri).go();
							}
						
							@Override
							public void cancel() {
							}
						}); 
			}else {
				// Every other resume reruns onLoad, which binds the clicks again and asks for the
				// statistics again.
				onLoad();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("total_user_info".equals(mission)) {
			JSONObject total_info = ((JSONObject) data).getJSONObject("data");
			// These counts and the level name below also supply the share text.
			this.my_bid_count = total_info.getInt("total_bid_count");
			this.my_buy_count = total_info.getInt("buy_count");
			
			((Span) Element.getById("buy_total_price")).setText("￥" + total_info.getString("buy_total_price"));
			((Span) Element.getById("sell_total_price")).setText("￥" + total_info.getString("sell_total_price"));
			((Span) Element.getById("total_bid_count")).setText(total_info.getString("total_bid_count"));
			((Span) Element.getById("total_price")).setText("￥" + total_info.getString("total_price"));
			((Span) Element.getById("buy_count")).setText(total_info.getString("buy_count"));
			
			User user = (User) Global.getLoginUser();
			// IS_VIP comes from the cached login info; VIP users skip the fee-config request, so
			// the do_vip handler set up in its response is not bound for them.
			this.is_vip = user.user_info.getInt("IS_VIP") > 0;
			if (this.is_vip) {
				((Span) Element.getById("do_vip_str")).setText("您已经是VIP会员");
			}else {
				new JsonRequestor("load_pai_cfg", this.pai_cfg_api).go();
			}
			
			
			this.my_user_level = user.user_info.getString("level_name");
			
			
			((Span) Element.getById("user_name")).setText(user.user_info.getString("USER_NAME"));
			((Span) Element.getById("user_level")).setText(user.user_info.getString("level_name"));
			((Span) Element.getById("user_radio")).setText(user.user_info.getString("user_ratio"));
			
			// This closes the loading state of the statistics request; a config request, if one
			// was sent, runs afterwards.
			loadClose();
		}else if ("load_pai_cfg".equals(mission)) {
			JSONObject cfg_items = ((JSONObject) data).getJSONObject("data");
			JSONObject cfg_vip_fee = cfg_items.getJSONObject("cfg_vip_fee");
			JSONObject cfg_vip_event_fee = cfg_items.getJSONObject("cfg_vip_event_fee");
			JSONObject cfg_vip_event_start_time = cfg_items.getJSONObject("cfg_vip_event_start_time");
			JSONObject cfg_vip_event_end_time = cfg_items.getJSONObject("cfg_vip_event_end_time");
			
			// The base fee applies only when its ENABLE is 1; otherwise vip_amount stays -1 and
			// do_vip refuses to pay.
			if (1 == cfg_vip_fee.getInt("ENABLE")) this.vip_amount = cfg_vip_fee.getInt("CFG_VALUE");
			if (1 == cfg_vip_event_start_time.getInt("ENABLE") && 1 == cfg_vip_event_end_time.getInt("ENABLE")) {
				// Both times are compared as millisecond values against a fixed lower bound;
				// failing this returns before loadClose and before do_vip is bound.
				if (cfg_vip_event_start_time.getLong("CFG_VALUE") < 1385827200000L || cfg_vip_event_end_time.getLong("CFG_VALUE") < 1385827200000L) {
					tip("load event time error");
					return ;
				}
				
				// The start must be strictly earlier than the end; equal times are also rejected.
				if (cfg_vip_event_start_time.getLong("CFG_VALUE") >= cfg_vip_event_end_time.getLong("CFG_VALUE")) {
					tip("Invaild event time");
					return ;
				}
				
				// The window includes both ends: with a start of 1000, an end of 2000 and a
				// current time of 2000, the discount applies.
				boolean need_discount = (System.currentTimeMillis() >= cfg_vip_event_start_time.getLong("CFG_VALUE")
						&& System.currentTimeMillis() <= cfg_vip_event_end_time.getLong("CFG_VALUE"));
				if (need_discount && 1 == cfg_vip_event_fee.getInt("ENABLE")) {
					this.vip_amount = cfg_vip_event_fee.getInt("CFG_VALUE");
				}
			}
			
			loadClose();
			
			// The handler is bound only after the fee is known, and it is bound again each time
			// the config arrives.
			Element.getById("do_vip").onClick(new ClickEvent() {
				
				@Override
				public void on(Page page, Element e) {
					final MyInfo cur_page = (MyInfo) page;
					if (cur_page.vip_amount < 0) {
						tip("会员缴费配置未载入，扫后再试");
					}else if (cur_page.is_vip) {
						tip("您已经是会员了");
					}else {
						custom_confirm(
								"请确认", 
								"是否缴纳会员费: ￥" + MyInfo.this.vip_amount, 
								"确认", 
								"取消", 
								new ConfirmHandler() {
								
									@Override
									public void confirm() {
										// compareTo returning -1 means the balance is strictly
										// below the fee; for a balance of 30 and a fee of 100, the
										// shortfall "70" is offered for recharge.
										if (cur_page.blance.compareTo(new BigDecimal(cur_page.vip_amount)) == -1) {
											final String balance = new BigDecimal(cur_page.vip_amount).subtract(cur_page.blance).toString();
											MyInfo.this.custom_confirm("余额不足", 
													"您的财务账户余额: ￥" + cur_page.blance.toString() + "\n会员费需缴纳: ￥" + cur_page.vip_amount + "\n是否充值: ￥" + balance, 
													"马上充值", 
													"暂时不申请会员", 
													new ConfirmHandler() {
													
														@Override
														public void confirm() {
															// The flag is set before the redirect so that
															// resume, on return, offers the fee payment again.
															MyInfo.this.do_recharge = true;
															PageManager.getInstance().redirect(MyRecharge.class, MyInfo.parameter("amount", balance), false);
														}
													
														@Override
														public void cancel() {
														}
													});
										}else {
											// The loading state shown here is closed by the
											// pay_vip_fee branch of complete or error.
											cur_page.load();
											String vip_pay_uri = cur_page.pay_vip_api + "&amount=" + cur_page.vip_amount;
											new JsonRequestor("pay_vip_fee", vip_pay_uri).go();
										}
									}
								
									@Override
									public void cancel() {
									}
								}); 
					}
				}
			});
		}else if ("pay_vip_fee".equals(mission)) {
			JSONObject pay_result = (JSONObject) data;
			
			loadClose();
			
			// The server's data string is shown to the user as returned.
			alert(pay_result.getString("data"));
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Each mission closes the loading state before its alert; a config failure shows a fixed
		// message instead of the exception text.
		if ("total_user_info".equals(mission)) {
			loadClose();
			alert("出错了", ex.getMessage());
		}else if ("load_pai_cfg".equals(mission)) {
			loadClose();
			alert("出错了", "载入会员缴费配置失败！");
		}else if ("pay_vip_fee".equals(mission)) {
			loadClose();
			alert("申请失败", ex.getMessage());
		}
	}
}
