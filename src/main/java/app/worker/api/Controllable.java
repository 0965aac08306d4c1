package app.worker.api;

/** A worker that runs its task only while enabled. */
public interface Controllable {

	void setEnabled(boolean enabled);
}
