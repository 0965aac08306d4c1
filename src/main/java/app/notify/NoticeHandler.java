/*
 * Callback contract: an implementation receives one Notice per handle call.
 */
package app.notify;

public interface NoticeHandler {

	void handle(Notice notice);

}
