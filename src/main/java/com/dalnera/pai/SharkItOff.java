/*
 * Runs the shake-to-win screen: a repeating timer swaps the flash image, and a shake listener
 * spends one draw if the user has draws left. On load it reads the logged-in user and asks the
 * server for their points. complete() and error() receive both the timer ticks and the JSON
 * replies, matched by mission name. The draw count, the in-flight flag and the tip panel's
 * position are shared between the shake handler, those callbacks and onBack(). A draw reply
 * updates the counters, rebinds the share button and slides the result tip up.
 */
package com.dalnera.pai;

import android.view.View;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.ShakeListener;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSharkItOff;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.mission.Timeout;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SharkItOff extends BaseView
{
	/**
	 * Counter behind the alternating flash image; flash() increments it on each tick.
	 */
	private int index = 1;
	public String shark_api = "http://auction.example/zxp/new/i.php?act=53";
	public String get_points = "http://auction.example/zxp/new/i.php?act=54";

	/**
	 * All counters start at -1, so a shake before the points reply arrives sees award_count <= 0
	 * and is refused.
	 */
	public int current_user_id = -1;
	public int user_points = -1;
	public int every_shark_need_points = -1;
	public int award_count = -1;
	/**
	 * True while a draw request is in flight; complete() and error() both clear it, so one failed
	 * draw does not block later shakes.
	 */
	public boolean do_shark_flag = false;

	@Override
	protected Element createBody() throws Exception
	{
		return HtmlPaiSharkItOff.generate();
	}

	@Override
	protected Element createTitle() throws Exception
	{
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception
	{
		return null;
	}

	public void bindClickEvent()
	{

	}

	@Override
	protected void onLoad() throws Exception
	{
		// Starts an endless loop: each "flash" timeout reaches complete(), which calls flash()
		// again and schedules the next tick.
		flash();

		this.registerShakeListener(new ShakeListener()
		{
			public void on()
			{
				// The count comes either from the points reply or from the last draw reply.
				if(award_count <= 0)
				{
					msg("您的摇奖次数已经用完了");
				}
				else
				{
					Element.getById("award_tip").vanish();
					playSound("res://raw/shake.mp3");
					//振动
					Device.vibrate(100);
					onShake();
				}
			}
		});
		try
		{
			User user = (User) Global.getLoginUser();
			current_user_id = user.getUserId();
		}
		catch(Exception e)
		{

		}
		// The id stays -1 when reading the login user throws, because that exception is swallowed.
		if(current_user_id <= 0)
		{
			msg("请登陆后再来摇奖");
		}
		else
		{
			//关闭按钮
			Element.getById("close_award").onClick(new ClickEvent()
			{
				public void on(Page page, Element element)
				{
					try
					{						
						Element.getById("award_tip").vanish();
					}
					catch(Exception e){};
				}
			});
			// load() opens a loading state that complete() or error() for "get_user_points"
			// closes.
			load();
			String uri = get_points + "&uid=" + current_user_id;
			new JsonRequestor("get_user_points", uri).go();
		}
	}

	/**
	 * Returns true only when it hid a visible tip, and false otherwise.
	 */
	protected boolean onBack()
	{
		boolean do_same = false;
		if(Element.getById("award_tip")!=null &&(Element.getById("award_tip").getVisibility() != View.GONE))
		{
			Element.getById("award_tip").vanish();
			do_same = true;
		}
		return do_same;
	}

	public void onShake()
	{
		// Drops a shake while a draw is still pending, so there is at most one "do_shark" request
		// at a time.
		if(do_shark_flag)
		{
			msg("上次摇奖信息还在加载中。。。");
		}
		else
		{
			do_shark_flag = true;
			load();
			new JsonRequestor("do_shark", shark_api).go();
		}

	}
	/**
	 * Puts the tip below the view at bottom -258, then lets "show-tip" timeouts raise it every 10
	 * ms through scrollTip().
	 */
	public void showAwardTip()
	{
		((Div) Element.getById("award_tip")).setBottom(-258).show();
		new Timeout("show-tip", 10).go();
	}
	public void scrollTip()
	{
		Div tip = (Div) Element.getById("award_tip");
		// Each tick adds 30 while the bottom is under 200: from -258, sixteen steps give 222, and
		// the chain stops there.
		if(tip.getBottom() < 200)
		{
			tip.setBottom(tip.getBottom() + 30);
			new Timeout("show-tip", 10).go();
		}
	}
	public void flash()
	{
		Image img = (Image) Element.getById("flash");
		// With index starting at 1 the suffix goes 2, 1, 2, 1, and so on, alternating the two
		// images every 100 ms.
		img.setSrc("res://shake_flash_" + (index++ % 2 + 1) + ".png");
		new Timeout("flash", 100).go();
	}


	public void complete(String mission, Object data) throws Exception
	{
		// The base class handles the mission before the mission-specific branches run.
		super.complete(mission, data);
		if("flash".equals(mission))
		{
			flash();
		}
		else if("show-tip".equals(mission))
		{
			scrollTip();
		}
		else if("get_user_points".equals(mission))
		{
			JSONObject points_info = ((JSONObject) data).getJSONObject("data");
			user_points = points_info.getInt("points");
			every_shark_need_points = points_info.getInt("every_shark_need_points");
			// Integer division drops leftover points, so 250 points at 100 per shake gives 2
			// draws.
			award_count = user_points / every_shark_need_points;
			((Span) Element.getById("award_count")).setText(award_count + "");
			loadClose();
		}
		else if("do_shark".equals(mission))
		{
			// Cleared before parsing, so a malformed reply that throws here still leaves shaking
			// possible.
			do_shark_flag = false;
			JSONObject do_result  = ((JSONObject) data).getJSONObject("data");
			user_points = do_result.getInt("the_rest_points");
			award_count = do_result.getInt("the_rest_shark_num");
			((Span) Element.getById("award_count")).setText(award_count + "");
			((Span) Element.getById("result_info")).setText(do_result.getString("msg_info"));
			// The share handler is bound again on every result and captures this draw's money
			// value, so sharing always reports the latest win.
			final int money_value = do_result.getInt("money_value");
			//分享点击事件
			Element.getById("btn_share").onClick(new ClickEvent()
			{
				public void on(Page page, Element element)
				{
					try
					{
						page.share("易拍手机摇奖", "哇哈哈，我摇中了" + money_value + "元红包，赶快来吧，100%中奖。", "http://auction.example/20141020/share.jsp?fuid=" + current_user_id + "&bonus=" + money_value, "http://auction.example/zxp/app/images/shongbao.png", new ShareListener()
						{
							public void onSuccess()
							{
								msg("分享成功");
							}
							public void onFailure(int errorCode, String errorMessage)
							{
								msg("分享失败.(" + errorMessage + ")");
							}
							public void onCancel()
							{

							}
						});

					}
					catch(Exception e)
					{
					}
				}
			});			
			loadClose();
			// Called after loadClose() so the tip slides up once the loading state is gone.
			showAwardTip();
		}

	}

	/**
	 * Both request failures close the loading state, and a failed draw also clears the in-flight
	 * flag.
	 */
	public void error(String mission, Exception ex) throws Exception
	{
		super.error(mission, ex);
		if("get_user_points".equals(mission))
		{
			loadClose();
			alert("出错了", ex.getMessage());
		}
		else if("do_shark".equals(mission))
		{
			do_shark_flag = false;
			loadClose();
			alert("摇出错了", ex.getMessage());
		}
	}
}
