package app.worker;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs {@link BaseTask}s on a shared thread pool and keeps them until they are stopped. */
public class TaskManager {

	private static final TaskManager instance = new TaskManager();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "TaskManager");
		t.setDaemon(true);
		return t;
	});
	private final Set<BaseTask> tasks = ConcurrentHashMap.newKeySet();

	public static TaskManager getInstance() {
		return instance;
	}

	/** Runs the task's start() then stop() in the background; the tag is unused. */
	public void acquireBasic(BaseTask task, Object tag) {
		tasks.add(task);
		pool.execute(() -> {
			task.start();
			task.stop();
		});
	}

	/** Forgets the task. */
	public void stopTask(BaseTask task) {
		tasks.remove(task);
	}
}
