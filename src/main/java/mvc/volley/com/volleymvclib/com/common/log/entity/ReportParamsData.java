package mvc.volley.com.volleymvclib.com.common.log.entity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.Part;
import mvc.volley.com.volleymvclib.com.common.log.http.multipart.PartBase;

/**
 * A report request (cmd 10): the form fields to upload with the zipped logs, the zip's path and how
 * often the upload was retried. The same bytes are sent over the socket and saved as a .report file.
 */
public class ReportParamsData {
	/**
	 * LinkedHashMap keeps insertion order, so the form fields and the serialized bytes both follow
	 * the order in which params were added.
	 */
	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private String filePath = "";
	private int retryTime;

	/**
	 * @param params form fields sent with the report, e.g. user id and feedback text
	 */
	public ReportParamsData(Map<String, String> params) {
		// Null gives a report with no fields.
		if (params != null) {
			this.params.putAll(params);
		}
	}

	public void setPlayHistory(String playHistory) {
		// Replaces any playHistory field passed to the constructor.
		params.put("playHistory", playHistory);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	/**
	 * One text part per form field.
	 */
	public ArrayList<Part> getAllParts() {
		ArrayList<Part> parts = new ArrayList<Part>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// String.valueOf turns a null value into the text "null".
			parts.add(new PartBase(param.getKey(), new StringBody(String.valueOf(param.getValue()),
					ContentType.create("text/plain", "utf-8"))));
		}
		return parts;
	}

	public ProtocolStruct getProtocolStruct() {
		return new ProtocolStruct(LogConsts.CMD_REQUEST_REPORT, toByteArray().length);
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Layout: retryTime (int), filePath, field count (int), then key and value per field.
			// writeUTF puts a 2-byte length before each string and refuses strings over 65535
			// encoded bytes.
			out.writeInt(retryTime);
			out.writeUTF(filePath);
			out.writeInt(params.size());
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.writeUTF(param.getKey());
				out.writeUTF(String.valueOf(param.getValue()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}

	public static ReportParamsData unmarshall(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		ReportParamsData data = new ReportParamsData(null);
		data.retryTime = in.readInt();
		data.filePath = in.readUTF();
		// Reads in the order toByteArray writes. A count of 0 or less reads no fields.
		for (int i = in.readInt(); i > 0; i--) {
			data.params.put(in.readUTF(), in.readUTF());
		}
		return data;
	}
}
