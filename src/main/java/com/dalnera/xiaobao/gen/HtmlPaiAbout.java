/*
 * Builds a fixed about page as one element tree: an outer div with id "top_page" holds a 0.95-wide
 * column containing a rounded, bordered card.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

public class HtmlPaiAbout {
	public static Element generate( ) throws Exception {
		return new Div().append( new Div().append( new Div().append( new Div().append( new Div().append( new Image().setSrc( "res://app_code.png" ).setWidth( 150 ) ).setAlign( 5 , 2 ) ).append( new Div().append( new Span().setText("扫描二维码，您的朋友也可以下载示例商城客户端" ) ).setAlign( 5 , 2 ) ).setMarginTop( 30 ).setAlign( 5 , 2 ) ).append( new Div().append( new Span().setText( "For Android V1.0" ).setId( "version_name" ) ).setMargin( 20 , 0 , 0 , 0 ).setAlign( 5 , 1 ) ).append( new Div().append( new Span().setText( "Copyright © 2014" ).setBold( true ) ).setMargin( 5 , 0 , 0 , 0 ).setAlign( 5 , 1 ) ).append( new Div().append( new Span().setText( "示例商城 版权所有" ).setBold( true ) ).setMargin( 0 , 0 , 30 , 0 ).setAlign( 5 , 1 ) ).append( new Div().append( new Image().setSrc( "res://paimai_ico1.png" ).setWidth( 50 ) ).setAlign( 5 , 2 ) ).setBackgroundColor( 0xffffffff ).setBorderColor( 0xffeeeeee ).setBorderWidth( 1 ).setHeight( 0.95F ).setRadius( 5 ).setAlign( 5 , 1 ) ).setHeight( 1.0F ).setWidth( 0.95F ).setAlign( 5 , 2 ) ).setBackgroundColor( 0xfff7f7f7 ).setHeight( 1.0F ).setId( "top_page" ).setAlign( 5 , 1 );
	}
}
