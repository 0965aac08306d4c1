/*
 * Keeps one LockPair per cache name in a concurrent map and locks or unlocks its two fair
 * read-write locks: the plain methods use the second lock, and the Alt methods use the first.
 * CacheManager guards disk access with the plain methods and memory access with the Alt methods,
 * so disk and memory work on one name never wait for each other. Each lock call must be matched by
 * the same kind of unlock, on the same name and in the same thread, because ReentrantReadWriteLock
 * ties holds to their owning thread.
 */
package app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public class LockManager {
    /**
     * Keys are the names passed in; CacheManager passes Base64 forms of the cache keys.
     */
    private Map<String, LockPair> lockPairs = new ConcurrentHashMap<String, LockPair>();

    public void removeIfIdle(LockPair lockPair) {
        ReentrantReadWriteLock lock2 = lockPair.getLock2();
        ReentrantReadWriteLock lock1 = lockPair.getLock1();
        // These counts cover only the calling thread's holds, since getReadHoldCount and
        // getWriteHoldCount report the current thread.
        if (lock2.getReadHoldCount() == 0 && lock1.getReadHoldCount() == 0 &&
                lock2.getWriteHoldCount() == 0 && lock1.getWriteHoldCount() == 0) {
            lockPairs.remove(lockPair);
        }
    }

    public LockPair getLockPair(String name) {
        LockPair lockPair = lockPairs.get(name);
        if (lockPair == null) {
            // Double-checked creation: the second get under the monitor makes racing first callers
            // for one name share a single LockPair. The monitor is the class itself, so creation
            // is serialized across all instances.
            synchronized (LockManager.class) {
                lockPair = lockPairs.get(name);
                if (lockPair == null) {
                    lockPair = new LockPair();
                    lockPairs.put(name, lockPair);
                }
            }
        }
        return lockPair;
    }

    public void lockRead(String name) {
        ReadLock readLock = getLockPair(name).getReadLock2();
        try {
            // 反复尝试, 直到拿到锁
            for (;;) {
                // tryLock() takes a free lock even ahead of queued threads, while tryLock(0,
                // SECONDS) honours fairness and throws InterruptedException on interrupt. The loop
                // spins with no pause until one of them succeeds.
                if (readLock.tryLock() || readLock.tryLock(0, TimeUnit.SECONDS)) {
                    break;
                }
            }
        } catch (Exception e) {
            // An interrupt ends the spinning attempt, so the lock is taken uninterruptibly and
            // the interrupt status is restored for the caller.
            e.printStackTrace();
            readLock.lock();
            Thread.currentThread().interrupt();
        }
    }

    public void lockWrite(String name) {
        // Same spin-then-fallback as lockRead, on the exclusive side of the second lock.
        WriteLock writeLock = getLockPair(name).getWriteLock2();
        try {
            for (;;) {
                if (writeLock.tryLock() || writeLock.tryLock(0, TimeUnit.SECONDS)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLock.lock();
            Thread.currentThread().interrupt();
        }
    }

    public void lockReadAlt(String name) {
        // Mirrors lockRead on the first lock of the pair.
        ReadLock readLock = getLockPair(name).getReadLock1();
        try {
            for (;;) {
                if (readLock.tryLock() || readLock.tryLock(0, TimeUnit.SECONDS)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            readLock.lock();
            Thread.currentThread().interrupt();
        }
    }

    public void lockWriteAlt(String name) {
        // Mirrors lockWrite on the first lock of the pair.
        WriteLock writeLock = getLockPair(name).getWriteLock1();
        try {
            for (;;) {
                if (writeLock.tryLock() || writeLock.tryLock(0, TimeUnit.SECONDS)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeLock.lock();
            Thread.currentThread().interrupt();
        }
    }

    public void unlockRead(String name) {
        // The unlock must run in the thread that took the read lock, or ReentrantReadWriteLock
        // throws IllegalMonitorStateException.
        LockPair lockPair = getLockPair(name);
        ReadLock readLock = lockPair.getReadLock2();
        readLock.unlock();
        removeIfIdle(lockPair);
    }

    public void unlockWrite(String name) {
        LockPair lockPair = getLockPair(name);
        WriteLock writeLock = lockPair.getWriteLock2();
        // signal is called while the write lock is still held, as Condition requires. It wakes at
        // most one thread waiting on condition2.
        lockPair.getCondition2().signal();
        writeLock.unlock();
        removeIfIdle(lockPair);
    }

    public void unlockReadAlt(String name) {
        LockPair lockPair = getLockPair(name);
        ReadLock readLock = lockPair.getReadLock1();
        readLock.unlock();
        removeIfIdle(lockPair);
    }

    public void unlockWriteAlt(String name) {
        LockPair lockPair = getLockPair(name);
        WriteLock writeLock = lockPair.getWriteLock1();
        // Same order as unlockWrite: signal condition1 while holding the first write lock, then
        // release it.
        lockPair.getCondition1().signal();
        writeLock.unlock();
        removeIfIdle(lockPair);
    }
}
