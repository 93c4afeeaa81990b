/*
 * Pairs a header with an optional payload and flattens them into the byte array LogClient writes
 * to the socket, header first, then the data.
 */
package mvc.volley.com.volleymvclib.com.common.log.entity;

public class RequestEntity {
	public ProtocolStruct protocolStruct;
	public byte[] data;

	public RequestEntity(ProtocolStruct protocol, byte[] data) {
		this.protocolStruct = protocol;
		this.data = data;
	}

	public byte[] toByteArray() {
		byte[] ret = null;
		byte[] protocolBytes = protocolStruct.toByteArray();
		// The header's length field is not set from data here; it is taken as it stands in the
		// ProtocolStruct that was passed in.
		if (data != null) {
			ret = new byte[protocolBytes.length + data.length];
			int i = 0;
			for (; i < protocolBytes.length; i++) {
				ret[i] = protocolBytes[i];
			}
			for (int k = 0; k < data.length; k++) {
				ret[i++] = data[k];
			}
		} else {
			ret = new byte[protocolBytes.length];
			int i = 0;
			for (; i < protocolBytes.length; i++) {
				ret[i] = protocolBytes[i];
			}
		}
		return ret;
	}
}
