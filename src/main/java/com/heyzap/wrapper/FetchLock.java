/*
 * Keeps one process-wide fetch lock held by at most one LockType. attemptLock takes it only when
 * it is free or past its 60-second expiry, and attemptUnlock frees it only for the type that holds
 * it.
 */
package com.heyzap.wrapper;

import java.util.concurrent.atomic.AtomicReference;

public class FetchLock {
    public enum LockType {
        INTERSTITIAL, BANNER
    }

    public static AtomicReference<LockType> lock = new AtomicReference<LockType>();
    public static long lockExpiresAt = 0;
    public static final int LOCK_TIMEOUT = 60000;

    public synchronized static boolean attemptLock(LockType lockType){
        long now = System.currentTimeMillis();
        // If the lock is expired, we need to reset it to null, the lock algorithm will not work without it
        if(lockExpiresAt < now){
            lock.set(null);
        }
        // Example: a lock taken at now=1000 sets lockExpiresAt to 61000, so any type can take over
        // from now=61001.
        boolean lockSuccess = lock.compareAndSet(null, lockType);
        if(lockSuccess){
            lockExpiresAt = now + LOCK_TIMEOUT;
        }
        return lockSuccess;
    }

    public static boolean attemptUnlock(LockType lockType){
        return lock.compareAndSet(lockType, null);
    }

    public static boolean isLocked(LockType lockType){
        return lock.get() == lockType;
    }

    public static LockType getActiveLock(){
        return lock.get();
    }
}
