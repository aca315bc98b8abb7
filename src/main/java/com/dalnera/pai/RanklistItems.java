/*
 * Shows a ranked list that is fetched as JSON from the ranking API and rendered as markup. onLoad
 * binds the back button, picks a cache time from the network state and starts the load_rtl request
 * behind the loading indicator. complete then turns each entry into a row that links to the Detail
 * page and appends all the rows to rank_list in a single build, while error only closes the
 * loading indicator.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiRanklistItems;
import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.json.JSONArray;
import org.json.JSONObject;

public class RanklistItems extends BaseView {
	
	public String attention_ranklist_api = "http://api.appserver.example/zxp/new/i.php?act=70&t=2";
	public int total_page = -1;
	public int total_result = -1;
	public int current_page = 1;
	
	public Boolean has_net_work = true;
	/**
	 * The initialiser assumes a network, giving 300000 ms; onLoad recomputes the value once the
	 * real state is known, giving 86400000 ms when offline.
	 */
	public int cache_time = has_net_work ? (300 * 1000) : (86400 * 1000);
	
	@Override
	protected Element createBody() throws Exception {		
	    return HtmlPaiRanklistItems.generate(); 
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}
	
	public void bindClickEvent() {
		
	}
	
	public void bindTouchEvent() {
	}

	@Override
	protected void onLoad() throws Exception {
		Element.getById("goto_back").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element e) {
				try {
					page.finish();
				} catch (Exception ex) {
				}
			}
		});
		
		// network type 0 means no connection
		has_net_work = Device.getNetworkType() != 0;
		cache_time = has_net_work ? (300 * 1000) : (86400 * 1000);
		if (!has_net_work) {
			tip("网络请求失败，请检查您的网络设置");
		}
		
		load();
		// The cache argument is twice cache_time: 600000 ms online and 172800000 ms offline. The
		// request is started in both cases, even after the offline tip.
		new JsonRequestor("load_rtl", attention_ranklist_api, cache_time * 2).go();
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_rtl".equals(mission)) {
			loadClose();
			JSONObject all_data = (JSONObject)data;
			// Expects the entries in the data array, each with string keys OBJ_ID, imgs, NAME and
			// C; a missing key makes getString throw before anything is appended, and an empty
			// array appends nothing.
			JSONArray rank_list = all_data.getJSONArray("data");
			int items_count = rank_list.length();
			if (items_count > 0) {
				String rank_list_str = "";
				JSONObject item;
				int i;
				for (i = 0; i < items_count; i ++) {
					String rank_html = "";
					item = rank_list.getJSONObject(i);
					// The first ten positions (i from 0 to 9) use the images rkt1.png to
					// rkt10.png; from the eleventh on, the rank is shown as text, so i = 10 gives
					// 11.
					if (i <= 9) {
						rank_html = "<img src='res://rkt" + (i + 1) + ".png' width='17' height='17' margin-top='5'/>";
					} else {
						rank_html = "<span size='11' margin-top='5' color='#999999'>" + (i + 1) + "</span>";
					}
					// Each server value goes through Snippet.escape before entering the markup.
					// Each row is 60 high, with a 50x50 image, the name, the count C followed by
					// 人关注 (people following), the rank on the right and a rule beneath.
					rank_list_str += "<div width='100%' height='60'>" +
									"\t\t<a href='page://com.dalnera.pai.Detail?id=" + Snippet.escape(item.getString("OBJ_ID")) + "'>" +
									"\t\t<div width='85%' height='60'>" +
									"\t\t\t<div width='60' height='60'>" +
									"\t\t\t\t<div width='50' height='50' margin='5'>" +
									"\t\t\t\t\t<img src='" + Snippet.escape(item.getString("imgs")) + "' width='100%' height='100%'/>" +
									"\t\t\t\t</div>" +
									"\t\t\t</div>" +
									"\t\t\t<div width='fill_rest' height='60'>" +
									"\t\t\t\t<div margin-top='3'>" +
									"\t\t\t\t\t<span size='14' color='#333333'>" + Snippet.escape(item.getString("NAME")) + "</span>" +
									"\t\t\t\t</div>" +
									"\t\t\t\t<div margin-top='5'>" +
									"\t\t\t\t\t<span size='11' color='#999999'>" + Snippet.escape(item.getString("C")) + " 人关注</span>" +
									"\t\t\t\t</div>" +
									"\t\t\t</div>" +
									"\t\t</div></a>" +
									"\t\t<div width='15%' height='60' halign='center'>" + 
												rank_html +
									"\t\t</div>" +
									"</div>" +
									"<hr color='#cccccc'/>";
				}
				// All rows are wrapped in one div, built once and appended, so a repeated load
				// adds to the existing rows rather than replacing them.
				Element.getById("rank_list").append(UIFactory.build("<div>" + rank_list_str + "</div>"));
			}
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if ("load_rtl".equals(mission)) {
			loadClose();
		}
	}
}
