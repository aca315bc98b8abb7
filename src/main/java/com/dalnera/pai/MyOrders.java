/*
 * Shows the logged-in user's orders as a paged list that can be filtered by order state through a
 * row of tabs, plus two count badges. onLoad adds a hidden page-counter overlay, sends the first
 * list request and the badge-count request, and binds overscroll paging and tab clicks. A tab
 * click clears the list, resets paging and requests page 1 for the chosen state. The overscroll
 * handler appends later pages of the same state. All requests are JsonRequestor missions answered
 * in complete and error. The list mission name embeds current_state, so only replies for the
 * selected tab are handled. current_page, total_page, loading_flag and current_state are shared by
 * these handlers.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyOrders;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Executable;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrders extends BaseView
{

    /**
     * Order listing URL; requests append "&uid=", and optionally "&p=" and "&state=".
     */
    public String load_orders_api = "http://api.auction.example/zxp/new/i.php?act=15";
    /**
     * Badge count URL, requested as mission "loocd" with the user id appended.
     */
    public String order_ocd_api = "http://api.auction.example/zxp/new/i.php?act=59";
    public int current_user_id = -1;
    /**
     * Starts at 1 because onLoad sends the first page without incrementing.
     */
    public int current_page = 1;
    public int total_page = -1;
    public boolean loading_flag = false;
    /**
     * -1 means no state filter; it is also the suffix of the list mission name, e.g.
     * "load_order_items-1" at start and "load_order_items2" after choosing state 2.
     */
    public int current_state = -1;

    @Override
    protected Element createBody() throws Exception
    {
        return HtmlPaiMyOrders.generate();
    }

    @Override
    protected Element createTitle() throws Exception
    {
        // Title bar holding only a full-width label.
        return new Div().append(new Div().append(new Span().setText("我的订单")
                .setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5)
                .setWidth(1f).setAlign(4, 2))
                .setBackgroundColor(0xffe4393c).setHeight(45)
                .setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception
    {
        return null;
    }

    /**
     * Gives every element whose id matches state_<digits> a click handler that switches the
     * order-state filter.
     */
    public void bindClickEvent()
    {
        this.traverse("^state_\\d+$", new Executable()
                {

            @Override
            public void modify(Element element)
            {
                element.onClick(new ClickEvent()
                {

                    @Override
                    public void on(Page page, Element element)
                    {
                        // The filter value comes from the tab's "state" attribute, not its id; a
                        // non-integer attribute throws NumberFormatException here.
                        int tmpstate = Integer.parseInt(element.getAttribute("state"));
                        // Clicking the tab that is already selected does nothing.
                        if (current_state != tmpstate)
                        {
                            current_state = tmpstate;
                            // All tabs are reset first; each label's id is derived from its tab's
                            // id, e.g. state_3 gives state_str_3.
                            final MyOrders cur_page = (MyOrders) page;
                            // 取消选中状态
                            page.traverse("^state_\\d+$",
                                    new Executable()
                                    {
                                        @Override
                                        public void modify(Element state_tab)
                                        {
                                            state_tab.setBorderWidth(0, 0, 0, 0);
                                            state_tab.setBorderColor(0xffa40000);

                                            ((Span) Element.getById(state_tab.getId()
                                                    .replace("state_",
                                                            "state_str_")))
                                                    .setColor(0xff797979);
                                        }
                                    });
                            // 设置选中状态
                            element.setBorderWidth(0, 0, 1, 0);
                            // The selected tab gets a bottom border; its label is found by
                            // current_state, so the number in a tab's id must equal its state
                            // attribute.
                            element.setBorderColor(0xffa40000);

                            ((Span) Element.getById("state_str_" + current_state))
                                    .setColor(0xffa40000);

                            // Built without "&p=", and "&state=" is added only for states above 0,
                            // so state 0 or -1 lists orders unfiltered.
                            String load_json_api = load_orders_api + "&uid="
                                    + current_user_id;
                            if (current_state > 0)
                            {
                                load_json_api += "&state=" + current_state;
                            }

                            Element layer = Element.getById("my_order_items");
                            // Removing from the last index down keeps the remaining indices valid
                            // if the list shrinks as children are removed.
                            LinkedList<Element> children = layer.getChildren();

                            for (int i = children.size() - 1; i >= 0; i--)
                            {
                                layer.removeChild(children.get(i));
                            }

                            // Paging restarts at page 1; total_page keeps its old value until the
                            // new reply sets it.
                            cur_page.current_page = 1;
                            cur_page.loading_flag = true;
                            cur_page.load();
                            // Because the mission name carries the new state, a late reply for the
                            // previously selected tab no longer matches in complete and is
                            // ignored.
                            new JsonRequestor("load_order_items" + current_state, load_json_api)
                                    .go();
                            // Badge counts are refreshed on every tab change as well.
                            new JsonRequestor("loocd", order_ocd_api + "&uid=" + current_user_id)
                            .go();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onLoad() throws Exception
    {
        // The overlay is created only once; it holds the cur_page_num span, starts hidden, and is
        // shown briefly after each list reply.
        if (Element.getById("page_info") == null)
        {
            Element.getById("mask-layer")
                    .getParentNode()
                    .append(new Div()
                            .append(new Span()
                                    .setText("")
                                    .setColor(0xffffffff)
                                    .setPadding(0, 2, 0, 3)
                                    .setId("cur_page_num"))
                            .setBackgroundColor(0x4C000000).setHeight(20)
                            .setWidth(-2).setRight(-100001).setId("page_info")
                            .setDisplay("none").setBottom(18)
                            .setAlign(5, 2));
        }

        // Any exception while reading the login user leaves current_user_id at -1, which the check
        // below turns into a login prompt.
        try
        {
            User user = (User) Global.getLoginUser();
            current_user_id = user.getUserId();
        }
        catch (Exception e)
        {
        }
        if (current_user_id <= 0)
        {
            this.tip("你尚未登陆，请登陆后再查看");
        }
        else
        {
            // The first request carries page 1 and no state filter because current_state is still
            // -1.
            this.load();
            this.loading_flag = true;
            String load_json_api = this.load_orders_api + "&uid="
                    + current_user_id + "&p=" + this.current_page;
            new JsonRequestor("load_order_items" + current_state, load_json_api).go();
            new JsonRequestor("loocd", order_ocd_api + "&uid=" + current_user_id).go();
            // Paging and tab handlers are bound only for a logged-in user.
            this.bindTouchEvent();
            this.bindClickEvent();
        }
    }

    /**
     * Registers the handler for overscrolling past the bottom of top_scroll; it either reports the
     * end, refuses while a load is running, or requests the next page of the current state.
     */
    public void bindTouchEvent()
    {
        ((Div) Element.getById("top_scroll"))
                .onBottomOverScroll(new OverScrollEvent()
                {

                    @Override
                    public void on(final Page page, final Element element)
                    {
                        MyOrders cur_page = (MyOrders) page;
                        // Example: with page 4 of 4 loaded, 4 >= 4, so nothing is requested; while
                        // total_page is -1 this branch is always taken.
                        if (cur_page.current_page >= cur_page.total_page)
                        {
                            tip("没有更多了...");
                        }
                        else
                        {
                            if (!cur_page.loading_flag)
                            {
                                // Incremented before the URL is built; error steps it back on
                                // failure.
                                cur_page.current_page++;
                                String load_json_api = load_orders_api + "&uid="
                                        + current_user_id + "&p="
                                        + cur_page.current_page;
                                // Uses the same state filter as the tab click, so later pages
                                // match the selected tab.
                                if (current_state > 0)
                                {
                                    load_json_api += "&state=" + current_state;
                                }
                                
                                // Set before sending so a second overscroll during this request
                                // lands in the busy branch.
                                cur_page.loading_flag = true;
                                cur_page.load();
                                new JsonRequestor("load_order_items" + current_state,
                                        load_json_api).go();

                                // The back-to-top button is added once, from the second page on;
                                // any exception while building it is swallowed so loading still
                                // goes ahead.
                                if (cur_page.current_page > 1)
                                {
                                    try
                                    {
                                        if (Element.getById("goto_top") == null)
                                        {
                                            Element.getById("mask-layer")
                                                    .getParentNode()
                                                    .append(UIFactory
                                                            .build("<img id=\"goto_top\"  width='38' "
                                                                    + "src=\"res://goto_top.png\" "
                                                                    + "bottom=\"10\" right=\"10\" />"));
                                            Element.getById("goto_top")
                                                    .onClick(new ClickEvent()
                                                    {
                                                        @Override
                                                        public void on(
                                                                Page page,
                                                                Element element)
                                                        {
                                                            ((Div) Element
                                                                    .getById("top_scroll"))
                                                                    .scrollToTop();
                                                        }
                                                    });
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            }
                            else
                            {
                                tip("当前窗体正在加载中, 稍后再试");
                            }
                        }
                    }
                });
    }

    @Override
    public void complete(String mission, Object data) throws Exception
    {
        super.complete(mission, data);
        if("loocd".equals(mission))
        {
            JSONObject ocd_info = ((JSONObject)(data)).getJSONObject("data");

            this.ocd_wpn = ocd_info.getInt("ocd_wpn");
            this.ocd_wcn = ocd_info.getInt("ocd_wcn");

            if(ocd_wpn > 9)
            {
                ((Image)Element.getById("ocd_wpn")).setSrc("res://b10.png");
            }
            else if(ocd_wpn > 0)
            {
                ((Image)Element.getById("ocd_wpn")).setSrc("res://b" + ocd_info.getString("ocd_wpn") + ".png");
            }
            else
            {
                Element.getById("ocd_wpn").vanish();
            }

            if(ocd_wcn > 9)
            {
                ((Image)Element.getById("ocd_wcn")).setSrc("res://b10.png");
            }
            else if(ocd_wcn > 0)
            {
                ((Image)Element.getById("ocd_wcn")).setSrc("res://b" + ocd_info.getString("ocd_wcn") + ".png");
            }
            else
            {
                Element.getById("ocd_wcn").vanish();
            }
        }
        else if (("load_order_items" + current_state).equals(mission))
        {
            // Cleared before parsing, so a reply that fails to parse still allows the next
            // overscroll.
            this.loading_flag = false;
            JSONObject json = ((JSONObject) (data)).getJSONObject("data");
            this.total_page = json.getInt("page_count");
            int total_count = json.getInt("total_count");
            if (total_count > 0)
            {
                JSONArray order_item_list = json.getJSONArray("result_list");
                for (int i = 0; i < order_item_list.length(); i++)
                {
                    JSONObject item = (JSONObject) order_item_list.get(i);
                    // The thumbnail is the "small" URL of the first IMG_LIST entry; it is escaped
                    // because it goes inside a quoted attribute.
                    String item_img = escapeMarkup(((JSONObject) item.getJSONArray(
                            "IMG_LIST").get(0)).getString("small"));
                    // The status colour is chosen by exact match on the returned status text; any
                    // other text stays black.
                    String order_state = item.getString("ostat");
                    String order_state_color = "#000000";
                    if ("成功的订单".equals(order_state))
                    {
                        order_state_color = "#12a000";
                    }
                    else if ("等待买家付款".equals(order_state))
                    {
                        order_state_color = "#ee2244";
                    }
                    else if ("已发货，等待买家确认收货".equals(order_state))
                    {
                        order_state_color = "#1177bb";
                    }
                    else if ("未下单".equals(order_state))
                    {
                        order_state_color = "#ff6600";
                    }
                    // Row markup: a header with seller and status, then a link to the Order page
                    // carrying the ID, with thumbnail, name, order number, total and creation
                    // time. The total is rounded up to two decimals with ROUND_CEILING, so
                    // "12.341" shows as 12.35 and "12.3" as 12.30.
                    String item_str = 
                            "<div border-width='1 0 0 0' border-color='#C8C7CC' "
                                    + "align='left middle'>" +
                                    "<div height='30' align='left middle' background-color='#f5f3ee'>" +
                                    "\t\t<div width='45%' padding='0 0 0 5' align='left middle'>" +
                                    "\t\t\t<span size='11' color='#707070'>卖家:</span>" +
                                    "<span size='11' color='#1177bb'>" + escapeMarkup(item.getString("SALER_NAME")) +
                                    "</span>" +
                                    "\t\t</div>" +
                                    "\t\t<div width='55%' padding='0 5 0 0' align='right middle'>" +
                                    "\t\t\t<span size='11' color='#707070'></span><span size='11' color='" +
                                                order_state_color + "'>" +
                                                        escapeMarkup(order_state) +
                                    "</span>" +
                                    "\t\t</div>" +
                                    "</div>" + 
                                    "<a href='page://com.dalnera.pai.Order?id=" +
                                            escapeMarkup(item.getString("ID")) + "'>" +
                                    "<div padding='5 0 5 0' align='left middle' background-color='#ffffff'>" +
                                    "\t\t<div width='25%' margin='3 5 3 8' height='65' border-color='#dddddd' " +
                                                "border-width='1' align='center middle'>" +
                                    "<img width='60' height='60' src='" + item_img + "'/></div>" +
                                    "\t\t<div width='75%' margin-left='5' align='left middle'>" +
                                    "\t\t\t<div><span size='13'>" + escapeMarkup(item.getString("NAME")) + "</span></div>" +
                                    "\t\t\t<div><span color='#707070' size='12'>订单号：" +
                                                	escapeMarkup(item.getString("ID")) +
                                    		"</span></div>" +
                                    "\t\t\t<div><span color='#707070'>订单总金额：</span><span color='#ff6600'> ￥" +
                                                	new BigDecimal(item.getString("total_p")).setScale(2, BigDecimal.ROUND_CEILING).toString() +
                                    "\t\t\t</span>" +
                                    "\t\t\t</div>" +
                                    "\t\t\t<div>" +
                                    "\t\t\t\t<span color='#707070' size='12'>订单日期：</span>" +
                                    "\t\t\t\t<span color='#aaaaaa' size='11'>" +
                                                    escapeMarkup(item.getString("create_time")) +
                                    "</span>" +
                                    "\t\t\t</div>" +
                                    "\t\t</div>" + 
                                    "</div>" + 
                                    "</a></div>";
                    // Rows are appended, so overscroll pages accumulate; only a tab click clears
                    // the list.
                    Element.getById("my_order_items").append(
                            UIFactory.build(item_str));
                }
            }
            else
            // 当前页无数据
            {
                // A reply with total_count 0 appends a single "no matching orders" note instead of
                // rows.
                String note = "<div align='center middle'>"
                        + "<span padding='30' color='#ff0000'>看来最近六个月内没有符合条件的订单</span>"
                        + "</div>";
                Element.getById("my_order_items")
                        .append(UIFactory.build(note));
            }
            ((Span) Element.getById("cur_page_num")).setText(this.current_page
                    + "/" + this.total_page);
            // The overlay shows current_page/total_page, e.g. "2/5", for 1500 ms until the Timeout
            // mission below hides it.
            Element.getById("page_info").show();
            new Timeout("close_page_info", 1500).go();
            this.loadClose();
        }
        else if ("close_page_info".equals(mission))
        {
            // Fired by the Timeout started after a list reply; hides the page counter again.
            Element.getById("page_info").vanish();
        }
    }

    @Override
    public void error(String mission, Exception ex) throws Exception
    {
        super.error(mission, ex);
        // Only the current state's list mission rolls back state; other failures are left to the
        // superclass.
        if (("load_order_items" + current_state).equals(mission))
        {
            // Stepped back only above page 1, so a failed page 3 returns to 2 while a failed first
            // page stays at 1.
            if (this.current_page > 1)
                this.current_page--;
            this.loading_flag = false;
            this.loadClose();
            alert("载入失败!" + ex.toString());
        }
    }

    /**
     * Replaces the five markup-special characters with entities one character at a time, so
     * existing entities are not double-escaped; example: "x"&y becomes &quot;x&quot;&amp;y. A null
     * argument throws NullPointerException at text.length().
     */
    private static String escapeMarkup(String text)
    {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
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

}
