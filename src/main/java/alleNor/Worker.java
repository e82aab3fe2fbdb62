/*
 * Thread that takes paths from the shared queue, compares each with its own Task, and decrements
 * the pending count after each one so the pool can tell when all work is done.
 */
package alleNor;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

class Worker extends Thread {
	private final Task task;
	private final BlockingQueue<Path> queue;
	private final AtomicLong pending;

	public Worker(Args args, ProgramState state, BlockingQueue<Path> queue, AtomicLong pending) {
		this.queue = queue;
		this.pending = pending;
		task = new Task(args, state);
	} // Worker

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				Path p = queue.take();
				task.accept(p);
				pending.decrementAndGet();
			} // while
		} catch (InterruptedException e) {
			// do nothing
		} // try
	} // run
} // Worker
