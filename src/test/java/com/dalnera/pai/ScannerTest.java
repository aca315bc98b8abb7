/*
 * Checks where the Scanner page sends each decoded text, with the camera's picture taken from
 * capture.png in the app cache directory. holdUp renders a text as a QR code and writes that file,
 * and opening Scanner then decodes it and navigates. GraphicsMode NATIVE makes Bitmap pixels and
 * PNG compression really run, so the file holds a decodable code. Each scan opens a fresh Scanner,
 * so one test can try several texts in a row.
 */
package com.dalnera.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalnera.pai.search.List;
import com.dalnera.xiaobao.page.Explorer;
import com.dalnera.xiaobao.page.Page;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** The QR scanner: the code in front of the camera (capture.png) and where its text leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/** Puts a QR code holding the text where the scanner's camera stand-in looks. */
	static void holdUp(String text) throws Exception {
		// The writer is asked for 240 by 240, and the loop copies whatever width and height the
		// matrix reports: opaque black for set modules and opaque white otherwise.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The file name and folder must be the ones the scanner reads its picture from, or the
		// scan finds no code.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The code is written before the page opens, so the first decode already sees it. The 5 s
	 * settle covers decoding and the navigation that follows.
	 */
	static Host scan(String text) throws Exception {
		holdUp(text);
		return Host.open(Scanner.class, null).settle(5000);
	}

	@Test
	public void aDetailCodeScannedFromDiscoveryOpensTheItem() throws Exception {
		holdUp("detail:104");
		// The code is written before Discovery opens, so the scan started from its scan entry
		// reads it and lands on item 104.
		Host host = DiscoveryTest.discovery();
		host.clickText("在线拍扫码");
		assertTrue(host.current() instanceof Detail);
		assertEquals("104", ((Page) host.current()).getString("id"));
		assertTrue(host.text().contains("老红木雕花笔筒"));
	}

	@Test
	public void orderPageWebAndUnknownCodesGoWhereTheScannerSends() throws Exception {
		Host host = scan("order:5001");
		assertTrue(host.current() instanceof Order);
		assertEquals("5001", ((Page) host.current()).getString("id"));

		host = scan("page://com.dalnera.pai.search.List?kind=8");
		assertTrue(host.current() instanceof List);
		assertEquals("8", ((Page) host.current()).getString("kind"));

		// A plain web address opens inside the app in Explorer, with the address passed on
		// unchanged as the url.
		host = scan("http://auction.example/app_help.html");
		assertTrue(host.current() instanceof Explorer);
		assertEquals("http://auction.example/app_help.html", ((Page) host.current()).getString("url"));

		// With a leading "b", the rest of the text goes out as an external ACTION_VIEW instead of
		// opening in Explorer. external() holds the intents sent outside the app, and this scan's
		// is at index 0.
		host = scan("bhttp://auction.example/intro.jsp");
		Intent view = host.external().get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://auction.example/intro.jsp", view.getDataString());

		// Text that matches none of the known forms toasts the unknown-target message and leaves
		// no current page.
		host = scan("hello");
		assertEquals("未知目标", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() == null);
	}

	@Test
	public void aScanWithNoCodeLeavesTheScannerOpen() throws Exception {
		// No code is written in this test, and the Scanner stays the current page instead of
		// navigating anywhere.
		Host host = Host.open(Scanner.class, null).settle(5000);
		assertTrue(host.current() instanceof Scanner);
	}
}
