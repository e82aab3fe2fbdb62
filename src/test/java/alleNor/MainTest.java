/*
 * Runs the program's main class in a separate JVM on the current class path and checks its merged
 * output and exit code. The inputs are directory trees built inside a JUnit temporary directory.
 * `run` turns each argument into a string with `toString`, so paths and numbers can be mixed.
 * `write` and `tree` create the files the tests compare.
 */
package alleNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	Path dir;

	private record Run(String out, int exit) {
	} // Run

	/**
	 * Output is read to the end before `waitFor`, so the child cannot block on a full pipe.
	 * Standard error is merged into the same stream.
	 */
	private static Run run(Object... args) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "alleNor.Main");

		for (Object arg : args) {
			builder.command().add(arg.toString());
		} // for

		Process process = builder.redirectErrorStream(true).start();
		// The bytes are decoded with the platform default charset.
		String out = new String(process.getInputStream().readAllBytes());

		return new Run(out, process.waitFor());
	} // run

	private Path write(String name, String content) throws IOException {
		Path file = dir.resolve(name);

		// Parent directories are created first because names such as "a/sub/data" contain
		// subfolders.
		Files.createDirectories(file.getParent());

		return Files.writeString(file, content);
	} // write

	private Path tree(String name, int files) throws IOException {
		for (int i = 0; i < files; i++) {
			// For example, `tree("c", 2)` writes c/f0 with "content 0" and c/f1 with "content 1".
			write(name + "/f" + i, "content " + i);
		} // for

		return dir.resolve(name);
	} // tree

	@Test
	void compareReportsMismatchesAndPassesOverMissingFiles() throws Exception {
		write("a/same", "equal");
		write("b/same", "equal");
		write("a/sub/data", "abc");
		write("b/sub/data", "abd");
		write("a/length", "short");
		write("b/length", "longer-content");
		write("a/sub/missing", "only here");

		// The trees give two errors. "abc" and "abd" have the same length but different data, and
		// "short" (5 characters) against "longer-content" (14) differ in length. The file that
		// exists only under a is not reported, and the run exits with 1.
		Run run = run(dir.resolve("a"), dir.resolve("b"), 2, 0, 60000);

		assertTrue(run.out().contains("/sub/data: Data mismatch"), run.out());
		assertTrue(run.out().contains("/length: Length mismatch"), run.out());
		assertFalse(run.out().contains("missing"), run.out());
		assertTrue(run.out().contains("Errors: 2"), run.out());
		assertEquals(1, run.exit());

		// A trailing separator on the first root must still yield relative names such as
		// "/sub/data".
		run = run(dir.resolve("a") + java.io.File.separator, dir.resolve("b"), 2, 0, 60000);

		assertTrue(run.out().contains("/sub/data: Data mismatch"), run.out());
		assertEquals(1, run.exit());

		// Trees with identical contents give zero errors and exit code 0.
		run = run(tree("c", 2), tree("d", 2), 1, 0, 60000);

		assertTrue(run.out().contains("Errors: 0"), run.out());
		assertEquals(0, run.exit());
	} // compareReportsMismatchesAndPassesOverMissingFiles

	@Test
	void skipLeavesOutTheFirstFilesOfTheWalk() throws Exception {
		Path tree = tree("t", 5);
		// A tree is compared with itself and skips 2 of its 5 files, so 3 are checked.
		Run run = run(tree, tree, 1, 2, 60000);

		assertTrue(run.out().contains("Files checked: 3"), run.out());
	} // skipLeavesOutTheFirstFilesOfTheWalk

	@Test
	void timeLimitStopsTheWalk() throws Exception {
		Path tree = tree("t", 5);
		// With a limit of 0 the walk stops, and exactly one file is expected to be checked.
		Run run = run(tree, tree, 1, 0, 0);

		assertTrue(run.out().contains("Time limit reached"), run.out());
		assertTrue(run.out().contains("Files checked: 1"), run.out());
	} // timeLimitStopsTheWalk

	@Test
	void fewerThanFiveArgumentsPrintTheUsage() throws Exception {
		Path tree = tree("t", 1);
		// Only four arguments are passed.
		Run run = run(tree, tree, 1, 0);

		assertTrue(run.out().contains("Usage: "), run.out());
		assertFalse(run.out().contains("Files checked"), run.out());
	} // fewerThanFiveArgumentsPrintTheUsage
} // MainTest
