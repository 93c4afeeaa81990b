/*
 * Fixed 7-byte header in front of every request and response on the log socket. toByteArray writes
 * the fields at fixed offsets through ByteUtil, and unmash reads them back from the same offsets.
 * A header is valid when its length is non-negative and its trailer equals EOF.
 */
package mvc.volley.com.volleymvclib.com.common.log.entity;

import mvc.volley.com.volleymvclib.com.common.log.ByteUtil;

// layout: cmd (1 byte), length (2 bytes), eof (4 bytes)
public class ProtocolStruct {

	public final static int EOF = -1;
	public final static int SIZE_SHORT = 2;
	public final static int SIZE_INT = 4;
	public final static int SIZE_BYTE = 1;

	public short length;
	public byte cmd;
	public int eof;

	public ProtocolStruct(byte cmd, int length) {
		// Values above 32767 wrap in the short cast, e.g. 40000 becomes -25536, which isValid then
		// rejects.
		this.length = (short) length;
		this.cmd = cmd;
		this.eof = EOF;
	}

	public static ProtocolStruct unmash(byte[] bytes) {
		ProtocolStruct protocol = new ProtocolStruct(bytes[0], ByteUtil
				.getShort(bytes, SIZE_BYTE));
		protocol.eof = ByteUtil.getInt(bytes, SIZE_SHORT + SIZE_BYTE);
		return protocol;
	}

	public byte[] toByteArray() {
		byte[] bytes = new byte[getProtocolStructLength()];
		bytes[0] = cmd;
		ByteUtil.putShort(bytes, length, SIZE_BYTE);
		// Writes the constant EOF, not the eof field.
		ByteUtil.putInt(bytes, EOF, SIZE_SHORT + SIZE_BYTE);
		return bytes;
	}

	public boolean isValid() {
		return length >= 0 && eof == EOF;
	}

	@Override
	public String toString() {
		return "ProtocolStruct [length=" + length + ", cmd=" + cmd
				+ ", eof=" + eof + "]";
	}

	public static int getProtocolStructLength() {
		return SIZE_SHORT + SIZE_BYTE + SIZE_INT;
	}
}
