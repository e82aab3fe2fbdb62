/*
 * Drives `WorkerPool` directly on one pair of files, without going through main, and then reads
 * the shared `ProgramState` counters. `compare` writes a/f and b/f and queues only the path under
 * a. It waits until the queue is empty, then interrupts and joins the workers so the counters are
 * final.
 */
package alleNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskTest {
	@TempDir
	Path dir;

	private ProgramState compare(byte[] data0, byte[] data1) throws Exception {
		Files.createDirectories(dir.resolve("a"));
		Files.createDirectories(dir.resolve("b"));
		Path file = Files.write(dir.resolve("a/f"), data0);
		Files.write(dir.resolve("b/f"), data1);

		Args args = new Args(dir.resolve("a").toString(), dir.resolve("b").toString(), 1, 0, 60000);
		// The start time and three fresh counters; the tests read `countErr`, `bytes` and `count`.
		ProgramState state = new ProgramState(System.currentTimeMillis(), new AtomicLong(), new AtomicLong(),
				new AtomicLong());
		WorkerPool workerPool = new WorkerPool(args, state, 1);

		workerPool.put(file);
		// Waiting for an empty queue before interrupting lets the file be processed; joining makes
		// sure the counters are complete before they are returned.
		workerPool.awaitEmpty();
		workerPool.interrupt();
		workerPool.join();

		return state;
	} // compare

	@Test
	void differenceInTheLastByteOfALargeFileIsFound() throws Exception {
		// 8 << 20 is 8,388,608 bytes, filled from a fixed seed so every run uses the same data.
		byte[] data0 = new byte[8 << 20];
		new Random(1).nextBytes(data0);
		byte[] data1 = data0.clone();
		// Changing only the last byte means the difference is found only if the whole file is
		// compared.
		data1[data1.length - 1]++;

		ProgramState state = compare(data0, data1);

		assertEquals(1, state.countErr().get());
		// The byte count must equal the full length, 8,388,608.
		assertEquals(data0.length, state.bytes().get());
	} // differenceInTheLastByteOfALargeFileIsFound

	@Test
	void emptyFilesAreEqual() throws Exception {
		// Two empty files count as one checked file with no error.
		ProgramState state = compare(new byte[0], new byte[0]);

		assertEquals(1, state.count().get());
		assertEquals(0, state.countErr().get());
	} // emptyFilesAreEqual
} // TaskTest
