/*
 * Wraps one daemon thread, made on the first start, that calls task.finish once per wakeUp while
 * running and enabled. Several wake-ups before a round begins merge into one, and wake-ups before
 * start or during a pause are dropped.
 */
package app.worker;

import app.worker.api.Controllable;
import app.worker.api.DataBuffer;
import app.worker.api.ThreadHandle;
import app.worker.api.WorkerControl;

/** One worker thread that runs its task once per wake-up while started and enabled. */
public class ThreadHolder implements ThreadHandle, WorkerControl, Controllable {

	private final ExtendedTask task;
	private DataBuffer<?> buffer;
	private Thread thread;
	private boolean running;
	/**
	 * Starts false, so nothing runs until setEnabled(true); enabling alone does not wake a waiting
	 * thread, the next start or wakeUp does.
	 */
	private boolean enabled;
	private boolean woken;

	public ThreadHolder(ExtendedTask task) {
		this.task = task;
	}

	@Override
	public WorkerControl getContainer() {
		return this;
	}

	@Override
	public void bindBuffer(DataBuffer<?> buffer) {
		this.buffer = buffer;
	}

	@Override
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public synchronized void start() {
		running = true;
		if (thread == null) {
			thread = new Thread(this::loop, "ThreadHolder");
			thread.setDaemon(true);
			thread.start();
		}
		notifyAll();
	}

	@Override
	public synchronized void pause() {
		running = false;
		woken = false;
	}

	@Override
	public synchronized void wakeUp() {
		if (!running) {
			return;
		}
		woken = true;
		notifyAll();
	}

	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public synchronized void stop() {
		running = false;
		if (thread != null) {
			thread.interrupt();
			// Clearing the field lets the loop see it is no longer the current thread and exit,
			// even if a later start makes a new one.
			thread = null;
		}
	}

	@Override
	public void cancel() {
		stop();
		if (buffer != null) {
			buffer.clear();
		}
	}

	private void loop() {
		Thread self = Thread.currentThread();
		while (true) {
			synchronized (this) {
				while (thread == self && !(woken && running && enabled)) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (thread != self) {
					return;
				}
				// woken is cleared before the round and finish runs outside the lock, so a wakeUp
				// during finish schedules one more round and the control methods do not wait for
				// finish.
				woken = false;
			}
			task.finish();
		}
	}
}
