/*
 * Builds element trees from markup with UIFactory and checks what the pages rely on: the class
 * made per tag, text, colour and entity parsing, sizes after a real measure and layout, which
 * attributes stay readable, per-item templates and Snippet copies, and the generated class used
 * for an asset page. Global must be initialised with the application before any build.
 */
package com.dalnera.xiaobao.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The markup rules the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class UIFactoryTest {
	private float density;

	@Before
	public void setUp() {
		Global.init(RuntimeEnvironment.getApplication());
		density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
	}

	private int px(float dp) {
		// Rounds to the nearest pixel: at density 1.5, 5 dp is 7.5 and gives 8.
		return Math.round(dp * density);
	}

	private static String text(Element e) {
		return ((TextView) e.getView()).getText().toString();
	}

	@Test
	public void tagsTextCdataAndEntities() throws Exception {
		// Whitespace between tags makes no element, hr needs no closing tag, and two CDATA
		// sections holding a]] and >b put a literal ]]> into the text.
		Element root = UIFactory.build("<div id='r'>\n\t<span color='#ff0000'><![CDATA[a]]]]><![CDATA[>b]]></span>\n\t"
				+ "<a href='page://x?id=1&amp;ub=2'><span>&lt;t&gt; &quot;&#39;&apos; &amp;</span></a><img src=\"res://about.png\" width='40'/>"
				+ "<hr><select><option value='1'>One</option><option> Two </option></select><timer end-time='' text-if-ended='已结束'/>"
				+ "<shape type='circle'/><input color='#4c000000'/><textarea/><button>+</button><gif/><slideshow/><browser/><checkbox/></div>");
		List<String> kinds = new ArrayList<String>();
		for (Element child : root.getChildren()) {
			kinds.add(child.getClass().getSimpleName());
		}
		assertEquals("[Span, A, Image, Hr, Select, Timer, Shape, Input, Textarea, Button, Gif, Slideshow, Browser, Checkbox]", kinds.toString());
		assertEquals("r", root.getId());
		List<Element> c = root.getChildren();
		assertEquals("a]]>b", text(c.get(0)));
		// Six hex digits get full alpha, so #ff0000 reads back as 0xFFFF0000; eight digits keep
		// their own, as 0x4C below shows.
		assertEquals(0xFFFF0000, ((TextView) c.get(0).getView()).getCurrentTextColor());
		// Named and numeric entities decode inside the link's span; &#39; and &apos; both give an
		// apostrophe.
		assertEquals("<t> \"'' &", text(c.get(1).getChildren().get(0)));
		Select select = (Select) c.get(4);
		// With no choice made, the value is the first option's value attribute; an option without
		// one gives its trimmed text.
		assertEquals("1", select.getValue());
		select.setSelection(1);
		assertEquals("Two", select.getValue());
		assertEquals("已结束", text(c.get(5)));
		assertEquals(0x4C000000, ((TextView) c.get(7).getView()).getCurrentTextColor());
		assertEquals("+", text(c.get(9)));
		// a picture found by name; with only a width it keeps its shape
		ImageView image = (ImageView) c.get(2).getView();
		assertNotNull(image.getDrawable());
		// Width fixed at 40 dp and height unbounded, so the height must follow the drawable's
		// aspect ratio, within a pixel for rounding.
		image.measure(MeasureSpec.makeMeasureSpec(px(40), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		float ratio = (float) image.getDrawable().getIntrinsicHeight() / image.getDrawable().getIntrinsicWidth();
		assertEquals(px(40) * ratio, image.getMeasuredHeight(), 1);
	}

	@Test
	public void sizesAlignmentAndTheFirstOfARepeatedAttribute() throws Exception {
		// The repeated height keeps its first value, 38; 50% is of the parent's 200 dp and
		// includes margin-left, so 100 - 5 dp; padding's fourth value is the left one.
		Element box = UIFactory.build("<div width='200' height='100' align='center middle'>"
				+ "<div width='50%' height='38' height='25' margin-left='5'/><span width='fill_rest' height='20' padding='0 2 0 3'>x</span></div>");
		View v = new Div().append(box).getView();
		v.measure(MeasureSpec.makeMeasureSpec(px(300), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(px(400), MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		View half = box.getChildren().get(0).getView(), rest = box.getChildren().get(1).getView();
		assertEquals(px(200), box.getView().getWidth());
		assertEquals(px(200) / 2 - px(5), half.getWidth());
		assertEquals(px(38), half.getHeight());
		// align middle centres the 38 dp child in the 100 dp box, so its top is half the pixels
		// left over.
		assertEquals((px(100) - px(38)) / 2, half.getTop());
		assertEquals(px(200), rest.getRight());
		assertEquals(px(3), rest.getPaddingLeft());
	}

	@Test
	public void unknownOrUnreadableAttributesAreKeptAsAttributes() throws Exception {
		Element div = UIFactory.build("<div align='center' laign='right middle' widht='80%' doapi='7' color='#'>"
				+ "<span color='#' size='12'>x</span><input size='20' value='v'/><div align='left middel' height='38'/></div>");
		// A parsed height or span size leaves the attribute map, as the nulls show, while align,
		// misspelt names, unreadable colours and an input's size stay as written, even "left
		// middel".
		assertEquals("center", div.getAttribute("align"));
		assertEquals("right middle", div.getAttribute("laign"));
		assertEquals("80%", div.getAttribute("widht"));
		assertEquals("7", div.getAttribute("doapi"));
		assertEquals("#", div.getAttribute("color"));
		List<Element> c = div.getChildren();
		assertEquals("#", c.get(0).getAttribute("color"));
		assertNull(c.get(0).getAttribute("size"));
		assertEquals("20", c.get(1).getAttribute("size"));
		assertEquals("v", ((Input) c.get(1)).getValue());
		assertEquals("left middel", c.get(2).getAttribute("align"));
		assertNull(c.get(2).getAttribute("height"));
	}

	@Test
	public void templatesAndSnippetsFillFieldsPerItem() throws Exception {
		JSONArray items = new JSONArray().put(new JSONObject().put("id", 1).put("TITLE", "a'<&>\"b"))
				.put(new JSONObject().put("id", 2).put("TITLE", "c").put("LITPIC", "res://x.png?a=1&b=2"));
		Div list = new Div();
		// One copy of the template per array item is appended to list, with {$id} and the other
		// fields filled from that item; the first item has no LITPIC and still builds.
		UIFactory.build("<div id='s{$id}'><span>{$TITLE}</span><img src='{$LITPIC}'/></div>", items, list);
		assertEquals(2, list.getChildren().size());
		assertEquals("s2", list.getChildren().get(1).getId());
		// The title's quotes, angle brackets and ampersand come through as text, not as markup.
		assertEquals("a'<&>\"b", text(list.getChildren().get(0).getChildren().get(0)));

		Snippet snippet = new Snippet() {
			@Override
			public Element copy(int index, Object item) throws Exception {
				// format fills {$name} fields from the item; a missing one becomes empty, which
				// gives "c: 2, !" for the second item.
				return new Span().setText(format(index, item, "{$TITLE}: {$id}, {$none}!")).setId(format(index, item, "k_{$id}"));
			}
		};
		UIFactory.build(snippet, items, list);
		assertEquals(4, list.getChildren().size());
		assertEquals("c: 2, !", text(list.getChildren().get(3)));
		assertEquals("k_1", list.getChildren().get(2).getId());
	}

	@Test
	public void anAssetViewWithAGeneratedClassIsBuiltByIt() throws Exception {
		Element order = UIFactory.build(Schema.parse("assets://pai/order.html"));
		// build picks the generated HtmlPaiOrder for this asset, compared by class and by child
		// count with a fresh generate().
		assertEquals(com.dalnera.xiaobao.gen.HtmlPaiOrder.generate().getClass(), order.getClass());
		assertEquals(com.dalnera.xiaobao.gen.HtmlPaiOrder.generate().getChildren().size(), order.getChildren().size());
	}
}
