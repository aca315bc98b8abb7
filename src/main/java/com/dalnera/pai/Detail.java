/*
 * Drives an auction item detail screen: on load it checks the network, fetches item, bid, comment
 * and hit-count data, fills the generated layout, wires its buttons and runs a per-second
 * countdown. Network and timer work is started as named missions (JsonRequestor, Task, Timeout),
 * and complete and error branch on those same names, so a mission name and its handler branch must
 * stay in step. State is shared through the public fields: the item_info branch fills the prices
 * and images that change_price, do_bid, do_buy and sharing later read. The bidding flag stops a
 * second bid or buy from being sent while one is pending. Viewed items are also kept in a local
 * history file and can be shown as an overlay list.
 */
package com.dalnera.pai;

import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiDetail;
import com.dalnera.xiaobao.gen.HtmlPaiDetailCommentPub;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.Job;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Task;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.throwable.NotLoginException;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle: onLoad runs first and calls load_info and then bindClickEvent; everything after that
 * reacts either to clicks or to mission results arriving in complete and error.
 */
public class Detail extends BaseView {

    /**
     * Stays -1 until load_info parses the id page parameter; every API URL, share link and history
     * entry is keyed on it, and a value below 0 stops loading altogether.
     */
    public int item_id = -1;
    /**
     * STATE from the item reply; 2 together with a current price above the reserve marks the item
     * sold, and values below 2 allow the reserve-not-met note.
     */
    public int item_state = -1;
    /**
     * BID_COUNT from the item reply, used for the bid count label and for the over-50 tip in the
     * view_more handler.
     */
    public int item_bid_count = -1;
    public String item_name = "";
    /**
     * The "small" URL of the first image; it stays empty until item_info arrives, and both sharing
     * and add_view_log do nothing while it is empty.
     */
    public String first_img = "";
    /**
     * The four URLs are built in load_info; the bid and comment ones are reused later for
     * refreshes after bidding, buying and posting.
     */
    public String item_info_api = "";
    public String item_bid_info_api = "";
    public String item_comments_info_api = "";
    public String item_click_hits_api = "";
    /**
     * Set true only by the attention_item branch of complete, after which both follow buttons show
     * a message instead of calling AttentionItem again.
     */
    public boolean attention_ok = false;
    public int item_base_price = -1;
    public int item_current_price = -1;
    public int item_increment_num = -1;
    /**
     * Lowest acceptable next bid, taken from will_bid_price; it seeds the bid field and
     * change_price never writes a value below it.
     */
    public Long item_will_bid_price = -1L;
    /**
     * Buy-now price from PRICE; do_buy treats any value below 1 as no buy-now price.
     */
    public int item_price = -1;
    /**
     * True from the moment a confirmed bid or buy request is sent until its complete or error
     * branch resets it; both confirm handlers refuse to send while it is true.
     */
    public boolean bidding = false;
    /**
     * Passed through Schema.parse before every FileSystem read or write of the serialized history
     * string.
     */
    public final String view_history = "cache://view_history.db";
    
    /**
     * Recomputed in onLoad from Device.getNetworkType(), where 0 counts as offline.
     */
    public Boolean has_net_work = true;
    // without network, cached responses are kept for one day
    public int cache_time = !has_net_work ? 1000 * 60 * 60 * 24 : 1;
    
    
    /**
     * Null until add_view_log has run on its task; item_history builds its overlay from this list
     * and does nothing while it is null.
     */
    public JSONArray view_history_items = null;

    @Override
    protected Element createBody() throws Exception {
        return HtmlPaiDetail.generate();
    }

    @Override
    protected Element createTitle() throws Exception {
        return null;
    }

    /**
     * Bottom bar with two buttons whose ids, top_bid_now and top_attention_item, bindClickEvent
     * attaches the same bid and follow handlers to as the in-body bid_now and attention_item
     * buttons.
     */
    @Override
    protected Element createNavigator() throws Exception {
        return new Div().append(
                new Div().append(
                        new Image().setSrc("res://paimai.png").setWidth(30)
                ).append(
                        new Span().setText("立即出价")
                                .setColor(0xffffffff).setSize(14).setMargin(0, 0, 0, 10)
                ).setBackgroundColor(0xffe13e4d)
                        .setHeight(45).setMargin(5, 10, 5, 10)
                        .setRadius(4).setWidth(0.5f).setId("top_bid_now").setAlign(5, 2)
        ).append(
                new Div().append(
                        new Image().setSrc("res://bg_like_btn_off.png").setWidth(30)
                ).append(
                        new Span().setText("关注此拍品")
                                .setColor(0xffffffff).setSize(14).setMargin(0, 0, 0, 10)
                ).setBackgroundColor(0xff7cba01)
                        .setHeight(45).setMargin(5, 10, 5, 10)
                        .setRadius(4).setWidth(0.5f).setId("top_attention_item").setAlign(5, 2)
        ).setBackgroundColor(0xfff1f1f5).setHeight(60).setAlign(4, 2);
    }

    @Override
    public int enterTransition() {
        return 3;
    }

    @Override
    public int exitTransition() {
        return 4;
    }

    /**
     * Escapes the five markup-sensitive characters before server text is spliced into strings
     * handed to UIFactory.build, so a name with quotes or angle brackets cannot close an attribute
     * or open a tag. The attributes in that markup use single quotes, which is why the apostrophe
     * is escaped too. Null becomes "". Example: Tom's <b> becomes Tom&#39;s &lt;b&gt;.
     */
    private static String escapeMarkup(String text) {
        if (text == null) {
            return "";
        }
        // The input length is only a starting capacity; each replacement entity grows the builder
        // as needed.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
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

    /**
     * Reads the id page parameter, builds the four endpoint URLs and starts their requests. A
     * missing or non-numeric id throws inside the try, the exception is swallowed, item_id stays
     * -1 and only a message is shown.
     */
    public void load_info() {
        try {
            item_id = Integer.parseInt(getString("id"));
        } catch (Exception e) {
        }

        if (item_id < 0) {
            msg("未指定帕品");
        } else {
            // Offline, the requests are still sent; onLoad has already set cache_time to one day
            // for that case.
            if (!has_net_work) {
                tip("网络请求失败，请检查您的网络设置");
            }

            // All four use the same endpoint and differ in the act value, which selects item
            // details, recent bids, comments or hit counting.
            item_info_api = "http://auction.example/zxp/new/i.php?act=1&i=1&id=" + item_id;
            item_bid_info_api = "http://auction.example/zxp/new/i.php?act=6&t=2&id=" + item_id;
            item_comments_info_api = "http://auction.example/zxp/new/i.php?act=3&id=" + item_id;
            item_click_hits_api = "http://auction.example/zxp/new/i.php?act=36&id=" + item_id;

            // Paired with the loadClose() call in the item_info branch of complete.
            load();

            new JsonRequestor("item_info", item_info_api, cache_time).go();
            new JsonRequestor("bid_info", item_bid_info_api, cache_time).go();
            new JsonRequestor("comments_info", item_comments_info_api, cache_time).go();
            // Passes 0 instead of cache_time, and do_click_item has no branch in complete, so its
            // reply changes nothing on this page.
            new JsonRequestor("do_click_item", item_click_hits_api, 0).go();
        }
    }

    /**
     * Attaches every click handler by id, so it must run after the body, navigator and the comment
     * panel appended in onLoad exist. Each handler casts the page back to Detail and swallows its
     * own exceptions, except the two checkbox toggles, which have no try and let a parse failure
     * propagate out of on.
     */
    protected void bindClickEvent() {
        Element.getById("item_share").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail item_page = (Detail) page;

                    // All three values exist only after the item_info branch has run; before that
                    // the user just gets a wait-and-retry tip.
                    if (item_page.item_id >= 0 && !item_page.item_name.equals("") && !item_page.first_img.equals("")) {
                        page.share(
                                item_page.item_name,
                                "我在博宝在线拍卖网发现一个很赞的拍品，赶快来看吧。",
                                "http://auction.example/zxp/new/touch/detail.html?id=" + item_page.item_id,
                                item_page.first_img,
                                new ShareListener() {
                                    @Override
                                    public void onSuccess() {
                                        Detail.this.tip("分享成功");
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMessage) {
                                        Detail.this.tip("分享失败.(" + errorMessage + ")");
                                    }

                                    @Override
                                    public void onCancel() {}
                                }
                        );
                    } else {
                        Detail.this.tip("未指定拍品或拍品未载入完，请稍后再试...");
                    }
                } catch (Exception e) {
                }
            }
        });

        Element.getById("top_attention_item").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cpage = (Detail) page;

                    // Both follow buttons share this logic, so once attention_ok is true neither
                    // sends another follow request.
                    if (!cpage.attention_ok) {
                        cpage.AttentionItem(cpage.item_id);
                    } else {
                        Detail.this.msg("这件拍品您已经关注过");
                    }
                } catch (Exception e) {
                }
            }
        });
        Element.getById("attention_item").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cpage = (Detail) page;

                    if (!cpage.attention_ok) {
                        cpage.AttentionItem(cpage.item_id);
                    } else {
                        Detail.this.msg("这件拍品您已经关注过");
                    }
                } catch (Exception e) {
                }
            }
        });

        Element.getById("view_more").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;

                    // Toggles first and then reads the resulting visibility: if the full list is
                    // now hidden the short five-row list comes back and the label offers more,
                    // otherwise the short list is hidden so the same rows are not shown twice.
                    cur_page.toggle("more_bid_info");

                    if (Element.getById("more_bid_info").getVisibility() == View.GONE) {
                        Element.getById("bid_list").show();
                        ((Span) Element.getById("str_view_more")).setText("查看更多出价>>");
                    } else {
                        // The tip only talks about a 50-row cap; the rows shown are whatever the
                        // last bid_info reply contained.
                        if (item_bid_count > 50) {
                            tip("出价记录大于50条，只显最近50条");
                        }
                        Element.getById("bid_list").vanish();
                        ((Span) Element.getById("str_view_more")).setText("收起更多出价>>");
                    }
                } catch (Exception e) {
                }
            }
        });

        Element.getById("refresh_bid_list").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;

                    // Swaps bid_list for a fresh div holding a spinner and empties more_bid_list,
                    // so the bid_info branch, which removes and recreates both again, starts from
                    // a known state.
                    Element.getById("bid_info").removeChild(Element.getById("bid_list"));
                    Element.getById("bid_info").append(new Div().setId("bid_list"));

                    Element.getById("bid_list").setAlign(5, 2).append(new Gif().setWidth(40).setHeight(40));

                    Element.getById("more_bid_info").removeChild(Element.getById("more_bid_list"));
                    Element.getById("more_bid_info").append(new Div().setId("more_bid_list"));

                    // Unlike load_info, no cache time is passed here.
                    new JsonRequestor("bid_info", cur_page.item_bid_info_api).go();

                } catch (Exception e) {
                }
            }
        });
        Element.getById("bid_now").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;
                    // Both bid buttons route to do_bid, which does its own login and price checks.
                    cur_page.do_bid();
                } catch (Exception e) {
                }
            }
        });

        Element.getById("top_bid_now").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;
                    cur_page.do_bid();
                } catch (Exception e) {
                }
            }
        });

        Element.getById("buy_now").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;
                    cur_page.do_buy();
                } catch (Exception e) {
                }
            }
        });

        Element.getById("btn_add").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;
                    // The argument is multiplied by item_increment_num, so 1 raises and -1 lowers
                    // the bid field by one step.
                    cur_page.change_price(1);
                } catch (Exception e) {
                }
            }
        });

        Element.getById("btn_sub").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;
                    cur_page.change_price(-1);
                } catch (Exception e) {
                }
            }
        });

        Element.getById("show_item_info").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    // toggle flips visibility, then the arrow icon is chosen from the state that
                    // results.
                    toggle("other_item_info");
                    if (Element.getById("other_item_info").getVisibility() == View.GONE) {
                        ((Image) Element.getById("show_item_info_img")).setSrc("res://more.png");
                    } else {
                        ((Image) Element.getById("show_item_info_img")).setSrc("res://more2.png");
                    }
                } catch (Exception e) {
                }
            }
        });


        Element.getById("want_pub_comment").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    toggle("add_comment");
                } catch (Exception e) {
                }
            }
        });

        Element.getById("btn_pubcomment").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cpage = (Detail) page;

                    // The trimmed text goes to PubComment unchecked, even when empty; the panel is
                    // closed right away and the pub_comment branch of complete clears the textarea
                    // and reloads comments.
                    String comment_msg = ((Textarea) Element.getById("comment_pmsg")).getText().trim();

                    cpage.PubComment(cpage.item_id, comment_msg);

                    toggle("add_comment");

                } catch (Exception e) {
                }
            }
        });

        Element.getById("is_auto_bid").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                // The autobid attribute, "0" or "1", is the only record of this checkbox; do_bid
                // and do_buy read it back. Any other value leaves both image and attribute
                // unchanged.
                int autobid = Integer.parseInt(Element.getById("auto_bid_img").getAttribute("autobid"));
                if (autobid == 0) {
                    ((Image) Element.getById("auto_bid_img")).setSrc("res://check_box_c.png");
                    Element.getById("auto_bid_img").setAttribute("autobid", "1");
                } else if (autobid == 1) {
                    ((Image) Element.getById("auto_bid_img")).setSrc("res://check_box_uc.png");
                    Element.getById("auto_bid_img").setAttribute("autobid", "0");
                }
            }
        });
        Element.getById("is_anony_bid").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                // Same scheme as the auto-bid box, using the anonybid attribute on anony_bid_img.
                int anonybid = Integer.parseInt(Element.getById("anony_bid_img").getAttribute("anonybid"));
                if (anonybid == 0) {
                    ((Image) Element.getById("anony_bid_img")).setSrc("res://check_box_c.png");
                    Element.getById("anony_bid_img").setAttribute("anonybid", "1");
                } else if (anonybid == 1) {
                    ((Image) Element.getById("anony_bid_img")).setSrc("res://check_box_uc.png");
                    Element.getById("anony_bid_img").setAttribute("anonybid", "0");
                }
            }
        });
        Element.getById("item_history").onClick(new ClickEvent() {
            @Override
            public void on(Page page, Element ele) {
                try {
                    Detail cur_page = (Detail) page;

                    // The overlay is built once; later clicks only show it again (onBack hides it
                    // rather than removing it), so entries added to the history since then do not
                    // appear.
                    if (Element.getById("top_view_his") != null) {
                        Element.getById("top_view_his").show();
                    } else if (cur_page.view_history_items != null) {
                        try {
                            // Opens an overlay holding a side panel of 35% width with a scrollable
                            // list; each entry below adds an image and a name, both linking to
                            // this page with that entry's id.
                            String item_vh = "<div id='top_view_his' background-color='#33000000' top='0' left='0' align='right top' height='100%'>" +
                                    "<div width='35%' height='100%' background-color='#ffffff'>" +
                                    "\t\t<div width='95%' height='38' align='left middle'>" +
                                    "\t\t\t<span padding-left='15' color='#cccccc'>浏览足迹</span>" +
                                    "\t\t</div>" +
                                    "\t\t<div width='95%' height='fill_rest' id='my_view_history_list' scrollable='true'>";

                            // Every entry must have id, img and name; one missing field throws and
                            // the inner catch abandons the whole overlay.
                            for (int i = 0; i < cur_page.view_history_items.length(); i++) {
                                JSONObject vitem = cur_page.view_history_items.getJSONObject(i);
                                item_vh += "\t<div margin-top='10' align='center middle'>" +
                                        "\t\t<div align='center top'>" +
                                        "\t\t\t<a close='self' href='page://com.dalnera.pai.Detail?id=" + escapeMarkup(vitem.getString("id")) + "'>" +
                                        "\t\t\t<img width='80%' height='80' src='" + escapeMarkup(vitem.getString("img")) + "'/>" +
                                        "\t\t\t</a>" +
                                        "\t\t</div>" +
                                        "\t\t<div align='center top'>" +
                                        "\t\t\t<a close='self' href='page://com.dalnera.pai.Detail?id=" + escapeMarkup(vitem.getString("id")) + "'>" +
                                        "\t\t\t\t<span width='75%' height='12' size='10'>" + escapeMarkup(vitem.getString("name")) + "</span>" +
                                        "\t\t\t</a>" +
                                        "\t\t</div>" +
                                        "\t</div>";
                            }
                            // Closes the list div, the side panel and the overlay opened above.
                            item_vh += "</div></div></div>";

                            // Attached beside mask-layer, the same parent onLoad appends the
                            // comment panel to.
                            Element.getById("mask-layer").getParentNode().append(UIFactory.build(item_vh)).show();

                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Steps the bid field by one increment in the given direction and never writes less than
     * item_will_bid_price. Example: increment 10, minimum 500, field 500: +1 writes 510; -1
     * computes 490, shows the tip and writes 500. An empty field counts as 0, so it jumps to the
     * minimum; a non-numeric field throws to the caller's catch.
     */
    public void change_price(int type) {
        String text = ((Input) Element.getById("bid_price")).getValue().trim();
        long p = "".equals(text) ? 0 : Long.parseLong(text);
        p += item_increment_num * type;
        // The tip also shows when p exactly equals the minimum, for example after stepping down to
        // it.
        if (p <= item_will_bid_price) {
            tip("已到达最小加价金额");
        }
        ((Input) Element.getById("bid_price")).setText("" + Math.max(p, item_will_bid_price));
    }

    /**
     * Checks login and the price, builds the bid URL from the checkbox attributes, and asks for
     * confirmation; the request goes out only from the confirm callback, and its result lands in
     * the do_bid branch of complete or of error.
     */
    public void do_bid() {
        int current_id = -1;
        // No logged-in user, a user of another type, or any other failure leaves current_id at -1.
        try {
            User user = (User) Global.getLoginUser();
            current_id = user.getUserId();
        } catch (Exception e) {
        }
        if (current_id <= 0) {
            try {
                // Throwing and catching in place simply hands onError a NotLoginException carrying
                // the message.
                throw new NotLoginException("登陆后才能出价");
            } catch (Exception e) {
                onError(e);
            }
            return;
        }
        int price;
        try {
            // Parsed as int with no lower bound here; anything non-numeric, including an empty
            // field, stops with a tip.
            price = Integer.parseInt(((Input) Element.getById("bid_price")).getValue());
        } catch (Exception e) {
            tip("无效的出价金额");
            return;
        }
        String bid_api = "http://auction.example/zxp/new/i.php?act=24&bk=bid&id=" + item_id + "&bid_price=" + price;
        int anony_bid = 0;
        int auto_bid = 0;
        // If either attribute is missing or non-numeric, both flags stay 0 and the bid goes out
        // without extras.
        try {
            anony_bid = Integer.parseInt(Element.getById("anony_bid_img").getAttribute("anonybid"));
            auto_bid = Integer.parseInt(Element.getById("auto_bid_img").getAttribute("autobid"));
        } catch (Exception e) {
        }
        if (anony_bid == 1) {
            bid_api += "&anony_bid=1";
        }
        String note_text;
        // The auto-bid text treats price as the ceiling and item_increment_num as the step the
        // server uses to outbid others.
        if (auto_bid == 1) {
            bid_api += "&auto_bid=1";
            note_text = "确认以 " + price + " 最高价自动竞价？" +
                    "\n\n" +
                    "系统将会为您自动竞价至 " + price + " 元，首次以 起拍价出价 或以 当前价 + 加价幅度 出价。" +
                    "\n\n" +
                    "如果有新的用户竞价，系统将自动在最新价的基础上加上 " + item_increment_num + " 元，直至您的最高出价为止。" +
                    "\n" + "提示：如果您的最高出价为5000元，而在出价中如果有用户直接出价5000元，则以后出价者为准。";
        } else {
            note_text = "确认以 " + price + " 元竞价？";
        }
        // Final copy so the anonymous ConfirmHandler can use the URL.
        final String this_do_bid = bid_api;
        confirm("", note_text, new ConfirmHandler() {
            @Override
            public void confirm() {
                try {
                    // Checked at confirm time because another bid or buy may have been sent while
                    // this dialog was open.
                    if (Detail.this.bidding) {
                        Detail.this.tip("正在出价中，请出价完成后再操作");
                    } else {
                        Detail.this.load();
                        Detail.this.bidding = true;
                        new JsonRequestor("do_bid", this_do_bid).go();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Buy-now goes ahead only when a price is set (at least 1) and the current bid does not exceed
     * it; equality is allowed. Example: PRICE 800 with current 800 proceeds, with current 801 it
     * is refused.
     */
    public void do_buy() {
        if (item_price < 1) {
            tip("对不起，该拍品未设定一口价，您不能直接购买，请参与竞价");
        } else if (item_current_price > item_price) {
            tip("对不起，该拍品的最高竞价己经超过了一口价，己不能够直接购买。");
        } else {
            String buy_api = "http://auction.example/zxp/new/i.php?act=24&bk=buy&id=" + item_id;

            // Compares the attribute strings directly, so any value other than "1" leaves the flag
            // off.
            if ("1".equals(Element.getById("auto_bid_img").getAttribute("autobid"))) {
                buy_api += "&auto_bid=1";
            }
            if ("1".equals(Element.getById("anony_bid_img").getAttribute("anonybid"))) {
                buy_api += "&anony_bid=1";
            }
            final String this_do_buy = buy_api;
            confirm("", "确认以" + item_price + "元直接购买此拍品？", new ConfirmHandler() {
                @Override
                public void confirm() {
                    try {
                        if (Detail.this.bidding) {
                            Detail.this.tip("正在出价中，请出价完成后再操作");
                        } else {
                            Detail.this.load();
                            Detail.this.bidding = true;
                            new JsonRequestor("do_buy", this_do_buy).go();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    /**
     * Turns the epoch-millisecond end time in attr_name into days, hours, minutes and seconds by
     * flooring each unit and scaling the remainder. Example 3,723,500 ms left: 0.0431 days gives 0
     * days, 1.034 h gives 1 h, 2.058 min gives 2 min, 3.5 s gives 3 s. Any negative remainder
     * floors the days to at least -1, which shows the ended label.
     */
    protected void calcTime(Element ele, String attr_name) {
        Span elSpan = (Span) ele;
        long lngEndTime = Long.parseLong(ele.getAttribute(attr_name));
        java.util.Date today = new java.util.Date();
        long timeold = (lngEndTime - today.getTime());
        double sectimeold = timeold / 1000.0;
        long l = (long) Math.floor(sectimeold);

        double e_daysold = timeold / (24 * 60 * 60 * 1000.0);
        int daysold = (int) Math.floor(e_daysold);
        double e_hrsold = (e_daysold - daysold) * 24;
        int hrsold = (int) Math.floor(e_hrsold);
        double e_minsold = (e_hrsold - hrsold) * 60;
        int minsold = (int) Math.floor((e_hrsold - hrsold) * 60);
        int seconds = (int) Math.floor((e_minsold - minsold) * 60);

        if (daysold < 0) {
            elSpan.setBold(false);
            elSpan.setText("已结束");
        } else {
            String szReturn = "" + daysold + "天" + hrsold + "小时" + minsold + "分" + seconds + "秒";
            elSpan.setText(szReturn);
            // Under one day uses one colour in bold, one or two days another colour not bold, and
            // three or more days keep the layout's style.
            if (daysold < 1) {
                elSpan.setColor(0xff32cd32);
                elSpan.setBold(true);
            } else {
                if (daysold < 3) {
                    elSpan.setColor(0xffe4393c);
                    elSpan.setBold(false);
                }
            }
        }
    }

    /**
     * Hides the history overlay and the comment panel if visible and returns true only when at
     * least one was hidden, telling the caller whether this back press closed something.
     */
    @Override
    protected boolean onBack() {
        boolean do_same = false;
       
        
        // Null checks are needed because the history overlay exists only after the first history
        // click.
        if (Element.getById("top_view_his")!=null && Element.getById("top_view_his").getVisibility() != View.GONE){
        	Element.getById("top_view_his").vanish();
        	do_same = true;
        }
        
        if (Element.getById("add_comment")!=null && Element.getById("add_comment").getVisibility() != View.GONE){
        	Element.getById("add_comment").vanish();
        	do_same = true;
        }
        
        return do_same;
    }

    /**
     * Order matters: network state and cache_time are set before load_info uses them, and the
     * comment panel is appended before bindClickEvent looks up ids. Any exception ends as a tip
     * showing its message.
     */
    @Override
    protected void onLoad() throws Exception {
        try {
            // Network type 0 counts as offline; anything else as online.
            has_net_work = (Device.getNetworkType() == 0) ? false : true;
            cache_time = !has_net_work ? 1000 * 60 * 60 * 24 : 1;

            if (!has_net_work) {
                tip("网络请求失败，请检查您的网络设置");
            }

            Element.getById("mask-layer").getParentNode().append(HtmlPaiDetailCommentPub.generate());

            if (BaseView.app_has_notice) {
                ((Span) Element.getById("notice_txt")).setText(BaseView.app_notice_txt);
                // The notice link is only set for a non-empty URL; the text is shown either way.
                if (!"".equals(BaseView.app_notice_url)) {
                    ((A) Element.getById("notice_url")).setHref(BaseView.app_notice_url);
                }
                Element.getById("txt_app_notice").show();
            }

            load_info();
            bindClickEvent();
        } catch (Exception e) {
            tip(e.getMessage());
        }
    }


    /**
     * On a background Task, reads the stored history, drops any earlier entry for this item, puts
     * the current item first, keeps up to 98 older entries in their order and writes the list
     * back. It does nothing when first_img is empty, that is, when the item has no images.
     */
    public void add_view_log(final JSONObject item) {
        new Task("add_view_log", new Job() {
            @Override
            public Object execute() throws Exception {
                try {
                    if (!"".equals(first_img)) {

                        JSONArray view_list = new JSONArray();

                        try {
                            // A missing or unreadable history file leaves the list empty, so the
                            // first visit starts a new history.
                            view_list = new JSONArray(
                                    (String) FileSystem.unserialize(Schema.parse(view_history))
                            );
                        } catch (Exception e) {
                        }

                        JSONArray new_view_list = new JSONArray();

                        // slot 0 is reserved for the current item
                        int k = 1;

                        // k counts kept entries from 1, so at most 98 are copied. Example: 120
                        // stored entries including this item give this item first plus the first
                        // 98 others, 99 in total.
                        for (int i = 0; i < view_list.length() && k < 99; i++) {
                            try {
                                JSONObject tmpitem = view_list.getJSONObject(i);
                                // Entries without an integer id are skipped and take no slot.
                                int tmpid = tmpitem.getInt("id");
                                if (Detail.this.item_id != tmpid) {
                                    try {
                                        // put(1, ...) on an empty JSONArray pads index 0 with
                                        // null; the put(0, ...) below fills it, leaving the list
                                        // contiguous.
                                        new_view_list.put(k, tmpitem);
                                    } catch (Exception e) {
                                    }
                                    k++;
                                }
                            } catch (Exception e) {
                            }
                        }


                        JSONObject view_info = new JSONObject();

                        view_info.put("id", Detail.this.item_id);
                        view_info.put("time", System.currentTimeMillis());
                        view_info.put("name", item.getString("NAME"));
                        view_info.put("img", first_img);

                        new_view_list.put(0, view_info);

                        // Assigned before the write, so the overlay can use the list even if
                        // saving it fails.
                        view_history_items = new_view_list;

                        try {
                            FileSystem.serialize(Schema.parse(view_history), new_view_list.toString());
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }
        }).go();

    }

    /**
     * super.complete runs first, then the branch matching the mission name started elsewhere in
     * this class.
     */
    @Override
    public void complete(String mission, Object data) throws Exception {
        super.complete(mission, data);

        if ("time".equals(mission)) {

            // Each "time" mission schedules the next one a second later, so once started the
            // countdown refreshes every second.
            calcTime(Element.getById("item_end_time"), "tm");

            new Timeout("time", 1000).go();

        } else if ("item_info".equals(mission)) {

            try {

                JSONObject data1 = (JSONObject) data;

                // Any missing key throws, which the catch below turns into a tip carrying the
                // exception message.
                JSONObject item_info = data1.getJSONObject("data");

                item_name = item_info.getString("NAME");
                item_base_price = item_info.getInt("BASE_PRICE");
                item_current_price = item_info.getInt("CURRENT_PRICE");
                item_increment_num = item_info.getInt("INCREMENT_NUM");
                item_will_bid_price = item_info.getLong("will_bid_price");
                item_price = item_info.getInt("PRICE");
                item_bid_count = item_info.getInt("BID_COUNT");

                JSONArray item_img_list = item_info.getJSONArray("img_list");

                Slideshow slideshow = new Slideshow().setWidth(1.0F).setHeight(300);

                // szPics joins every "big" URL with '|', for example a|b|c; every slide links to
                // the Gallery page with that same encoded list plus the name and base price text.
                String szPics = "";
                String szTexts = item_name + "\n\n起拍价: " + item_info.getString("BASE_PRICE") + " 元";

                JSONObject item;
                int imgs_count = item_img_list.length();

                for (int i = 0; i < imgs_count; i++) {

                    item = (JSONObject) item_img_list.get(i);

                    if (i == 0) {
                        first_img = item.getString("small");
                    }

                    szPics += "".equals(szPics) ? item.getString("big") : ("|" + item.getString("big"));
                }

                for (int i = 0; i < imgs_count; i++) {

                    item = (JSONObject) item_img_list.get(i);

                    slideshow
                            .append(new Image().setSrc(item.getString("mid")).setAttribute("href", "page://com.dalnera.xiaobao.page.Gallery?pictures=" + URLEncoder.encode(szPics, "UTF-8") + "&text=" + URLEncoder.encode(szTexts, "UTF-8")));
                }

                Element.getById("item_imgs").append(slideshow);

                item_state = item_info.getInt("STATE");

                // Sold only when state is 2 and the current price is strictly above the reserve;
                // the label and status change and the bidding controls are hidden.
                if (item_state == 2 && item_info.getInt("CURRENT_PRICE") > item_info.getInt("RESERVED_PRICE")) {
                    ((Span) Element.getById("current_price_str")).setText("成交价").setColor(0xffff0000);
                    ((Span) Element.getById("item_end_time")).setText("已成交");
                    Element.getById("item_bid_end_str").show();
                    Element.getById("item_bid_opt").vanish();
                } else {
                    // END_TIME is compared with Date.getTime(), so it is epoch milliseconds; the
                    // countdown starts only while the end is still ahead, otherwise the label
                    // keeps its layout text.
                    Element.getById("item_end_time").setAttribute("tm", item_info.getString("END_TIME"));
                    if (item_info.getLong("END_TIME") > (new Date()).getTime()) {
                        new Timeout("time", 1000).go();
                    }
                }

                // The reserve note needs an open item and a current price above 0 but below the
                // reserve.
                if (item_state < 2 && item_info.getInt("CURRENT_PRICE") > 0 && item_info.getInt("CURRENT_PRICE") < item_info.getInt("RESERVED_PRICE")) {
                    ((Span) Element.getById("current_price_note")).setText("尚未达到保留价");
                }

                ((Span) Element.getById("item_name")).setText(item_name);
                ((Input) Element.getById("bid_price")).setText("" + item_will_bid_price);
                ((Span) Element.getById("item_current_price")).setText("￥" + item_info.getString("CURRENT_PRICE"));
                ((Span) Element.getById("item_increment_num")).setText("￥" + item_info.getString("INCREMENT_NUM"));
                ((Span) Element.getById("item_base_price")).setText("￥" + item_info.getString("BASE_PRICE"));


                String fpri = "";

                // Example: type non-zero with normal 10 and EMS 25 and the rest 0 gives "平邮:10
                // EMS:25"; if no fee is positive the label is empty.
                if (item_info.getInt("FREIGHT_TYPE") == 0) {
                    fpri = "卖家承担运费";
                } else {
                    if (item_info.getInt("FREIGHT_NORMAL") > 0) {
                        fpri += "平邮:" + item_info.getInt("FREIGHT_NORMAL");
                    }
                    if (item_info.getInt("FREIGHT_EXPRESS") > 0) {
                        fpri += " 普通快递:" + item_info.getInt("FREIGHT_EXPRESS");
                    }
                    if (item_info.getInt("EXPRESS_SHUNFENG") > 0) {
                        fpri += " 顺丰快递:" + item_info.getInt("EXPRESS_SHUNFENG");
                    }
                    if (item_info.getInt("FREIGHT_EMS") > 0) {
                        fpri += " EMS:" + item_info.getInt("FREIGHT_EMS");
                    }
                }

                String item_note = item_info.getString("NOTE");
                // The note is shown as plain span text, so <br/> tags become newlines.
                item_note = item_note.replace("<br/>", "\n");

                ((Span) Element.getById("item_fpri")).setText(fpri);
                ((Span) Element.getById("item_bid_count")).setText("" + item_bid_count);
                ((Span) Element.getById("item_hits")).setText(item_info.getString("HITS"));
                ((Span) Element.getById("item_saler")).setText(item_info.getJSONObject("saler_info").getString("USER_NAME"));
                ((Span) Element.getById("item_appearance")).setText(item_info.getString("APPEARANCE"));
                ((Span) Element.getById("item_size")).setText(item_info.getString("SIZE_INFO"));
                ((Span) Element.getById("item_note")).setText(item_note);

                // CORE_KEY may be absent; "--" is shown then.
                try {
                    ((Span) Element.getById("item_key")).setText(item_info.getString("CORE_KEY"));
                } catch (Exception ee) {
                    ((Span) Element.getById("item_key")).setText("--");
                }

                // A positive SCENE_ID links to the search list for that scene; otherwise the scene
                // block is hidden.
                if (item_info.getInt("SCENE_ID") > 0) {
                    try {
                        ((Span) Element.getById("item_scene")).setText(item_info.getJSONObject("scene_info").getString("TITLE"));
                        ((A) Element.getById("goto_scene")).setHref("page://com.dalnera.pai.search.List?sceneid=" + item_info.getString("SCENE_ID"));
                    } catch (Exception e) {
                    }
                } else {
                    Element.getById("scene_info").vanish();
                }

                ((A) Element.getById("saler_all_item_info")).setHref("page://com.dalnera.pai.search.List?uid=" + item_info.getString("USER_ID"));

                // Closes what load() opened in load_info.
                loadClose();

                // Runs after first_img has been set above, since add_view_log skips items without
                // it.
                add_view_log(item_info);

            } catch (Exception e) {
                tip("load item info. raise." + e.getMessage());
            }

        } else if ("bid_info".equals(mission)) {

            try {

                JSONObject data1 = (JSONObject) data;

                JSONArray bid_list = data1.getJSONArray("data");

                // An empty bid list keeps the old rows, hides view_more and shows the no-bid view.
                if (bid_list.length() > 0) {
                    Element.getById("bid_info").removeChild(Element.getById("bid_list"));
                    Element.getById("bid_info").append(new Div().setId("bid_list"));

                    Element.getById("more_bid_info").removeChild(Element.getById("more_bid_list"));
                    Element.getById("more_bid_info").append(new Div().setId("more_bid_list").setAlign(5, 2));

                    String bid_info_str = "";
                    String bid_info_str2 = "";
                    String font_color;

                    // Row 0 is the leader and gets its own colour, icon and label; the rest are
                    // marked out. The first five rows go into bid_info_str, bid_info_str2 copies
                    // it through row 4 and then gets every later row. Example: 7 bids give a short
                    // list of rows 0-4 and a full list of rows 0-6.
                    for (int i = 0; i < bid_list.length(); i++) {
                        JSONObject bid_item = (JSONObject) bid_list.get(i);

                        if (i == 0) {
                            font_color = "#FF0000";
                        } else {
                            font_color = "#000000";
                        }

                        // The top bid's PRICE replaces the item_info price label, so the newer bid
                        // data wins.
                        if (i == 0) {
                            ((Span) Element.getById("item_current_price")).setText("￥" + bid_item.getString("PRICE"));
                        }

                        // the first five bids go to the short list, all of them to the full list
                        if (i < 5) {
                            bid_info_str += "<div padding='2 0 0 0' width='100%' background-color='#ffffff' align='center middle'>" +
                                    "<div margin-left='2' align='center top' width='15%'>" +
                                    "\t\t<img width='14' align='left middle' src='" + (i == 0 ? "res://cool.png" : "res://cry.png") + "' />" +
                                    "\t\t<span padding='0 0 0 5' color='" + font_color + "' size='10'>" + ((i == 0) ? "领先" : "出局") + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='25%'>" +
                                    "\t\t<span padding='2 2 2 10' width='100%' color='" + font_color + "' size='10'>" + escapeMarkup(bid_item.getString("USER_NAME")) + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='25%'>" +
                                    "\t\t<span color='" + font_color + "' size='10'>￥" + escapeMarkup(bid_item.getString("PRICE")) + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='30%'>" +
                                    "\t\t<span color='" + font_color + "' size='10'>" + escapeMarkup(bid_item.getString("TIME")) + "</span>" +
                                    "</div>" +
                                    "</div>";
                            bid_info_str2 = bid_info_str;
                        } else {
                            bid_info_str2 += "<div padding='2 0 0 0' width='100%' background-color='#ffffff' align='center middle'>" +
                                    "<div margin-left='2' align='center top' width='15%'>" +
                                    "\t\t<img width='14' align='left middle' src='" + (i == 0 ? "res://cool.png" : "res://cry.png") + "' />" +
                                    "\t\t<span padding='0 0 0 5' color='" + font_color + "' size='10'>" + ((i == 0) ? "领先" : "出局") + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='25%'>" +
                                    "\t\t<span padding='2 2 2 10' width='100%' color='" + font_color + "' size='10'>" + escapeMarkup(bid_item.getString("USER_NAME")) + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='25%'>" +
                                    "\t\t<span color='" + font_color + "' size='10'>￥" + escapeMarkup(bid_item.getString("PRICE")) + "</span>" +
                                    "</div>" +
                                    "<div align='left top' width='30%'>" +
                                    "\t\t<span color='" + font_color + "' size='10'>" + escapeMarkup(bid_item.getString("TIME")) + "</span>" +
                                    "</div>" +
                                    "</div>";

                        }
                    }

                    // The full list and its view_more button appear only with more than five bids.
                    if (!bid_info_str2.equals("") && bid_list.length() > 5) {
                        Element.getById("view_more").show();
                        Element.getById("more_bid_list").append(UIFactory.build("<div>" + bid_info_str2 + "</div>"));
                    }

                    if (!bid_info_str.equals("")) {
                        Element.getById("bid_list").append(UIFactory.build("<div>" + bid_info_str + "</div>"));
                        Element.getById("bid_info").show();
                    }

                    Element.getById("view_nobid").vanish();

                } else {
                    Element.getById("view_more").vanish();
                    Element.getById("view_nobid").show();
                }
            } catch (Exception e) {
                tip("load bid info raise." + e.getMessage());
            }

        } else if ("attention_item".equals(mission)) {

            ((Image) Element.getById("attention_icon")).setSrc("res://likeok.png");

            attention_ok = true;

        } else if ("comments_info".equals(mission)) {

            try {
                JSONObject data1 = (JSONObject) data;
                // The comment list is rebuilt only when the reply has entries; an empty reply
                // leaves what was shown.
                JSONArray comment_list = data1.getJSONObject("data").getJSONArray("result_list");
                if (comment_list.length() > 0) {
                    Element.getById("item_comments_area").removeChild(Element.getById("comments_list"));
                    Element.getById("item_comments_area").append(new Div().setId("comments_list"));

                    String CommentItem = "";
                    for (int i = 0; i < comment_list.length(); i++) {
                        JSONObject comment_item = comment_list.getJSONObject(i);
                        // The avatar URL takes the escaped USER_ID and already writes its
                        // separator as &amp;, as the markup needs.
                        CommentItem += "<div background-color='#ffffff' align='left top'>" +
                                "<div width='25%' align='center top'><img width='80%' radius='5' src='http://avatar.example/avatar.php?uid=" + escapeMarkup(comment_item.getString("USER_ID")) + "&amp;size=middle'/>" +
                                "</div>" +
                                "<div width='75%' padding='0 0 10 0' align='left top'>" +
                                "<div padding='0 0 10 0' align='left top'>" +
                                "<span padding='0 5 0 0' color='#000000' size='13'>" +
                                escapeMarkup(comment_item.getString("NAME")) +
                                "</span>" +
                                "<span padding='0 5 0 0' color='#999999' size='10'>" +
                                escapeMarkup(comment_item.getString("post_time")) +
                                "</span></div>" +
                                "<div radius='4' align='left top' width='95%' background-color='#ffffff' border-color='#DDDDDD' border-width='1'>" +
                                "<span width='100%' padding='10' color='#000000' size='13' >" +
                                escapeMarkup(comment_item.getString("CONTENT")) +
                                "</span>" +
                                "</div></div></div>";
                    }
                    Element.getById("comments_list").append(UIFactory.build("<div>" + CommentItem + "</div>"));
                }
            } catch (Exception e) {
            }
        } else if ("pub_comment".equals(mission)) {
            try {
                ((Textarea) Element.getById("comment_pmsg")).setText("");
                // Reloads comments and, through a 200 ms Timeout, scrolls top_page to the bottom
                // in the comment_scroll_tobottom branch.
                new JsonRequestor("comments_info", Detail.this.item_comments_info_api).go();
                new Timeout("comment_scroll_tobottom", 200).go();
            } catch (Exception e) {
            }

        } else if ("do_bid".equals(mission)) {
            try {
                JSONObject dobid_info = (JSONObject) data;
                // Closes the loading state, shows the server's reply text, then resets both bid
                // lists to a spinner and re-requests bid_info the same way refresh_bid_list does.
                loadClose();
                alert(dobid_info.getString("data"));

                Element.getById("bid_info").removeChild(Element.getById("bid_list"));
                Element.getById("bid_info").append(new Div().setId("bid_list"));

                Element.getById("bid_list").setAlign(5, 2).append(new Gif().setWidth(40).setHeight(40));

                Element.getById("more_bid_info").removeChild(Element.getById("more_bid_list"));
                Element.getById("more_bid_info").append(new Div().setId("more_bid_list"));

                new JsonRequestor("bid_info", Detail.this.item_bid_info_api).go();
                bidding = false;
            } catch (Exception e) {
            }
        } else if ("do_buy".equals(mission)) {
            try {
                JSONObject dobuy_info = (JSONObject) data;
                loadClose();

                Element.getById("bid_info").removeChild(Element.getById("bid_list"));
                Element.getById("bid_info").append(new Div().setId("bid_list"));

                Element.getById("bid_list").setAlign(5, 2).append(new Gif().setWidth(40).setHeight(40));

                Element.getById("more_bid_info").removeChild(Element.getById("more_bid_list"));
                Element.getById("more_bid_info").append(new Div().setId("more_bid_list"));

                new JsonRequestor("bid_info", Detail.this.item_bid_info_api).go();

                bidding = false;

                // The order id from the reply feeds the Order page if the user continues.
                final int order_id = dobuy_info.getInt("order_id");

                confirm("请确认", "一口价购买成功，点击继续完成下单？", new ConfirmHandler() {
                    @Override
                    public void confirm() {
                        PageManager.getInstance().redirect(Order.class, parameter("id", order_id), true);
                    }

                    @Override
                    public void cancel() {
                    }
                });

            } catch (Exception e) {
            }
        } else if ("comment_scroll_tobottom".equals(mission)) {
            // Reached from the Timeout started after a comment is posted.
            try {
                ((Div) Element.getById("top_page")).scrollToBottom();
            } catch (Exception e) {
            }

        }
    }

    /**
     * After super.error, do_bid failures are told apart by substrings of the exception message;
     * both bid and buy failures close the loading state and reset bidding so a new attempt can be
     * made.
     */
    @Override
    public void error(String mission, Exception ex) throws Exception {
        super.error(mission, ex);

        if ("do_bid".equals(mission)) {
            String err_msg = ex.getMessage();
            // A missing deposit offers a redirect to the MyDeposit page.
            if (err_msg.indexOf("您还没有缴纳出价保证金") != -1) {
                custom_confirm("您未缴纳保证金", "您还没有缴纳出价保证金\n\n为了维护和保证买卖双方的合法权益，参与竞价的竞买人须交纳一定数额的保证金以获得相应的竞拍额度。", "缴纳保证金", "取消", new ConfirmHandler() {
                    @Override
                    public void confirm() {
                        PageManager.getInstance().redirect(MyDeposit.class, false);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else if (err_msg.indexOf("您的可用出价保证金额不足以参与此拍品的竞拍") != -1) {
                // An insufficient deposit offers the help page in Explorer instead.
                custom_confirm("您的保证金不足", "您的可用出价保证金额不足以参与此拍品的竞拍", "查看帮助", "取消", new ConfirmHandler() {
                    @Override
                    public void confirm() {
                        PageManager.getInstance().redirect(Explorer.class,
                                parameter("url", "http://auction.example/zxp/app/app_help.html?fp=com.bobao.paimai#bid"),
                                false
                        );
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else {
                alert("出价失败", ex.getMessage());
            }
            // Runs whichever dialog was shown, so bidding is always reset after a failed bid.
            loadClose();
            bidding = false;
        } else if ("do_buy".equals(mission)) {
            alert("购买失败", ex.getMessage());
            loadClose();
            bidding = false;
        }
    }
}
