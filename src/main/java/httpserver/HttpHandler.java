package httpserver;

/**
 * Answers the requests of one path of the local web server.
 */
public interface HttpHandler {
	/**
	 * A null answer makes the server fall back to the engine's own serveRequest.
	 */
	public HttpResponse handle(HttpRequest request, HttpParams urlParams, HttpParams postParams, String uri);
}
