/*
 * Search-history page that reads a JSON array of past searches from a cache file and renders each
 * entry as a card linking to the search list. onLoad binds the clear button first, then
 * load_search_history builds one card per entry in stored order and marks the first in a different
 * colour. Clearing, after confirmation, overwrites the file with an empty array and removes the
 * rendered cards. The file is the only state the two paths share, and each entry needs a keyword
 * string and a time in milliseconds.
 */
package com.dalnera.pai;

import android.graphics.Color;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMySearchKeys;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySearchKeys extends BaseView {

	/**
	 * Schema.parse turns this into the location used by both FileSystem.serialize and unserialize.
	 * The stored value is the array's JSON text.
	 */
	public final String search_history = "cache://search_history.db";


	@Override
	protected Element createBody() throws Exception {

		return HtmlPaiMySearchKeys.generate();
	}

	@Override
	protected Element createTitle() throws Exception {

		// The delete icon carries id clear_history, which bindClickEvent binds.
		return new Div()
				.append(new Div().append(
						new Span().setText("搜索记录").setColor(Color.WHITE)
								.setSize(14)).setHeight(45).setPadding(5)
						.setWidth(0.85f).setAlign(4, 2))
				.append(new Div()
						.append(new Image().setSrc("res://del3.png").setWidth(20))
						.setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f)
						.setId("clear_history").setAlign(6, 2))
				.setBackgroundColor(-1820356).setHeight(45)
				.setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	public void bindClickEvent(){
		
		Element.getById("clear_history").onClick(new ClickEvent(){
			@Override
			public void on(Page page, Element element) {
				MySearchKeys.this.custom_confirm("", "请确认您要删除词条记录？", "删了", "不删", new ConfirmHandler(){

					@Override
					public void confirm() {
						// The empty array's text, [], is written rather than deleting the file, so
						// a later load finds a valid array and shows the no-item message.
						JSONArray search_list = new JSONArray();
		    			// Any failure is swallowed without a tip. If serialize throws, the cards
		    			// stay on screen.
		    			try
						{
		            		FileSystem.serialize(Schema.parse(search_history), search_list.toString());
		            		
		            		Element keylayer = Element.getById("history_list");
		            		LinkedList<Element> children  = keylayer.getChildren();
		            		// Going from the last index down keeps every remaining index in range,
		            		// whether or not removeChild shrinks this list.
		            		for ( int i =  (children.size()-1); i>=0; i-- ) {
		            			keylayer.removeChild(children.get(i));
		            	    }
		            		
		            		MySearchKeys.this.tip("记录清除成功");
		            		
		    			}
		    			catch (Exception e)
		    			{
		    			}
					}

					@Override
					public void cancel() {
						
					}});
			}});
	}
	
	public void load_search_history()
	{
		// Shown when the array is empty or when anything in the try block throws.
		String no_item_info = "<div align='center middle'><span size='17' padding='30' color='#ff0000'>我貌似还没有搜索关键词。。。</span></div>";
		
		try
		{
    		// The cast expects the file to hold a String. A missing file, or one holding some
    		// other type, throws and falls to the catch.
    		String search_list_strobj = (String)FileSystem.unserialize(Schema.parse(search_history));
    		
    		JSONArray search_list = new JSONArray(search_list_strobj);
    		
    		
    		if ( search_list.length()>0 ) {
    			
        		for ( int i=0; i<search_list.length(); i++ ) {
        			
        			JSONObject item = search_list.getJSONObject(i);
            		          			
        			Date search_timestamp=new Date();
        			
        			search_timestamp.setTime(item.getLong("time"));

        			// Date's deprecated getters give local time, with the year counted from 1900
        			// and the month from 0, hence +1900 and +1. Parts are not zero-padded, so 9:05
        			// prints as 9:5.
        			String searchtime_str = (search_timestamp.getYear()+1900) +"-"+ (search_timestamp.getMonth()+1)+"-"+ search_timestamp.getDate()+" "+ search_timestamp.getHours()+":"+ search_timestamp.getMinutes();

        	        // The keyword goes into span text, so it is escaped first; the single-quoted
        	        // href gets it URL-encoded.
        	        String keyword = escapeMarkup(item.getString("keyword"));

        	        // i == 0 gives the first stored entry a gold time badge and the rest gray.
        	        // URLEncoder output holds only letters, digits, a few symbols and %XX escapes,
        	        // so it cannot end the single-quoted href.
        	        String item_templates = "<div width='100%' margin='0 5 0 5' background-position='30 0' background-image='res://xi3.png' background-size='1 100' background-repeat='false true'>"+
						        	        "<div width='100%' height='wrap_content' row-align='top'>" + 
						        	        "<div width='33%' background-color='"+ ( i ==0 ? "#c09853":"#928F8F") +"' align='center middle' margin-top='28'>"+ 
						        	        "<span padding='10 2 10 2' color='#ffffff'>"+ searchtime_str +"</span>"+ 
						        	        "</div>"+
						        	        "<div width='fill_rest' margin='10 0 0 0'>"+
						        	        "\t\t<div width='100%' margin-left='20' background-color='#ffffff' border-width='1' border-color='#C6C6C6'>"+
						        	        "\t\t\t<div width='100%'  margin='5 5 10 15'>"+
						        	        "\t\t\t\t<span size='13' color='#928F8F' margin-left='0'>关键词:</span>"+
						        	        "\t\t\t\t<a href='page://com.dalnera.pai.search.List?k="+ URLEncoder.encode(item.getString("keyword"), "UTF-8") +"'>"+
						        	        "\t\t\t\t<span size='15' color='#000000' width='100%' >"+ keyword +"</span>"+
						        	        "\t\t\t\t</a>"+
						        	        "\t\t\t</div>"+
						        	        "\t\t</div>"+
						        	        "\t\t<div width='18' top='25' left='3'><img src='res://xi7.png' width='100%'/></div>"+
						        	        "</div>"+
						        	        "</div>"+
						        	        "</div>";
        	        
        	        // UIFactory.build parses the markup. If a later entry fails, the cards already
        	        // appended stay, and the catch adds the no-item message below them.
        	        Element.getById("history_list").append(UIFactory.build(item_templates));
        		}
        		
        		return;
    		}else{
    			
    			no_item_info = "<div align='center middle'><span size='17' padding='30' color='#ff0000'>我貌似还没有搜索关键词。。。</span></div>";
    			Element.getById("history_list").append(UIFactory.build(no_item_info));
    		}
    		
    		
		}
		catch (Exception e)
		{
			try {
				// A failure to build the fallback message is ignored, leaving the list as it was.
				Element.getById("history_list").append(UIFactory.build(no_item_info));
			} catch (Exception e1) {
			}
		}
    	
	}
	
	/**
	 * Null gives "". "&" is replaced first so the entities added afterwards are not escaped again:
	 * "a<b" becomes "a&lt;b".
	 */
	private static String escapeMarkup(String text)
	{
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	@Override
	protected void onLoad() throws Exception {
		
		bindClickEvent();
		
		load_search_history();
	}
}
