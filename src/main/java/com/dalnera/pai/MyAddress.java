/*
 * Shows and edits the logged-in user's shipping address on one page. onLoad checks the login,
 * builds the province and city tables, binds the handlers, and asks the profile API for the saved
 * address. complete then fills the inputs, selects the saved province, and parks the saved city's
 * position in scity. The province change handler rebuilds the city dropdown from the tables and
 * applies that parked position. The save button asks for confirmation, validates the fields in a
 * fixed order and builds a URL-encoded query string. It then sends the edit request while do_edit
 * blocks a second submit until complete or error clears it.
 */
package com.dalnera.pai;

import com.dalnera.paimai.user.User;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ChangeEvent;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlPaiMyAddress;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Page behaviour comes from the BaseView hooks it overrides. Those are the create* methods for
 * layout, onLoad for startup, and complete/error for the JsonRequestor callbacks, which are
 * matched by mission name.
 */
public class MyAddress extends BaseView
{
	/**
	 * Stays -1 until onLoad reads the login user. Any value of zero or below is treated as not
	 * logged in, both at startup and again when saving.
	 */
	public int current_user_id = -1;
	/**
	 * Keeps its false default; no code in this class assigns it.
	 */
	public boolean is_vip = false;
	/**
	 * Fetched once from onLoad under the mission name "get_user_profile". The JSON reply is read
	 * in complete.
	 */
	public String get_address_api = "https://user.shop.example/mobile/user/get_profile.jsp";
	/**
	 * The save handler appends the query string straight onto this base, so the string must not
	 * already carry a query. The request runs under the mission name "do_edit_address".
	 */
	public String edit_address_api = "https://user.shop.example/mobile/user/profile.jsp";
	/**
	 * Stays -1 until onLoad parses the user's BALANCE string. A parse failure leaves it at -1
	 * without undoing the user id read just before it.
	 */
	public BigDecimal blance = new BigDecimal(-1);
	/**
	 * True from the moment an edit request is sent until complete or error handles
	 * "do_edit_address". While true, the save handler only shows the busy tip.
	 */
	public boolean do_edit = false;
	/**
	 * Maps a province name to its index, 0 to 34. The province dropdown position is this index
	 * plus one, so 广东 (index 6) is selected as position 7.
	 */
	public HashMap<String, Integer> province_id_hash = new HashMap<String, Integer>();
	/**
	 * Holds one city map per province, indexed by the same number as province_id_hash. A province
	 * index therefore reaches its cities with city_id_hash.get(index). The list is filled only by
	 * init_area_hash.
	 */
	public ArrayList<HashMap> city_id_hash = new ArrayList<HashMap>();
	// index of the city to preselect once the city list has been rebuilt, -1 for none
	public int scity = -1;
	
	/**
	 * The generated body must contain the ids this class looks up: the txt_* inputs,
	 * select_province, the dy_city container and do_save. Every Element.getById cast below depends
	 * on them.
	 */
	@Override
	protected Element createBody() throws Exception
	{
		return HtmlPaiMyAddress.generate();
	}

	/**
	 * Draws a red title bar split 85/15. The right part holds the close image in a div with id
	 * "close", which bindClickEvent wires to finish the page.
	 */
	@Override
	protected Element createTitle() throws Exception
	{
		return new Div().append(
						new Div().append(new Span().setText("我的收货地址").setColor(0xFFFFFFFF).setSize(14)).setHeight(45).setPadding(5).setWidth(0.85f).setAlign(4, 2))
						.append(new Div().append(new Image().setSrc("res://web_close.png").setWidth(20)).setHeight(45).setPadding(5,5,5,0).setWidth(0.15f).setId("close").setAlign(6, 2))
						.setBackgroundColor(0xFFE4393C)
						.setHeight(45)
						.setAlign(4, 1);
	}

	/**
	 * Returning null gives this page no navigator bar.
	 */
	@Override
	protected Element createNavigator() throws Exception
	{
		return null;
	}

	/**
	 * Looks up elements by id, so it must run after the body exists; onLoad calls it only once the
	 * user is known to be logged in. It wires three handlers: close, save, and the province change
	 * that rebuilds the city list.
	 */
	public void bindClickEvent()
	{
		Element.getById("close").onClick(new ClickEvent() {
			public void on(Page page,Element element) {
				page.finish();
			};
		});
		// Saving goes through a confirm dialog first. Only confirm() does any work, and cancel()
		// leaves the form and state untouched.
		Element.getById("do_save").onClick(new ClickEvent() {
			public void on(Page page,Element element) {
				final MyAddress address = ((MyAddress)page);
				MyAddress.this.custom_confirm("请确认","您确认要修改您的地址信息？","确认","取消",new ConfirmHandler(){
					public void confirm() {
		    			try
		    			{
		    				// Login is checked again here because the confirm can run long after
		    				// onLoad.
		    				if ( current_user_id <= 0 )
		    				{
		    					MyAddress.this.tip("您未登陆");
		    				}
		    				else if ( do_edit )
		    				{
		    					MyAddress.this.tip("数据正在提交，请稍后...");
		    				}
		    				else
		    				{
		    					String realname = ((Input)Element.getById("txt_realname")).getValue().trim();
		    					String mobile = ((Input)Element.getById("txt_mobile")).getValue().trim();
		    					String telephone = ((Input)Element.getById("txt_telephone")).getValue().trim();
		    					String postcode = ((Input)Element.getById("txt_postcode")).getValue().trim();
		    					String detailaddress = ((Input)Element.getById("txt_address")).getValue().trim();
		    					String province = ((Select)Element.getById("select_province")).getValue().trim();
		    					// select_city exists only after a province has been picked and the
		    					// city list built. Before that, the city counts as empty and
		    					// validation stops at the city tip.
		    					String city = Element.getById("select_city") == null ? "" : ((Select)Element.getById("select_city")).getValue().trim();
		    					// The query string grows one parameter at a time as each check
		    					// passes. realname opens it with "?" and every later field adds
		    					// "&name=value". For example, postcode 100000 adds
		    					// "&postcode=100000".
		    					String addtional_info = "";
		    					// The checks run in a fixed order: name, mobile, postcode,
		    					// address, province, city. The first empty field shows its tip and
		    					// stops, so only one message appears per tap.
		    					if ( "".equals(realname) ) 
		    					{
		    						MyAddress.this.tip("请填写真实姓名");
		    					} 
		    					else
		    					{
		    						try {
		    							// UTF-8 is a charset every Java platform supports, so
		    							// these encode calls do not fail in practice. Chinese text
		    							// is sent percent-encoded; for example, 张三 becomes
		    							// %E5%BC%A0%E4%B8%89.
		    							addtional_info = addtional_info+"?realname="+URLEncoder.encode(realname,"UTF-8");
		    						} catch (Exception e) {
		    						}
		    						if ( "".equals(mobile) ) 
		    						{
		    							MyAddress.this.tip("请填写手机号");
		    						} 
		    						else
		    						{
		    							try {
				    						// telephone is optional. It is appended together with
				    						// mobile even when blank, which sends "&telephone="
				    						// with an empty value.
				    						addtional_info = addtional_info+"&mobile="+URLEncoder.encode(mobile,"UTF-8")+"&telephone="+URLEncoder.encode(telephone,"UTF-8");
		    							} catch (Exception e) {
		    							}
		    							if ( "".equals(postcode) ) 
		    							{
		    								MyAddress.this.tip("请填写邮编");
		    							} 
		    							else
		    							{
		    								try {
			    								addtional_info = addtional_info+"&postcode="+URLEncoder.encode(postcode,"UTF-8");
		    								} catch (Exception e) {
		    								}
		    								if  ( "".equals(detailaddress) )
		    								{
		    									MyAddress.this.tip("请填写收货地址");
		    								}
		    								else
		    								{
		    									try {
				    								addtional_info = addtional_info+"&address="+URLEncoder.encode(detailaddress,"UTF-8");
		    									} catch (Exception e) {
		    									}
		    									// The province value is the selected option's value,
		    									// which comes from the generated markup rather than
		    									// from the tables in this class.
		    									if ( "".equals(province) )
		    									{
		    										MyAddress.this.tip("请选择省份");
		    									}
		    									else
		    									{
			    									try {
					    								addtional_info = addtional_info+"&province="+URLEncoder.encode(province,"UTF-8");
			    									} catch (Exception e) {
			    									}
								    				// The city value is the option text built in the
								    				// province change handler, which is a city name from
								    				// city_id_hash.
								    				if ( "".equals(city) )
								    				{ 
								    					MyAddress.this.tip("请选择城市");
								    				}
								    				else
								    				{
								    					try {
								    						addtional_info = addtional_info+"&city="+URLEncoder.encode(city,"UTF-8");
								    					} catch (Exception e) {
								    					}
								    					// The order matters here. The loading overlay
								    					// appears first, then do_edit is raised, then the
								    					// request starts. A tap that arrives before the
								    					// reply therefore hits the busy tip instead of
								    					// sending again.
								    					if ( !"".equals(addtional_info) )
								    					{
							    							MyAddress.this.load();
							    			    			do_edit = true;
							    			    			// The final URL is edit_address_api followed by
							    			    			// "?realname=…&mobile=…&telephone=…&postcode=…&address=…&province=…&city=…".
							    			    			// The reply arrives in complete or error under
							    			    			// "do_edit_address".
							    			    			new JsonRequestor("do_edit_address",edit_address_api+addtional_info).go();
								    					}
								    				}
		    									}
		    								}
		    							}
		    						} 
		    					}
		    				}
		    			}
		    			catch ( Exception e )
		    			{
		    			}
					}
					// Dismissing the dialog does nothing, so do_edit and the form stay as they
					// were.
					public void cancel()  
					{
						
					}
				});
			};
		});

		// rebuild the city list whenever another province is picked
		((Select)Element.getById("select_province")).onChange(new ChangeEvent() {
			// Builds the city select as markup text and swaps it into dy_city. Any failure while
			// building the text leaves the string empty, so the old list is removed and nothing
			// replaces it.
			@Override
			public void on(Page page, Element element) {
				String selected_province = ((Select)Element.getById("select_province")).getValue();
				// Position 0 is the placeholder, so the province index is one less than this
				// number. For example, 广东 at position 7 reads city_id_hash.get(6). Position 0 asks
				// for get(-1), which throws and ends with no city list.
				int select_pid = ((Select)Element.getById("select_province")).getSelection();
				
				String select_city_obj = "";
				try {
					// A HashMap has no stable iteration order. Copying the entries and sorting
					// them by their stored position puts the options back in table order.
					ArrayList<Map.Entry<String, Integer>> city_entries = new ArrayList<Map.Entry<String, Integer>>(
							city_id_hash.get(select_pid-1).entrySet());
					Collections.sort(city_entries, new Comparator<Map.Entry<String, Integer>>() {
			            public int compare(Map.Entry<String, Integer> o1,
			                    Map.Entry<String, Integer> o2) {
			                // Subtraction is safe here because positions are small non-negative
			                // ints, so the result cannot overflow.
			                return o1.getValue() - o2.getValue();
			            }
			        });
					// The first option has an empty value, which the save handler treats as no
					// city chosen. Each city option's value and label are both the city name.
					select_city_obj = "<select width='100' id='select_city' height='30'>";
					select_city_obj = select_city_obj+"<option value=''>选择城市</option>";
					for ( Map.Entry<String, Integer> e : city_entries )
					{
						select_city_obj = select_city_obj+"<option value='"+e.getKey()+"'>"+e.getKey()+"</option>";
					}
					select_city_obj = select_city_obj+"</select>";
				} catch (Exception e) {
					select_city_obj = "";
				}
				// The old select must leave dy_city before the new one is added, or two elements
				// would share the id select_city.
				if ( Element.getById("select_city") != null )
				{
					Element.getById("dy_city").removeChild(Element.getById("select_city"));
				}
				if ( !"".equals(select_city_obj) )
				{
					try
					{
						((Div)Element.getById("dy_city")).append(UIFactory.build(select_city_obj));
						// scity is set by complete from the saved profile. The +1 skips the
						// placeholder option. Resetting it to -1 means a later manual province
						// change does not reapply the saved city.
						if ( scity >= 0 )
						{
							((Select)Element.getById("select_city")).setSelection(scity+1);
							scity = -1;
						}
					} catch (Exception e)
					{
						tip("获取城市出错");
					}
				}
			}
			
		});
	}
	
	/**
	 * Fills both lookup tables; onLoad calls it once. It must run before the profile reply reaches
	 * complete and before any province change, since both read these tables. Province numbers here
	 * must match the order of the city maps added below.
	 */
	public void init_area_hash() 
	{
		province_id_hash.put("北京", new Integer(0));
		province_id_hash.put("上海", new Integer(1));
		province_id_hash.put("重庆", new Integer(2));
		province_id_hash.put("安徽", new Integer(3));
		province_id_hash.put("福建", new Integer(4));
		province_id_hash.put("甘肃", new Integer(5));
		province_id_hash.put("广东", new Integer(6));
		province_id_hash.put("广西", new Integer(7));
		province_id_hash.put("贵州", new Integer(8));
		province_id_hash.put("海南", new Integer(9));
		province_id_hash.put("河北", new Integer(10));
		province_id_hash.put("黑龙江", new Integer(11));
		province_id_hash.put("河南", new Integer(12));
		province_id_hash.put("香港", new Integer(13));
		province_id_hash.put("湖北", new Integer(14));
		province_id_hash.put("湖南", new Integer(15));
		province_id_hash.put("江苏", new Integer(16));
		province_id_hash.put("江西", new Integer(17));
		province_id_hash.put("吉林", new Integer(18));
		province_id_hash.put("辽宁", new Integer(19));
		province_id_hash.put("澳门", new Integer(20));
		province_id_hash.put("内蒙古", new Integer(21));
		province_id_hash.put("宁夏", new Integer(22));
		province_id_hash.put("青海", new Integer(23));
		province_id_hash.put("山东", new Integer(24));
		province_id_hash.put("山西", new Integer(25));
		province_id_hash.put("陕西", new Integer(26));
		province_id_hash.put("四川", new Integer(27));
		province_id_hash.put("台湾", new Integer(28));
		province_id_hash.put("天津", new Integer(29));
		province_id_hash.put("新疆", new Integer(30));
		province_id_hash.put("西藏", new Integer(31));
		province_id_hash.put("云南", new Integer(32));
		province_id_hash.put("浙江", new Integer(33));
		province_id_hash.put("海外", new Integer(34));
		// Creates one empty map per province index 0 to 34. The count of 35 must match the number
		// of provinces above, or get(index) fails for the extra provinces.
		for ( int i = 0; i < 35; i++ )
			city_id_hash.add(i,new HashMap<String,Integer>());
		// Each inner map takes a city name to its position in the list.
		city_id_hash.get(0).put("东城",0);city_id_hash.get(0).put("西城",1);city_id_hash.get(0).put("崇文",2);city_id_hash.get(0).put("宣武",3);city_id_hash.get(0).put("朝阳",4);city_id_hash.get(0).put("丰台",5);city_id_hash.get(0).put("石景山",6);city_id_hash.get(0).put("海淀",7);city_id_hash.get(0).put("门头沟",8);city_id_hash.get(0).put("房山",9);city_id_hash.get(0).put("通州",10);city_id_hash.get(0).put("顺义",11);city_id_hash.get(0).put("昌平",12);city_id_hash.get(0).put("大兴",13);city_id_hash.get(0).put("平谷",14);city_id_hash.get(0).put("怀柔",15);city_id_hash.get(0).put("密云",16);city_id_hash.get(0).put("延庆",17);
		// Each province has its own map, so a name that appears in two provinces, such as 朝阳 here
		// and under index 19, does not clash.
		city_id_hash.get(1).put("崇明",0);city_id_hash.get(1).put("黄浦",1);city_id_hash.get(1).put("卢湾",2);city_id_hash.get(1).put("徐汇",3);city_id_hash.get(1).put("长宁",4);city_id_hash.get(1).put("静安",5);city_id_hash.get(1).put("普陀",6);city_id_hash.get(1).put("闸北",7);city_id_hash.get(1).put("虹口",8);city_id_hash.get(1).put("杨浦",9);city_id_hash.get(1).put("闵行",10);city_id_hash.get(1).put("宝山",11);city_id_hash.get(1).put("嘉定",12);city_id_hash.get(1).put("浦东",13);city_id_hash.get(1).put("金山",14);city_id_hash.get(1).put("松江",15);city_id_hash.get(1).put("青浦",16);city_id_hash.get(1).put("南汇",17);city_id_hash.get(1).put("奉贤",18);city_id_hash.get(1).put("朱家角",19);
		city_id_hash.get(2).put("万州",0);city_id_hash.get(2).put("涪陵",1);city_id_hash.get(2).put("渝中",2);city_id_hash.get(2).put("大渡口",3);city_id_hash.get(2).put("江北",4);city_id_hash.get(2).put("沙坪坝",5);city_id_hash.get(2).put("九龙坡",6);city_id_hash.get(2).put("南岸",7);city_id_hash.get(2).put("北碚",8);city_id_hash.get(2).put("万盛",9);city_id_hash.get(2).put("双挢",10);city_id_hash.get(2).put("渝北",11);city_id_hash.get(2).put("巴南",12);city_id_hash.get(2).put("黔江",13);city_id_hash.get(2).put("长寿",14);city_id_hash.get(2).put("綦江",15);city_id_hash.get(2).put("潼南",16);city_id_hash.get(2).put("铜梁",17);city_id_hash.get(2).put("大足",18);city_id_hash.get(2).put("荣昌",19);city_id_hash.get(2).put("壁山",20);city_id_hash.get(2).put("梁平",21);city_id_hash.get(2).put("城口",22);city_id_hash.get(2).put("丰都",23);city_id_hash.get(2).put("垫江",24);city_id_hash.get(2).put("武隆",25);city_id_hash.get(2).put("忠县",26);city_id_hash.get(2).put("开县",27);city_id_hash.get(2).put("云阳",28);city_id_hash.get(2).put("奉节",29);city_id_hash.get(2).put("巫山",30);city_id_hash.get(2).put("巫溪",31);city_id_hash.get(2).put("石柱",32);city_id_hash.get(2).put("秀山",33);city_id_hash.get(2).put("酉阳",34);city_id_hash.get(2).put("彭水",35);city_id_hash.get(2).put("江津",36);city_id_hash.get(2).put("合川",37);city_id_hash.get(2).put("永川",38);city_id_hash.get(2).put("南川",39);
		city_id_hash.get(3).put("合肥",0);city_id_hash.get(3).put("安庆",1);city_id_hash.get(3).put("蚌埠",2);city_id_hash.get(3).put("亳州",3);city_id_hash.get(3).put("巢湖",4);city_id_hash.get(3).put("滁州",5);city_id_hash.get(3).put("阜阳",6);city_id_hash.get(3).put("贵池",7);city_id_hash.get(3).put("淮北",8);city_id_hash.get(3).put("淮化",9);city_id_hash.get(3).put("淮南",10);city_id_hash.get(3).put("黄山",11);city_id_hash.get(3).put("九华山",12);city_id_hash.get(3).put("六安",13);city_id_hash.get(3).put("马鞍山",14);city_id_hash.get(3).put("宿州",15);city_id_hash.get(3).put("铜陵",16);city_id_hash.get(3).put("屯溪",17);city_id_hash.get(3).put("芜湖",18);city_id_hash.get(3).put("宣城",19);
		city_id_hash.get(4).put("福州",0);city_id_hash.get(4).put("福安",1);city_id_hash.get(4).put("龙岩",2);city_id_hash.get(4).put("南平",3);city_id_hash.get(4).put("宁德",4);city_id_hash.get(4).put("莆田",5);city_id_hash.get(4).put("泉州",6);city_id_hash.get(4).put("三明",7);city_id_hash.get(4).put("邵武",8);city_id_hash.get(4).put("石狮",9);city_id_hash.get(4).put("晋江",10);city_id_hash.get(4).put("永安",11);city_id_hash.get(4).put("武夷山",12);city_id_hash.get(4).put("厦门",13);city_id_hash.get(4).put("漳州",14);
		city_id_hash.get(5).put("兰州",0);city_id_hash.get(5).put("白银",1);city_id_hash.get(5).put("定西",2);city_id_hash.get(5).put("敦煌",3);city_id_hash.get(5).put("甘南",4);city_id_hash.get(5).put("金昌",5);city_id_hash.get(5).put("酒泉",6);city_id_hash.get(5).put("临夏",7);city_id_hash.get(5).put("平凉",8);city_id_hash.get(5).put("天水",9);city_id_hash.get(5).put("武都",10);city_id_hash.get(5).put("武威",11);city_id_hash.get(5).put("西峰",12);city_id_hash.get(5).put("张掖",13);
		city_id_hash.get(6).put("广州",0);city_id_hash.get(6).put("潮阳",1);city_id_hash.get(6).put("潮州",2);city_id_hash.get(6).put("澄海",3);city_id_hash.get(6).put("东莞",4);city_id_hash.get(6).put("佛山",5);city_id_hash.get(6).put("河源",6);city_id_hash.get(6).put("惠州",7);city_id_hash.get(6).put("江门",8);city_id_hash.get(6).put("揭阳",9);city_id_hash.get(6).put("开平",10);city_id_hash.get(6).put("茂名",11);city_id_hash.get(6).put("梅州",12);city_id_hash.get(6).put("清远",13);city_id_hash.get(6).put("汕头",14);city_id_hash.get(6).put("汕尾",15);city_id_hash.get(6).put("韶关",16);city_id_hash.get(6).put("深圳",17);city_id_hash.get(6).put("顺德",18);city_id_hash.get(6).put("阳江",19);city_id_hash.get(6).put("英德",20);city_id_hash.get(6).put("云浮",21);city_id_hash.get(6).put("增城",22);city_id_hash.get(6).put("湛江",23);city_id_hash.get(6).put("肇庆",24);city_id_hash.get(6).put("中山",25);city_id_hash.get(6).put("珠海",26);
		city_id_hash.get(7).put("南宁",0);city_id_hash.get(7).put("百色",1);city_id_hash.get(7).put("北海",2);city_id_hash.get(7).put("桂林",3);city_id_hash.get(7).put("防城港",4);city_id_hash.get(7).put("河池",5);city_id_hash.get(7).put("贺州",6);city_id_hash.get(7).put("柳州",7);city_id_hash.get(7).put("来宾",8);city_id_hash.get(7).put("钦州",9);city_id_hash.get(7).put("梧州",10);city_id_hash.get(7).put("贵港",11);city_id_hash.get(7).put("玉林",12);
		city_id_hash.get(8).put("贵阳",0);city_id_hash.get(8).put("安顺",1);city_id_hash.get(8).put("毕节",2);city_id_hash.get(8).put("都匀",3);city_id_hash.get(8).put("凯里",4);city_id_hash.get(8).put("六盘水",5);city_id_hash.get(8).put("铜仁",6);city_id_hash.get(8).put("兴义",7);city_id_hash.get(8).put("玉屏",8);city_id_hash.get(8).put("遵义",9);
		city_id_hash.get(9).put("海口",0);city_id_hash.get(9).put("三亚",1);city_id_hash.get(9).put("五指山",2);city_id_hash.get(9).put("琼海",3);city_id_hash.get(9).put("儋州",4);city_id_hash.get(9).put("文昌",5);city_id_hash.get(9).put("万宁",6);city_id_hash.get(9).put("东方",7);city_id_hash.get(9).put("定安",8);city_id_hash.get(9).put("屯昌",9);city_id_hash.get(9).put("澄迈",10);city_id_hash.get(9).put("临高",11);city_id_hash.get(9).put("白沙黎族",12);city_id_hash.get(9).put("昌江黎族",13);city_id_hash.get(9).put("乐东黎族",14);city_id_hash.get(9).put("陵水黎族",15);city_id_hash.get(9).put("保亭黎族",16);city_id_hash.get(9).put("琼中黎族",17);city_id_hash.get(9).put("西沙群岛",18);city_id_hash.get(9).put("南沙群岛",19);city_id_hash.get(9).put("中沙群岛",20);
		city_id_hash.get(10).put("石家庄",0);city_id_hash.get(10).put("保定",1);city_id_hash.get(10).put("北戴河",2);city_id_hash.get(10).put("沧州",3);city_id_hash.get(10).put("承德",4);city_id_hash.get(10).put("丰润",5);city_id_hash.get(10).put("邯郸",6);city_id_hash.get(10).put("衡水",7);city_id_hash.get(10).put("廊坊",8);city_id_hash.get(10).put("南戴河",9);city_id_hash.get(10).put("秦皇岛",10);city_id_hash.get(10).put("唐山",11);city_id_hash.get(10).put("新城",12);city_id_hash.get(10).put("邢台",13);city_id_hash.get(10).put("张家口",14);
		city_id_hash.get(11).put("哈尔滨",0);city_id_hash.get(11).put("北安",1);city_id_hash.get(11).put("大庆",2);city_id_hash.get(11).put("大兴安岭",3);city_id_hash.get(11).put("鹤岗",4);city_id_hash.get(11).put("黑河",5);city_id_hash.get(11).put("佳木斯",6);city_id_hash.get(11).put("鸡西",7);city_id_hash.get(11).put("牡丹江",8);city_id_hash.get(11).put("齐齐哈尔",9);city_id_hash.get(11).put("七台河",10);city_id_hash.get(11).put("双鸭山",11);city_id_hash.get(11).put("绥化",12);city_id_hash.get(11).put("伊春",13);
		city_id_hash.get(12).put("郑州",0);city_id_hash.get(12).put("安阳",1);city_id_hash.get(12).put("鹤壁",2);city_id_hash.get(12).put("潢川",3);city_id_hash.get(12).put("焦作",4);city_id_hash.get(12).put("济源",5);city_id_hash.get(12).put("开封",6);city_id_hash.get(12).put("漯河",7);city_id_hash.get(12).put("洛阳",8);city_id_hash.get(12).put("南阳",9);city_id_hash.get(12).put("平顶山",10);city_id_hash.get(12).put("濮阳",11);city_id_hash.get(12).put("三门峡",12);city_id_hash.get(12).put("商丘",13);city_id_hash.get(12).put("新乡",14);city_id_hash.get(12).put("信阳",15);city_id_hash.get(12).put("许昌",16);city_id_hash.get(12).put("周口",17);city_id_hash.get(12).put("驻马店",18);
		// Index 13 holds 3 entries.
		city_id_hash.get(13).put("香港",0);city_id_hash.get(13).put("九龙",1);city_id_hash.get(13).put("新界",2);
		city_id_hash.get(14).put("武汉",0);city_id_hash.get(14).put("恩施",1);city_id_hash.get(14).put("鄂州",2);city_id_hash.get(14).put("黄冈",3);city_id_hash.get(14).put("黄石",4);city_id_hash.get(14).put("荆门",5);city_id_hash.get(14).put("荆州",6);city_id_hash.get(14).put("潜江",7);city_id_hash.get(14).put("十堰",8);city_id_hash.get(14).put("随州",9);city_id_hash.get(14).put("武穴",10);city_id_hash.get(14).put("仙桃",11);city_id_hash.get(14).put("咸宁",12);city_id_hash.get(14).put("襄阳",13);city_id_hash.get(14).put("襄樊",14);city_id_hash.get(14).put("孝感",15);city_id_hash.get(14).put("宜昌",16);
		city_id_hash.get(15).put("长沙",0);city_id_hash.get(15).put("常德",1);city_id_hash.get(15).put("郴州",2);city_id_hash.get(15).put("衡阳",3);city_id_hash.get(15).put("怀化",4);city_id_hash.get(15).put("吉首",5);city_id_hash.get(15).put("娄底",6);city_id_hash.get(15).put("邵阳",7);city_id_hash.get(15).put("湘潭",8);city_id_hash.get(15).put("益阳",9);city_id_hash.get(15).put("岳阳",10);city_id_hash.get(15).put("永州",11);city_id_hash.get(15).put("张家界",12);city_id_hash.get(15).put("株洲",13);
		city_id_hash.get(16).put("南京",0);city_id_hash.get(16).put("常熟",1);city_id_hash.get(16).put("常州",2);city_id_hash.get(16).put("海门",3);city_id_hash.get(16).put("淮安",4);city_id_hash.get(16).put("江都",5);city_id_hash.get(16).put("江阴",6);city_id_hash.get(16).put("昆山",7);city_id_hash.get(16).put("连云港",8);city_id_hash.get(16).put("南通",9);city_id_hash.get(16).put("启东",10);city_id_hash.get(16).put("泅阳",11);city_id_hash.get(16).put("宿迁",12);city_id_hash.get(16).put("苏州",13);city_id_hash.get(16).put("太仓",14);city_id_hash.get(16).put("泰州",15);city_id_hash.get(16).put("同里",16);city_id_hash.get(16).put("无锡",17);city_id_hash.get(16).put("徐州",18);city_id_hash.get(16).put("盐城",19);city_id_hash.get(16).put("扬州",20);city_id_hash.get(16).put("宜兴",21);city_id_hash.get(16).put("仪征",22);city_id_hash.get(16).put("张家港",23);city_id_hash.get(16).put("镇江",24);city_id_hash.get(16).put("周庄",25);
		city_id_hash.get(17).put("南昌",0);city_id_hash.get(17).put("抚州",1);city_id_hash.get(17).put("赣州",2);city_id_hash.get(17).put("吉安",3);city_id_hash.get(17).put("景德镇",4);city_id_hash.get(17).put("井冈山",5);city_id_hash.get(17).put("九江",6);city_id_hash.get(17).put("庐山",7);city_id_hash.get(17).put("萍乡",8);city_id_hash.get(17).put("上饶",9);city_id_hash.get(17).put("新余",10);city_id_hash.get(17).put("宜春",11);city_id_hash.get(17).put("鹰潭",12);
		city_id_hash.get(18).put("长春",0);city_id_hash.get(18).put("白城",1);city_id_hash.get(18).put("白山",2);city_id_hash.get(18).put("珲春",3);city_id_hash.get(18).put("辽源",4);city_id_hash.get(18).put("梅河",5);city_id_hash.get(18).put("吉林",6);city_id_hash.get(18).put("四平",7);city_id_hash.get(18).put("松原",8);city_id_hash.get(18).put("通化",9);city_id_hash.get(18).put("延吉",10);
		city_id_hash.get(19).put("沈阳",0);city_id_hash.get(19).put("鞍山",1);city_id_hash.get(19).put("本溪",2);city_id_hash.get(19).put("朝阳",3);city_id_hash.get(19).put("大连",4);city_id_hash.get(19).put("丹东",5);city_id_hash.get(19).put("抚顺",6);city_id_hash.get(19).put("阜新",7);city_id_hash.get(19).put("葫芦岛",8);city_id_hash.get(19).put("锦州",9);city_id_hash.get(19).put("辽阳",10);city_id_hash.get(19).put("盘锦",11);city_id_hash.get(19).put("铁岭",12);city_id_hash.get(19).put("营口",13);
		// Index 20 holds a single entry, so its list shows the placeholder plus one option.
		city_id_hash.get(20).put("澳门",0);
		city_id_hash.get(21).put("呼和浩特",0);city_id_hash.get(21).put("阿拉善盟",1);city_id_hash.get(21).put("包头",2);city_id_hash.get(21).put("赤峰",3);city_id_hash.get(21).put("东胜",4);city_id_hash.get(21).put("海拉尔",5);city_id_hash.get(21).put("集宁",6);city_id_hash.get(21).put("临河",7);city_id_hash.get(21).put("通辽",8);city_id_hash.get(21).put("乌海",9);city_id_hash.get(21).put("乌兰浩特",10);city_id_hash.get(21).put("锡林浩特",11);
		city_id_hash.get(22).put("银川",0);city_id_hash.get(22).put("固原",1);city_id_hash.get(22).put("石嘴山",2);city_id_hash.get(22).put("吴忠",3);
		city_id_hash.get(23).put("西宁",0);city_id_hash.get(23).put("德令哈",1);city_id_hash.get(23).put("格尔木",2);city_id_hash.get(23).put("共和",3);city_id_hash.get(23).put("海东",4);city_id_hash.get(23).put("海晏",5);city_id_hash.get(23).put("玛沁",6);city_id_hash.get(23).put("同仁",7);city_id_hash.get(23).put("玉树",8);
		city_id_hash.get(24).put("济南",0);city_id_hash.get(24).put("滨州",1);city_id_hash.get(24).put("兖州",2);city_id_hash.get(24).put("德州",3);city_id_hash.get(24).put("东营",4);city_id_hash.get(24).put("菏泽",5);city_id_hash.get(24).put("济宁",6);city_id_hash.get(24).put("莱芜",7);city_id_hash.get(24).put("聊城",8);city_id_hash.get(24).put("临沂",9);city_id_hash.get(24).put("蓬莱",10);city_id_hash.get(24).put("青岛",11);city_id_hash.get(24).put("曲阜",12);city_id_hash.get(24).put("日照",13);city_id_hash.get(24).put("泰山",14);city_id_hash.get(24).put("潍坊",15);city_id_hash.get(24).put("威海",16);city_id_hash.get(24).put("烟台",17);city_id_hash.get(24).put("枣庄",18);city_id_hash.get(24).put("淄博",19);
		city_id_hash.get(25).put("太原",0);city_id_hash.get(25).put("长治",1);city_id_hash.get(25).put("大同",2);city_id_hash.get(25).put("候马",3);city_id_hash.get(25).put("晋城",4);city_id_hash.get(25).put("离石",5);city_id_hash.get(25).put("临汾",6);city_id_hash.get(25).put("宁武",7);city_id_hash.get(25).put("朔州",8);city_id_hash.get(25).put("忻州",9);city_id_hash.get(25).put("阳泉",10);city_id_hash.get(25).put("榆次",11);city_id_hash.get(25).put("运城",12);
		city_id_hash.get(26).put("西安",0);city_id_hash.get(26).put("安康",1);city_id_hash.get(26).put("宝鸡",2);city_id_hash.get(26).put("汉中",3);city_id_hash.get(26).put("渭南",4);city_id_hash.get(26).put("商州",5);city_id_hash.get(26).put("绥德",6);city_id_hash.get(26).put("铜川",7);city_id_hash.get(26).put("咸阳",8);city_id_hash.get(26).put("延安",9);city_id_hash.get(26).put("榆林",10);
		city_id_hash.get(27).put("成都",0);city_id_hash.get(27).put("巴中",1);city_id_hash.get(27).put("达州",2);city_id_hash.get(27).put("德阳",3);city_id_hash.get(27).put("都江堰",4);city_id_hash.get(27).put("峨眉山",5);city_id_hash.get(27).put("涪陵",6);city_id_hash.get(27).put("广安",7);city_id_hash.get(27).put("广元",8);city_id_hash.get(27).put("九寨沟",9);city_id_hash.get(27).put("康定",10);city_id_hash.get(27).put("乐山",11);city_id_hash.get(27).put("泸州",12);city_id_hash.get(27).put("马尔康",13);city_id_hash.get(27).put("绵阳",14);city_id_hash.get(27).put("眉山",15);city_id_hash.get(27).put("南充",16);city_id_hash.get(27).put("内江",17);city_id_hash.get(27).put("攀枝花",18);city_id_hash.get(27).put("遂宁",19);city_id_hash.get(27).put("汶川",20);city_id_hash.get(27).put("西昌",21);city_id_hash.get(27).put("雅安",22);city_id_hash.get(27).put("宜宾",23);city_id_hash.get(27).put("自贡",24);city_id_hash.get(27).put("资阳",25);
		city_id_hash.get(28).put("台北",0);city_id_hash.get(28).put("基隆",1);city_id_hash.get(28).put("台南",2);city_id_hash.get(28).put("台中",3);city_id_hash.get(28).put("高雄",4);city_id_hash.get(28).put("屏东",5);city_id_hash.get(28).put("南投",6);city_id_hash.get(28).put("云林",7);city_id_hash.get(28).put("新竹",8);city_id_hash.get(28).put("彰化",9);city_id_hash.get(28).put("苗栗",10);city_id_hash.get(28).put("嘉义",11);city_id_hash.get(28).put("花莲",12);city_id_hash.get(28).put("桃园",13);city_id_hash.get(28).put("宜兰",14);city_id_hash.get(28).put("台东",15);city_id_hash.get(28).put("金门",16);city_id_hash.get(28).put("马祖",17);city_id_hash.get(28).put("澎湖",18);city_id_hash.get(28).put("其它",19);
		city_id_hash.get(29).put("天津",0);city_id_hash.get(29).put("和平",1);city_id_hash.get(29).put("东丽",2);city_id_hash.get(29).put("河东",3);city_id_hash.get(29).put("西青",4);city_id_hash.get(29).put("河西",5);city_id_hash.get(29).put("津南",6);city_id_hash.get(29).put("南开",7);city_id_hash.get(29).put("北辰",8);city_id_hash.get(29).put("河北",9);city_id_hash.get(29).put("武清",10);city_id_hash.get(29).put("红挢",11);city_id_hash.get(29).put("塘沽",12);city_id_hash.get(29).put("汉沽",13);city_id_hash.get(29).put("大港",14);city_id_hash.get(29).put("宁河",15);city_id_hash.get(29).put("静海",16);city_id_hash.get(29).put("宝坻",17);city_id_hash.get(29).put("蓟县",18);
		city_id_hash.get(30).put("乌鲁木齐",0);city_id_hash.get(30).put("阿克苏",1);city_id_hash.get(30).put("阿勒泰",2);city_id_hash.get(30).put("阿图什",3);city_id_hash.get(30).put("博乐",4);city_id_hash.get(30).put("昌吉",5);city_id_hash.get(30).put("东山",6);city_id_hash.get(30).put("哈密",7);city_id_hash.get(30).put("和田",8);city_id_hash.get(30).put("喀什",9);city_id_hash.get(30).put("克拉玛依",10);city_id_hash.get(30).put("库车",11);city_id_hash.get(30).put("库尔勒",12);city_id_hash.get(30).put("奎屯",13);city_id_hash.get(30).put("石河子",14);city_id_hash.get(30).put("塔城",15);city_id_hash.get(30).put("吐鲁番",16);city_id_hash.get(30).put("伊宁",17);
		city_id_hash.get(31).put("拉萨",0);city_id_hash.get(31).put("阿里",1);city_id_hash.get(31).put("昌都",2);city_id_hash.get(31).put("林芝",3);city_id_hash.get(31).put("那曲",4);city_id_hash.get(31).put("日喀则",5);city_id_hash.get(31).put("山南",6);
		city_id_hash.get(32).put("昆明",0);city_id_hash.get(32).put("大理",1);city_id_hash.get(32).put("保山",2);city_id_hash.get(32).put("楚雄",3);city_id_hash.get(32).put("东川",4);city_id_hash.get(32).put("个旧",5);city_id_hash.get(32).put("景洪",6);city_id_hash.get(32).put("开远",7);city_id_hash.get(32).put("临沧",8);city_id_hash.get(32).put("丽江",9);city_id_hash.get(32).put("六库",10);city_id_hash.get(32).put("潞西",11);city_id_hash.get(32).put("曲靖",12);city_id_hash.get(32).put("思茅",13);city_id_hash.get(32).put("文山",14);city_id_hash.get(32).put("西双版纳",15);city_id_hash.get(32).put("玉溪",16);city_id_hash.get(32).put("中甸",17);city_id_hash.get(32).put("昭通",18);
		city_id_hash.get(33).put("杭州",0);city_id_hash.get(33).put("安吉",1);city_id_hash.get(33).put("慈溪",2);city_id_hash.get(33).put("定海",3);city_id_hash.get(33).put("奉化",4);city_id_hash.get(33).put("海盐",5);city_id_hash.get(33).put("黄岩",6);city_id_hash.get(33).put("湖州",7);city_id_hash.get(33).put("嘉兴",8);city_id_hash.get(33).put("金华",9);city_id_hash.get(33).put("临安",10);city_id_hash.get(33).put("临海",11);city_id_hash.get(33).put("丽水",12);city_id_hash.get(33).put("宁波",13);city_id_hash.get(33).put("瓯海",14);city_id_hash.get(33).put("平湖",15);city_id_hash.get(33).put("千岛湖",16);city_id_hash.get(33).put("衢州",17);city_id_hash.get(33).put("江山",18);city_id_hash.get(33).put("瑞安",19);city_id_hash.get(33).put("绍兴",20);city_id_hash.get(33).put("嵊州",21);city_id_hash.get(33).put("台州",22);city_id_hash.get(33).put("温岭",23);city_id_hash.get(33).put("温州",24);city_id_hash.get(33).put("余姚",25);city_id_hash.get(33).put("舟山",26);
		// Index 34 holds 24 entries, positions 0 to 23.
		city_id_hash.get(34).put("美国",0);city_id_hash.get(34).put("英国",1);city_id_hash.get(34).put("法国",2);city_id_hash.get(34).put("瑞士",3);city_id_hash.get(34).put("澳洲",4);city_id_hash.get(34).put("新西兰",5);city_id_hash.get(34).put("加拿大",6);city_id_hash.get(34).put("奥地利",7);city_id_hash.get(34).put("韩国",8);city_id_hash.get(34).put("日本",9);city_id_hash.get(34).put("德国",10);city_id_hash.get(34).put("意大利",11);city_id_hash.get(34).put("西班牙",12);city_id_hash.get(34).put("俄罗斯",13);city_id_hash.get(34).put("泰国",14);city_id_hash.get(34).put("印度",15);city_id_hash.get(34).put("荷兰",16);city_id_hash.get(34).put("新加坡",17);city_id_hash.get(34).put("欧洲",18);city_id_hash.get(34).put("北美",19);city_id_hash.get(34).put("南美",20);city_id_hash.get(34).put("亚洲",21);city_id_hash.get(34).put("非洲",22);city_id_hash.get(34).put("大洋洲",23);
	}
	
	/**
	 * Uses the login user to decide whether to set the page up at all. Without a logged-in user,
	 * no handlers are bound and no request is made.
	 */
	@Override
	protected void onLoad() throws Exception
	{
		// A missing user or user_info throws inside this try. current_user_id then stays -1 and
		// the not-logged-in tip is shown.
		try
		{
			User user = (User)Global.getLoginUser();
			current_user_id = user.getUserId();
			blance = new BigDecimal(user.user_info.getString("BALANCE"));
		}
		catch ( Exception e )
		{
			
		}
		if ( current_user_id <= 0 )
		{
			tip("您未登陆");
		}
		else
		{
			// Tables come first so complete can resolve the province and city of the reply. load()
			// shows the loading overlay, which complete or error closes with loadClose().
			init_area_hash();
			bindClickEvent();
			load();
			new JsonRequestor("get_user_profile",get_address_api).go();
		}
	}
	
	/**
	 * super.complete runs before the mission-specific handling.
	 */
	@Override
	public void complete(final String mission,final Object data) throws Exception
	{
		super.complete(mission,data);
		if ( "get_user_profile".equals(mission) )
		{
			// The reply is expected to wrap the address in a "data" object. Its string fields are
			// copied into the inputs with the same names.
			JSONObject address_info = ((JSONObject)data).getJSONObject("data");
			((Input)Element.getById("txt_realname")).setText(address_info.getString("realname"));
			((Input)Element.getById("txt_mobile")).setText(address_info.getString("mobile"));
			((Input)Element.getById("txt_telephone")).setText(address_info.getString("telephone"));
			((Input)Element.getById("txt_postcode")).setText(address_info.getString("postcode"));
			((Input)Element.getById("txt_address")).setText(address_info.getString("address"));
			// This block is kept separate so that an unknown province or city only skips the
			// dropdown preselection. The text fields and loadClose still run.
			try
			{
				// A province missing from province_id_hash gives null, so intValue throws. The
				// catch then leaves the province and scity unchanged.
				int province_id = province_id_hash.get(address_info.getString("province")).intValue();
				((Select)Element.getById("select_province")).setSelection(province_id+1);
				// The city's position is stored in scity, which the province change handler turns
				// into a selection when it rebuilds the list. An unknown city gives null, which
				// becomes the text "null". parseInt then throws, so scity keeps its previous
				// value.
				scity = Integer.parseInt(""+city_id_hash.get(province_id).get(address_info.getString("city")));
			}
			catch( Exception e )
			{
			}
			loadClose();
		}
		else if ( "do_edit_address".equals(mission) )
		{
			// Clearing do_edit lets the user save again after a successful edit.
			loadClose();
			do_edit = false;
			tip("保存地址信息成功");
		}
	}
	
	/**
	 * super.error runs before the mission-specific handling.
	 */
	@Override
	public void error(final String mission,final Exception ex) throws Exception
	{
		super.error(mission,ex);
		if ( "get_user_profile".equals(mission) )
		{
			// A failed profile load only closes the overlay. The inputs keep whatever the
			// generated body gave them, and saving still works.
			loadClose();
		}
		else if ( "do_edit_address".equals(mission) )
		{
			// Clearing do_edit after a failed save lets the user retry. Without it, every later
			// tap would show the busy tip.
			loadClose();
			do_edit = false;
			tip("保存地址信息失败");
		}
	}
}
