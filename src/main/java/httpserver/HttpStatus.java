package httpserver;

/**
 * Status codes the local web server answers with.
 */
public enum HttpStatus {
	OK(200, "OK"), NOT_FOUND(404, "Not Found"), INTERNAL_ERROR(500, "Internal Server Error");

	/**
	 * These form the status line, for example "HTTP/1.1 404 Not Found".
	 */
	final int code;
	final String description;

	HttpStatus(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
