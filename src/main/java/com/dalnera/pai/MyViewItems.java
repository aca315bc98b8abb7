/*
 * Viewing-history page that reads a JSON array of viewed items from a cache file. It lists each
 * item with image, name and view time, and the image and name link to the detail page by id.
 * onLoad binds the clear button, then load_view_list appends a row per entry in stored order.
 * Clearing after confirmation writes an empty array to the file and removes every rendered row.
 * Each entry needs id, img, name and a time in milliseconds.
 */
package com.dalnera.pai;

import android.graphics.Color;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyViewItems extends BaseView {

	public final String view_history = "cache://view_history.db";
	
	@Override
	protected Element createBody() throws Exception {
		// history_list, at 95% width inside a scrollable white container, is the node that both
		// loading and clearing work on.
		return new Div().append( new Div().append(new Div().setWidth(0.95f).setId("history_list")).setAlign(5, 1)).setBackgroundColor(Color.WHITE).setScrollable(true).setId("top_page").setAlign(4, 1);
	}

	@Override
	protected Element createTitle() throws Exception {

		return new Div()
				.append(new Div().append(
						new Span().setText("浏览记录").setColor(Color.WHITE)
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
				
				MyViewItems.this.custom_confirm("请确认", "请确认您要清空所有浏览记录？", "确认", "取消", new ConfirmHandler(){

					@Override
					public void confirm() {
						
						JSONArray view_list = new JSONArray();
		    			try
						{
		            		// Writing [] instead of removing the file means the next load parses
		            		// an empty array and shows the no-item message. Any failure here is
		            		// swallowed without a tip.
		            		FileSystem.serialize(Schema.parse(view_history), view_list.toString());
		            		
		            		Element keylayer = Element.getById("history_list");
		            		LinkedList<Element> children  = keylayer.getChildren();
		            		// Removing from the last index down keeps every remaining index valid
		            		// while children are taken away.
		            		for ( int i =  (children.size()-1); i>=0; i-- ) {
		            			keylayer.removeChild(children.get(i));
		            	    }
		            		
		            		MyViewItems.this.tip("记录清除成功");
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
	
	
	
	public void load_view_list(){
		String no_item_info = "<div align='center middle'><span size='17' padding='30' color='#ff0000'>我貌似还没有看过拍品。。。</span></div>";
		
		try
		{
    		// A missing file, text that is not JSON, or an entry lacking a key throws, and the
    		// catch appends the no-item message after any rows already added.
    		String view_list_strobj = (String)FileSystem.unserialize(Schema.parse(view_history));
    		
    		JSONArray view_list = new JSONArray(view_list_strobj);
    		
    		
    		if ( view_list.length()>0 ) {
    			
        		for ( int i=0; i<view_list.length(); i++ ) {
        			
        			JSONObject item = view_list.getJSONObject(i);
            		          			
        			Date view_timestamp=new Date();
        			
        			view_timestamp.setTime(item.getLong("time"));

        			// Unlike the search history, seconds are included. Fields are unpadded, and
        			// the month and year are shifted from Date's 0-based month and 1900-based
        			// year.
        			String viewtime_str = (view_timestamp.getYear()+1900) +"-"+ (view_timestamp.getMonth()+1)+"-"+ view_timestamp.getDate()+" "+ view_timestamp.getHours()+":"+ view_timestamp.getMinutes()+":"+ view_timestamp.getSeconds();
        			
        			// All three values are escaped, so quotes or angle brackets in them cannot end
        			// the single-quoted attributes or the span text.
        			String item_id = escapeMarkup(item.getString("id"));
        			String item_img = escapeMarkup(item.getString("img"));
        			String item_name = escapeMarkup(item.getString("name"));
        			
        			// Rows after the first get a 1-pixel top border as a separator; the first row
        			// has none.
        			String item_str = "<div padding='10 0 0 0' width='100%' align='left middle'"+ ( i ==0 ? "" : " border-width='1 0 0 0' border-color='#DDDDDD'" )+">"
        					+"<div width='35%' align='center middle'>"
	        					+"<a href='page://com.dalnera.pai.Detail?id="+ item_id +"'>"
		        					+"<img width='80%' src='"+ item_img +"'/>"
	        					+"</a>"
        					+"</div>"
        					+"<div padding='5 0 0 0' width='65%' align='left middle'>"
        						+"<div padding='2 0 0 0' width='100%' align='left middle'>"
        							+"<a href='page://com.dalnera.pai.Detail?id="+ item_id +"'>"
        							+"<span width='100%' size='13'>"+ item_name +"</span>"
        							+"</a>"
        						+"</div>"
        						+"<div padding='2 0 0 0' width='100%' align='left middle'>"
        						+"<span color='#aaaaaa'>"+ viewtime_str +"</span>"
        						+"</div>"
        					+"</div>"
        					+"</div>";	
        			
        			
        			Element.getById("history_list").append(UIFactory.build(item_str));
        		}
        		
        		return;
    		}else{
    			
    			no_item_info = "<div align='center middle'><span size='17' padding='30' color='#ff0000'>我貌似还没有看过拍品。。。</span></div>";
    			
    			Element.getById("history_list").append(UIFactory.build(no_item_info));
    		}
    		
    		
		}
		catch (Exception e)
		{
			try {
				Element.getById("history_list").append(UIFactory.build(no_item_info));
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Null gives "". "&" is replaced first so later entities are not escaped again: "x&y" becomes
	 * "x&amp;y".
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
		
		load_view_list();
	}
}
