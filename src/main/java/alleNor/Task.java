/*
 * Compares one file with its counterpart under the second root, called by a worker for each path.
 * Two virtual-thread loaders read the files into pooled buffers and hand them over through
 * capacity-one queues. The calling thread takes one buffer from each, compares lengths and
 * contents, and returns both to the pool. A loader signals end of file, or a read error, with a
 * buffer whose length is -1.
 */
package alleNor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.InvalidPathException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

class Task implements Consumer<Path> {
	private final Args args;
	private final ProgramState state;
	private final ExecutorService executorService;

	{
		executorService = Executors.newVirtualThreadPerTaskExecutor();
	} // instance

	Task(Args args, ProgramState state) {
		this.args = args;
		this.state = state;
	} // Task

	@Override
	public void accept(Path path) {
		try {
			long cnt = state.count().incrementAndGet();

			if (cnt % 1000 == 0) {
				System.out.println(cnt);
			} // if

			// The relative part is cut by the character length of the first root, e.g. root /a and
			// file /a/x/y give /x/y, which is appended to the second root as /b/x/y.
			String rel = path.toString().substring(Path.of(args.path0()).toString().length());
			Path p1 = Path.of(args.path1() + rel);

			// If either file cannot be opened because it does not exist, the catch below drops the
			// path without counting an error.
			try (RandomAccessFile raf0 = new RandomAccessFile(path.toFile(), "r");
					RandomAccessFile raf1 = new RandomAccessFile(p1.toFile(), "r")) {
				// Capacity one lets each loader read at most one buffer ahead of the comparison.
				BlockingQueue<BufferPool.Buffer> queue0 = new LinkedBlockingQueue<>(1);
				BlockingQueue<BufferPool.Buffer> queue1 = new LinkedBlockingQueue<>(1);
				Future<?> future0 = executorService.submit(() -> {
					loader(raf0, queue0);
				});
				Future<?> future1 = executorService.submit(() -> {
					loader(raf1, queue1);
				});

				try {
					while (true) {
						BufferPool.Buffer buf0 = queue0.take();
						BufferPool.Buffer buf1 = queue1.take();

						try {
							if (buf0.len != buf1.len) {
								System.out.println(rel + ": Length mismatch");
								state.countErr().incrementAndGet();

								break;
							} // if

							// Lengths are equal here, so -1 means both files ended together.
							if (buf0.len == -1) {
								break;
							} // if

							state.bytes().addAndGet(buf0.len);

							if (!Arrays.equals(buf0.buf, 0, buf0.len, buf1.buf, 0, buf1.len)) {
								System.out.println(rel + ": Data mismatch");
								state.countErr().incrementAndGet();

								break;
							} // if
						} finally {
							BufferPool.put(buf0);
							BufferPool.put(buf1);
						} // try
					} // while
				} finally {
					// Interrupts loaders still blocked in put after an early break, so they do not
					// wait forever on a full queue.
					future0.cancel(true);
					future1.cancel(true);
				} // try
			} // try
		} catch (NoSuchFileException | FileNotFoundException | InvalidPathException e) {
			// do nothing
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			System.out.println(path + ": Exception: " + e.getClass().getName() + " " + e.getMessage());
			state.countErr().incrementAndGet();
		} // try
	} // accept

	private void loader(RandomAccessFile raf, BlockingQueue<BufferPool.Buffer> queue) {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				BufferPool.Buffer buf = BufferPool.get();
				buf.len = raf.read(buf.buf);

				if (buf.len == -1) {
					queue.put(buf);

					break;
				} // if

				queue.put(buf);
			} // while
		} catch (IOException e) {
			e.printStackTrace();
			BufferPool.Buffer buf = BufferPool.get();
			buf.len = -1;

			try {
				queue.put(buf);
			} catch (InterruptedException ex) {
				// do nothing
			} // try
		} catch (InterruptedException e) {
			// do nothing
		} // try
	} // loader
} // Task
