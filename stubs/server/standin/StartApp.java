package standin;

import android.app.Activity;

import com.dalnera.xiaobao.page.GuidePage;
import com.dalnera.xiaobao.ui.Element;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app from its launcher activity against the stand-in server, taps
 * through the first-run guide as a user would, prints each page it reaches, and, for the page it
 * ends on, that page's text; writes target/screenshot.png of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = Host.launch();
		System.out.println("Page: " + host.current().getClass().getName());
		host.settle(20000);
		System.out.println("Page: " + host.current().getClass().getName());
		Activity guide = host.current();
		for (int i = 0; guide instanceof GuidePage && host.current() == guide && Element.getById("guide_" + i) != null; i++) {
			host.click(Element.getById("guide_" + i).getView());
		}
		if (host.current() != guide) {
			host.settle(20000);
			System.out.println("Page: " + host.current().getClass().getName());
		}
		System.out.println(host.text());
		host.screenshot(new File("target/screenshot.png"));
		System.out.println("Screenshot: target/screenshot.png");
	}
}
