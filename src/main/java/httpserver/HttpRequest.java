package httpserver;

import java.io.IOException;
import java.util.Map;

/**
 * One HTTP request as the engine read it.
 */
public interface HttpRequest {
	public HttpParams getHeaders();

	public Method getMethod();

	/**
	 * Reads the body: form fields go to the parameters, any other body to a temporary file whose
	 * path is put in files under "content".
	 */
	public void parseBody(Map files, HttpParams headers) throws IOException, ResponseException;

	public String getUri();

	/**
	 * These include the form fields once parseBody has run.
	 */
	public HttpParams getParms();
}
