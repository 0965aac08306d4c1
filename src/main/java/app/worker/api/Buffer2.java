package app.worker.api;

/** A queue that a worker takes items from. */
public interface Buffer2<T> {

	/** The oldest item, or null when empty. */
	T poll();

	void clear();
}
