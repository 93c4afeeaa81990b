package mvc.volley.com.volleymvclib.com.common.log.entity;

/**
 * A handler's reply; it goes back over the socket in the same header-then-data frame as a request.
 */
public class ResponseEntity extends RequestEntity {

	/**
	 * The error replies pass null data with a length of 0.
	 */
	public ResponseEntity(ProtocolStruct protocol, byte[] data) {
		super(protocol, data);
	}
}
