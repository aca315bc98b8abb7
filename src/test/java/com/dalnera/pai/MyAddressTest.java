/*
 * Drives the address page through Host, reached from the Me page's address row, and checks its
 * fields against the StandIn store. Every test starts from a reset store, logs a user in and opens
 * the page with open(). It then reads Input and Select elements by id, while pick and save work
 * the form as a user would. What the server kept is read from the store under the store's own
 * lock.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dalnera.paimai.user.UserLoginTest;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;
import standin.Store;

/** The shipping address: loaded into the form with its province and city, the required fields, a save shown again. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressTest {

	/**
	 * Each test relies on the seeded data, for example the unchanged mobile checked at the end of
	 * the empty-field test, so the store is reset before every test.
	 */
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * Opens the page the way a user does, from the Me page, and fails early if the row led to
	 * another page. The settles give both pages time to load before callers read fields.
	 */
	static Host open() {
		Host host = Host.open(My.class, null).settle(3000);
		host.clickText("我的收货地址").settle(3000);
		assertTrue(host.current() instanceof MyAddress);
		return host;
	}

	/**
	 * The cast is unchecked. An id that names another element type fails with a
	 * ClassCastException. An id that names nothing gives null and then a NullPointerException.
	 */
	static String value(String id) {
		return ((Input) Element.getById(id)).getValue();
	}

	/** Chooses the option with this value. */
	static void pick(Host host, String id, String value) {
		Select select = (Select) Element.getById(id);
		// Steps the selection up from index 0 until the shown value matches, so the value must be
		// among the options. The settle afterwards gives the page time to react before the next
		// pick, which picking a city right after a province relies on.
		for (int i = 0; !value.equals(select.getValue()); i++) {
			select.setSelection(i);
		}
		host.settle(1000);
	}

	/**
	 * Clicks save, then confirms the latest AlertDialog, so no other dialog may open between the
	 * click and the confirm. The 3000 settle lets the save's answer arrive before callers read the
	 * toast.
	 */
	static void save(Host host) {
		host.click(Element.getById("do_save").getView());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(3000);
	}

	@Test
	public void loadsTheSavedAddressWithItsProvinceAndCity() {
		// The login comes before the page opens, so the page loads this user's stored address.
		UserLoginTest.login("wangwu");
		open();
		assertEquals("王五", value("txt_realname"));
		assertEquals("13900139000", value("txt_mobile"));
		assertEquals("510000", value("txt_postcode"));
		assertEquals("天河区体育西路100号", value("txt_address"));
		assertEquals("广东", ((Select) Element.getById("select_province")).getValue());
		assertEquals("广州", ((Select) Element.getById("select_city")).getValue());
	}

	@Test
	public void aCityAfterARepeatedNameKeepsItsPlace() {
		// The record is changed before login and open, so the page loads this province and city.
		// The check is that the city Select shows exactly the stored city.
		Store store = StandIn.store();
		synchronized (store) {
			store.user(10001).province = "云南";
			store.user(10001).city = "丽江";
		}
		UserLoginTest.login("zhangsan");
		open();
		assertEquals("丽江", ((Select) Element.getById("select_city")).getValue());
	}

	@Test
	public void aSavedAddressIsShownAgain() {
		UserLoginTest.login("zhangsan");
		Host host = open();
		((Input) Element.getById("txt_realname")).setValue("张小三");
		((Input) Element.getById("txt_address")).setValue("南山区科技园1号");
		((Input) Element.getById("txt_telephone")).setValue("0755-12345678");
		pick(host, "select_province", "广东");
		pick(host, "select_city", "深圳");
		// Saves the edited fields together with the new province and city. The toast below
		// confirms that the save went through.
		save(host);
		assertEquals("保存地址信息成功", ShadowToast.getTextOfLatestToast());
		// Closing and reopening makes the page load again, so the values read next come from what
		// was stored, not from the form still on screen.
		host.click(Element.getById("close").getView());
		host = open();
		assertEquals("张小三", value("txt_realname"));
		assertEquals("南山区科技园1号", value("txt_address"));
		assertEquals("0755-12345678", value("txt_telephone"));
		assertEquals("广东", ((Select) Element.getById("select_province")).getValue());
		assertEquals("深圳", ((Select) Element.getById("select_city")).getValue());
	}

	@Test
	public void anEmptyRequiredFieldIsRefusedWithItsTip() {
		UserLoginTest.login("zhangsan");
		Host host = open();
		((Input) Element.getById("txt_mobile")).setValue(" ");
		// A single space counts as empty, so this save is refused with the mobile tip.
		save(host);
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		((Input) Element.getById("txt_mobile")).setValue("13900000000");
		// With the mobile filled in and a province but no city chosen, the refusal moves on to the
		// city tip.
		pick(host, "select_province", "广东");
		save(host);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		Store store = StandIn.store();
		synchronized (store) {
			// Neither refused save reached the store: the seeded mobile is unchanged.
			assertEquals("13800138000", store.user(10001).mobile);
		}
	}
}
