/*
 * A form page shared by login and registration. It builds a title bar, name and password inputs
 * and a submit button, and onLoad wires their clicks. submit sends the credentials, the app name
 * and the push ids as a GET query through a JsonRequestor named "account". complete stores the
 * returned user in the configuration and then calls the subclass's succeed; error shows the
 * message. Subclasses supply only heading, registers and succeed.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The name and password form of Login and Register. It asks the user service (oauth_login.jsp, with
 * reg=1 to register) and hands its uid, username and token to succeed(); a refusal shows the
 * service's message.
 */
abstract class AccountForm extends Page {
	static final String USER_SERVICE = "http://user.appserver.example/mobile/user/oauth_login.jsp";

	abstract String heading();

	/** True for a registration. */
	abstract boolean registers();

	abstract void succeed(int uid, String username, String token);

	@Override
	protected Element createTitle() throws Exception {
		// The title is one row 45 high: the heading takes 0.85 of the width and the close icon
		// 0.15, on the red background that the submit button also uses.
		return new Div()
				.append(new Div().append(new Span().setText(heading()).setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.85f).setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f).setId("account_close").setAlign(6, 2))
				.setBackgroundColor(0xffe4393c).setHeight(45).setAlign(4, 1);
	}

	@Override
	protected Element createBody() throws Exception {
		Div form = new Div().setPadding(20).setAlign(5, 1)
				.append(new Input().setType("text").setDefaultText("用户名").setColor(0xff333333).setWidth(1.0f).setId("account_username"))
				.append(new Input().setType("password").setDefaultText("密码").setColor(0xff333333).setWidth(1.0f).setId("account_password"))
				.append(new Button().setText(heading()).setTextColor(0xffffffff).setTextSize(16).setBackgroundColor(0xffe4393c).setWidth(1.0f).setHeight(40).setId("account_submit"));
		// The link to registration exists only on the login form. onLoad tests the same condition,
		// so it never looks up an element that was not built.
		if (!registers()) {
			form.append(new Div().setMarginTop(15).setAlign(5, 2).setId("account_register").append(new Span().setText("还没有账号？注册新用户").setColor(0xff0066cc).setSize(14)));
		}
		return form;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected void onLoad() throws Exception {
		Element.getById("account_close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				page.finish();
			}
		});
		Element.getById("account_submit").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				submit();
			}
		});
		if (!registers()) {
			Element.getById("account_register").onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element element) {
					try {
						// The register page class comes from the configuration and replaces this
						// form. page-before-login is passed on so that the register page's back
						// can return there.
						PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_register_page")), parameter("page-before-login", getString("page-before-login")), true);
					} catch (ClassNotFoundException e) {
						// A class name in the configuration that does not exist is shown as a tip
						// instead of being thrown.
						tip(e.getMessage());
					}
				}
			});
		}
	}

	void submit() {
		// The name is trimmed but the password is not, so spaces in a password are kept.
		String username = ((Input) Element.getById("account_username")).getValue().trim();
		String password = ((Input) Element.getById("account_password")).getValue();
		// If either field is empty, a tip is shown and no request is sent.
		if ("".equals(username) || "".equals(password)) {
			tip("请输入用户名和密码");
			return;
		}
		try {
			// Name and password are URL-encoded as UTF-8, so a name "a b" is sent as "a+b". The
			// app name and the push ids are added as they are, and authcode is always empty.
			String query = "?app=" + Configuration.getInstance().getProperty("app_name") + "&username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
					+ "&authcode=&buserid=" + Configuration.getInstance().getString("baidu-push-user-id", "") + "&bchannelid=" + Configuration.getInstance().getString("baidu-push-channel-id", "")
					+ (registers() ? "&reg=1" : "");
			// The mission name "account" ties the answer to complete and error below.
			new JsonRequestor("account", USER_SERVICE + query).go();
		} catch (Exception e) {
			// Any exception while building the query or starting the request becomes a tip.
			tip(e.getMessage());
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		if ("account".equals(mission)) {
			// The answer's "data" object must hold uid, username and token. If one is missing,
			// complete throws and Mission logs the exception.
			JSONObject json = ((JSONObject) data).getJSONObject("data");
			int uid = json.getInt("uid");
			String username = json.getString("username");
			String token = json.getString("token");
			Configuration conf = Configuration.getInstance();
			// The user is stored before succeed runs, so the subclass already finds it in the
			// configuration.
			conf.put("user-id", uid);
			conf.put("user-name", username);
			conf.put("user-token", token);
			succeed(uid, username, token);
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		if ("account".equals(mission)) {
			// The message is either the server's "error" text or the network exception's message.
			tip(ex.getMessage());
		}
	}

	/** Leaves the form: back to the page below it, or to the page before login when none is left. */
	@Override
	public void back() {
		String before = getString("page-before-login");
		// Only when this form is the last open page and a page before login was recorded.
		// Otherwise the form just finishes, and the page below shows again.
		if (PageManager.getInstance().pages().size() <= 1 && before != null) {
			try {
				// The page before login opens and this form finishes.
				PageManager.getInstance().redirect(Class.forName(before), true);
				return;
			} catch (ClassNotFoundException e) {
				// no such page: just close
			}
		}
		finish();
	}
}
