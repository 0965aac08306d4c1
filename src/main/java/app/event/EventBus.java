/*
 * Keeps handlers per topic and calls them synchronously on the posting thread, in registration
 * order, before post returns; an event whose topic has no list reaches no one.
 */
package app.event;

import app.notify.NoticeHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers each posted {@link Event} at once to the handlers registered for its topic. */
public class EventBus {

	/**
	 * Copy-on-write lists let a handler register or unregister during a post without disturbing
	 * that pass.
	 */
	private final Map<String, List<NoticeHandler>> handlers = new ConcurrentHashMap<>();

	public void register(String topic, NoticeHandler handler) {
		handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
	}

	public void unregister(String topic, NoticeHandler handler) {
		List<NoticeHandler> list = handlers.get(topic);
		if (list != null) {
			list.remove(handler);
		}
	}

	public void post(Event event) {
		List<NoticeHandler> list = handlers.get(event.getTopic());
		if (list != null) {
			for (NoticeHandler handler : list) {
				handler.handle(event);
			}
		}
	}
}
