/*
 * Shows a full-screen start image while it reports the device to the server, warms several cached
 * requests and checks for a newer app version, then redirects onward. onLoad starts the work:
 * on_start runs only when some network is present, and check_update always runs. Every request is
 * a named mission whose result comes back through complete or error, which dispatch on that name.
 * The version codes set in check_update and on the check_current_version reply name the cached apk
 * file across these callbacks. Every path that does not open the installer ends in
 * check_jump_page, which picks the next page.
 */
package com.dalnera.pai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Network;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.mission.Job;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Task;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Welcome extends Page {

    /**
     * Base search query; on_start appends extra state, order and size parameters to it for the
     * focus-item cache.
     */
    public String search_api = "http://api.example/zxp/new/i.php?act=14";
    public String recommend_total_api = "http://api.example/zxp/new/i.php?act=48";
    public String slide_show_api = "http://api.example/zxp/new/i.php?act=41";
    // 检查更新接口
    public String check_update_info = "https://apps.example/recomment/op_version.jsp?app=paimai";

    // 工单关联的OCD api
    public String order_ocd_api = "http://api.example/zxp/new/i.php?act=59";

    /**
     * Filled from the STATE field of the on_start_app reply; a value of 1 makes complete send the
     * user home and kill the process.
     */
    public int app_state = 0;// 程序的状态
    public Boolean has_net_work = true;// 是否有互联网连接

    /**
     * Stays 0 until check_update parses the installed version; complete offers an update only
     * while this is above 0.
     */
    private int current_version_code = 0;
    /**
     * Holds -1 until the check_current_version reply arrives; the download result and its cleanup
     * use it to find the cached apk file, and cleanup runs only when it is above 0.
     */
    private int update_version_code = -1;

    /**
     * Created only when the user picks the install button; download_apk_file, complete and error
     * all use it on the download path without a null check.
     */
    public ProgressDialog download_apk_process_bar;

    @Override
    protected Element createBody() throws Exception {
        return new Div().setBackgroundColor(0xFF3286EF).setAlign(5, 1).append(new Image().setSrc("res://start.png").setWidth(1.0F).setHeight(1.0F));
    }

    @Override
    protected Element createTitle() throws Exception {
        return null;
    }

    @Override
    protected Element createNavigator() throws Exception {
        return null;
    }

    @Override
    public int exitTransition() {
        return 1;
    }

    public void on_start() {
        // Stays -1 when nobody is logged in, or when getting the login user fails; the OCD request
        // still sends it as uid, but the start report omits uid unless it is above 0.
        int current_user_id = -1;
        try {
            User u = (User) Global.getLoginUser();
            current_user_id = u.getUserId();
        } catch (Exception e) {
            // 未登录,使用默认值
        }
        // 读取工单关联的OCD信息
        new JsonRequestor("loocd", order_ocd_api + "&uid=" + current_user_id).go();
        // 记录访问情况
        String hws = Device.getDeviceID();
        String pt = Device.getPhoneType();
        String pnum = Device.getPhoneNumber();
        String imei = Device.getImei();
        String devm = "";
        try {
            // Builds model@release, turns single quotes into double quotes, then URL-encodes it;
            // if encoding throws, devm stays empty and the devm parameter is left off.
            devm = URLEncoder.encode((Build.MODEL + "@" + Build.VERSION.RELEASE).replace("'", "\""), "UTF-8");
        } catch (Exception e) {
        }
        String on_start_app_api = "http://api.example/zxp/new/i.php?act=20";
        String app_type = Configuration.getInstance().getProperty("app_type");
        String app_version = Configuration.getInstance().getProperty("app_version");
        if (app_type != null) {
            on_start_app_api += "&appt=" + app_type;
        }
        if (app_version != null) {
            on_start_app_api += "&appv=" + app_version;
        }
        if (!"".equals(hws)) {
            on_start_app_api += "&hws=" + hws;
        }
        if (!"".equals(pt)) {
            on_start_app_api += "&pt=" + pt;
        }
        // 电话号码
        if (!"".equals(pnum) && null != pnum) {
            on_start_app_api += "&phone_num=" + pnum;
        }
        // imei 码
        if (!"".equals(imei) && null != imei) {
            on_start_app_api += "&imei=" + imei;
        }

        if (current_user_id > 0) {
            on_start_app_api += "&uid=" + current_user_id;
        }

        if (!"".equals(devm)) {
            on_start_app_api += "&devm=" + devm;
        }
        new JsonRequestor("on_start_app", on_start_app_api).go();
        // 缓存数据
        new JsonRequestor("load_recommend_kind_total_cache", recommend_total_api, 1000 * 60 * 60).go(); // 1hour后过期
        // -------加载焦点图缓存
        String focus_uri = search_api + "&state=1&o=7&sp=6";
        // The cache lifetime here is 1000*60*10 = 600,000 ms, so the focus list is refetched after
        // ten minutes, not the hour used by the other caches.
        new JsonRequestor("load_focus_item_cache", focus_uri, 1000 * 60 * 10).go(); // 过期时间10分钟
        // -------加载幻灯接口
        // 过期时间1个小时
        new JsonRequestor("load_slide_show_cache", slide_show_api, 1000 * 60 * 60).go();
    }

    @Override
    public void resume() {
        check_jump_page();
    }

    public void check_update() {
        // The update check runs only when the network type is 1; any other value, including 0 for
        // no connection, goes straight to check_jump_page.
        if (Device.getNetworkType() == 1) {
            try {
                // The verCode entry is trimmed and parsed; a missing entry or a bad number lands
                // in the catch, which shows the message and redirects.
                current_version_code = Integer.parseInt(UpdateTool.get_current_package_info(this).get("verCode").toString().trim());
                // A code below 1 means no usable installed version, so the check is skipped.
                if (current_version_code < 1) {
                    check_jump_page();
                } else {
                    // 删除已下载的当前版本apk文件
                    if (Schema.parse("cache://paimai-" + current_version_code + ".apk").getFile().exists()) {
                        Schema.parse("cache://paimai-" + current_version_code + ".apk").getFile().delete();
                    }
                    // 执行更新操作的判断
                    new JsonRequestor("check_current_version", check_update_info, 1000 * 60 * 60 * 24).go();
                }
            } catch (Exception e) {
                tip(e.getMessage());
                check_jump_page();
            }
        } else {
            // 其他网络类型直接跳转
            check_jump_page();
        }
    }

    /**
     * Also called from resume, so coming back to this page redirects again.
     */
    public void check_jump_page() {
        String app_version = Configuration.getInstance().getProperty("app_version");
        int show_pre_ok = Configuration.getInstance().getInt("show_pre_ok", 0);
        String show_app_version = Configuration.getInstance().getString("show_app_version", "1.0");

        // Goes to Index only when show_pre_ok is 1 and the configured app_version equals the
        // stored show_app_version, which defaults to "1.0". For example, show_pre_ok 1 with
        // app_version "2.3" and show_app_version "1.0" goes to PreStart.
        if (show_pre_ok == 1 && app_version.equals(show_app_version)) {
            PageManager.getInstance().redirect(Index.class, true, 3000);
        } else {
            PageManager.getInstance().redirect(PreStart.class, true, 3000);
        }
    }

    @Override
    protected void onLoad() throws Exception {
        // 检查网络
        has_net_work = Device.getNetworkType() != 0;
        if (!has_net_work) {
            tip("网络请求失败，请检查您的网络设置");
        } else {
            on_start();
        }
        // 检查程序更新 update
        check_update();
    }

    /**
     * The positive button is the decline choice and leads to the redirect; the negative button
     * starts the download. Cancelling the dialog, or any exception while building it, also
     * redirects.
     */
    private void do_update_app(String update_note_msg, final String apkurl, final int upverCode) {
        try {
            Dialog alertDialog =
                    new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(update_note_msg).setPositiveButton("暂不升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            check_jump_page();
                        }
                    }).setNegativeButton("马上安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Made non-cancellable, so the user cannot dismiss it while the
                            // download runs; download_apk_file shows it, and complete or error
                            // cancels it.
                            download_apk_process_bar = new ProgressDialog(Welcome.this);
                            download_apk_process_bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            download_apk_process_bar.setTitle("正在下载");
                            download_apk_process_bar.setMessage("新版本下载中， 请稍候...");
                            download_apk_process_bar.setCancelable(false);
                            download_apk_process_bar.setCanceledOnTouchOutside(false);
                            download_apk_file(apkurl, upverCode);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            check_jump_page();
                        }
                    }).create();
            alertDialog.show();
        } catch (Exception e) {
            check_jump_page();
        }
    }

    /**
     * Returns true only if the archive parses, has at least one signature, declares this app's
     * package name and has signatures equal element by element to the installed package's. Any
     * exception gives false.
     */
    private boolean is_signed_as_current_package(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private void download_apk_file(final String url, final int upverCode) {
        download_apk_process_bar.show();

        new Task("download_apk_file", new Job() {
            @Override
            public Object execute() throws Exception {
                SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("GMT"));

                // The Cookie value is the configured cookie name, then =, then the stored token.
                // When no token is stored, a fixed placeholder cookie is sent instead.
                String cookie = Configuration.getInstance().getString("user-auth-token", null);
                if (cookie != null && !"".equals(cookie)) {
                    cookie = Configuration.getInstance().getProperty("user_auth_token_name") + "=" + cookie;
                } else {
                    // 如果未登录-》传递一个错误的COOKIE
                    cookie = "a=11111";
                }

                // The progress dialog is passed to UpdateTool.get with the Cookie header. The
                // 1000*60*30 argument is 1,800,000 ms, or 30 minutes.
                byte[] data = UpdateTool.get(url, new Network.Header[] {new Network.Header("Cookie", cookie)}, 1000 * 60 * 30, download_apk_process_bar);
                // A null or empty body throws, and that sends the mission to error, which cancels
                // the dialog and redirects.
                if (data == null || data.length == 0) {
                    throw new Exception("没有请求到..");
                }
                FileOutputStream fout = null;
                try {
                    // upverCode carries the same value as update_version_code, so complete and
                    // error find this file through that field.
                    fout = new FileOutputStream(Schema.parse("cache://paimai-" + upverCode + ".apk").getFile());
                    fout.write(data, 0, data.length);
                    fout.flush();
                } finally {
                    try {
                        fout.close();
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        }).go();
    }

    @Override
    public void complete(String mission, Object data) throws Exception {
        // Lets the base page handle every mission first; the branches below only add page-specific
        // handling.
        super.complete(mission, data);
        if ("on_start_app".equals(mission)) {
            JSONObject device_info = ((JSONObject) data).getJSONObject("data");
            try {
                Configuration.getInstance().put("app_id", device_info.getInt("ID"));
                Configuration.getInstance().put("app_state", device_info.getInt("STATE")); // 程序状态
                app_state = device_info.getInt("STATE");
                // A locked device gets a message, the home screen is brought forward, and then
                // this process is killed, so no redirect follows.
                if (app_state == 1) {
                    tip("设备异常,您的设备已被锁定请联系管理员!");
                    // 返回桌面
                    Intent exitIntent = new Intent(Intent.ACTION_MAIN);
                    exitIntent.addCategory(Intent.CATEGORY_HOME);
                    exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(exitIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } catch (Exception e) {
            }
        } else if ("loocd".equals(mission)) {
            // Any missing or malformed field resets both shared BaseView values to 0, so they
            // never keep stale values.
            try {
                JSONObject ocd_info = ((JSONObject) data).getJSONObject("data");
                BaseView.ocd_wpn = ocd_info.getInt("ocd_wpn");// 喊价的公共部分
                BaseView.ocd_wcn = ocd_info.getInt("ocd_wcn");// 喊价的附加部分
            } catch (Exception e) {
                BaseView.ocd_wpn = 0;// 喊价的公共部分
                BaseView.ocd_wcn = 0;// 喊价的附加部分
            }
        } else if ("check_current_version".equals(mission)) {
            JSONObject apk_info = ((JSONObject) data).getJSONObject("data");
            try {
                update_version_code = apk_info.getInt("verCode");
                // Offers the update only when the installed code is known and the server's is
                // higher. For example, installed 12 and server 13 shows the dialog, while server
                // 12 redirects.
                if (current_version_code > 0 && update_version_code > current_version_code) {
                    do_update_app(apk_info.getString("note"), apk_info.getString("apkurl"), update_version_code);
                } else {
                    check_jump_page();
                }
            } catch (Exception e) {
                check_jump_page();
            }
        } else if (mission.equals("download_apk_file")) {
            try {
                download_apk_process_bar.cancel();
                File apk_file = Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile();
                // A file that fails the signature check is deleted and never passed to the
                // installer; the page moves on as if no update existed.
                if (!is_signed_as_current_package(apk_file)) {
                    apk_file.delete();
                    tip("安装包校验失败");
                    check_jump_page();
                    return;
                }
                // Hands the file URI to the system package installer; this path does not redirect,
                // so the page stays open behind it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // 设置intent的data和Type属性。
                intent.setDataAndType(Uri.fromFile(apk_file), "application/vnd.android.package-archive");
                startActivity(intent);
            } catch (Exception e) {
                check_jump_page();
            }
        }
    }

    @Override
    public void error(String mission, Exception ex) throws Exception {
        super.error(mission, ex);
        // Only the version check and the download need recovery here; errors from other missions
        // are left to the base page.
        if (mission.equals("check_current_version")) {
            // 更新失败跳转之
            check_jump_page();
        } else if (mission.equals("download_apk_file")) {
            download_apk_process_bar.cancel();
            tip("下载失败=" + ex.toString());
            // Removes any partly written apk so a later start does not find it, then continues to
            // the next page.
            if (update_version_code > 0 && Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile().exists()) {
                Schema.parse("cache://paimai-" + update_version_code + ".apk").getFile().delete();
            }
            check_jump_page();
        }
    }
}
