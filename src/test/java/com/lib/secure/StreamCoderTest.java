/*
 * Checks that StreamCoder's encode and decode, each run on a fresh coder over in-memory streams,
 * give back random data of several lengths, and that encodeFile writes exactly the bytes stream
 * encoding gives.
 */
package com.lib.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

public class StreamCoderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static byte[] run(boolean encode, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (encode) {
			new StreamCoder().encode(new ByteArrayInputStream(data), out);
		} else {
			new StreamCoder().decode(new ByteArrayInputStream(data), out);
		}
		return out.toByteArray();
	}

	@Test
	public void decodingWhatWasEncodedGivesTheSameBytesBack() throws Exception {
		Random random = new Random(7);
		// Empty, one byte, lengths either side of 8 and multi-block sizes; the fixed seed 7 gives
		// every run the same data.
		for (int length : new int[] {0, 1, 7, 8, 9, 4096, 10000}) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			byte[] encoded = run(true, data);
			// Every encoding must be whole 8-byte blocks; for empty input either 0 or 8 bytes
			// would pass.
			assertEquals(0, encoded.length % 8);
			// Only the first length bytes of the encoding are compared with the data; empty input
			// is skipped, since there both would be equal.
			assertFalse(length > 0 && Arrays.equals(data, Arrays.copyOf(encoded, length)));
			assertArrayEquals(data, run(false, encoded));
			// the same bytes encode the same way each time (the store must read back after a restart)
			assertArrayEquals(encoded, run(true, data));
		}

		File plain = folder.newFile("plain");
		byte[] data = "<data><shadows/></data>".getBytes("UTF-8");
		Files.write(plain.toPath(), data);
		File coded = new File(folder.getRoot(), "coded");
		// The target is passed as a path string and does not exist yet, so encodeFile must create
		// it.
		new StreamCoder().encodeFile(plain, coded.getPath());
		assertArrayEquals(run(true, data), Files.readAllBytes(coded.toPath()));
		assertArrayEquals(data, run(false, Files.readAllBytes(coded.toPath())));
	}
}
