/*
 * Builds the account screen of the app: the user's name, level, commission ratio, balance,
 * prestige and deposit, plus order and event badges, a notice line, login or logout, a help link
 * and an app update. onLoad checks network and lock state, marks the nav tab, fills the badges and
 * finds the logged-in user, binds the click handlers, and for a logged-in user asks the server for
 * profile data and sends a device report. Each background request carries a feature name, and
 * complete and error branch on that name. The update runs check_update, then the
 * check_current_version reply, then do_update_app's dialog, then the download_apk_file task, and
 * complete finally verifies the file and opens it.
 */
package com.dalnera.pai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Network;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiMy;
import com.dalnera.xiaobao.mission.Job;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Task;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Screen page whose fields hold the state shared between onLoad, the click handlers and the async
 * callbacks complete and error.
 */
public class My extends BaseView {
	/**
	 * Stays null until the install button is pressed; do_update_app creates it, download_apk_file
	 * shows it, and complete or error cancel it.
	 */
	public ProgressDialog download_apk_process_bar;
	/**
	 * -1 means nobody is logged in and any value above 0 is a logged-in user; onLoad sets it from
	 * Global, and the load_user_info reply overwrites it.
	 */
	public int current_user_id = -1;
	public String current_user_name = "";
	public boolean is_vip = false;

	/**
	 * These defaults match a non-VIP level 1 user; complete keeps the previous values when LEVELS
	 * is not 1, 2 or 3.
	 */
	public int levels = 1;
	public String level_name = "初级用户";
	public String user_ratio = "4%";

	public String get_user_info_api = "http://svc.example/zxp/new/i.php?act=34";

	/**
	 * onLoad recomputes this on every load, before any request is made.
	 */
	public Boolean has_net_work = true;

	// without network the cached user info is kept for a day
	public int cache_time = has_net_work ? 1 : 24 * 3600 * 1000;

	/**
	 * The current version code stays 0 until check_update parses it, and the update code stays -1
	 * until the server answers; the update code names the downloaded cache file.
	 */
	public String check_update_info = "https://upd.example/recomment/op_version.jsp?app=paimai";
	private int current_version_code = 0;
	private int update_version_code = -1;

	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMy.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// The title bar has three cells with width fractions 0.7, 0.05 and 0.2; the ids logout,
		// logout_ico and logout_str are used later to switch the cell between its logout and
		// login/register states.
		return new Div().append(new Div().append(new Span().setText("我的在线拍").setColor(Color.WHITE).setSize(14)).setHeight(45).setPadding(5).setWidth(0.7f).setAlign(4, 2)).append(
				new Div().append(new Image().setSrc("res://split.png")).setHeight(45).setWidth(0.05f).setAlign(5, 2)).append(
				new Div().append(new Image().setSrc("res://menu_exit.png").setWidth(20).setId("logout_ico")).append(new Span().setText("退出").setColor(Color.WHITE).setSize(14).setPadding(0, 0, 0, 5).setId("logout_str"))
						.setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.2f).setId("logout").setAlign(5, 2)).setBackgroundColor(0xFFE4393C).setHeight(45).setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlPaiIncludeNav.generate();
	}

	@Override
	public int enterTransition() {

		return 0;
	}

	@Override
	public int exitTransition() {
		return 5;
	}

	/**
	 * onLoad calls this on every load, after current_user_id is known; the handlers read the page
	 * state when they are clicked, not when they are bound.
	 */
	public void bindClickEvent() {

		Element.getById("logout").onClick(new ClickEvent() {
			@Override
			public void on(final Page page, final Element el) {
				My cur_page = (My) page;
				// A logged-in user is logged out, the page reloads, and the redirect to My with
				// the true flag refreshes the screen; any exception there is swallowed.
				if (cur_page.current_user_id > 0) {
					Global.logout();
					My.this.tip("您已成功退出登陆");
					try {
						cur_page.onLoad();
						PageManager.getInstance().redirect(My.class, null, true);
					} catch (Exception e) {
					}
				} else {
					// The login page class is named by the user_login_page property, and the
					// current request page is passed under page-before-login; an unknown class
					// name makes the click do nothing.
					try {
						PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), parameter("page-before-login", My.this.getRequestPage()), false);
					} catch (final ClassNotFoundException e) {
					}
				}
			}
		});

		Element.getById("want_login").onClick(new ClickEvent() {
			@Override
			public void on(final Page page, final Element el) {
				try {
					PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), parameter("page-before-login", My.this.getRequestPage()), false);
				} catch (final ClassNotFoundException e) {
				}

			}
		});

		Element.getById("app_help").onClick(new ClickEvent() {
			@Override
			public void on(final Page page, final Element el) {

				try {

					// The help page opens inside the Explorer page, with the address passed as the
					// url parameter.
					PageManager.getInstance().redirect(Explorer.class, parameter("url", "http://svc.example/zxp/app/app_help.html?fp=com.bobao.paimai"), false);
				} catch (final Exception e) {

				}
			}
		});

		Element.getById("check_update_now").onClick(new ClickEvent() {
			@Override
			public void on(final Page page, final Element el) {
				try {
					My.this.check_update();
				} catch (final Exception e) {
				}

			}
		});

	}

	/**
	 * Builds the start-up report address by adding each device value only when it is present, then
	 * fires it with no local result handling beyond the superclass callbacks.
	 */
	protected void on_pre_load() {
		try {
			final String hardware_series = Device.getDeviceID();
			final String phone_type = Device.getPhoneType();
			final String pnum = Device.getPhoneNumber();
			final String imei = Device.getImei();
			String devm = "";
			try {
				// The model and OS release are joined with @, single quotes are replaced by double
				// quotes, and the result is URL-encoded; if encoding fails, devm stays empty and
				// is left off.
				devm = URLEncoder.encode((Build.MODEL + "@" + Build.VERSION.RELEASE).replace("'", "\""), "UTF-8");
			} catch (final Exception ec) {

			}
			String on_start_app = "http://svc.example/zxp/new/i.php?act=20";

			final String app_type = Configuration.getInstance().getProperty("app_type");
			final String app_version = Configuration.getInstance().getProperty("app_version");
			if (app_type != null) {
				on_start_app += "&appt=" + app_type;
			}
			if (app_version != null) {
				on_start_app += "&appv=" + app_version;
			}
			if (!"".equals(hardware_series) && hardware_series != null) {
				on_start_app += "&hws=" + hardware_series;
			}
			if (!("").equals(phone_type)) {
				on_start_app += "&pt=" + phone_type;
			}
			if (!"".equals(pnum) && pnum != null) {
				on_start_app += "&phone_num=" + pnum;
			}
			if (!"".equals(imei) && imei != null) {
				on_start_app += "&imei=" + imei;
			}
			// onLoad calls this only after current_user_id is resolved, so the uid is included for
			// logged-in users.
			if (current_user_id > 0) {
				on_start_app += "&uid=" + current_user_id;
			}
			if (!"".equals(devm)) {
				on_start_app += "&devm=" + devm;
			}
			new JsonRequestor("on_pre_load_app", on_start_app).go();
		} catch (final Exception e) {

		}
	}

	@Override
	protected void onLoad() throws Exception {
		try {

			// A network type of 0 counts as offline; the other steps still run, but no server
			// requests are made.
			has_net_work = Device.getNetworkType() != 0;
			if (!has_net_work) {
				tip("网络请求失败，请检查您的网络设置");
			}

			try {
				// An app_state of 1 locks the device: the user is logged out and the method
				// returns before the nav, badges or click handlers are set up; a missing key
				// defaults to -1.
				if (Configuration.getInstance().getInt("app_state", -1) == 1) {
					alert("设备异常", "您的设备已被锁定请联系管理员!");
					Global.logout();
					return;
				}
			} catch (final Exception e) {
			}

			((A) Element.getById("main_nav_href5")).setHref("");
			((Image) Element.getById("main_nav_5")).setSrc("res://nav_my_active.png");
			((Span) Element.getById("main_nav_span5")).setColor(0xFF84C336);

			// Example: 3 + 4 = 7 shows b7.png with the text 7, and 6 + 5 = 11 shows b10.png with
			// the text 11; a total of 0 changes no badge.
			final int ocd_num = BaseView.ocd_wcn + BaseView.ocd_wpn;
			if (ocd_num > 9) {
				((Image) Element.getById("ocd_my")).setSrc("res://b10.png");
				((Span) Element.getById("ocd_my1")).setText("" + ocd_num);
				Element.getById("ocd_my").show();
				Element.getById("order_ocd").show();
			} else if (ocd_num > 0) {
				((Image) Element.getById("ocd_my")).setSrc("res://b" + ocd_num + ".png");
				((Span) Element.getById("ocd_my1")).setText("" + ocd_num);
				Element.getById("ocd_my").show();
				Element.getById("order_ocd").show();
			}

			if (BaseView.app_has_event) {
				((Image) Element.getById("ocd_dis")).setSrc("res://b1.png");
				Element.getById("ocd_dis").show();
			}

			if (BaseView.app_has_notice) {
				((Span) Element.getById("notice_txt")).setText(BaseView.app_notice_txt);

				// The notice text is always set, but the link is set only when the notice URL is
				// non-empty.
				if (!"".equals(BaseView.app_notice_url)) {
					((A) Element.getById("notice_url")).setHref(BaseView.app_notice_url);
				}

				Element.getById("txt_app_notice").show();

			}

			// If no user comes back or the cast fails, the exception resets the id to -1, so the
			// page takes the logged-out path.
			try {
				final User current_user = (User) Global.getLoginUser();
				current_user_id = current_user.getUserId();
			} catch (final Exception e) {
				current_user_id = -1;
			}

			bindClickEvent();

			// For a logged-out user the exit cell is relabelled as login/register and its icon
			// vanishes; no profile request is made.
			if (current_user_id <= 0) {
				((Span) Element.getById("logout_str")).setText("登陆/注册");
				Element.getById("logout_ico").vanish();
			} else {

				// load is paired with loadClose, which complete or error call for load_user_info.
				load();
				if (current_user_id > 0 && has_net_work) {
					new JsonRequestor("load_user_info", get_user_info_api, cache_time).go();
				}
				if (has_net_work) {
					on_pre_load();
				}

			}
		} catch (final Exception e) {

		}
	}

	@Override
	public void resume() {
		try {

			// onLoad only changes the exit cell for a logged-out user, so after a later login this
			// puts back the exit label and icon.
			onLoad();
			if (current_user_id > 0) {
				((Span) Element.getById("logout_str")).setText("退出");
				Element.getById("logout_ico").show();
			}
		} catch (final Exception e) {

		}
	}

	public void check_update() {
		// Runs only when the network type is 1; any other value returns silently.
		if (Device.getNetworkType() == 1) {

			try {

				// A missing or non-numeric verCode throws, and msg then shows the exception
				// message.
				current_version_code = Integer.parseInt(UpdateTool.get_current_package_info(this).get("verCode").toString().trim());

				if (current_version_code < 1) {
					msg("获取当前客户端版本出错");
				} else {
					// A cached file named with the running version code was downloaded for the
					// update now installed, so it is removed before checking again.
					if (Schema.parse("cache://paimai-" + current_version_code + ".apk").getFile().exists()) {
						Schema.parse("cache://paimai-" + current_version_code + ".apk").getFile().delete();
					}
					load();
					new JsonRequestor("check_current_version", check_update_info).go();
				}

			} catch (final Exception e) {
				msg(e.getMessage());
			}
		}
	}

	@Override
	public void complete(final String feature, final Object result) throws Exception {
		// The superclass sees every result first; this class then branches on the feature name.
		super.complete(feature, result);
		if ("load_user_info".equals(feature)) {
			try {
				final JSONObject user_info = ((JSONObject) result).getJSONObject("data");
				current_user_id = user_info.getInt("USER_ID");
				current_user_name = user_info.getString("USER_NAME");
				levels = user_info.getInt("LEVELS");
				// Any IS_VIP value above 0 counts as VIP; a missing key throws into the catch
				// below.
				is_vip = user_info.getInt("IS_VIP") > 0 ? true : false;

				// Example: IS_VIP 1 with LEVELS 2 gives the middle member name and 2.5%, and
				// IS_VIP 0 with LEVELS 3 gives the senior user name and 3%.
				if (is_vip) {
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
				// The derived name and ratio are stored in the same JSON that setUserInfo keeps,
				// so later readers get them with the server fields.
				user_info.put("level_name", level_name);
				user_info.put("user_ratio", user_ratio);

				final User current_user = (User) Global.getLoginUser();
				current_user.setUserInfo(user_info);
				((Span) Element.getById("user_name")).setText(current_user_name);
				((Span) Element.getById("level_name")).setText(level_name);
				((Span) Element.getById("user_ratio")).setText("佣金比例:" + user_ratio);
				((Image) Element.getById("user_avatar")).setSrc("http://img.example/avatar.php?uid=" + current_user_id + "&size=middle");
				((Span) Element.getById("balance")).setText("￥" + new BigDecimal(user_info.getString("BALANCE")).toString());
				((Span) Element.getById("prestige")).setText(user_info.getString("PRESTIGE"));
				((Span) Element.getById("deposit")).setText("￥" + user_info.getString("DEPOSIT"));

				// The panels switch only after every field above is filled; a missing key, or a
				// BALANCE that BigDecimal cannot parse, goes to the catch and leaves the
				// logged-out panel showing.
				Element.getById("user_no_login").vanish();
				Element.getById("user_login_ok").show();
				Element.getById("user_login_ok_info").show();
				loadClose();
			} catch (final Exception e) {
				loadClose();
				tip("获取用户信息失败, 请确认您已登陆!");
			}

		} else if ("check_current_version".equals(feature)) {
			// This read sits outside the try, so a reply without data leaves complete with an
			// exception instead of showing the alert.
			final JSONObject version_info = ((JSONObject) result).getJSONObject("data");
			try {
				loadClose();
				update_version_code = version_info.getInt("verCode");

				// Example: current 12 and server 13 offers the update, while a server code of 12
				// shows the up-to-date alert.
				if (current_version_code > 0 && update_version_code > current_version_code) {
					do_update_app(version_info.getString("note"), version_info.getString("apkurl"), update_version_code);
				} else {
					alert("提示", "您所使用的已是最新版本。");
				}
			} catch (final Exception e2) {
				alert("提示", "检测失败，请稍后再试。");
			}
		} else if (feature.equals("download_apk_file")) {
			try {
				// The progress dialog is not cancelable, so this call, or the one in error, is the
				// only way it closes.
				download_apk_process_bar.cancel();
				// update_version_code is the same value download_apk_file used for the file name,
				// because do_update_app passed it through.
				final File apk_file = Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile();
				// A file that does not parse as an archive, or that carries another package name,
				// is deleted instead of being opened.
				if (!is_own_package(apk_file)) {
					apk_file.delete();
					tip("下载失败");
					return;
				}
				// ACTION_VIEW with the package-archive MIME type hands the file to the system
				// installer.
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk_file), "application/vnd.android.package-archive");
				startActivity(intent);
			} catch (final Exception e) {
				tip("下载失败=" + e.toString());
			}
		}
	}

	@Override
	public void error(final String feature, final Exception ex) throws Exception {
		// These branches mirror complete, so every request closes its loading or progress UI on
		// failure as well.
		super.error(feature, ex);
		if ("load_user_info".equals(feature)) {
			loadClose();
			tip("获取用户信息失败, 请确认您已登陆!");
		} else if ("check_current_version".equals(feature)) {
			loadClose();
			alert("提示", "检测失败，请稍后再试。");
		} else if (feature.equals("download_apk_file")) {
			download_apk_process_bar.cancel();
			tip("下载失败=" + ex.toString());
			// The partial cache file is removed only when a version code from the server is known.
			if (update_version_code > 0) {
				if (Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile().exists()) {
					Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile().delete();
				}
			}
		}
	}

	// the installer only replaces this app when the signing certificate matches
	private boolean is_own_package(final File apk_file) {
		try {
			// With flags 0 only the basic package fields are read, and a null result marks an
			// unreadable archive.
			final PackageInfo archive = getPackageManager().getPackageArchiveInfo(apk_file.getAbsolutePath(), 0);
			return archive != null && getPackageName().equals(archive.packageName);
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * The positive button is "not now" and its empty listener just lets the dialog close; the
	 * negative button builds a fresh progress dialog and starts the download.
	 */
	private void do_update_app(final String update_note_msg, final String apkurl, final int upverCode) {
		try {
			final Dialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(update_note_msg).setPositiveButton("暂不升级", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {

				}
			}).setNegativeButton("马上安装", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					My.this.download_apk_process_bar = new ProgressDialog(My.this);
					My.this.download_apk_process_bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					My.this.download_apk_process_bar.setTitle("正在下载");
					My.this.download_apk_process_bar.setMessage("新版本下载中， 请稍候...");
					My.this.download_apk_process_bar.setCancelable(false);
					My.this.download_apk_process_bar.setCanceledOnTouchOutside(false);
					download_apk_file(apkurl, upverCode);
				}
			}).create();
			dialog.show();
		} catch (final Exception ex) {
		}
	}

	/**
	 * The dialog is shown before the Task starts, and the Job's result or exception comes back to
	 * complete or error under download_apk_file.
	 */
	private void download_apk_file(final String url, final int upverCode) {
		download_apk_process_bar.show();
		new Task("download_apk_file", new Job() {
			@Override
			public Object execute() throws Exception {
				final SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

				// The stored auth token is sent as a cookie under the name from
				// user_auth_token_name; without a token, a fixed default cookie is sent.
				final String auth_token = Configuration.getInstance().getString("user-auth-token", null);
				String cookie = "a=11111";
				if (auth_token != null && !"".equals(auth_token)) {
					cookie = Configuration.getInstance().getProperty("user_auth_token_name") + "=" + auth_token;
				}

				// The progress dialog is passed on to UpdateTool.get with the cookie header and
				// the numeric argument.
				final byte[] bs = UpdateTool.get(url, new Network.Header[] { new Network.Header("Cookie", cookie) }, 1800000, download_apk_process_bar);

				// An empty or null body is turned into an exception, so error runs and the stale
				// cache file is cleaned up.
				if (bs == null || bs.length == 0) {
					throw new Exception("没有请求到..");
				}
				FileOutputStream fout = null;
				try {
					// The whole body is written in one call to paimai-<upverCode>.apk in the
					// cache, and null is the Task result.
					fout = new FileOutputStream(Schema.parse("cache://paimai-" + upverCode + ".apk").getFile());
					fout.write(bs, 0, bs.length);
					fout.flush();
					return null;
				} finally {
					try {
						// If the stream was never opened, fout is null, and the catch also absorbs
						// the resulting NullPointerException.
						fout.close();
					} catch (final Exception ign) {
					}
				}
			}
		}).go();
	}
}
