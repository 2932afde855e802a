package httpserver;

/**
 * HTTP request methods.
 */
public enum Method {
	GET, PUT, POST, DELETE, HEAD, OPTIONS;

	/** The method of a request line, or null for an unknown one. */
	public static Method lookup(String name) {
		for (Method method : values()) {
			// Case is ignored, so "get" gives GET. A null name matches nothing and gives null.
			if (method.name().equalsIgnoreCase(name))
				return method;
		}
		return null;
	}
}
