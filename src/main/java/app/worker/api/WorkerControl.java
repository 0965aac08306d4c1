package app.worker.api;

/** Runs a task on its own thread each time it is woken, between start and stop. */
public interface WorkerControl {

	void bindBuffer(DataBuffer<?> buffer);

	void start();

	/** Stops running the task until the next start; woken frames are ignored meanwhile. */
	void pause();

	void wakeUp();

	boolean isRunning();

	/** Ends the thread. */
	void stop();

	/** Ends the thread and drops what is queued. */
	void cancel();
}
