package app.worker;

/** Work run on a {@link ThreadHolder}'s thread each time it is woken. */
public abstract class ExtendedTask {

	/** One round of the work. */
	protected abstract void finish();
}
