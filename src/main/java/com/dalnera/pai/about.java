/*
 * Shows the about screen: the body comes from HtmlPaiAbout, and the title bar holds the label, a
 * share button, a separator and a close button. In onLoad, the version text is filled from
 * UpdateTool.get_current_package_info, then click handlers are bound to the elements with the ids
 * close and share. These handlers find elements by id, so they only work once the body and title
 * exist, which is why they are bound in onLoad rather than earlier.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiAbout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.Map;

public class about extends BaseView {

    @Override
    protected Element createBody() throws Exception {
        return HtmlPaiAbout.generate();
    }

    @Override
    protected Element createTitle() throws Exception {
        // The four title cells take 0.65, 0.2, 0.03 and 0.1 of the width, 0.98 in all. The ids
        // share and close set here are what bindClickEvent looks up.
        return
                new Div()
                        .append(
                                new Div().append(new Span().setText("关于").setColor(0xFFFFFFFF).setSize(14)).setHeight(45).setPadding(5).setWidth(0.65f)
                                        .setAlign(4, 2)).append(
                                new Div().append(new Image().setSrc("res://web_share.png").setWidth(18)).append(new Span().setText("分享").setColor(0xFFFFFFFF).setSize(14).setPadding(0, 0, 0, 5)).setHeight(45)
                                        .setPadding(5, 0, 5, 0).setWidth(0.2f).setId("share").setAlign(5, 2)).append(
                                new Div().append(new Image().setSrc("res://split.png")).setHeight(45).setWidth(0.03f).setAlign(5, 2)).append(
                                new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.1f).setId("close").setAlign(5,
                                        2)).setBackgroundColor(0xFFE4393C).setHeight(45)
                        .setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception {
        return null;
    }

    @Override
    public int exitTransition() {
        return 5;
    }

    /**
     * 绑定事件
     */
    public void bindClickEvent() {
        // 关闭
        Element.getById("close").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element element) {
                // Closes only this page and goes back to whatever is under it.
                page.finish();
            }
        });
        // 分享
        Element.getById("share").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element element) {
                try {
                    // Passes a fixed title, text, download link and icon link. Success and failure
                    // show a tip, a cancel does nothing, and exceptions thrown by share are
                    // ignored.
                    page.share("示例在线拍卖客户端", "我发现一款很赞的应用，古玩艺术品拍卖，竞价，手机下单，支付方便，赶快来试！", "http://apps.example/download.jsp?app=paimai", "http://api.example/20141020/icon.png", new ShareListener() {
                        @Override
                        public void onSuccess() {
                            tip("分享成功");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            tip("分享失败.(" + errorMessage + ")");
                        }

                        @Override
                        public void onCancel() {}
                    });
                } catch (Exception e) {}
            }
        });
    }

    @Override
    protected void onLoad() throws Exception {
        // 设置版本号
        Map ver_map = UpdateTool.get_current_package_info(this);
        ((Span) Element.getById("version_name")).setText("For Android V" + ver_map.get("verName").toString());
        bindClickEvent();
    }
}
