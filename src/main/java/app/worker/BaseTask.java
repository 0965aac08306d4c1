package app.worker;

/** A one-shot job for {@link TaskManager}: start() then stop() run on a pool thread. */
public abstract class BaseTask {

	protected void start() {
	}

	protected abstract void stop();
}
