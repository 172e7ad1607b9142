package ca.ralvivio.util1;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One-shot event flag. Once eventOccured is called, current and later waiters return true at once
 * until reset.
 */
public final class EventLock {
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition cond = lock.newCondition();
	private volatile boolean eventHasOccured = false;

	
	/**
	 * A timeout of 0 waits without limit.
	 */
	public boolean waitUntilEvent() {
		return waitUntilEvent(0);
	}

	/**
	 * Timeout is in milliseconds. Returns false when a timed wait elapses or is interrupted.
	 */
	public boolean waitUntilEvent(long timeout) {
		if (timeout < 0)
			throw new IllegalArgumentException("timeout must be >= 0");

		// lock it
		lock.lock();
		try {
			// do we have an event already and we dont want to block?
			if (eventHasOccured)
				return true;

			// are we willing to block forever until event occurs?
			if (timeout == 0) {
				// yes - we will wait
				cond.awaitUninterruptibly();
				// awaitUninterruptibly ignores interrupts, so the unlimited wait always ends with
				// true.
				return true;
			} else {
				// no - only willing to wait for timeout
				return cond.await(timeout, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			// interrupted while waiting: return false
			return false;
		} finally {
			// always unlock it
			lock.unlock();
		}
	}

	/**
	 * Repeated calls are harmless: waiters are signalled only on the first call after a reset.
	 */
	public void eventOccured() {
		// lock it
		lock.lock();
		try {
			// if already occured, no need to re-signal
			if (eventHasOccured)
				return;
			// indicate the event has occured
			eventHasOccured = true;
			// signal the other threads waiting
			cond.signalAll();
		} finally {
			// always unlock it
			lock.unlock();
		}
	}

	/**
	 * The flag is volatile, so it can be read without taking the lock.
	 */
	public boolean doesEventHasOccured() {
		return eventHasOccured;
	}

	/** resets the event, it is ok to call this if unknown if occured or not */
	public void reset() {
		// yield the current thread so event can trigger
		Thread.yield();
		// indicate the event has NOT occured
		eventHasOccured = false;
	}
}
