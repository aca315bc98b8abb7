/*
 * Builds the static help page about red packets as one nested element tree with id
 * "hongbao_help_page": a header bar with the title and a close image inside a div with id
 * "help_close", followed by three titled text sections on how packets are earned, how they are
 * spent and how to reach support.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiAboutHongbao {

	public static Element generate( ) throws Exception {
		// The header's float widths 0.85 and 0.15 add to 1.0 so title and close button share one
		// row, as do 0.35 and 0.65 in the "call_for_help" bar. The reward and 80% rules in the
		// text are display only; nothing here computes them.
		return new Div().append( new Div().append( new Div().append( new Span().setText( "关于红包" ).setColor( 0xffffffff ).setSize( 14 ) ).setHeight( 45 ).setPadding( 5 ).setWidth( 0.85F ).setAlign( 4 , 2 ) ).append( new Div().append( new Image().setSrc( "res://web_close.png" ).setWidth( 20 ) ).setHeight( 45 ).setPadding( 5 , 5 , 5 , 0 ).setWidth( 0.15F ).setId( "help_close" ).setAlign( 6 , 2 ) ).setBackgroundColor( 0xffe4393c ).setHeight( 45 ).setAlign( 4 , 1 ) ).append( new Div().append( new Div().append( new Span().setText( "一、获取途径" ).setAttribute( "color" , "#" ).setWidth( 1.0F ) ).append( new Span().setText( "1. 24小时内支付货款的奖励\n    必须是vip会员，红包为成交额的千分之一，以元为单位， 四舍五入取整，奖励红包最大额度为50元\n2. 抽奖奖励红包\n3. 其它活动奖励红包" ).setColor( 0xff8c8c8c ).setWidth( 1.0F ).setPadding( 5 , 0 , 0 , 0 ) ).setAlign( 4 , 1 ) ).append( new Div().append( new Span().setText( "二、 红包使用" ).setAttribute( "color" , "#" ).setWidth( 1.0F ) ).append( new Span().setText( "示例门户所发放的红包，只能用于示例商城的订单支付。以下为具体使用规则：\n1. 使用移动设备支付订单时，如果您有未到期的可用红包将优先使用红包支付，不足部分从您财务中心账户余额扣取。\n2. 每笔订单使用红包仅能抵成交价的80%，其它的20%货款及佣金、运费，需要从您的个人账户余额上扣除。\n3. 红包可多次使用，直至可用余额用完或到期为止。" ).setColor( 0xff8c8c8c ).setWidth( 1.0F ).setPadding( 5 , 0 , 0 , 0 ) ).setMargin( 10 , 0 , 0 , 0 ).setAlign( 4 , 1 ) ).append( new Div().append( new Span().setText( "三、联系客服" ).setAttribute( "color" , "#" ).setWidth( 1.0F ) ).append( new Span().setText( "当您发现手机丢失或者账号被盗，可立即拨打客服电话:" ).setColor( 0xff8c8c8c ).setWidth( 1.0F ).setPadding( 5 , 0 , 0 , 0 ) ).append( new Div().append( new Div().append( new Span().setText( "客服电话" ).setColor( 0xffffffff ).setPadding( 0 , 10 , 0 , 0 ) ).setWidth( 0.35F ).setAlign( 6 , 2 ) ).append( new Div().append( new Span().setText( "000-00000000" ).setColor( 0xffffffff ) ).setBorderColor( 0xffffffff ).setBorderWidth( 0 , 0 , 0 , 1 ).setWidth( 0.65F ).setAlign( 5 , 2 ) ).setBackgroundColor( 0xff33aa33 ).setHeight( 35 ).setMargin( 10 , 0 , 10 , 0 ).setWidth( 1.0F ).setId( "call_for_help" ).setAlign( 4 , 2 ) ).setMargin( 10 , 0 , 50 , 0 ).setAlign( 4 , 1 ) ).setMargin( 10 , 0 , 0 , 0 ).setWidth( 0.95F ).setAlign( 4 , 1 ) ).setBackgroundColor( 0xfff7f7f7 ).setHeight( 1.0F ).setId( "hongbao_help_page" ).setAlign( 5 , 1 );
	}
	
}
