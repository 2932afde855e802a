package httpserver;

/**
 * A request that cannot be served, with the status to answer.
 */
public class ResponseException extends Exception {
	private final HttpStatus status;

	/**
	 * The status is kept apart from the message and is returned by getStatus().
	 */
	public ResponseException(HttpStatus status, String message) {
		super(message);
		this.status = status;
	}

	public HttpStatus getStatus() {
		return status;
	}
}
