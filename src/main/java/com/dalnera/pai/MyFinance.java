/*
 * Shows the logged-in user's finance records as a paged list of cards. onLoad adds a hidden
 * page-counter overlay beside mask-layer, binds close, requests the first page, then binds a
 * bottom-overscroll handler that requests each further page. complete() turns every record into
 * card markup appended to finance_list. It then shows "current/total" in the overlay and starts a
 * 1500 ms Timeout whose close_page_info mission hides it again. loading_flag keeps page requests
 * from overlapping, while current_page and total_page decide when paging stops.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyFinance;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFinance extends BaseView {

    public int current_user_id = -1;
    public boolean loading_flag = false;
    public int current_page = 1;
    /**
     * -1 until the first response sets it from page_count.
     */
    public int total_page = -1;
    public String finance_info_api = "http://auction.example/zxp/new/i.php?act=32";
    
    @Override
    protected Element createBody() throws Exception {
        return HtmlPaiMyFinance.generate();
    }    
    @Override
    protected Element createTitle() throws Exception {
        return new Div().append(new Div().append( new Span().setText("我的财务详情").setColor(0xffffffff).setSize(14)
            ).setHeight(45).setPadding(5).setWidth(0.85f).setAlign(4, 2))            
        .append(new Div().append(
                new Image().setSrc("res://web_close.png").setWidth(20)
        ).setHeight(45).setPadding(5,5,5,0).setWidth(0.15f).setId("close").setAlign(6, 2))
        .setBackgroundColor(0xffe4393c)
        .setHeight(45).setAlign(4, 1);
    }

    @Override
    protected Element createNavigator() throws Exception {
        return null;
    }

    /**
     * 绑定touchEvent
     */
    public void bindTouchEvent(){
            (((Div) Element.getById("top_page"))).onBottomOverScroll(new OverScrollEvent(){
                @Override
                public void on(Page page, Element ele) {
                    MyFinance cur_page = (MyFinance)page;
                    // Stops when the last page is loaded; with total 3 and current 3 the tip
                    // shows. Before the first response total_page is -1, so any overscroll then
                    // also reports no more.
                    if (cur_page.current_page >= cur_page.total_page) {
                        tip("没有更多了...");                    
                    } else {
                        //如果没有在加载
                        if (!cur_page.loading_flag) {
                            // Incremented before the request, so with uid 42 page 2 is fetched as
                            // ...act=32&uid=42&p=2.
                            cur_page.current_page++;
                            String load_json_api = finance_info_api + "&uid=" + current_user_id + "&p=" + cur_page.current_page;
                            // Set before the request so further overscrolls fall into the "still
                            // loading" branch below.
                            cur_page.loading_flag = true;
                            cur_page.load();
                            new JsonRequestor("load_finance_info", load_json_api).go();
                            //翻到第二页以后出现返回顶部按钮 已出现则不处理
                            if(cur_page.current_page>1){
                                try {
                                    // The null check builds the back-to-top image only once, as a
                                    // sibling of mask-layer. Its click scrolls top_page back to 0.
                                    if(Element.getById("goto_top")==null){
                                        Element
                                        .getById("mask-layer")
                                        .getParentNode()
                                        .append(
                                                UIFactory
                                                        .build("<img id=\"goto_top\"  width='38' src=\"res://goto_top.png\" bottom=\"10\" right=\"10\" />"));
                                        Element.getById("goto_top").onClick(
                                                new ClickEvent() {
                                                    public void on(Page page, Element ele) {
                                                        ((Div) Element
                                                        .getById("top_page"))
                                                        .scrollTo(0);
                                                    }
                                                });
                                    }
                                } catch (Exception e) {}
                            }
                        } else {
                            // Reached while a previous page request is still pending; loading_flag
                            // is cleared in complete() or error().
                            tip("当前窗体正在加载中, 稍后再试");
                        }
                    }
                }
            });		    
        }    
    
    /**
     * Requests the first page without a p parameter. It uses the same login lookup as the other
     * pages and shows only a tip, with no redirect, when the id is not positive.
     */
    public void load_finance() {
        try {
            User user = (User)Global.getLoginUser();
            current_user_id = user.getUserId(); 
        } catch (Exception e) {
            
        }
        if (current_user_id <= 0) {
            tip("你尚未登陆，请登陆后再查看");
        } else {
            // Raised before the first request so an early overscroll cannot start a second one.
            loading_flag = true;
            this.load();
            new JsonRequestor("load_finance_info", finance_info_api + "&uid=" + current_user_id).go();             
        } 
    }
    //绑定click事件
    public void bindClickEvent(){
    	  Element.getById("close").onClick (new ClickEvent (){
	          public void on (Page page, Element ele){
	              page.finish();
	          }
	      });   
    }    
    
    @Override
    protected void onLoad() throws Exception {
       //显示当前页统计
        if(Element.getById("page_info")==null){
            Element
                    .getById("mask-layer")
                    .getParentNode()
                    .append(
                            new Div().append(new Span().setText("").setColor(0xffffffff).setPadding(0,2,0,3).setId("cur_page_num")).setBackgroundColor(0x4C000000)
                            .setHeight(20).setWidth(-2).setRight(-100001).setId("page_info")
                            .setDisplay("none")
                            .setBottom(18).setAlign(5, 2));        
        }
    	// Click binding comes first, then the first page request, then the overscroll binding that
    	// relies on current_page and loading_flag.
    	bindClickEvent();
    	load_finance();
    	bindTouchEvent();
    }
        
    @Override
    public void complete(String mission, Object data) throws Exception {
        super.complete(mission, data);
        if ("load_finance_info".equals(mission)) {
            // Expects data.page_count, data.total_count and data.result_list; a missing key throws
            // out of complete().
            JSONObject json = ((JSONObject)data).getJSONObject("data");
            total_page = json.getInt("page_count");
            
            int total_count = json.getInt("total_count");
            // A total of 0 appends a single note row instead of cards.
            if (total_count > 0) {
                JSONArray finance_item_list = json.getJSONArray("result_list");
                for (int i = 0; i < finance_item_list.length(); i++) {
                    JSONObject item = (JSONObject)finance_item_list.get(i);              
                    Date order_date = new Date();
                    // ORDER_TIME is read as milliseconds since the epoch and shown in local time.
                    // The deprecated getters need +1900 on the year and +1 on the month, and no
                    // part is zero-padded, so minute 5 of hour 9 reads 9:5.
                    order_date.setTime(item.getLong("ORDER_TIME"));
                    String create_str = (order_date.getYear()+1900) + "-" + (order_date.getMonth()+1) + "-" + order_date.getDate() + " " + order_date.getHours() + ":" + order_date.getMinutes(); 
                    // TYPE 1 prints the amount in red with +; any other value prints it in blue
                    // with -.
                    int ftype = item.getInt("TYPE");
					String url = "";
					try {
						url = item.getString("URL").replaceAll("^(http:\\/\\/user\\.example\\/\\?pm_order\\%3fid\\=)([0-9]+)$", "$2");
						if ("null".equals(url)) {
							url = "";
						} else {
							url = "page://com.dalnera.pai.Order?id=" + url;
						}					
					} catch (Exception e) {
						tip(e.toString());
					}
                    // Parsing through BigDecimal keeps the scale the server sent, so "12.50" is
                    // shown as 12.50, and non-numeric text throws NumberFormatException.
                    String item_price = new BigDecimal(item.getString("PRICE")).toString();
                    String item_str = 
                    		"<div radius='5' background-color='#ffffff' margin='10 0 0 0' align='center top' border-color='#dddddd' border-width='1'>"+                    		
                    		"<div align='cener middle'>"+
                    		"\t\t<div width='37%' align='left middle'>"+
                    		"\t\t\t<span padding='0 0 0 5' color='#485155' size='13'>"+create_str+"</span>" + 
                    		"\t\t</div>"+
                    		"\t\t<div width='63%' align='right middle'>"+
                    		"\t\t\t<span color='#485155' size='13'>交易对方:</span>" +
                    		"\t\t\t<span padding='0 5 0 3' color='#FF0000' size='13'>"+escapeMarkup(item.getString("EXCHANGE_WITH"))+"</span>"+
	                		"\t\t</div>"+
                    		"</div>"+
                    		"<hr color='#485155' margin='0 5 0 5' />"+
                    		"<div padding='10' align='left middle'>"+
                    		"\t\t<span color='"+(ftype == 1 ? "#FF0000" : "#0000FF")+"' size='13'>"+(ftype == 1 ? "+" : "-")+ item_price + " 元</span>" +
                    		"</div>"+
                    		"<hr color='#dddddd' margin='0 10 0 10' />"+
                    		"<div  margin='10 0 10 10' align='left middle'>"+
                    		("".equals(url) ? 
                    		"<span color='#485155' size='13'>"+escapeMarkup(item.getString("NAME"))+"</span>" 
                    		:
                    		"<a href='"+escapeMarkup(url)+"'><span color='#0000FF' size='13'>"+escapeMarkup(item.getString("NAME"))+"</span></a>") +
                    		"</div>" +
                    		"</div>";
                    // Cards are appended to what earlier pages left, so the list grows page by
                    // page.
                    Element.getById("finance_list").append(UIFactory.build(item_str));
                }
            } else {
                String note = "<div align='center middle'><span padding='30' color='#ff0000'>看来我还没有财务信息</span></div>";
                Element.getById("finance_list").append(UIFactory.build(note));                
            }
            ((Span)Element.getById("cur_page_num")).setText(current_page+"/"+total_page);
            Element.getById("page_info").show();
            // The timeout comes back as the close_page_info mission handled in the branch below.
            new Timeout("close_page_info",1500).go();
            // Cleared only after rendering, so the next overscroll can request another page.
            loading_flag = false;
            this.loadClose();
        }else if("close_page_info".equals(mission)){
            Element.getById("page_info").vanish();
        }
    }
    
    /**
     * Same escaping as in MyEventTask: each of & < > " ' becomes its entity and every other
     * character is copied; null text throws.
     */
    private static String escapeMarkup(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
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

    @Override
    public void error (String mission, Exception ex) throws Exception {
        super.error(mission, ex);
        if ("load_finance_info".equals(mission)) {
            // Cleared so a later overscroll can try again. current_page keeps its incremented
            // value.
            loading_flag = false;
            this.loadClose();
            this.alert("出错了", ex.getMessage());
        }
    }        
}
