package httpserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Request parameters or headers, looked up by lower-case key; each keeps the name it was sent
 * with.
 */
public class HttpParams {
	/**
	 * Insertion order is kept, so keys() lists the parameters in the order they were put.
	 */
	private final Map values = new LinkedHashMap();
	private final Map names = new HashMap();

	/**
	 * The English locale keeps lower-casing independent of the device locale, so the same name
	 * always gives the same key.
	 */
	static String key(String name) {
		return name.toLowerCase(Locale.ENGLISH);
	}

	/** The lower-case keys. */
	public Set keys() {
		return values.keySet();
	}

	/** The name of a key as it was sent. */
	public String getName(String key) {
		return (String) names.get(key(key));
	}

	public String get(String key) {
		return (String) values.get(key(key));
	}

	public int getInt(String key, int defaultValue) {
		try {
			// A missing key (get returns null), a blank value or a non-number all give the
			// default.
			return Integer.parseInt(get(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public void put(String name, String value) {
		// A later name that differs only in case replaces both the value and the name as sent.
		values.put(key(name), value);
		names.put(key(name), name);
	}
}
