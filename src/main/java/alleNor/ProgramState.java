/*
 * Start time in milliseconds and shared counters for files, errors and compared bytes.
 */
package alleNor;

import java.util.concurrent.atomic.AtomicLong;

record ProgramState(
		long start,
		AtomicLong count,
		AtomicLong countErr,
		AtomicLong bytes
) {
} // ProgramState
