/*
 * Saves one adapter object, behind a header of application details, in a tagged binary format and
 * loads it back. ZrcFileWriter builds the data in memory after a four-byte magic header: each
 * record is an id byte, a type tag and a big-endian payload. write(OutputStream, ...) puts the
 * header fields at ids 0 to 6, the adapter at id 7 and a checksum of everything before it at id 8,
 * then scrambles the whole buffer with the keys. read(InputStream, ...) unscrambles the data,
 * checks the magic header, reads the records back with ZrcFileReader in the same id order and
 * compares both stored checksums. Writer and reader must use the same keys: either setKeys with
 * the same password, or neither.
 */
package zrc.io;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * The Zrc Class, Save a lot of Data in a File.
 */
public class ZrcIO {
	/**
	 * Type tags are written after each record id, and the reader's switch maps them back to
	 * values; the matching *_SIZE constants give the payload length in bytes.
	 */
	public static final byte NULL_ID = 0;
	public static final byte BYTE_ID = 1;
	public static final int BYTE_SIZE = 1;
	public static final byte SHORT_ID = 2;
	public static final int SHORT_SIZE = 2;
	public static final byte INT_ID = 3;
	public static final int INT_SIZE = 4;
	public static final byte LONG_ID = 4;
	public static final int LONG_SIZE = 8;
	public static final byte BOOL_ID = 5;
	public static final byte CHAR_ID = 6;
	public static final byte FLOAT_ID = 7;
	public static final byte DOUBLE_ID = 8;
	public static final int FLOAT_SIZE = 4;
	public static final int CHAR_SIZE = 2;
	public static final int DOUBLE_SIZE = 8;
	public static final byte STRING_ID = 9;
	public static final byte ARRAY_ID = 10;
	public static final byte OTHER_ID = 16;
	/**
	 * Only the file-path overloads of write and read use this, so setFile must come before them.
	 */
	private String fileName;
	/**
	 * Stays null until setKeys runs; encrypt and decrypt then fall back to a single zero key byte.
	 */
	private byte[] keys;
	private ZrcIOInfo info;
	/**
	 * Filled field by field by the most recent read; info holds the values that write stores.
	 */
	private ZrcIOInfo fileInfo;
	/**
	 * The errId holds one of the E_ codes. As a non-static inner class it is created through an
	 * enclosing ZrcIO instance.
	 */
	public class ZrcIOException extends Exception {
		private static final long serialVersionUID = -2289093230824493935L;
		public static final int E_FILENOFOUND = 1;
		public static final int E_FILEIOERROR = 2;
		public static final int E_FILEINVLID = 3;
		public static final int E_FILEWRONG = 4;
		public static final int E_PASSWORDERROR = 5;
		public static final int E_DATAERROR = 6;
		private int errId;

		public ZrcIOException(int errId) {
			this.errId = errId;
		}

		public int getErrId() {
			return errId;
		}

		public void printId() {
			System.err.println("Zrc Error : " + errId);
		}
	}
	/**
	 * The buffer starts at 1024 bytes and pos starts at 4, just past the magic header that the
	 * constructor fills in.
	 */
	public class ZrcFileWriter {
		private int size = 1024;
		private byte[] buffer = new byte[size];
		private int pos = 4;

		private ZrcFileWriter() {
			// file magic header
			buffer[0] = 'z';
			buffer[1] = 'r';
			buffer[2] = 'c';
			buffer[3] = '!';
		}

		/**
		 * Every writeX emits the id, then its tag, then the payload; the id is stored as a single
		 * byte.
		 */
		private void writeByte(byte id, byte b) {
			buffer[pos++] = id;
			buffer[pos++] = BYTE_ID;
			buffer[pos++] = b;
		}

		private void writeBool(byte id, boolean b) {
			buffer[pos++] = id;
			buffer[pos++] = BOOL_ID;
			buffer[pos++] = (byte) (b ? 1 : 0);
		}

		private void writeShort(byte id, short n) {
			buffer[pos++] = id;
			buffer[pos++] = SHORT_ID;
			// ByteBuffer is big-endian by default, so 0x1234 is stored as 0x12 then 0x34; the
			// reader's views use the same order.
			ByteBuffer buf = ByteBuffer.allocate(SHORT_SIZE);
			buf.putShort(n);
			System.arraycopy(buf.array(), 0, buffer, pos, SHORT_SIZE);
			pos += SHORT_SIZE;
		}

		private void writeChar(byte id, char n) {
			buffer[pos++] = id;
			buffer[pos++] = CHAR_ID;
			ByteBuffer buf = ByteBuffer.allocate(CHAR_SIZE);
			buf.putChar(n);
			System.arraycopy(buf.array(), 0, buffer, pos, CHAR_SIZE);
			pos += CHAR_SIZE;
		}

		private void writeInt(byte id, int n) {
			buffer[pos++] = id;
			buffer[pos++] = INT_ID;
			ByteBuffer buf = ByteBuffer.allocate(INT_SIZE);
			buf.putInt(n);
			System.arraycopy(buf.array(), 0, buffer, pos, INT_SIZE);
			pos += INT_SIZE;
		}

		private void writeFloat(byte id, float f) {
			buffer[pos++] = id;
			buffer[pos++] = FLOAT_ID;
			ByteBuffer buf = ByteBuffer.allocate(FLOAT_SIZE);
			buf.putFloat(f);
			System.arraycopy(buf.array(), 0, buffer, pos, FLOAT_SIZE);
			pos += FLOAT_SIZE;
		}

		private void writeLong(byte id, long f) {
			buffer[pos++] = id;
			buffer[pos++] = LONG_ID;
			ByteBuffer buf = ByteBuffer.allocate(LONG_SIZE);
			buf.putLong(f);
			System.arraycopy(buf.array(), 0, buffer, pos, LONG_SIZE);
			pos += LONG_SIZE;
		}

		private void writeDouble(byte id, double f) {
			buffer[pos++] = id;
			buffer[pos++] = DOUBLE_ID;
			ByteBuffer buf = ByteBuffer.allocate(DOUBLE_SIZE);
			buf.putDouble(f);
			System.arraycopy(buf.array(), 0, buffer, pos, DOUBLE_SIZE);
			pos += DOUBLE_SIZE;
		}

		/**
		 * If encoding fails, nothing is written, not even the id, and the stack trace is printed.
		 */
		private void writeString(byte id, String string) {
			byte[] b;
			try {
				b = string.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			int len = b.length;

			buffer[pos++] = id;
			buffer[pos++] = STRING_ID;
			// a length from 128 takes two bytes, the first with its top bit set
			if (len > 127) buffer[pos++] = (byte) (len >> 8 | 128);
			buffer[pos++] = (byte) len;
			System.arraycopy(b, 0, buffer, pos, len);
			pos += len;
		}

		/**
		 * The element count is cast to short and stored low byte first, unlike the big-endian
		 * numbers. The elements follow as their own records with ids 0 to len-1, whatever the
		 * outer id.
		 */
		private void writeArray(int id, Object object) {
			short len = (short) Array.getLength(object);
			byte hlen = (byte) (len >> 8);
			byte llen = (byte) len;

			buffer[pos++] = (byte) id;
			buffer[pos++] = ARRAY_ID;
			buffer[pos++] = llen;
			buffer[pos++] = hlen;
			for (int i = 0; i < len; i++) {
				Object o = Array.get(object, i);
				// Each element goes through write, so the growth check runs before every element
				// and nested arrays or adapters are handled too.
				write(i, o);
			}
		}

		/**
		 * After the id and tag, the adapter writes its own records straight into this writer. No
		 * length or end marker is stored, so reading depends on the adapter consuming exactly the
		 * records it wrote.
		 */
		private void writeOther(int id, ZrcAdapter zrcFileAdapter) {
			buffer[pos++] = (byte) id;
			buffer[pos++] = OTHER_ID;
			zrcFileAdapter.write(this);
		}

		public void writeNull(int id) {
			buffer[pos++] = (byte) id;
			buffer[pos++] = NULL_ID;
		}

		public void write(int id, Object object) {
			// grow the buffer when it is close to full, or too small for the string to come
			while (pos > size - 100 - (object instanceof String ? ((String) object).length() * 3 : 0)) {
				size *= 10;
				byte[] b = new byte[size];
				System.arraycopy(buffer, 0, b, 0, pos);
				buffer = b;
			}
			// String and ZrcAdapter are tested before isArray. An object matching none of the
			// types writes nothing, not even its id.
			if (object == null) {
				writeNull(id);
			} else if (object instanceof Byte) {
				writeByte((byte) id, (byte) object);
			} else if (object instanceof Short) {
				writeShort((byte) id, (short) object);
			} else if (object instanceof Integer) {
				writeInt((byte) id, (int) object);
			} else if (object instanceof Float) {
				writeFloat((byte) id, (float) object);
			} else if (object instanceof String) {
				writeString((byte) id, (String) object);
			} else if (object instanceof ZrcAdapter) {
				writeOther(id, (ZrcAdapter) object);
			} else if (object.getClass().isArray()) {
				writeArray(id, object);
			} else if (object instanceof Boolean) {
				writeBool((byte) id, (boolean) object);
			} else if (object instanceof Character) {
				writeChar((byte) id, (char) object);
			} else if (object instanceof Long) {
				writeLong((byte) id, (long) object);
			} else if (object instanceof Double) {
				writeDouble((byte) id, (double) object);
			}
		}

		/**
		 * Each object's id is its position in the argument list.
		 */
		public void writeAll(Object... objects) {
			for (int i = 0; i < objects.length; i++) {
				write(i, objects[i]);
			}
		}

		/**
		 * The buffer is larger than the data, so only its first getLength bytes mean anything.
		 */
		private int getLength() {
			return pos;
		}

		private byte[] getBuffer() {
			return buffer;
		}

	}
	/**
	 * Reads the decrypted buffer with one cursor starting past the magic header. Records must be
	 * requested in the exact id order the writer emitted them.
	 */
	public class ZrcFileReader {
		private int pos = 4;
		private byte[] buffer;

		private ZrcFileReader(byte[] buffer) {
			this.buffer = buffer;
		}

		private byte readByte() {
			return buffer[pos++];
		}

		private boolean readBool() {
			byte b = readByte();
			return (b != 0);
		}

		private short readShort() {
			// wrap sets the position to pos, so the view starts there and decodes big-endian, the
			// same order the writer used.
			ByteBuffer buf = ByteBuffer.wrap(buffer, pos, SHORT_SIZE);
			pos += SHORT_SIZE;
			ShortBuffer view = buf.asShortBuffer();
			return view.get();
		}

		private char readChar() {
			// The 16 bits of the short are read back as an unsigned char.
			return (char) readShort();
		}

		private int readInt() {
			ByteBuffer buf = ByteBuffer.wrap(buffer, pos, INT_SIZE);
			pos += INT_SIZE;
			IntBuffer view = buf.asIntBuffer();
			return view.get();
		}

		private float readFloat() {
			ByteBuffer buf = ByteBuffer.wrap(buffer, pos, FLOAT_SIZE);
			pos += FLOAT_SIZE;
			FloatBuffer view = buf.asFloatBuffer();
			return view.get();
		}

		private long readLong() {
			ByteBuffer buf = ByteBuffer.wrap(buffer, pos, LONG_SIZE);
			pos += LONG_SIZE;
			LongBuffer view = buf.asLongBuffer();
			return view.get();
		}

		private double readDouble() {
			ByteBuffer buf = ByteBuffer.wrap(buffer, pos, DOUBLE_SIZE);
			pos += DOUBLE_SIZE;
			DoubleBuffer view = buf.asDoubleBuffer();
			return view.get();
		}

		private String readString() {
			int len = buffer[pos++];
			// A negative first byte marks the two-byte form: 0x81, 0x2C gives (1 << 8) | 0x2C =
			// 300. If decoding fails, null is returned but the cursor still moves past the bytes.
			if (len < 0) len = (len & 127) << 8 | buffer[pos++] & 255;
			String string = null;
			try {
				string = new String(buffer, pos, len, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			pos += len;
			return string;
		}

		private Object readArray(Class<?> clazz) throws ZrcIOException {
			byte llen = buffer[pos++];
			byte hlen = buffer[pos++];
			// The low byte is masked to 0..255 and the high byte is shifted: low 0x2C and high
			// 0x01 give 300.
			short len = (short) ((llen & 255) + (hlen << 8));
			// clazz must be an array class. Its component type sizes the new array and is passed
			// on, so nested arrays and adapters get their own class.
			Class<?> arrayType = clazz.getComponentType();
			Object array = Array.newInstance(arrayType, len);
			for (int i = 0; i < len; i++) {
				Object elm = read(arrayType, i);
				Array.set(array, i, elm);
			}
			return array;
		}

		/**
		 * Passes a null class, so this overload suits only records that are neither arrays nor
		 * adapters.
		 */
		public Object read(int id) throws ZrcIOException {
			return read(null, id);
		}

		public Object read(Class<?> clazz, int id) throws ZrcIOException {
			Object value;
			// A mismatched id throws E_DATAERROR without moving the cursor.
			if ((byte) id != buffer[pos]) {
				throw new ZrcIOException(ZrcIOException.E_DATAERROR);
			}
			++pos;
			int type = buffer[pos++];
			switch (type) {
			case NULL_ID:
				value = null;
				break;
			case BYTE_ID:
				value = readByte();
				break;
			case INT_ID:
				value = readInt();
				break;
			case FLOAT_ID:
				value = readFloat();
				break;
			case STRING_ID:
				value = readString();
				break;
			case ARRAY_ID:
				value = readArray(clazz);
				break;
			case OTHER_ID:
				// The adapter is created through its no-argument constructor, then reads its own
				// records from this reader, mirroring writeOther.
				ZrcAdapter adapter = create(clazz);
				value = adapter;
				adapter.read(this);
				break;
			case BOOL_ID:
				value = readBool();
				break;
			case CHAR_ID:
				value = readChar();
				break;
			case LONG_ID:
				value = readLong();
				break;
			case DOUBLE_ID:
				value = readDouble();
				break;
			case SHORT_ID:
				value = readShort();
				break;
			default:
				throw new ZrcIOException(ZrcIOException.E_DATAERROR);
			}
			return value;
		}

		/**
		 * Any failure to instantiate the class is reported as E_DATAERROR.
		 */
		private ZrcAdapter create(Class<?> clazz) throws ZrcIOException {
			@SuppressWarnings("unchecked")
			Class<ZrcAdapter> adapterClass = (Class<ZrcAdapter>) clazz;
			try {
				return adapterClass.newInstance();
			} catch (InstantiationException e) {
				throw new ZrcIOException(ZrcIOException.E_DATAERROR);
			} catch (IllegalAccessException e) {
				throw new ZrcIOException(ZrcIOException.E_DATAERROR);
			}
		}
	}
	/**
	 * An implementation's read must request the same ids, in the same order and with matching
	 * classes, as its write produced.
	 */
	public interface ZrcAdapter {

		public void read(ZrcFileReader reader) throws ZrcIOException;

		public void write(ZrcFileWriter writer);

	}
	private class ZrcIOInfo {
		private String appName;
		private String appVer;
		private int appVerNum;
		private String author;
		private String user;
		private int appId;

		/**
		 * Used when reading, where read fills the fields one at a time.
		 */
		public ZrcIOInfo() {

		}

		public ZrcIOInfo(String appName, String appVer, int appVerNum,
				String author, String user, int appId) {
			this.appName = appName;
			this.appVer = appVer;
			this.appVerNum = appVerNum;
			this.author = author;
			this.user = user;
			this.appId = appId;
		}

	}

	/**
	 * Only the header values are stored here; the file name and keys are set separately.
	 */
	public ZrcIO(String appName, String appVer, int appVerNum, String author,
			String user, int appId) {
		this.info = new ZrcIOInfo(appName, appVer, appVerNum, author, user,
				appId);
	}

	public void setFile(String fileName) {
		this.fileName = fileName;
	}

	public void setKeys(String password) {
		// keys are the low 4 bytes of the password hash
		long hash = check(password.getBytes());
		ByteBuffer buf = ByteBuffer.allocate(LONG_SIZE);
		buf.putLong(hash);
		keys = new byte[4];
		// The hash is stored big-endian, so bytes 4 to 7 are its low 32 bits.
		System.arraycopy(buf.array(), 4, keys, 0, 4);
	}

	public void write(ZrcAdapter obj) throws ZrcIOException {
		OutputStream out;
		try {
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			// On FileNotFoundException, the file is created explicitly and opening is tried once
			// more.
			File file = new File(fileName);
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e2) {
				throw new ZrcIOException(ZrcIOException.E_FILENOFOUND);
			} catch (IOException e2) {
				throw new ZrcIOException(ZrcIOException.E_FILEIOERROR);
			}
		}
		write(out, obj);
	}

	public void write(OutputStream out, ZrcAdapter obj) throws ZrcIOException {
		ZrcFileWriter writer = new ZrcFileWriter();
		writer.write(0, info.appName);
		writer.write(1, info.appVer);
		writer.write(2, info.appVerNum);
		writer.write(3, info.author);
		writer.write(4, info.user);
		writer.write(5, info.appId);
		// Record 6 ties the app name to the app id; read recomputes it from the stored fields and
		// compares the two.
		writer.write(6, check(getAppWord(info.appName, info.appId)));
		writer.writeOther(7, obj);
		// The checksum covers the magic header and records 0 to 7 before record 8 is added; read
		// mirrors this with reader.pos after record 7.
		writer.write(8, check(writer.getBuffer(), 0, writer.getLength()));
		// Scrambles the buffer in place, record 8 included, so it must run after every record is
		// written.
		encrypt(writer.getBuffer(), keys, writer.getLength());
		// The try-with-resources closes the caller's stream after writing.
		try (out) {
			out.write(writer.getBuffer(), 0, writer.getLength());
			out.flush();
		} catch (IOException e) {
			throw new ZrcIOException(ZrcIOException.E_FILEIOERROR);
		}
	}

	private byte[] fileIn(InputStream in) throws ZrcIOException {
		try {
			// The buffer is sized from in.available(), and readFully then fills exactly that many
			// bytes.
			byte[] buffer = new byte[in.available()];
			new DataInputStream(in).readFully(buffer);
			// A file of four bytes or fewer cannot hold more than the magic header and is
			// rejected.
			if (buffer.length <= 4) {
				throw new ZrcIOException(ZrcIOException.E_FILEINVLID);
			}
			decrypt(buffer, keys, buffer.length);
			return buffer;
		} catch (FileNotFoundException e) {
			throw new ZrcIOException(ZrcIOException.E_FILENOFOUND);
		} catch (IOException e) {
			throw new ZrcIOException(ZrcIOException.E_FILEIOERROR);
		}
	}

	public ZrcAdapter read(Class<?> clazz) throws ZrcIOException {
		try (InputStream in = new FileInputStream(fileName)) {
			return read(in, clazz);
		} catch (FileNotFoundException e) {
			throw new ZrcIOException(ZrcIOException.E_FILENOFOUND);
		} catch (IOException e) {
			throw new ZrcIOException(ZrcIOException.E_FILEIOERROR);
		}

	}

	public ZrcAdapter read(InputStream in, Class<?> clazz)
			throws ZrcIOException {
		byte[] buffer = fileIn(in);
		// a wrong password leaves the magic header garbled
		if (buffer[0] != 'z' || buffer[1] != 'r' || buffer[2] != 'c'
				|| buffer[3] != '!') {
			throw new ZrcIOException(ZrcIOException.E_PASSWORDERROR);
		}
		ZrcFileReader reader = new ZrcFileReader(buffer);
		fileInfo = new ZrcIOInfo();
		fileInfo.appName = (String) reader.read(0);
		fileInfo.appVer = (String) reader.read(1);
		fileInfo.appVerNum = (int) reader.read(2);
		fileInfo.author = (String) reader.read(3);
		fileInfo.user = (String) reader.read(4);
		fileInfo.appId = (int) reader.read(5);
		// check returns a long, which the writer boxed as a Long record, so this cast matches.
		long storedAppSum = (long) reader.read(6);
		long appSum = check(getAppWord(fileInfo.appName, fileInfo.appId));
		if (storedAppSum != appSum) {
			throw new ZrcIOException(ZrcIOException.E_DATAERROR);
		}
		ZrcAdapter obj = (ZrcAdapter) reader.read(clazz, 7);
		// The sum must be taken before record 8 is read, matching the range the writer summed.
		long sum = check(buffer, 0, reader.pos);
		long storedSum = (long) reader.read(8);
		if (sum != storedSum) {
			throw new ZrcIOException(ZrcIOException.E_DATAERROR);
		}
		return obj;
	}

	/**
	 * The name's bytes are followed by the big-endian app id: "ab" with id 1 gives
	 * 'a','b',0,0,0,1.
	 */
	private byte[] getAppWord(String appName, int appId) {
		byte[] appInfo = new byte[appName.length() + INT_SIZE];
		System.arraycopy(appName.getBytes(), 0, appInfo, 0, appName.length());
		ByteBuffer buf = ByteBuffer.allocate(INT_SIZE);
		buf.putInt(appId);
		System.arraycopy(buf.array(), 0, appInfo, appName.length(), INT_SIZE);

		return appInfo;
	}

	private long check(byte[] buffer) {
		return check(buffer, buffer.length);
	}

	private long check(byte[] buffer, int len) {
		return check(buffer, 0, len);
	}

	// polynomial checksum over buffer[start, end)
	private long check(byte[] buffer, int start, int end) {
		// For {1,2}: v becomes 1946574981*63+1, then that value times 63 plus 2. Overflow wraps
		// silently, and bytes are signed, so 0xFF adds -1.
		long v = 1946574981;
		for (int i = start; i < end; i++) {
			v = v * 63 + buffer[i];
		}

		return v;
	}

	// scrambles byte pairs from both ends towards the middle
	private void encrypt(byte[] buffer, byte[] keys, int len) {
		// The seed doubles in byte arithmetic: 0x2B, 0x56, 0xAC, 0x58, 0xB0, 0x60, 0xC0, 0x80,
		// then 0 from the ninth pair on.
		byte seed = 0x2b;
		if (keys == null || keys.length == 0) {
			keys = new byte[1];
		}
		// Only len/2 pairs are processed, so for an odd length the middle byte stays unchanged.
		for (int i = 0, k = 0; i < len / 2; i++) {
			int j = len - i - 1;
			if (k >= keys.length) {
				k = 0;
			}
			// The keys are used cyclically, one per pair; the front byte gets key XOR plus i, and
			// the back byte gets key XOR minus i.
			byte key = (byte) (keys[k++] ^ seed);
			buffer[i] = (byte) ((buffer[i] ^ key) + i);
			buffer[j] = (byte) ((buffer[j] ^ key) - i);
			seed += seed;
		}
	}

	// reverses encrypt
	private void decrypt(byte[] buffer, byte[] keys, int len) {
		byte seed = 0x2b;
		if (keys == null || keys.length == 0) {
			keys = new byte[1];
		}
		for (int i = 0, k = 0; i < len / 2; i++) {
			int j = len - i - 1;
			if (k >= keys.length) {
				k = 0;
			}
			byte key = (byte) (keys[k++] ^ seed);
			// Each step of encrypt is undone in reverse order on the same key and seed sequence:
			// subtract i then XOR for the front byte, add i then XOR for the back byte.
			buffer[i] = (byte) ((buffer[i] - i) ^ key);
			buffer[j] = (byte) ((buffer[j] + i) ^ key);
			seed += seed;
		}
	}
}
