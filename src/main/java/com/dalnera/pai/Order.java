/*
 * Shows a single order and lets the user place it, pay for it or confirm receipt, all backed by
 * JSON calls. onLoad runs load_info, which sends the "load_orderinfo" request. complete() fills
 * the page from the response and picks which action buttons to show from the order state string.
 * Each action checks the order, the login and loading_flag, asks for confirmation, then sends a
 * JsonRequestor under its own mission name. complete() and error() route on that name and clear
 * loading_flag, which keeps two requests from overlapping.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends BaseView {

	/**
	 * Read from the "id" page parameter in load_info; every action refuses values of 0 or below,
	 * so -1 means no order is loaded.
	 */
	public int order_id = -1;
	/**
	 * Set from the logged-in user in load_info; keeps its earlier value, -1 at first, when that
	 * lookup throws.
	 */
	public int current_user_id = -1; 
	public JSONObject order_info = null;
	public JSONArray img_list = null;
	/**
	 * Set to true just before each request and cleared when complete() or error() handles that
	 * mission; while it is true, new actions only show a tip.
	 */
	public boolean loading_flag = false;
	/**
	 * The four endpoint fields get the order id appended as "&id=" or "&oid=" when a request is
	 * built.
	 */
	public String order_info_api = "https://shop.example/zxp/new/i.php?act=16";
	public String place_order_api = "https://shop.example/zxp/new/i.php?act=29";
	public String confirm_receipt_api = "https://shop.example/zxp/new/i.php?act=28";
	public String pay_order_api = "https://shop.example/zxp/new/i.php?act=27";
	/**
	 * Order total rounded up to two decimals; it is -1 until the first load completes.
	 */
	public BigDecimal order_price = new BigDecimal(-1);

	@Override
	protected Element createBody() throws Exception {
		// The layout must contain every id this class looks up (close, place_order, pay_order,
		// sel_freight and the rest), because the code calls methods on the lookup results
		// directly.
		return UIFactory.build(Schema.parse("assets://pai/order.html"));
	}

	@Override
	protected Element createTitle() throws Exception {
		// Red title bar split 85%/15%; the right part holds the image with id "close", which
		// bindClickEvent wires to finish().
		return new Div() 
				.append(new Div()
						.append(new Span().setText("订单详情").setColor(0xFFFFFFFF).setSize(14))
						.setHeight(45).setPadding(5).setWidth(0.85f)
						.setAlign(4, 2))
				.append(new Div()
						.append(new Image().setSrc("res://web_close.png").setWidth(20))
						.setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f)
						.setId("close")
						.setAlign(6, 2))
				.setBackgroundColor(0xFFE4393C)
				.setHeight(45)
				.setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	public void place_order() {
		if (order_id <= 0) {
			alert("出错了","未知的订单");
		} else if (current_user_id <= 0) {
			tip("你尚未登陆，请登陆后再下单");
		} else {
			// Requests are plain GET strings, e.g. order 57 gives place_order_api + "&oid=57".
			String json_call_api = place_order_api + "&oid=" + order_id;
			// The "sft" select exists only after complete() built it for an unplaced order whose
			// seller freight type is 1; without it, sft is empty and the order goes ahead with no
			// shipping parameter.
			String sft = Element.getById("sft") == null ? "" : ((Select)Element.getById("sft")).getValue();
			if(!"".equals(sft)) {
				json_call_api += "&sft=" + sft;
			} else if(Element.getById("sft") != null) {
				tip("请选择货运方式");
				return ;
			}

			if (loading_flag) {
				tip("数据正在加载中，请稍后再操作。");
			} else {
				// A final copy is needed so the anonymous handler can capture the URL.
				final String this_call_do = json_call_api;
				confirm("", "是否要确认订单?", new ConfirmHandler() {
					
					@Override
					public void confirm() {
						load();
						loading_flag = true;
						// The request is asynchronous; its result arrives in complete() or error()
						// under "do_place_order".
						new JsonRequestor("do_place_order", this_call_do).go();
						
					}
					
					@Override
					public void cancel() {
						
					}
				});
			}
		}
	}
	
	public void pay_order() {
		if (order_id <= 0) {
			alert("出错了","未知的订单");
		} else if (current_user_id <= 0) {
			tip("你尚未登陆，请登陆后再操作");
		} else if (loading_flag) {
			tip("数据正在加载中，请稍后再操作。");
		} else {
			// The checkbox image carries the bonus choice as a "usebonus" attribute of "0" or "1";
			// parseInt throws if it is missing or not numeric.
			int usebonus = Integer.parseInt(Element.getById("is_user_bonus_img").getAttribute("usebonus"));
			
			String json_call_api = pay_order_api + "&oid=" + order_id;
			// Only the value 1 adds "&ub=1"; with 0 the parameter is left off entirely.
			if(usebonus == 1) {
				json_call_api += "&ub=" + usebonus;
			}
			final String this_call_do = json_call_api;
			confirm("", "您确认使用您的博宝财务余额支付订单?", new ConfirmHandler() {
				
				@Override
				public void confirm() {
					load();
					loading_flag = true;
					new JsonRequestor("do_pay_order", this_call_do).go();
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
	}
	
	public void confirm_receipt() {
		if (order_id <= 0) {
			alert("出错了","未知的订单");
		} else if (current_user_id <= 0) {
			tip("你尚未登陆，请登陆后再操作");
		} else if (loading_flag) {
			tip("数据正在加载中，请稍后再操作。");
		} else {
			// No extra parameters are needed; the order id alone identifies the receipt being
			// confirmed.
			String json_call_api = confirm_receipt_api + "&oid=" + order_id;
			final String this_call_do = json_call_api;
			confirm("", "是否确认收货?", new ConfirmHandler() {
				
				@Override
				public void confirm() {
					load();
					loading_flag = true;
					new JsonRequestor("do_confirm_receipt_order", this_call_do).go();
					
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
	}
	
	public void appraise_order() {
		
	}

	public void bindClickEvent() {
		// Each handler gets the current page and casts it to Order, so these bindings only work
		// while this page is active.
		Element.getById("close").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element elem) {
				Order cur_page = (Order)page;
				cur_page.finish();
			}
		});
		
		Element.getById("place_order").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element elem) {
				Order cur_page = (Order)page;
				cur_page.place_order();
			}
		});
		
		// toggles whether the account bonus is used for payment
		Element.getById("is_user_bonus").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element elem) {
				// Toggles the attribute between 0 and 1 and swaps the checked and unchecked images
				// to match; any other value is left as it is.
				int usebonus = Integer.parseInt(Element.getById("is_user_bonus_img").getAttribute("usebonus"));
				if(usebonus == 0) {
					((Image)Element.getById("is_user_bonus_img")).setSrc("res://check_box_c.png");
					Element.getById("is_user_bonus_img").setAttribute("usebonus", "1");
				} else if (usebonus == 1) {
					((Image)Element.getById("is_user_bonus_img")).setSrc("res://check_box_uc.png");
					Element.getById("is_user_bonus_img").setAttribute("usebonus", "0");
				}
			}
		});
		
		Element.getById("pay_order").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element elem) {
				Order cur_page = (Order)page;
				cur_page.pay_order();
			}
		});
		
		Element.getById("confirm_receipt").onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element elem) {
				Order cur_page = (Order)page;
				cur_page.confirm_receipt();
				
			}
		});
	}

	public void bindTouchEvent() {
		((Div) Element.getById("top_page")).onTopOverScroll(new OverScrollEvent() {

			@Override
			public void on(Page page, Element elem) {
				Order cur_page = (Order)page;
				cur_page.load_info();
			}
		});
	}

	public void load_info() {
		try {
			// If there is no logged-in user or the cast fails, the exception is dropped and
			// current_user_id keeps its previous value.
			User user = (User)Global.getLoginUser();
			current_user_id = user.getUserId();
		} catch (Exception ex) {
		
		}
		
		if (current_user_id <= 0) {
			tip("你尚未登陆，请登陆后再查看");
		} else {
			// Throws NumberFormatException if the "id" parameter is missing or not numeric.
			order_id = Integer.parseInt(getString("id"));
			
			if (order_id <= 0) {
				msg("未指定帕品");
			} else if (loading_flag) {
				tip("数据正在加载中，请稍后再操作。");
			} else {
				loading_flag = true;
				load();
				new JsonRequestor("load_orderinfo", order_info_api + "&id=" + order_id).go();
			}
		}
	}

	@Override
	protected void onLoad() throws Exception {
		// pay and receipt responses call onLoad again, so the reload and all the event bindings
		// run again each time.
		load_info();
		bindTouchEvent();
		bindClickEvent();
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		// The base class handles the response first; after that this method reads the fields of
		// the page.
		super.complete(mission, data);
		if ("load_orderinfo".equals(mission)) {
			// The response must wrap the order object in a "data" field; "ostat" is the state text
			// that chooses the button layout below.
			order_info = ((JSONObject) data).getJSONObject("data");
			String order_state = order_info.getString("ostat");	
			// The first image's "small" URL becomes the thumbnail; an empty IMG_LIST makes
			// getJSONObject(0) throw.
			img_list = order_info.getJSONArray("IMG_LIST");
			// ROUND_CEILING rounds up to two places, e.g. "12.341" gives 12.35 and "100" gives
			// 100.00; the item, express and buyer fees below use the same rule.
			order_price = new BigDecimal(order_info.getString("total_p")).setScale(2, BigDecimal.ROUND_CEILING);
			((Image)Element.getById("item_img")).setSrc(img_list.getJSONObject(0).getString("small"));
			((Span)Element.getById("order_id")).setText("订单编号：" + order_id);
			((Span)Element.getById("order_totalp")).setText("￥" + order_price.toString());
			((Span)Element.getById("order_state")).setText(order_state);
			((A)Element.getById("item_url")).setHref("page://com.dalnera.pai.Detail?id=" + order_info.getString("ITEM_ID"));
			((Span)Element.getById("item_name")).setText(order_info.getString("ITEM_NAME"));
			((Span)Element.getById("item_price")).setText("￥" + new BigDecimal(order_info.getString("PRICE")).setScale(2, BigDecimal.ROUND_CEILING).toString());
			((Span)Element.getById("item_express_fee")).setText("￥" + new BigDecimal(order_info.getString("EXPRESS_FEE")).setScale(2, BigDecimal.ROUND_CEILING).toString());
			((Span)Element.getById("item_buyer_fee")).setText("￥" + new BigDecimal(order_info.getString("BUYER_FEE")).setScale(2, BigDecimal.ROUND_CEILING).toString());
			((Span)Element.getById("saler_name")).setText(order_info.getString("SALER_NAME"));
			((Span)Element.getById("saler_name1")).setText(order_info.getString("SALER_NAME"));
			((Span)Element.getById("saler_mobile")).setText(order_info.getString("SMOBILE"));
			((Span)Element.getById("saler_tname")).setText(order_info.getString("STRUENAME"));
			((Span)Element.getById("saler_prestige")).setText(order_info.getString("SALER_PRESTIGE"));
			((Span)Element.getById("saler_address")).setText(order_info.getString("SADDRESS"));
			
			// order creation time
			Date ocd = new Date();
			// CREATED is read as milliseconds since the epoch; fields are joined without zero
			// padding, so 9:05:03 shows as "9:5:3".
			ocd.setTime(order_info.getLong("CREATED"));
			String order_create_str = (ocd.getYear() + 1900) + "-" + (ocd.getMonth() + 1) + "-" + ocd.getDate() + " " + 
					ocd.getHours() + ":" + ocd.getMinutes() + ":" + ocd.getSeconds();
			((Span)Element.getById("order_ctime")).setText(order_create_str);
			
			// The shipping block appears only when DELIVER_TIME is positive; company or tracking
			// values sent as the literal text "null" show as "--".
			if(order_info.getLong("DELIVER_TIME") > 0) {
				// shipping info
				((Span)Element.getById("express_company")).setText(order_info.getString("EXPRESS_COMPANY").equals("null") ? "--" : order_info.getString("EXPRESS_COMPANY"));
				((Span)Element.getById("express_no")).setText(order_info.getString("EXPRESS_NO").equals("null") ? "--" : order_info.getString("EXPRESS_NO"));
				// Reuses the same Date object, so the creation time string must already be built
				// by this point.
				ocd.setTime(order_info.getLong("DELIVER_TIME"));
				String order_ship_tstr = (ocd.getYear() + 1900) + "-" + (ocd.getMonth() + 1) + "-" + ocd.getDate() + " " + 
						ocd.getHours() + ":" + ocd.getMinutes() + ":" + ocd.getSeconds();
				((Span)Element.getById("ship_time")).setText(order_ship_tstr);
				Element.getById("express_info").show();
			}

			// The state text controls which buttons are visible; a state matching none of these
			// four branches keeps the layout's defaults.
			if("成功的订单".equals(order_state)) {
				Element.getById("pay_order").vanish();
				Element.getById("appraise_order").vanish();
				Element.getById("confirm_receipt").vanish();
				Element.getById("express_order").vanish();
				Element.getById("is_user_bonus").vanish();
			} else if ("等待买家付款".equals(order_state)) {
				Element.getById("is_user_bonus").show();
				// An unpaid order shows one full-width pay button plus the bonus checkbox; a
				// shipped order instead shows receipt and tracking buttons at half width each.
				Element.getById("pay_order").setWidth(1.0f).show();
				Element.getById("confirm_receipt").vanish();
				Element.getById("express_order").vanish();
				Element.getById("appraise_order").vanish();
			} else if ("已发货，等待买家确认收货".equals(order_state)) {
				((A)Element.getById("express_order_uri")).setHref("page://com.dalnera.pai.Express?id=" + order_id);
				Element.getById("pay_order").vanish();
				Element.getById("confirm_receipt").setWidth(0.5f).show();
				Element.getById("express_order").setWidth(0.5f).show();
				Element.getById("appraise_order").vanish();
				Element.getById("is_user_bonus").vanish();
			} else if ("未下单".equals(order_state)) {
				Element.getById("pay_order").vanish();
				Element.getById("confirm_receipt").vanish();
				Element.getById("express_order").vanish();
				Element.getById("appraise_order").vanish();
				
				// build the freight selection from the available shipping options
				String select_freight_fee = "";
				// Freight type 1 lets the buyer choose among the seller's priced options, each
				// added only when its fee is above 0; the option values 1, 2, 4 and 3 become the
				// "sft" parameter in place_order. Any other type shows a note that the seller pays
				// freight.
				if(order_info.getInt("ITEM_FREIGHT_TYPE") == 1) {
					select_freight_fee += "<select width='150' id='sft'><option value=''> 请选择货运方式 </option>";
					if(order_info.getInt("FREIGHT_NORMAL") > 0) {
						select_freight_fee += "<option fee='" + order_info.getString("FREIGHT_NORMAL") + "' value='1'>平邮（" + order_info.getString("FREIGHT_NORMAL") + "元）</option>";
					}
					
					if(order_info.getInt("FREIGHT_EXPRESS") > 0) {
						select_freight_fee += "<option fee='" + order_info.getString("FREIGHT_EXPRESS") + "' value='2'>普通快递（" + order_info.getString("FREIGHT_EXPRESS") + "元）</option>";
					}
					if(order_info.getInt("EXPRESS_SHUNFENG") > 0) {
						select_freight_fee += "<option fee='" + order_info.getString("EXPRESS_SHUNFENG") + "' value='4'>顺丰快递（" + order_info.getString("EXPRESS_SHUNFENG") + "元）</option>";
					}
					if(order_info.getInt("FREIGHT_EMS") > 0) {
						select_freight_fee += "<option fee='" + order_info.getString("FREIGHT_EMS") + "' value='3'>EMS（" + order_info.getString("FREIGHT_EMS") + "元）</option>";
					}
                                       select_freight_fee += "</select>";
				} else {
                                    select_freight_fee = "<span>卖家承担运费</span>";
                                }
				
				// Old children are removed first so that a reload does not append a second select.
				for (Element old : Element.getById("sel_freight").getChildren()) {
					Element.getById("sel_freight").removeChild(old);
				}
				Element.getById("sel_freight").append(UIFactory.build(select_freight_fee));
				Element.getById("cfg_freight").setWidth(1.0f).show();
				
			}
			// The flag is cleared only after every field has been filled.
			loading_flag = false;
			loadClose();
		} else if ("do_place_order".equals(mission)) {
			JSONObject json = (JSONObject) data;
			loading_flag = false;
			loadClose();
			// The message is shown in an alert and then again in a dialog that offers to pay now
			// or to open the order list.
			alert(json.getString("data"));
			custom_confirm("下单完成", json.getString("data"), "支付订单", "查看我的订单", new ConfirmHandler() {
				
				@Override
				public void confirm() {
					// pay_order runs its own checks again; loading_flag was already cleared above,
					// so it can proceed.
					pay_order();
				}
				
				@Override
				public void cancel() {
					PageManager.getInstance().redirect(MyOrders.class, null, true);
				}
			});
			
		} else if ("do_pay_order".equals(mission)) {
			JSONObject json = (JSONObject) data;
			loading_flag = false;
			loadClose();
			alert(json.getString("data"));
			// Reloads the order so the page shows the new state and buttons.
			onLoad();
		} else if ("do_confirm_receipt_order".equals(mission)) {
			JSONObject json = (JSONObject) data;
			loading_flag = false;
			loadClose();
			alert(json.getString("data"));
			onLoad();
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Every mission clears loading_flag and closes the loader before the alert, so a failure
		// never blocks later actions.
		if ("load_orderinfo".equals(mission)) {
			loading_flag = false;
			loadClose();
			alert("出错了", ex.getMessage());
		} else if ("do_place_order".equals(mission)) {
			loading_flag = false;
			loadClose();
			alert("下单出错", ex.getMessage());
		} else if ("do_pay_order".equals(mission)) {
			loading_flag = false;
			loadClose();
			alert("支付出错", ex.getMessage());
		} else if ("do_confirm_receipt_order".equals(mission)) {
			loading_flag = false;
			loadClose();
			alert("确认收货出错", ex.getMessage());
		}
	}
}
