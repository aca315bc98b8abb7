/*
 * Base for builders of list items: a subclass returns one Element per item from copy. fill puts a
 * JSONObject item's values into {$key} placeholders; format uses it unescaped, and UIFactory's
 * template builder uses it escaped.
 */
package com.dalnera.xiaobao.html;

import com.dalnera.xiaobao.ui.Element;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A piece of screen made once per item of a list: UIFactory.build(snippet, items, parent) appends
 * copy(i, items.get(i)) to the parent for each item.
 */
public abstract class Snippet {
	/**
	 * Matches "{$name}" with group 1 "name"; "{$}" gives an empty key.
	 */
	static final Pattern FIELD = Pattern.compile("\\{\\$([^}]*)\\}");

	public abstract Element copy(int index, Object item) throws Exception;

	/** The template with every {$key} replaced by the item's (a JSONObject's) value of key. */
	protected String format(int index, Object item, String template) {
		return fill(template, item, false);
	}

	/** Fills {$key} from a JSONObject item ("" for a missing or null value), escaped for markup if asked. */
	static String fill(String template, Object item, boolean escape) {
		if (template == null || !(item instanceof JSONObject)) {
			return template;
		}
		JSONObject object = (JSONObject) item;
		Matcher m = FIELD.matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			// A missing key and a JSON null both give "". Numbers and booleans come out as text,
			// so 3 becomes "3".
			String value = object.isNull(key) ? "" : object.optString(key);
			// quoteReplacement keeps a '$' or '\' in a value from being read as a group reference.
			m.appendReplacement(out, Matcher.quoteReplacement(escape ? escape(value) : value));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** The text with the markup characters (&, <, >, both quotes) written as entities. */
	public static String escape(String text) {
		// & is replaced first so the entities added after it are not escaped again; "a<b" becomes
		// "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
