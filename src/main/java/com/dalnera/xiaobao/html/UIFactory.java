package com.dalnera.xiaobao.html;

import android.content.Context;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.A;
import com.dalnera.xiaobao.ui.Browser;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Checkbox;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Option;
import com.dalnera.xiaobao.ui.Select;
import com.dalnera.xiaobao.ui.Shape;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;
import com.dalnera.xiaobao.ui.Timer;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Builds elements from markup: the tags and attributes of the app's html views, turned into the
 * same elements and setter calls that the generated classes (xiaobao.gen) make. An attribute that
 * is unknown for its tag, or whose value does not read (a typo, a one-word align, a bare '#'),
 * is kept as it is with setAttribute(name, value). Of a repeated attribute the first counts.
 *
 * Values: sizes "38" (dp), "50%" (a fraction), "wrap_content" (-2), "fill_rest" (-3); offsets
 * also "pos_center" (-100001) and "pos_middle" (-100002); colours "#rrggbb" (opaque), "#aarrggbb"
 * and "#rgb"; boxes of 1, 2 or 4 numbers in CSS order; align "left|center|right top|middle|bottom".
 */
public final class UIFactory {
	/**
	 * There are only static methods, so no instance is made.
	 */
	private UIFactory() {
	}

	/** The element tree of a markup string with one root element (several roots come in a Div). */
	public static Element build(String markup) throws Exception {
		// The XML parser keeps tags in the case written, which is why convertInto lowercases them.
		// It adds no html or body wrapper, so the document's children are the markup's own roots.
		Document document = Jsoup.parse(markup, "", Parser.xmlParser());
		// A scratch Div gathers the roots. Text between roots is never read, because only element
		// children are walked here.
		Div wrapper = new Div();
		for (org.jsoup.nodes.Element root : document.children()) {
			convertInto(wrapper, root);
		}
		List<Element> roots = wrapper.getChildren();
		// Markup with only text or comments gives no roots and is rejected.
		if (roots.isEmpty()) {
			throw new IllegalArgumentException("no element in the markup");
		}
		if (roots.size() > 1) {
			return wrapper;
		}
		// A single root is taken out of the scratch Div before it is returned on its own.
		wrapper.removeChild(roots.get(0));
		return roots.get(0);
	}

	/**
	 * The view at assets://pai/foo_bar.html: the generated com.dalnera.xiaobao.gen.HtmlPaiFooBar
	 * where there is one, else the file parsed.
	 */
	public static Element build(Schema.Uri uri) throws Exception {
		if ("assets".equals(uri.getScheme())) {
			Class<?> generated;
			try {
				// A missing generated class is the normal case for a view that was never
				// generated, and it leads to parsing the file.
				generated = Class.forName(generatedClass(uri.getPath()));
			} catch (ClassNotFoundException e) {
				generated = null;
			}
			if (generated != null) {
				try {
					// generate must be a public static method with no parameters; null is the
					// target of a static call.
					return (Element) generated.getMethod("generate").invoke(null);
				} catch (InvocationTargetException e) {
					// An exception thrown inside generate reaches the caller as itself, while an
					// Error cause stays wrapped.
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
			// The asset is opened from the current page's context when there is one, and read as
			// UTF-8.
			return build(read(context().getAssets().open(uri.getPath())));
		}
		throw new IllegalArgumentException("no view at " + uri);
	}

	/** Appends snippet.copy(i, items.get(i)) to the parent for each item. */
	public static void build(Snippet snippet, JSONArray items, Element parent) throws Exception {
		// Each item is passed as found, whether or not it is a JSONObject; an empty array appends
		// nothing.
		for (int i = 0; i < items.length(); i++) {
			parent.append(snippet.copy(i, items.get(i)));
		}
	}

	/** For each item, fills the template's {$field}s with the item's values, builds it and appends it. */
	public static void build(String template, JSONArray items, Element parent) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			// Values are escaped, so with {"t":"a<b"} the template "<span>{$t}</span>" parses to
			// the text a<b rather than a tag. Each item is parsed on its own, and an item that is
			// not a JSONObject leaves the template unfilled.
			parent.append(build(Snippet.fill(template, items.get(i), true)));
		}
	}

	/** assets path "pai/foo_bar.html" to "com.dalnera.xiaobao.gen.HtmlPaiFooBar". */
	static String generatedClass(String path) {
		// The extension is cut only when the last dot comes after the last slash, so "pai.v2/page"
		// keeps its whole stem.
		int dot = path.lastIndexOf('.');
		String stem = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
		StringBuilder name = new StringBuilder("com.dalnera.xiaobao.gen.Html");
		// Runs of non-alphanumeric characters split the words, and only each word's first letter
		// is raised. Both "pai/foo_bar" and "pai/fooBar" give PaiFooBar. An empty word from a
		// leading separator is skipped.
		for (String word : stem.split("[^A-Za-z0-9]+")) {
			if (word.length() > 0) {
				name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		return name.toString();
	}

	private static Context context() {
		// The current page serves as the Context here; without a page the application context is
		// used.
		Context page = PageManager.getInstance().getCurrentPage();
		return page != null ? page : Global.getContext();
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// With a non-empty buffer read never returns 0, so the loop ends only at the end of
			// the stream (-1).
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}

	// ---------------------------------------------------------------- tags

	private static Element create(String tag) {
		// The tag arrives lowercased, so "Span" and "span" give the same element.
		switch (tag) {
		case "span":
			return new Span();
		case "img":
			return new Image();
		case "a":
			return new A();
		case "hr":
			return new Hr();
		case "option":
			return new Option();
		case "timer":
			return new Timer();
		case "select":
			return new Select();
		case "shape":
			return new Shape();
		case "input":
			return new Input();
		case "textarea":
			return new Textarea();
		case "button":
			return new Button();
		case "gif":
			return new Gif();
		case "slideshow":
			return new Slideshow();
		case "browser":
			return new Browser();
		case "checkbox":
			return new Checkbox();
		default: // div, and a tag the vocabulary lacks
			return new Div();
		}
	}

	/**
	 * Only these element types keep their markup children as their own children; the others pass
	 * them to their parent (see convertInto).
	 */
	private static boolean container(Element e) {
		return e instanceof Div || e instanceof A || e instanceof Select || e instanceof Slideshow;
	}

	/**
	 * Appends the element of the node to the parent. What the markup puts inside an element that
	 * holds no children (an img left open, say) follows it in the parent instead.
	 */
	private static void convertInto(Element parent, org.jsoup.nodes.Element node) {
		// For matching, the attribute name is lowercased and the value trimmed. An attribute that
		// no setter takes is stored with its name and value exactly as written.
		Element element = create(node.tagName().toLowerCase(Locale.ROOT));
		for (Attribute attribute : node.attributes()) {
			String name = attribute.getKey();
			String value = attribute.getValue();
			if (!apply(element, name.toLowerCase(Locale.ROOT), value.trim())) {
				element.setAttribute(name, value);
			}
		}
		// The element and its whole subtree are dropped here, after its attributes were already
		// applied.
		if (parent instanceof Select && !(element instanceof Option)) {
			return; // a select holds options only
		}
		// The element is appended before its children are converted, so any children handed to the
		// parent land after it.
		parent.append(element);
		// These four take text only. All nested text is flattened and nested tags are not
		// converted: <span>Hi <b>you</b></span> gives the text "Hi you".
		if (element instanceof Span || element instanceof Option || element instanceof Button || element instanceof Textarea) {
			StringBuilder text = new StringBuilder();
			collectText(node, text);
			String content = text.toString().trim();
			// Content that is only whitespace leaves the element's text as it was.
			if (content.length() > 0) {
				setText(element, content);
			}
			return;
		}
		// For an img that holds a span, holder is the parent, so the span becomes the img's next
		// sibling.
		Element holder = container(element) ? element : parent;
		StringBuilder text = new StringBuilder();
		for (Node child : node.childNodes()) {
			if (child instanceof TextNode) {
				text.append(((TextNode) child).getWholeText());
			} else if (child instanceof org.jsoup.nodes.Element) {
				// Text is flushed before each child element so the order is kept: "a<hr/>b" in a
				// div gives Span a, Hr, Span b.
				flushText(holder, text);
				convertInto(holder, (org.jsoup.nodes.Element) child);
			}
		}
		// This flushes the text after the last child element.
		flushText(holder, text);
	}

	/** All the text in the node, CDATA sections included, tags left out. */
	private static void collectText(Node node, StringBuilder text) {
		// Recursion reaches the text in nested elements. CDATA nodes are text nodes, and nodes
		// without children, such as comments, add nothing.
		for (Node child : node.childNodes()) {
			if (child instanceof TextNode) {
				text.append(((TextNode) child).getWholeText());
			} else {
				collectText(child, text);
			}
		}
	}

	/**
	 * Only convertInto calls this, and only for the four text types, so the last branch can assume
	 * a Textarea.
	 */
	private static void setText(Element element, String text) {
		if (element instanceof Span) {
			((Span) element).setText(text);
		} else if (element instanceof Option) {
			((Option) element).setText(text);
		} else if (element instanceof Button) {
			((Button) element).setText(text);
		} else {
			((Textarea) element).setText(text);
		}
	}

	/** Text right in a box becomes a span in it; whitespace alone is nothing. */
	private static void flushText(Element holder, StringBuilder text) {
		String content = text.toString().trim();
		// The buffer is cleared even when its text is dropped.
		text.setLength(0);
		// Only a Div or an A gets the span; text whose holder is a Select or a Slideshow is
		// discarded.
		if (content.length() > 0 && (holder instanceof Div || holder instanceof A)) {
			holder.append(new Span().setText(content));
		}
	}

	// ---------------------------------------------------------------- attributes

	/** Calls the setter for the attribute; false when there is none for this element or the value does not read. */
	private static boolean apply(Element e, String name, String value) {
		try {
			// Shared attributes come first, so an id or a width never reaches the type-specific
			// switches.
			if (applyCommon(e, name, value)) {
				return true;
			}
			if (e instanceof Div) {
				return applyDiv((Div) e, name, value);
			}
			if (e instanceof Span) {
				Span span = (Span) e;
				switch (name) {
				case "color":
					span.setColor(color(value));
					return true;
				// A span's size must be a whole number; "14px" cannot be read and is kept raw.
				case "size":
					span.setSize(number(value));
					return true;
				case "bold":
					// bool accepts only true or false, in any letter case.
					span.setBold(bool(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Image) {
				if (name.equals("src")) {
					((Image) e).setSrc(value);
					return true;
				}
				return false;
			}
			if (e instanceof A) {
				switch (name) {
				case "href":
					((A) e).setHref(value);
					return true;
				case "close":
					((A) e).setClose(value);
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Hr) {
				switch (name) {
				case "color":
					((Hr) e).setColor(color(value));
					return true;
				case "size":
					((Hr) e).setSize(number(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Option) {
				if (name.equals("value")) {
					((Option) e).setValue(value);
					return true;
				}
				return false;
			}
			if (e instanceof Timer) {
				switch (name) {
				case "end-time":
					((Timer) e).setEndTime(value);
					return true;
				case "text-if-ended":
					((Timer) e).setTextIfEnded(value);
					return true;
				case "text-size":
					((Timer) e).setTextSize(number(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Shape) {
				switch (name) {
				case "type":
					((Shape) e).setType(value);
					return true;
				case "color":
					((Shape) e).setColor(color(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Textarea) {
				if (name.equals("text-size")) {
					((Textarea) e).setTextSize(number(value));
					return true;
				}
				return false;
			}
			if (e instanceof Input) {
				Input input = (Input) e;
				switch (name) {
				case "type":
					input.setType(value);
					return true;
				case "value":
					input.setValue(value);
					return true;
				case "color":
					input.setColor(color(value));
					return true;
				case "default-text":
				// placeholder and maxlength are HTML spellings, accepted as aliases.
				case "placeholder":
					input.setDefaultText(value);
					return true;
				case "max-length":
				case "maxlength":
					input.setMaxLength(number(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Button) {
				switch (name) {
				case "text-color":
					((Button) e).setTextColor(color(value));
					return true;
				case "text-size":
					((Button) e).setTextSize(number(value));
					return true;
				default:
					return false;
				}
			}
			if (e instanceof Slideshow) {
				if (name.equals("fit-height")) {
					((Slideshow) e).setFitHeight(bool(value));
					return true;
				}
				return false;
			}
			if (e instanceof Browser) {
				// Both href and src go to setHref.
				if (name.equals("href") || name.equals("src")) {
					((Browser) e).setHref(value);
					return true;
				}
				return false;
			}
			// Element types not matched above take only the shared attributes.
			return false;
		} catch (IllegalArgumentException unreadable) {
			// A failure in any value reader, NumberFormatException included, sends the attribute
			// to setAttribute; width="abc" is one example.
			return false;
		}
	}

	/** The attributes of every element. */
	private static boolean applyCommon(Element e, String name, String value) {
		switch (name) {
		case "id":
			e.setId(value);
			return true;
		case "width": {
			// A Float picks the fraction overload: "50%" calls setWidth(0.5f), "38" calls
			// setWidth(38) and "wrap_content" calls setWidth(-2).
			Number size = size(value);
			if (size instanceof Float) {
				e.setWidth(size.floatValue());
			} else {
				e.setWidth(size.intValue());
			}
			return true;
		}
		case "height": {
			Number size = size(value);
			if (size instanceof Float) {
				e.setHeight(size.floatValue());
			} else {
				e.setHeight(size.intValue());
			}
			return true;
		}
		case "margin": {
			// box has already turned three numbers into four, so only 1, 2 or 4 arrive here; "4 8"
			// calls setMargin(4, 8).
			int[] v = box(value);
			if (v.length == 1) {
				e.setMargin(v[0]);
			} else if (v.length == 2) {
				e.setMargin(v[0], v[1]);
			} else {
				e.setMargin(v[0], v[1], v[2], v[3]);
			}
			return true;
		}
		case "margin-top":
			e.setMarginTop(number(value));
			return true;
		case "margin-right":
			e.setMarginRight(number(value));
			return true;
		case "margin-bottom":
			e.setMarginBottom(number(value));
			return true;
		case "margin-left":
			e.setMarginLeft(number(value));
			return true;
		case "padding": {
			int[] v = box(value);
			if (v.length == 1) {
				e.setPadding(v[0]);
			} else if (v.length == 2) {
				e.setPadding(v[0], v[1]);
			} else {
				e.setPadding(v[0], v[1], v[2], v[3]);
			}
			return true;
		}
		case "padding-left":
			e.setPaddingLeft(number(value));
			return true;
		case "padding-right":
			e.setPaddingRight(number(value));
			return true;
		case "padding-bottom":
			e.setPaddingBottom(number(value));
			return true;
		case "border-width": {
			int[] v = box(value);
			if (v.length == 1) {
				e.setBorderWidth(v[0]);
			} else if (v.length == 2) {
				// Two widths are spread over the four sides explicitly: "1 2" gives 1, 2, 1, 2.
				e.setBorderWidth(v[0], v[1], v[0], v[1]);
			} else {
				e.setBorderWidth(v[0], v[1], v[2], v[3]);
			}
			return true;
		}
		case "border-color":
			e.setBorderColor(color(value));
			return true;
		case "background-color":
			e.setBackgroundColor(color(value));
			return true;
		case "radius":
			e.setRadius(number(value));
			return true;
		case "display":
			e.setDisplay(value);
			return true;
		case "top":
			// Offsets take integers plus pos_center and pos_middle; a % value or a size keyword
			// cannot be read.
			e.setTop(position(value));
			return true;
		case "right":
			e.setRight(position(value));
			return true;
		case "bottom":
			e.setBottom(position(value));
			return true;
		case "left":
			e.setLeft(position(value));
			return true;
		case "align": {
			// The horizontal word comes first and the vertical second: "center middle" calls
			// setAlign(5, 2), while "top left" fails in code and is kept raw.
			String[] words = value.split("\\s+");
			if (words.length != 2) {
				return false;
			}
			e.setAlign(code(words[0], "left", 4, "center", 5, "right", 6), code(words[1], "top", 1, "middle", 2, "bottom", 3));
			return true;
		}
		default:
			return false;
		}
	}

	private static boolean applyDiv(Div div, String name, String value) {
		switch (name) {
		case "valign":
			// This takes a single word, unlike align; "middle" gives 2.
			div.setValign(code(value, "top", 1, "middle", 2, "bottom", 3));
			return true;
		case "halign":
			div.setHalign(code(value, "left", 4, "center", 5, "right", 6));
			return true;
		case "row-align":
			div.setRowAlign(code(value, "top", 1, "middle", 2, "bottom", 3));
			return true;
		case "background-image":
			div.setBackgroundImage(value);
			return true;
		case "background-size": {
			int[] v = box(value);
			// Exactly two numbers are needed. One or four numbers, which box accepts, are refused
			// here; so are three, which box expands to four.
			if (v.length != 2) {
				return false;
			}
			div.setBackgroundSize(v[0], v[1]);
			return true;
		}
		case "background-repeat": {
			String[] words = value.split("\\s+");
			if (words.length != 2) {
				return false;
			}
			// This takes two booleans, as in "true false".
			div.setBackgroundRepeat(bool(words[0]), bool(words[1]));
			return true;
		}
		case "scrollable":
			div.setScrollable(bool(value));
			return true;
		case "over-scroll":
			div.setOverScroll(number(value));
			return true;
		case "hover:background-color":
			div.setHoverBackgroundColor(color(value));
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- values (IllegalArgumentException when unreadable)

	static int number(String value) {
		// Only an optional sign followed by decimal digits passes: "38dp" and "1.5" cannot be
		// read.
		return Integer.parseInt(value.trim()); // NumberFormatException is an IllegalArgumentException
	}

	/** An Integer (dp or -2/-3) or a Float (a fraction, from N%). */
	static Number size(String value) {
		// The keywords are checked before the percent and plain-number cases.
		if (value.equals("wrap_content")) {
			return -2;
		}
		if (value.equals("fill_rest")) {
			return -3;
		}
		if (value.endsWith("%")) {
			// A percentage may be decimal: "12.5%" gives 0.125f, while "abc%" throws.
			return Float.parseFloat(value.substring(0, value.length() - 1).trim()) / 100f;
		}
		// Without %, only an integer is accepted, so "1.5" cannot be read.
		return number(value);
	}

	static int position(String value) {
		if (value.equals("pos_center")) {
			return -100001;
		}
		if (value.equals("pos_middle")) {
			return -100002;
		}
		return number(value);
	}

	/** 1, 2 or 4 numbers (3 read as CSS does: top, sides, bottom). */
	static int[] box(String value) {
		// Runs of whitespace separate the numbers. An empty value gives one empty word, which
		// number rejects.
		String[] words = value.trim().split("\\s+");
		int[] v = new int[words.length];
		for (int i = 0; i < words.length; i++) {
			v[i] = number(words[i]);
		}
		switch (v.length) {
		case 1:
		case 2:
		case 4:
			return v;
		case 3:
			// This is the CSS order for three values: "1 2 3" becomes 1, 2, 3, 2, and the two
			// sides share the middle number.
			return new int[] { v[0], v[1], v[2], v[1] };
		default:
			throw new IllegalArgumentException("not a box: " + value);
		}
	}

	/** #rrggbb (opaque), #aarrggbb, #rgb. */
	static int color(String value) {
		if (!value.startsWith("#")) {
			throw new IllegalArgumentException("not a colour: " + value);
		}
		String hex = value.substring(1);
		if (hex.length() == 3) {
			// Each digit is doubled: "#abc" becomes "aabbcc" and then the opaque 0xFFAABBCC.
			hex = new String(new char[] { hex.charAt(0), hex.charAt(0), hex.charAt(1), hex.charAt(1), hex.charAt(2), hex.charAt(2) });
		}
		if (hex.length() == 6) {
			// Six digits always fit in an int, and the alpha byte is forced to FF.
			return 0xFF000000 | Integer.parseInt(hex, 16);
		}
		if (hex.length() == 8) {
			// parseLong is used because eight digits such as 80FF0000 overflow parseInt. The cast
			// keeps the low 32 bits, which gives a negative int for alpha 0x80 and above.
			return (int) Long.parseLong(hex, 16);
		}
		throw new IllegalArgumentException("not a colour: " + value);
	}

	static boolean bool(String value) {
		// Words such as yes or 1 cannot be read, so the attribute stays raw.
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")) {
			return false;
		}
		throw new IllegalArgumentException("not a boolean: " + value);
	}

	/** The code of one of three words. */
	private static int code(String word, String a, int codeA, String b, int codeB, String c, int codeC) {
		// Matching is case-sensitive, so "Top" cannot be read.
		if (word.equals(a)) {
			return codeA;
		}
		if (word.equals(b)) {
			return codeB;
		}
		if (word.equals(c)) {
			return codeC;
		}
		throw new IllegalArgumentException("not one of " + a + ", " + b + ", " + c + ": " + word);
	}
}
