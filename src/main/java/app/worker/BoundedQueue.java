/*
 * Every method locks the queue, so producers and a consumer on different threads can share it.
 */
package app.worker;

import app.worker.api.DataBuffer;

import java.util.ArrayDeque;

/** A thread-safe FIFO queue, unbounded until a capacity is set. */
public class BoundedQueue<T> implements DataBuffer<T> {

	private final ArrayDeque<T> items = new ArrayDeque<>();
	private int capacity = Integer.MAX_VALUE;
	private boolean dropOldest;

	@Override
	public synchronized void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public synchronized void setDropOldest(boolean dropOldest) {
		this.dropOldest = dropOldest;
	}

	@Override
	public synchronized boolean offer(T item) {
		// When full, dropOldest trades the head for the new item: with capacity 3 holding A, B, C,
		// offering D leaves B, C, D; otherwise D is refused with false.
		if (items.size() >= capacity) {
			if (!dropOldest) {
				return false;
			}
			items.pollFirst();
		}
		return items.offerLast(item);
	}

	@Override
	public synchronized T poll() {
		return items.pollFirst();
	}

	@Override
	public synchronized void clear() {
		items.clear();
	}
}
