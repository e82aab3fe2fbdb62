package alleNor;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;

class Worker extends Thread {
	private final Task task;
	private final BlockingQueue<Path> queue;

	public Worker(Args args, ProgramState state, BlockingQueue<Path> queue) {
		this.queue = queue;
		task = new Task(args, state);
	} // Worker

	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				Path p = queue.take();
				task.accept(p);
			} // while
		} catch (InterruptedException e) {
			// do nothing
		} // try
	} // run
} // Worker
