/*
 * Contract for objects that attach their handlers to a supplied EventBus.
 */
package app.notify;

import app.event.EventBus;

public interface HandlerRegistry {

	void register(EventBus bus);
	
}
