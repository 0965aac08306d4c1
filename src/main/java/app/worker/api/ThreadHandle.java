package app.worker.api;

/** Owns a worker thread and hands out its control. */
public interface ThreadHandle {

	WorkerControl getContainer();
}
