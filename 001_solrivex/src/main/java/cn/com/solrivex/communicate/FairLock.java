/*
 * Gives the device link to waiting threads in the order they arrived, using a fair ReentrantLock.
 */
package cn.com.solrivex.communicate;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 公平锁：按请求顺序依次占用设备链路。
 */
public class FairLock {

	private ReentrantLock lock = new ReentrantLock(true);

	public void lock() throws InterruptedException {
		lock.lockInterruptibly();
	}

	public void unlock() {
		// A call from a thread that does not hold the lock is ignored instead of throwing.
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}
}
