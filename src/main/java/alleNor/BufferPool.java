/*
 * Recycles 16 KiB read buffers through a shared unbounded queue: get reuses a pooled buffer or
 * allocates a new one, and put returns it for later calls.
 */
package alleNor;

import java.util.concurrent.LinkedBlockingQueue;

class BufferPool {
	private final static LinkedBlockingQueue<Buffer> queue;
	static {
		queue = new LinkedBlockingQueue<>();
	} // static

	static class Buffer {
		byte[] buf;
		/**
		 * Bytes filled by the last read, or -1 at end of stream.
		 */
		volatile int len;

		{
			buf = new byte[16384];
		} // instance
	} // Buffer

	static Buffer get() {
		Buffer buf = queue.poll();

		if (buf == null) {
			buf = new Buffer();
		} // if

		return buf;
	} // get

	static void put(Buffer buf) {
		queue.offer(buf);
	} // put
} // BufferPool
