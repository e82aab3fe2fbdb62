/*
 * Compares every regular file under the first root with the file at the same relative path under
 * the second root. It parses five arguments, starts a worker pool, walks the first tree feeding
 * paths to the pool, waits until every queued path is processed, then stops the workers and prints
 * statistics. One ProgramState holds the counters shared by the walker and all workers, and the
 * exit status is 1 when any error was counted.
 */
package alleNor;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

public class Main {
	public static void main(String[] args) throws Exception {
		Args parsedArgs = parseArgs(args);

		if (parsedArgs == null) {
			return;
		} // if

		ProgramState state = new ProgramState(System.currentTimeMillis(), new AtomicLong(), new AtomicLong(),
				new AtomicLong());

		WorkerPool workerPool = new WorkerPool(parsedArgs, state, parsedArgs.threads());

		walk(parsedArgs, state, workerPool);
		// Order matters: awaitEmpty waits for the pending count to reach zero, and only then are
		// the workers interrupted out of their blocking take and joined.
		workerPool.awaitEmpty();
		workerPool.interrupt();
		workerPool.join();
		printStats(state);

		System.exit(state.countErr().get() > 0 ? 1 : 0);
	} // main

	private static Args parseArgs(String[] args) {
		if (args.length < 5) {
			System.err.println("Usage: alleNor.java <Path0> <Path1> <threads> <skip> <timeLimit ms>");

			return null;
		} // if

		Args result = new Args(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]),
				Integer.parseInt(args[4]));

		System.out.println(result);

		return result;
	} // parseArgs

	private static void printStats(ProgramState state) {
		Duration duration = Duration.ofMillis(System.currentTimeMillis() - state.start());

		System.out.println("Took: " + duration.toString());
		System.out.println("Files checked: " + state.count().get());

		// Skipped under one second so the whole-second division cannot divide by zero; e.g.
		// 3221225472 bytes in 10 s gives 3221225472 / 10 / 1024 / 1024 = 307.
		if (duration.toSeconds() > 0) {
			System.out.println("Throughput: " + (state.bytes().get() / duration.toSeconds() / 1024 / 1024) + " Mib/s");
		} // if

		System.out.println("Errors: " + state.countErr().get());
	} // printStats

	private static void walk(final Args parsedArgs, final ProgramState state, final WorkerPool workerPool)
			throws IOException {
		final AtomicLong walkTreeCounter = new AtomicLong();

		Files.walkFileTree(Path.of(parsedArgs.path0()), new FileVisitor<>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				return FileVisitResult.CONTINUE;
			} // preVisitDirectory

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

				// Only regular files are counted, so with skip 100 the first 100 regular files met
				// are passed over and the 101st is the first queued; put blocks while the pool
				// queue is full.
				if (attrs.isRegularFile() && walkTreeCounter.incrementAndGet() > parsedArgs.skip()) {
					try {
						workerPool.put(file);
					} catch (InterruptedException e) {
						return FileVisitResult.TERMINATE;
					} // try
				} // if

				// Checked after every visited file; terminating stops the walk, but paths already
				// queued are still compared.
				boolean timeLimitReached = System.currentTimeMillis() - state.start() >= parsedArgs.timeLimit();

				if (timeLimitReached) {
					System.out.println("Time limit reached");
				} // if

				return timeLimitReached ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
			} // visitFile

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
				return FileVisitResult.CONTINUE;
			} // visitFileFailed

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				return FileVisitResult.CONTINUE;
			} // postVisitDirectory
		});
	} // walk
} // Main
