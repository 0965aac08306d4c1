package app.net.base;

/** The HTTP method of a request. */
public enum RequestMode {
	GET, POST
}
