/*
 * Shows a list of recommended apps under a red title bar that has a close button. onLoad first
 * sets the cache time from the network state and binds the close button. It then starts a JSON
 * request named get_app_list and shows the loading mask. complete fills the app_list element from
 * the reply and error skips that step, but both call loadClose, so the mask comes down whether the
 * request succeeds or fails.
 */
package com.dalnera.pai;

import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiArtxunApp;
import com.dalnera.xiaobao.gen.SnippetPaiAppItem;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtxunApps extends BaseView {

	/**
	 * Set again in onLoad from the device network type, so the initial true only holds until the
	 * page loads.
	 */
	public Boolean has_net_work = true;
	/**
	 * Milliseconds handed to the request as its cache time; onLoad replaces it before it is used.
	 */
	public int cache_time = 1000 * 60 * 60; // 缓存1小时

	protected Element createBody() throws Exception {
		return HtmlPaiArtxunApp.generate();
	}

	protected Element createTitle() throws Exception {
		return new Div()
				.append(new Div().append(new Span().setText("应用推荐").setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.85f).setAlign(4, 2))
				.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.15f).setId("close").setAlign(6, 2)).setBackgroundColor(0xffe4393c).setHeight(45).setAlign(4, 1);
	}

	protected Element createNavigator() throws Exception {
		return null;
	}
	
	
	public void bindClickEvent(){
		Element.getById("close").onClick(new ClickEvent() {
			public void on(Page page, Element element) {
				page.finish();
			}
		});
	}
	
	@Override
	protected void onLoad() throws Exception {
		// A network type of 0 is taken to mean no network; any other value counts as connected.
		this.has_net_work = Device.getNetworkType() == 0 ? false:true;
		// Offline the cache time grows from 3,600,000 ms (one hour) to 86,400,000 ms (24 hours).
		this.cache_time = this.has_net_work ? 1000 * 60 * 60 : 1000 * 60 * 60 * 24;

		// 绑定关闭按钮
		bindClickEvent();

		//获取推荐应用
		String apps_list = "http://recommend.example/recomment/appsoft.jsp?app=yibao&device=android&p=1&rownum=10";
		// The mission name must match the string tested in complete and error, or the list is
		// never built and the mask never closes.
		new JsonRequestor("get_app_list",apps_list,this.cache_time).go();

		// The mask is shown after the request starts and stays up until complete or error calls
		// loadClose.
		load();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		// Runs BaseView's handling first; it reacts only to its own mission names, so this one
		// passes through.
		super.complete(mission, data);
		if("get_app_list".equals(mission)){
			// Expects the reply object to carry the app array under "data"; each entry is rendered
			// with SnippetPaiAppItem into the app_list element.
			JSONArray app_list = ((JSONObject) data).getJSONArray("data");
			UIFactory.build(new SnippetPaiAppItem(), app_list, Element.getById("app_list"));
			loadClose();
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("get_app_list".equals(mission)){
			loadClose();
		}
	}
}
