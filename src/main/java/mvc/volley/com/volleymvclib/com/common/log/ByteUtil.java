/*
 * Packs primitives into byte arrays and reads them back, always least significant byte first at
 * the given offset. Each get method is the inverse of its put method. No bounds checks are made,
 * so the caller must leave 2, 4 or 8 bytes of room after the offset, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package mvc.volley.com.volleymvclib.com.common.log;

public class ByteUtil {
	/**
	 * Example: data 0x1234 at off 0 gives bb[0] = 0x34 and bb[1] = 0x12.
	 */
	public static void putShort(byte bb[], short data, int off) {
		bb[off + 1] = (byte) (data >> 8);
		bb[off + 0] = (byte) (data >> 0);
	}

	public static short getShort(byte bb[], int off) {
		// The high byte is left sign-extended, but the cast to short drops the extra bits. The low
		// byte is masked so its sign bits cannot overwrite the high byte.
		return (short) ((bb[off + 1] << 8) | bb[off + 0] & 0xff);
	}

	// int: 4bytes
	public static void putInt(byte bb[], int data, int off) {
		bb[off + 3] = (byte) (data >> 24);
		bb[off + 2] = (byte) (data >> 16);
		bb[off + 1] = (byte) (data >> 8);
		bb[off + 0] = (byte) (data >> 0);
	}

	public static int getInt(byte[] bb, int off) {
		// Every byte is masked with 0xff before shifting, so a negative byte such as (byte) 0x80
		// adds only 0x80 and not 0xFFFFFF80.
		return (((bb[off + 3] & 0xff) << 24) | ((bb[off + 2] & 0xff) << 16)
				| ((bb[off + 1] & 0xff) << 8) | ((bb[off + 0] & 0xff) << 0));
	}

	// long: 8bytes
	public static void putLong(byte bb[], long data, int off) {
		bb[off + 7] = (byte) (data >> 56);
		bb[off + 6] = (byte) (data >> 48);
		bb[off + 5] = (byte) (data >> 40);
		bb[off + 4] = (byte) (data >> 32);
		bb[off + 3] = (byte) (data >> 24);
		bb[off + 2] = (byte) (data >> 16);
		bb[off + 1] = (byte) (data >> 8);
		bb[off + 0] = (byte) (data >> 0);
	}

	public static long getLong(byte[] bb, int off) {
		return ((((long) bb[off + 7] & 0xff) << 56)
				| (((long) bb[off + 6] & 0xff) << 48)
				| (((long) bb[off + 5] & 0xff) << 40)
				| (((long) bb[off + 4] & 0xff) << 32)
				| (((long) bb[off + 3] & 0xff) << 24)
				| (((long) bb[off + 2] & 0xff) << 16)
				| (((long) bb[off + 1] & 0xff) << 8) | (((long) bb[off + 0] & 0xff) << 0));
	}

	// char: 2bytes
	public static void putChar(byte[] b, char ch, int index) {
		int temp = ch;
		for (int i = 0; i < 2; i++) {
			// byteValue keeps the low 8 bits, so the loop writes the low byte first and then the
			// high byte after temp is shifted right by 8.
			b[0 + index + i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
	}

	public static char getChar(byte[] b, int index) {
		// low byte first, matching putChar
		return (char) (((b[index + 1] & 0xff) << 8) | (b[index + 0] & 0xff));
	}

	// float: 4bytes
	public static void putFloat(byte[] bb, float x, int index) {
		int l = Float.floatToIntBits(x);
		for (int i = 0; i < 4; i++) {
			bb[index + i] = new Integer(l).byteValue();
			l = l >> 8;
		}
	}

	public static float getFloat(byte[] b, int index) {
		int l;
		// Each OR brings in a sign-extended byte, and the following mask keeps only the bytes read
		// so far. Example: b[index] = (byte) 0x80 gives l = 0xFFFFFF80, and the mask turns it into
		// 0x80.
		l = 	b[index + 0];
		l &= 0xff;
		l |= ((long) b[index + 1] << 8);
		l &= 0xffff;
		l |= ((long) b[index + 2] << 16);
		l &= 0xffffff;
		l |= ((long) b[index + 3] << 24);
		return Float.intBitsToFloat(l);
	}

	// double: 8bytes
	public static void putDouble(byte[] bb, double x, int index) {
		long l = Double.doubleToLongBits(x);
		for (int i = 0; i < 8; i++) {
			bb[index + i] = new Long(l).byteValue();
			l = l >> 8;
		}
	}

	public static double getDouble(byte[] b, int index) {
		long l;
		// Works the same way as getFloat, but on a long: the mask widens by one byte after each
		// OR, so no sign bits are left before the next byte goes in.
		l = b[index + 0];
		l &= 0xff;
		l |= ((long) b[index + 1] << 8);
		l &= 0xffff;
		l |= ((long) b[index + 2] << 16);
		l &= 0xffffff;
		l |= ((long) b[index + 3] << 24);
		l &= 0xffffffffl;
		l |= ((long) b[index + 4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) b[index + 5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) b[index + 6] << 48);
		l &= 0xffffffffffffffl;
		l |= ((long) b[index + 7] << 56);
		return Double.longBitsToDouble(l);
	}
}
