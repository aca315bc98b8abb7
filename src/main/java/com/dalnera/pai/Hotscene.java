/*
 * Lists hot scenes. onLoad shows the loading indicator and requests the scene list, cached for up
 * to 7200000 ms (two hours). complete renders each scene as a card whose title and picture both
 * link to the search list filtered by that scene. The hs_list container is rebuilt on every reply,
 * and a failure closes the indicator and shows an alert.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hotscene extends BaseView {
	public String load_slide_show_api = "http://api.example/zxp/new/i.php?act=41";
	public int cache_time = 7200000;	
	
	@Override
	protected Element createBody() throws Exception {
		// hot_scenes is the fixed parent and hs_list the replaceable child that holds the cards.
		return new Div()
				.append(
					new Div()
					.append(
						new Div()
						.setId("hs_list")
					)
					.setId("hot_scenes")
					.setAlign(5,2)
				)
				.setBackgroundColor(0xFFF7F7F7)
				.setScrollable(true)
				.setAlign(4,1);
	}

	@Override
	protected Element createTitle() throws Exception{
		return new Div()
				.append(
					new Div()
					.append(
						new Span()
						.setText("热门专场")
						.setColor(0xFFFFFFFF)
						.setSize(14)
					)
					.setHeight(45)
					.setPadding(5)
					.setWidth(1.0f)
					.setAlign(5,2)
				)
				.setBackgroundColor(0xFFE4393C)
				.setHeight(45)
				.setAlign(4,1);
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	@Override
	protected void onLoad() throws Exception {
		this.load();
		(new JsonRequestor("load_hot_scenes",this.load_slide_show_api, this.cache_time)).go();
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("load_hot_scenes".equals(mission)){
			// Replacing hs_list with an empty div drops cards from an earlier reply before the new
			// ones are added.
			Element.getById("hot_scenes").removeChild(Element.getById("hs_list"));
			Element.getById("hot_scenes").append(new Div().setId("hs_list"));
			JSONArray slide_shows = ((JSONObject) data).getJSONArray("data");
			// The {$...} placeholders name fields expected in each entry of the data array, such
			// as scene_id, TITLE, str_stime, str_etime and LITPIC; the same scene_id goes into
			// both links.
			String slide_item_tmp = 
					"<div " +
						"width='100%' " +
						"margin='10 5 0 5' " +
						"background-color='#ffffff' " +
						"align='center middle'>" +
						"<div border-color='#E4393C' border-width='0 0 0 1' background-color='#ffffff' >" +
							"<a href='page://com.dalnera.pai.search.List?sceneid={$scene_id}'>" +
								"<span width='100%' padding='0 0 0 5' color='#000000' size='12'>{$TITLE}</span>" +
							"</a>" +
							"<span  padding='0 0 0 5' color='#616161' size='12'>{$str_stime} 至 {$str_etime}</span>" +
						"</div>" +
						"<div padding='5 0 0 0'>" +
							"<a href='page://com.dalnera.pai.search.List?sceneid={$scene_id}'>" +
								"<img width='100%' src='{$LITPIC}'/>" +
							"</a>" +
						"</div>" +
					"</div>";
			// The template, the scene array and the fresh hs_list go to UIFactory.build together,
			// and the indicator is closed only after that call returns.
			UIFactory.build(slide_item_tmp, slide_shows, Element.getById("hs_list"));
			this.loadClose();
		}
	}
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("load_hot_scenes".equals(mission)){
			this.loadClose();
			this.alert("载入失败!"+ex.toString());
		}
	}
}
