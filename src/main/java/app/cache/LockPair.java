/*
 * Bundles two independent fair ReentrantReadWriteLocks. Each lock comes with its read view, its
 * write view and a Condition bound to its write lock. All of these are created once in the
 * constructor and exposed unchanged by the getters.
 */
package app.cache;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public class LockPair {
    private ReentrantReadWriteLock lock1;
    private ReadLock readLock1;
    private WriteLock writeLock1;
    private Condition condition1;

    private ReentrantReadWriteLock lock2;
    private ReadLock readLock2;
    private WriteLock writeLock2;
    private Condition condition2;

    public LockPair() {
        // Passing true makes the lock fair, so timed or blocking acquisitions are granted roughly
        // in arrival order.
        lock1 = new ReentrantReadWriteLock(true);
        readLock1 = lock1.readLock();
        writeLock1 = lock1.writeLock();
        // The Condition is taken from the write lock because the read lock's newCondition throws
        // UnsupportedOperationException.
        condition1 = writeLock1.newCondition();

        // The second lock is fully separate from the first, so holding one never blocks the other.
        lock2 = new ReentrantReadWriteLock(true);
        readLock2 = lock2.readLock();
        writeLock2 = lock2.writeLock();
        condition2 = writeLock2.newCondition();
    }

    public ReadLock getReadLock1() {
        return readLock1;
    }

    public Condition getCondition1() {
        return condition1;
    }

    public WriteLock getWriteLock1() {
        return writeLock1;
    }

    public ReentrantReadWriteLock getLock1() {
        return lock1;
    }

    public ReentrantReadWriteLock getLock2() {
        return lock2;
    }

    public ReadLock getReadLock2() {
        return readLock2;
    }

    public Condition getCondition2() {
        return condition2;
    }

    public WriteLock getWriteLock2() {
        return writeLock2;
    }
}
