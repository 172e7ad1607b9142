/*
 * Checks EventLock in one test: a timed wait that fails before any signal, a rejected negative
 * timeout, a waiter on another thread released by eventOccured, and reset returning the lock to
 * its unsignalled state.
 */
package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class EventLockTest {

	@Test
	void waitSignalTimeoutAndReset() throws Exception {
		final EventLock lock = new EventLock();
		assertFalse(lock.waitUntilEvent(20));
		assertThrows(IllegalArgumentException.class, () -> lock.waitUntilEvent(-1));

		final CompletableFuture<Boolean> waiter = CompletableFuture.supplyAsync(lock::waitUntilEvent);
		Thread.sleep(50);
		assertFalse(waiter.isDone());
		lock.eventOccured();
		assertTrue(waiter.get(5, TimeUnit.SECONDS));
		assertTrue(lock.doesEventHasOccured());
		// Until reset, a signalled lock answers true even to a 1 ms wait.
		assertTrue(lock.waitUntilEvent(1));

		lock.reset();
		assertFalse(lock.doesEventHasOccured());
		assertFalse(lock.waitUntilEvent(20));
	}
}
