/*
 * Shows the events page with a title bar holding share and close buttons, plus the shared bottom
 * navigator. onLoad marks the second navigator tab as the current one and sets the badge on the
 * "ocd_my" element from two counters shared in BaseView. It then binds the click handlers by
 * element id, so the body, title and navigator elements must already exist. The new_event button
 * opens pai_event_url in an Explorer page.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiArtxunEvents;
import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class ArtxunEvents extends BaseView {

	//url
	public String pai_event_url = "http://auction.example/zxp/new/i.php?act=57";// 新建的地址

	//变量
	public int current_user_id = -1;

	protected Element createBody() throws Exception {
		return HtmlPaiArtxunEvents.generate();
	}

	protected Element createTitle() throws Exception {
		return new Div()
				.append(new Div().append(new Span().setText("活动").setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.65f).setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_share.png").setWidth(18)).append(new Span().setText("分享").setColor(0xffffffff).setSize(14).setPadding(0,0,0,5)).setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.2f).setId("share").setAlign(5, 2))
				.append(new Div().append(new Image().setSrc("res://split.png")).setHeight(45).setWidth(0.03f).setAlign(5, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.10f).setId("close").setAlign(5, 2)).setBackgroundColor(0xffe4393c).setHeight(45).setAlign(4, 1);
	}

	protected Element createNavigator() throws Exception {
		return HtmlPaiIncludeNav.generate();
	}	
	
	@Override 
	public int enterTransition(){
		return 0;
	}
	
	public void bindClickEvent(){
		Element.getById("close").onClick(new ClickEvent() {
			public void on(Page page, Element element) {
				page.finish();
			}
		});
	 
		Element.getById("share").onClick(new ClickEvent() {
			public void on(Page page, Element element) {
		    	try {
					// Shares a fixed title, text, link and icon; success and failure show a tip
					// with the error message, and cancel does nothing.
					page.share( 
							"精彩活动等你来",
							"示例在线拍卖客户端，精彩活动等你来，积分摇奖，百分之白中红包！",
							"http://auction.example/zxp/new/i.php?act=57&t=w",
							"http://auction.example/20141020/icon.png",
							new ShareListener(){
								@Override
								public void onSuccess() {
									tip("分享成功");
								}
								@Override
								public void onFailure(int errorCode,String errorMessage){
									tip("分享失败.("+ errorMessage +")");
								}
								@Override
								public void onCancel(){
					        	}
							}
					);
				} catch (Exception e) { }
			}
		});
		
		Element.getById("new_event").onClick(new ClickEvent() {
			public void on(Page page, Element element) { 
				try {
					// Opens Explorer with this page's event address; a failed redirect is ignored
					// and the user stays here.
					PageManager.getInstance().redirect(Explorer.class, parameter("url",pai_event_url),false);
				} catch (Exception e) { }
			}
		});
		
	}

	@Override
	protected void onLoad() throws Exception {
		//设置navigator
		((A) Element.getById("main_nav_href2")).setHref("");
		((Image) Element.getById("main_nav_2")).setSrc("res://nav_discovery_active.png");
		((Span) Element.getById("main_nav_span2")).setColor(0xff84c336);
		
		// The badge shows the sum of the two shared counters, for example 4 + 8 = 12 gives
		// b10.png, 2 + 1 = 3 gives b3.png, and 0 leaves the badge as generated.
		int ocd_num = BaseView.ocd_wcn + BaseView.ocd_wpn;
		if(ocd_num > 9){
			((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}
		else if(ocd_num > 0){
			((Image)Element.getById("ocd_my")).setSrc("res://b" + ocd_num + ".png");
			Element.getById("ocd_my").show();
		}
		
		//绑定控件
		bindClickEvent();	
		
	}
}
