/*
 * Builds a scrollable full-height page with id "top_page" whose only content is an empty 0.98-wide
 * div with id "app_list".
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;

public class HtmlPaiArtxunApp {
	public static Element generate( ) throws Exception {
		return new Div().append( new Div().append( new Div().setWidth( 0.98F ).setId( "app_list" ).setAlign( 5 , 1 ) ).setWidth( 1.0F ).setAlign( 5 , 1 ) ).setBackgroundColor(0xffffffff).setHeight(1.0F).setOverScroll(80).setScrollable( true ).setId("top_page").setAlign( 5, 1);
	}
}
