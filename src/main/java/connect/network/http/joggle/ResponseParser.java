/*
 * Turns raw response bytes, read with the named charset, into an object of the given result class.
 */
package connect.network.http.joggle;

public interface ResponseParser {

    Object parse(Class resultClass, byte[] resultData, String charsetName);
}
