/*
 * Shows a paged list of the items the logged-in user has left messages on, fetched as JSON one
 * page at a time and rendered as markup rows. onLoad reads the login user, requests page 1 and
 * then binds the bottom-overscroll handler, which requests each further page. The loading_flag
 * keeps only one request in flight. complete and error are the callbacks for the
 * "load_message_items" mission: complete appends rows and clears the flag, and error clears it and
 * steps current_page back. The current_page, total_page and loading_flag fields are the state
 * shared between these callbacks.
 */
package com.dalnera.pai;

import android.text.format.DateUtils;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyMessageItems;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageItems extends BaseView
{

    /**
     * Base listing URL; every request appends the page number as "&p=N".
     */
    public String	load_message_items_api	= "http://api.auction.example/zxp/new/i.php?act=40";
    /**
     * Stays -1 until onLoad reads the login user; any value <= 0 is treated as not logged in.
     */
    public int		current_user_id			= -1;
    /**
     * Last requested page number, counted from 1; it starts at 0 because onLoad increments it
     * before sending the first request.
     */
    public int		current_page			= 0;
    /**
     * page_count from the latest reply; while it is still -1 the overscroll check always reports
     * that there is nothing more.
     */
    public int		total_page				= -1;
    /**
     * True from the moment a page request is sent until complete or error handles its reply.
     */
    public boolean	loading_flag			= false;

    @Override
    protected Element createBody() throws Exception
    {
        // The elements this class looks up by id (top_page, load_more, my_message_items and the
        // goto_* tabs) are expected to come from this generated body.
        return HtmlPaiMyMessageItems.generate();
    }

    @Override
    protected Element createTitle() throws Exception
    {
        // Title bar with an 85% wide label and a 15% wide close icon whose id "close" is wired by
        // BindClickEvent.
        return new Div()
        .append(new Div()
        .append(new Span().setText("我留言的拍品").setColor(0xffffffff).setSize(14))
        .setHeight(45).setPadding(5).setWidth(0.85f).setAlign(
        4, 2))
        .append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45)
        .setPadding(5, 5, 5, 0).setWidth(0.15f).setId("close").setAlign(
        6, 2)).setBackgroundColor(0xffe4393c)
        .setHeight(45).setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception
    {
        return null;
    }

    /**
     * Registers the handler that runs when top_page is scrolled past its bottom; each trigger
     * either reports the end, refuses while a load is running, or requests the next page.
     */
    public void bindTouchEvent()
    {
        ((Div)Element.getById("top_page")).onBottomOverScroll(new OverScrollEvent()
        {
            @Override
            public void on(final Page page, final Element element)
            {
                // The page handed to the event is this view, so the cast gives access to its
                // paging state.
                MyMessageItems cur_page = (MyMessageItems)page;
                // Example: after page 3 of 3 has loaded, 3 >= 3, so no request is made; before any
                // reply total_page is -1 and this branch is always taken.
                if(cur_page.current_page >= cur_page.total_page)
                {
                    tip("没有更多了...");
                }
                else
                {
                    if(!cur_page.loading_flag)
                    {
                        // Incremented before the URL is built so the request asks for the
                        // following page; error steps it back if the request fails.
                        cur_page.current_page++;
                        String load_json_api = load_message_items_api + "&p="
                                + cur_page.current_page;
                        // Set before sending so that a second overscroll during this request lands
                        // in the busy branch below.
                        cur_page.loading_flag = true;
                        Element.getById("load_more").show();
                        cur_page.load();
                        new JsonRequestor("load_message_items", load_json_api).go();

                        // The back-to-top button is added from the second page on, once only
                        // thanks to the null check; any exception while building it is swallowed
                        // so loading still goes ahead.
                        if(cur_page.current_page > 1)
                        {
                            try
                            {
                                if(Element.getById("goto_top") == null)
                                {
                                    Element.getById("mask-layer").getParentNode().append(
                                    		UIFactory.build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" "
                                            + "bottom=\"10\" right=\"10\" />"));
                                    // Tapping the button scrolls top_page back to offset 0.
                                    Element.getById("goto_top").onClick(new ClickEvent()
                                    {
                                        @Override
                                        public void on(Page page, Element element)
                                        {
                                            ((Div)Element.getById("top_page")).scrollTo(0);
                                        }
                                    });
                                }
                            }
                            catch(Exception e)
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

    /**
     * Wires the close icon and the three tab links; the messages tab redirects to this same class,
     * which reopens this page.
     */
    public void BindClickEvent()
    {
        Element.getById("close").onClick(new ClickEvent()
        {
            @Override
            public void on(Page page, Element element)
            {
                page.finish();
            }
        });

        Element.getById("goto_bids").onClick(new ClickEvent()
        {
            @Override
            public void on(Page page, final Element ele)
            {
                PageManager.getInstance().redirect(MyBidItems.class, true);
            }
        });
        Element.getById("goto_atts").onClick(new ClickEvent()
        {
            @Override
            public void on(Page page, final Element ele)
            {
                PageManager.getInstance().redirect(MyAttentionItems.class, true);
            }
        });
        Element.getById("goto_msgs").onClick(new ClickEvent()
        {
            @Override
            public void on(Page page, final Element ele)
            {
                PageManager.getInstance().redirect(MyMessageItems.class, true);
            }
        });
    }

    @Override
    protected void onLoad() throws Exception
    {
        // Click handlers are bound before the login check, so close and the tabs work even for a
        // user who is not logged in.
        BindClickEvent();
        // Any exception while reading the login user leaves current_user_id at -1, which the check
        // below turns into a login prompt.
        try
        {
            User user = (User)Global.getLoginUser();
            current_user_id = user.getUserId();
        }
        catch(Exception e)
        {
        }
        if(current_user_id <= 0)
        {
            this.tip("你尚未登陆，请登陆后再查看");
        }
        else
        {
            // The counter goes from 0 to 1 so the first request carries "&p=1"; overscroll paging
            // is bound only after a logged-in first request.
            this.load();
            this.current_page++;
            this.loading_flag = true;
            String load_json_api = this.load_message_items_api + "&p="
                    + this.current_page;
            new JsonRequestor("load_message_items", load_json_api).go();
            this.bindTouchEvent();
        }
    }

    @Override
    public void complete(String mission, Object data) throws Exception
    {
        super.complete(mission, data);
        if("load_message_items".equals(mission))
        {
            // Cleared before parsing, so a reply that fails to parse still lets the next
            // overscroll send a request.
            this.loading_flag = false;
            JSONObject json = ((JSONObject)(data)).getJSONObject("data");
            // Refreshed on every reply, so the end-of-list check always uses the newest page
            // count.
            this.total_page = json.getInt("page_count");
            int total_count = json.getInt("total_count");
            if(total_count > 0)
            {
                JSONArray msg_item_list = json.getJSONArray("result_list");
                for(int i = 0; i < msg_item_list.length(); i++)
                {
                    JSONObject item = (JSONObject)msg_item_list.get(i);
                    // The thumbnail is the "small" URL of the first img_list entry; it is escaped
                    // because it is placed inside a quoted attribute.
                    String item_img = escapeMarkup(((JSONObject)item.getJSONArray("img_list").get(0)).getString("small"));
                    // POST_TIME is compared with System.currentTimeMillis, so it must be epoch
                    // milliseconds. Example: a post 10 hours old is green, one 2 days old is red,
                    // and one 5 days old stays grey.
                    String note_color = "#aaaaaa";
                    if(System.currentTimeMillis() - item.getLong("POST_TIME") < DateUtils.DAY_IN_MILLIS)
                    {
                        note_color = "#32CD32";
                    }
                    else if(System.currentTimeMillis() - item.getLong("POST_TIME") < DateUtils.DAY_IN_MILLIS * 3)
                    {
                        note_color = "#E4393C";
                    }
                    
                    // Row markup: a 30% linked thumbnail, then the linked name, post time and
                    // content in the 70% column; every server string is escaped before insertion.
                    String item_str = "<div " + "padding='10 0 0 0' "
                                				+ "width='100%' "
                                				+ "align='left middle' "
                                				+ "border-width='1 0 0 0' "
                                				+ "border-color='#DDDDDD'>" 
                                		+ "<div width='30%' align='center middle'>"
											+ "<a href='page://com.dalnera.pai.Detail?id="
												+ escapeMarkup(item.getString("ID")) + "'>" 
												+ "<img width='95%' "
													+ "src='" + item_img + "'/>"
											+"</a>"
                                		+"</div>"
                                		+ "<div padding='5 0 0 0' "
											+ "width='70%' "
											+ "align='left middle'>"
                                    		+ "<div width='100%' align='left middle'>"
                                    			+ "<a href='page://com.dalnera.pai.Detail?id="
                                    			+ escapeMarkup(item.getString("ID")) + "'>" 
                                    				+ "<span " + "width='100%' size='13'>"
                                    					+ escapeMarkup(item.getString("NAME")) + "</span>"
                                    			+ "</a></div>"
                                    		+ "<div width='100%' align='left middle'>"
                                    			+ "<span color='" + note_color + "'>"
                                    				+ escapeMarkup(item.getString("post_time"))
                                    			+ "</span>"
                                    		+ "</div>"
                                    		+ "<div "
                                    			+ "width='100%' align='left middle'>"
                                    			+"<span width='100%' color='" + note_color + "'>"
                                    				+ escapeMarkup(item.getString("CONTENT"))
                                    			+"</span></div></div></div>";
                    // Rows are appended, never replaced, so successive pages accumulate in the
                    // list.
                    Element.getById("my_message_items").append(UIFactory.build(item_str));
                }
            }
            else // 当前页无数据
            {
                // A page whose total_count is 0 appends a single "no messages" note instead of
                // rows.
                String note = "<div align='center middle'>"
                        + "<span padding='30' color='#ff0000'>暂无留言</span>"
                        + "</div>";
                Element.getById("my_message_items").append(UIFactory.build(note));
            }
            // Closes the loading indicator opened by load() before the request was sent.
            loadClose();
            Element.getById("load_more").vanish();
        }
    }

    @Override
    public void error(String mission, Exception ex) throws Exception
    {
        super.error(mission, ex);
        // Only the listing mission rolls back state; other missions fall through to a generic
        // alert naming the mission.
        if("load_message_items".equals(mission))
        {
            this.loading_flag = false;
            // Stepping back lets the next overscroll retry the same page; example: a failed page 2
            // returns the counter to 1, so the retry asks for page 2 again.
            this.current_page--;
            Element.getById("load_more").vanish();
            loadClose();
            alert("载入失败!" + ex.toString());
        }
        else
        {
            alert("未知错误 来自[" + mission + "] MSG:" + ex.getMessage());
        }
    }

    /**
     * Replaces the five markup-special characters with entities one character at a time, so
     * existing entities are not double-escaped; example: a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;. A null argument throws NullPointerException at text.length().
     */
    private static String escapeMarkup(String text)
    {
        StringBuilder sb = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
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
