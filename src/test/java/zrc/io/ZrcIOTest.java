/*
 * Round-trips a 300-element Integer array through ZrcIO write and read into a fresh adapter
 * instance, checking that an array longer than 128 elements comes back equal. The nested adapter
 * stores its array under field index 0.
 */
package zrc.io;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ZrcIOTest {

	public static class Numbers implements ZrcIO.ZrcAdapter {
		Integer[] values;

		@Override
		public void write(ZrcIO.ZrcFileWriter writer) {
			// The index here must match the one read uses, or the array is not found on reading.
			writer.write(0, values);
		}

		@Override
		public void read(ZrcIO.ZrcFileReader reader) throws ZrcIO.ZrcIOException {
			values = (Integer[]) reader.read(Integer[].class, 0);
		}
	}

	@Test
	public void anArrayOfMoreThan128ElementsComesBack() throws Exception {
		ZrcIO io = new ZrcIO("app", "1.0", 1, "author", "user", 7);
		io.setKeys("key");
		Numbers numbers = new Numbers();
		numbers.values = new Integer[300];
		// Squares up to 89401 make most values too big for one byte and keep each element
		// distinct.
		for (int i = 0; i < 300; i++) numbers.values[i] = i * i;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		io.write(out, numbers);
		Numbers back = (Numbers) io.read(new ByteArrayInputStream(out.toByteArray()), Numbers.class);
		assertArrayEquals(numbers.values, back.values);
	}
}
