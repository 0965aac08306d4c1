package app.worker.api;

/** A bounded queue: when full, an offer drops the oldest item or is refused. */
public interface DataBuffer<T> extends Buffer2<T> {

	void setCapacity(int capacity);

	void setDropOldest(boolean dropOldest);

	boolean offer(T item);
}
