/*
 * Fixed set of daemon worker threads fed through one bounded path queue, with a pending counter
 * tracking paths put but not yet finished; callers put paths, wait for the counter to reach zero,
 * then interrupt and join.
 */
package alleNor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

class WorkerPool {
	private final List<Worker> workers;
	private final BlockingQueue<Path> queue;
	private final AtomicLong pending;

	WorkerPool(Args args, ProgramState state, int threads) {
		System.out.println("Threads: " + threads);

		// A capacity of twice the thread count makes put block the walker once the workers fall
		// behind.
		queue = new LinkedBlockingQueue<>(threads * 2);
		workers = new ArrayList<>(threads);
		pending = new AtomicLong();

		for (int i = 0; i < threads; i++) {
			Worker worker = new Worker(args, state, queue, pending);

			worker.setDaemon(true);
			worker.setName("Worker #" + i);
			worker.start();
			workers.add(worker);
		} // for
	} // WorkerPool

	void put(Path path) throws InterruptedException {
		// Incremented before the queue insertion so awaitEmpty cannot see zero while a path is in
		// flight.
		pending.incrementAndGet();
		queue.put(path);
	} // put

	void awaitEmpty() {
		while (pending.get() > 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			} // try
		} // while
	} // awaitEmpty

	void interrupt() {
		for (Worker worker : workers) {
			worker.interrupt();
		} // for
	} // interrupt

	void join() {
		for (Worker worker : workers) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				// do nothing
			} // try
		} // for
	} // join
} // WorkerPool
