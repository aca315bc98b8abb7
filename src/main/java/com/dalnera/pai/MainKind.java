/*
 * Builds the category navigation page: a generated body, a red title bar titled "分类导航" and the
 * shared bottom navigator. onLoad highlights the third nav tab and shows the auction-message and
 * event badges from static BaseView state that Index fills in.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.gen.HtmlPaiIncludeNav;
import com.dalnera.xiaobao.gen.HtmlPaiMainKind;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class MainKind extends BaseView{
	@Override
	protected Element createBody() throws Exception {
		return HtmlPaiMainKind.generate();
	}
	@Override
	protected Element createTitle() throws Exception {
		Element div = new Div();
		div = div.append(
			new Div().append(
				new Span().setText("分类导航")
						  .setColor(0xffffffff)
						  .setSize(14)
			).setHeight(45)
			 .setPadding(5)
			 .setWidth(1.0f)
			 .setAlign(4, 2)
		).setBackgroundColor(0xffe4393c)
		 .setHeight(45)
		 .setAlign(4, 1);
		return div;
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
	@Override
	protected void onLoad() throws Exception {
		//底部按钮
		((A)Element.getById("main_nav_href3")).setHref("");
		((Image)Element.getById("main_nav_3")).setSrc("res://nav_kind_active.png");
		((Span)Element.getById("main_nav_span3")).setColor(0xff84c336);
		//竞拍消息提示
		int ocd_num = BaseView.ocd_wcn + BaseView.ocd_wpn;
		// Same badge rule as Index: above 9 uses b10.png, 1 to 9 use b<n>.png, and 0 or less
		// changes nothing.
		if(ocd_num>9) {
			((Image)Element.getById("ocd_my")).setSrc("res://b10.png");
			Element.getById("ocd_my").show();
		}else if(ocd_num>0){
			((Image)Element.getById("ocd_my")).setSrc("res://b"+ocd_num+".png");
			Element.getById("ocd_my").show();
		}
		//活动提示
		if(BaseView.app_has_event) {
			((Image)Element.getById("ocd_dis")).setSrc("res://b1.png");
			Element.getById("ocd_dis").show();
		}
	}
}
