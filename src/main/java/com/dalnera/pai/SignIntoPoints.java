/*
 * Drives the sign-in-for-points screen. onLoad binds the title and body buttons, then either sends
 * a user who is not logged in to the configured login page or requests their point total. When the
 * login page hands back, resume() reads the user again and repeats the points request. A sign-in
 * request is guarded by loading_flag until its reply or error arrives. The reply opens a dialog
 * that leads either to the event log or to the shake screen.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiSignIntoPoints;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.ShareListener;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SignIntoPoints extends BaseView
{
	public int current_user_id = -1;
	public int user_points = -1;
	public String get_points = "http://auction.example/zxp/new/i.php?act=54";//用户积分接口
	public String sign_into_points_api = "http://auction.example/zxp/new/i.php?act=52";//签到领取积分API
	/**
	 * Set when a sign-in request starts and cleared in both complete() and error(), so repeated
	 * taps send only one request.
	 */
	public boolean loading_flag = false;

	@Override
	protected Element createBody() throws Exception
	{
		return HtmlPaiSignIntoPoints.generate();
	}

	@Override
	protected Element createTitle() throws Exception
	{
		// Builds the red title bar; its share and close cells carry the ids "share" and "close"
		// that bindClickEvent() looks up.
		return new Div().append(new Div().append(new Span().setText("签到领积分").setColor(0xffffffff).setSize(14)).setHeight(45).setPadding(5).setWidth(0.65f).setAlign(4, 2)).append(new Div().append(new Image().setSrc("res://web_share.png").setWidth(18)).append(new Span().setText("分享").setColor(0xffffffff).setSize(14).setPadding(0, 0, 0, 5)).setHeight(45).setPadding(5, 0, 5, 0).setWidth(0.2f).setId("share").setAlign(5, 2)).append(new Div().append(new Image().setSrc("res://split.png")).setHeight(45).setWidth(0.03f).setAlign(5, 2)).append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5, 5, 5, 0).setWidth(0.1f).setId("close").setAlign(5, 2)).setBackgroundColor(0xffe4393c).setHeight(45).setAlign(4, 1);
	}

	@Override
	protected Element createNavigator() throws Exception
	{
		return null;
	}

	public int enterTransition()
	{
		return 6;
	}

	/**
	 * Relies on the title and body already being built, since it looks up elements by id; onLoad
	 * calls it first.
	 */
	public void bindClickEvent()
	{
		//关闭事件
		Element.getById("close").onClick(new ClickEvent()
		{
			public void on(Page page, Element element)
			{
				page.finish();
			}
		});
		//签到领积分按钮
		Element.getById("do_signin").onClick(new ClickEvent()
		{
			public void on(Page page, Element element)
			{
				if(loading_flag)
				{
					return;
				}
				loading_flag = true;
				load();
				new JsonRequestor("do_sip", sign_into_points_api).go();
			}
		});
		//积分摇奖
		Element.getById("do_shark").onClick(new ClickEvent()
		{
			public void on(Page page, Element element)
			{
				// Opens the shake screen, whose own onLoad fetches the points again.
				PageManager.getInstance().redirect(SharkItOff.class, true);
			}
		});
		//分享
		Element.getById("share").onClick(new ClickEvent()
		{

			public void on(Page page, Element element)
			{
				try
				{
					page.share("签到领积分了", "易拍在线拍卖客户端，签到领积分，积分摇奖，百分之白中红包！", "http://auction.example/20141020/intro.jsp", "http://auction.example/20141020/icon.png", new ShareListener()
					{
						public void onSuccess()
						{
							tip("分享成功");
						}

						public void onFailure(int errorCode, String errorMessage)
						{
							tip("分享失败.(" + errorMessage + ")");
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
	}

	public void resume()
	{
		// Acts only when coming back from the user login page; returns from any other page leave
		// the state as it is.
		if("com.dalnera.paimai.user.UserLogin".equals(getRequestPage()))
		{
			try
			{
				current_user_id = ((User) Global.getLoginUser()).getUserId();
				load();
				String uri = get_points + "&uid=" + current_user_id;
				new JsonRequestor("get_user_points", uri).go();
			}
			catch(Exception ex)
			{

			}
		}
	}

	protected void onLoad() throws Exception
	{
		bindClickEvent();
		try
		{
			User user = (User) Global.getLoginUser();
			current_user_id = user.getUserId();
		}
		catch(Exception e)
		{

		}
		// Covers both a missing user and a failed lookup, because the id keeps its -1 start value.
		if(current_user_id <= 0)
		{
			tip("您未登录，登陆后才能签到");
			try
			{
				// Passes this page as "page-before-login" so the login flow can return here; a
				// login class name that does not resolve is silently ignored.
				PageManager.getInstance().redirect(Class.forName(Configuration.getInstance().getProperty("user_login_page")), parameter("page-before-login", getRequestPage()), false);
			}

			catch(ClassNotFoundException e)
			{

			}
		}
		else
		{
			load();
			String uri = get_points + "&uid=" + current_user_id;
			new JsonRequestor("get_user_points", uri).go();
		}
	}

	public void complete(String mission, Object data) throws Exception
	{
		super.complete(mission, data);
		if("get_user_points".equals(mission))
		{
			// Only the points field of the reply is used here; the shake screen also reads the
			// per-shake cost.
			user_points = ((JSONObject) data).getJSONObject("data").getInt("points");
			((Span) (Element.getById("user_points"))).setText(user_points + "");//当前可用积分数
			loadClose();
		}
		else if("do_sip".equals(mission))
		{
			final String do_sip_result = ((JSONObject) data).getString("data");
			// Confirming opens the event log and cancelling opens the shake screen; the same
			// result text also shows as a tip.
			custom_confirm("成功签到", do_sip_result, "去看我的活动详情", "马上摇奖", new ConfirmHandler()
			{
				public void confirm()
				{
					PageManager.getInstance().redirect(MyEventLogs.class, true);
				}

				public void cancel()
				{
					PageManager.getInstance().redirect(SharkItOff.class, true);
				}
			});
			tip(do_sip_result);
			loading_flag = false;
			loadClose();
		}
	}

	public void error(String mission, Exception ex) throws Exception
	{
		super.error(mission, ex);
		if("get_user_points".equals(mission))
		{
			loadClose();
			alert("出错了", ex.getMessage());
		}
		else if("do_sip".equals(mission))
		{
			// Unlike the points failure, this alert has only the message and no title, and it also
			// frees the sign-in button.
			alert(ex.getMessage());
			loading_flag = false;
			loadClose();
		}
	}
}
