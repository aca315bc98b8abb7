package standin;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app from its launcher activity against the stand-in server, prints
 * the page it ends on and that page's text, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = Host.launch().settle(20000);
		System.out.println("Page: " + host.current().getClass().getName());
		System.out.println(host.text());
		host.screenshot(new File("target/screenshot.png"));
		System.out.println("Screenshot: target/screenshot.png");
	}
}
