/*
 * Judges an HttpTask through two separate boolean checks, accept and reject.
 */
package connect.network.http.joggle;

import app.net.http.HttpTask;

public interface ResultFilter {

    boolean accept(HttpTask task);

    boolean reject(HttpTask task);
}
