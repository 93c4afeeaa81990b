/*
 * Queues log requests from any caller and sends them, one at a time, over an Android local socket
 * to the log service from a single background thread. send() puts each RequestEntity on a bounded
 * deque. The worker connects, then doWork takes each request, writes its bytes, reads a fixed-size
 * response header plus an optional body, and maps the result to an error code. Stream, connection
 * and framing errors make run() reconnect before the next doWork, while other results reuse the
 * socket. The deque is the only state shared between callers and the worker.
 */
package mvc.volley.com.volleymvclib.com.common.log.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;

import mvc.volley.com.volleymvclib.com.common.log.AndroidLog;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;
import mvc.volley.com.volleymvclib.com.common.log.server.LogService;

public class LogClient {
	private static LogClient Instance;
	private static final int MAX_RETRY_TIMES = 3;
	private static final String TAG = "LocalClient";

	private WorkThread workThread;

	/**
	 * Bounded by LogConsts.MAX_QUEUE_SIZE; any thread may add through send, and only the worker
	 * thread takes.
	 */
	private LinkedBlockingDeque<RequestEntity> requestEntityQueue = null;

	public static LogClient getInstance() {
		if (Instance == null) {
			Instance = new LogClient();
		}
		return Instance;
	}

	/**
	 * The worker thread starts here, so each construction creates its own queue and thread;
	 * getInstance hands back one shared object.
	 */
	public LogClient() {
		requestEntityQueue = new LinkedBlockingDeque<RequestEntity>(LogConsts.MAX_QUEUE_SIZE);
		workThread = new WorkThread();
		workThread.start();
	}

	public void send(RequestEntity requestEntity) {
		// When the deque is full, the oldest request at the head is dropped so the newest is kept;
		// e.g. with a full queue, the next send evicts the first queued request.
		if (!requestEntityQueue.offer(requestEntity)) {
			AndroidLog.i(TAG, "offer to queue failed, remove old and retry");
			requestEntityQueue.poll();
			requestEntityQueue.offer(requestEntity);
		}
	}

	private class WorkThread extends Thread {
		private static final int ERROR_NO = 100;
		private static final int ERROR_GET_INPUT_OUTPUT_FAILED = 101;
		private static final int ERROR_GET_REQUESTER_FROM_QUEUE_FAILED = 102;
		private static final int ERROR_CONNECTION_EXCEPTION = 103;
		private static final int ERROR_DATA_TRANSPORT_MISS_ORDER = 104;

		private boolean isQuit = false;
		private LocalSocket localSocket;

		public WorkThread() {
			super("LocalClient_WorkThread");
		}

		@Override
		public void run() {
			// Starts true so the first pass connects before any doWork; after each doWork it is
			// reset from the returned code.
			boolean connectFirst = true;
			while (true) {
				// checkServer, a full reconnect, runs only when connectFirst is true; a failed
				// connect waits one second and tries again.
				if (!connectFirst || checkServer()) {
					int ret = doWork();
					AndroidLog.i(TAG, "doWork return errorCode + " + ret);
					switch (ret) {
					// Transport-level failures force a fresh socket on the next pass.
					case ERROR_GET_INPUT_OUTPUT_FAILED:
					case ERROR_CONNECTION_EXCEPTION:
					case ERROR_DATA_TRANSPORT_MISS_ORDER:
						connectFirst = true;
						break;

					// ERROR_NO and the queue-take failure keep the current socket for the next
					// doWork.
					default:
						connectFirst = false;
						break;
					}
				} else {
					asleep(1000L);
				}
			}
		}

		private void asleep(long millis) {
			try {
				AndroidLog.d(TAG, "asleep time = " + millis);
				sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Exchanges one request and one response per loop pass on the current socket, until an
		 * error code is set or quit is requested, and returns the code that ended the loop.
		 */
		private int doWork() {
			AndroidLog.d(TAG, "doWork start");

			InputStream in = null;
			OutputStream out = null;
			int errorCode = ERROR_NO;

			// Reused for every response header; its size is the fixed 7-byte header length.
			byte[] protocolByte = new byte[ProtocolStruct
					.getProtocolStructLength()];
			try {
				in = localSocket.getInputStream();
				out = localSocket.getOutputStream();
			} catch (Exception e) {
				// Because errorCode is no longer ERROR_NO, the loop below exits at once with this
				// code.
				errorCode = ERROR_GET_INPUT_OUTPUT_FAILED;
			}

			RequestEntity requestEntity = null;
			while (true) {
				if (isQuit || errorCode != ERROR_NO) {
					break;
				}

				AndroidLog.d(TAG, "doWork start loop");

				errorCode = ERROR_NO;

				requestEntity = null;
				try {
					// Blocks until a request is queued, so the worker sits idle here between
					// messages.
					requestEntity = requestEntityQueue.take();
				} catch (InterruptedException e) {
					AndroidLog.e(TAG, "requestEntityQueue.take failed"
							+ e.getStackTrace());
					errorCode = ERROR_GET_REQUESTER_FROM_QUEUE_FAILED;
					break;
				}

				AndroidLog.d(TAG, "doWork start write log msg");
				try {
					if (requestEntity != null) {
						out.write(requestEntity.toByteArray());
						out.flush();
					}

					// receive
					int length = in.read(protocolByte, 0,
							ProtocolStruct.getProtocolStructLength());
					// One read call may return fewer bytes than requested; any short header is
					// treated as lost framing and leads to a reconnect.
					if (length != ProtocolStruct.getProtocolStructLength()) {
						AndroidLog
								.i(TAG,
										"received response protocol exception, protocol length = "
												+ length);
						errorCode = ERROR_DATA_TRANSPORT_MISS_ORDER;
					} else {
						// construct protocol struct
						ProtocolStruct responseProtocol = ProtocolStruct
								.unmash(protocolByte);
						ResponseEntity responseEntity = null;
						if (!responseProtocol.isValid()) {
							AndroidLog
									.i(TAG,
											"received response protocol invalid, and protocl = "
													+ responseProtocol
															.toString());
							errorCode = ERROR_DATA_TRANSPORT_MISS_ORDER;
						} else {
							// handle response data
							if (responseProtocol.length > 0) {
								byte[] data = new byte[responseProtocol.length];
								// If the body read comes back short, responseEntity stays null,
								// and getErrorCodeFromResponse returns ERROR_NO for that.
								if (in.read(data) == responseProtocol.length) {
									responseEntity = new ResponseEntity(
											responseProtocol, data);
									AndroidLog
											.d(TAG,
													"received response data and cmd = "
															+ responseEntity.protocolStruct.cmd);
								}
							} else {
								responseEntity = new ResponseEntity(
										responseProtocol, null);
								AndroidLog.d(TAG,
										"received response data and cmd = "
												+ responseEntity.protocolStruct.cmd);
							}
							errorCode = getErrorCodeFromResponse(responseEntity);
						}
					}
				} catch (Throwable t) {
					AndroidLog.d(TAG, "handle response data and errorCode = "
							+ errorCode);
					t.printStackTrace();
					// Any throwable from the write, the reads or the parsing ends the loop, and
					// run() then reconnects.
					errorCode = ERROR_CONNECTION_EXCEPTION;
				}
			}

			AndroidLog.d(TAG, "one msg send complete and errorCode = "
					+ errorCode);

			return errorCode;
		}

		/**
		 * The three acknowledgement commands below give ERROR_NO, and any other command gives
		 * ERROR_DATA_TRANSPORT_MISS_ORDER, which makes run() reconnect.
		 */
		private int getErrorCodeFromResponse(ResponseEntity responseEntity) {
			int errorCode = ERROR_DATA_TRANSPORT_MISS_ORDER;
			if (responseEntity == null || responseEntity.protocolStruct == null) {
				return ERROR_NO;
			}

			// commands that acknowledge a successful request
			switch (responseEntity.protocolStruct.cmd) {
			case LogConsts.CMD_RESPONSE_LOG:
			case LogConsts.CMD_RESPONSE_REPORT:
			case LogConsts.CMD_RESPONSE_ERROR_NO_HANDLE:
				errorCode = ERROR_NO;
				break;
			default:
				break;
			}

			return errorCode;
		}

		/**
		 * Replaces the socket with a fresh one connected to LogService, and returns false when the
		 * connect fails. The close failure is ignored so a fresh socket is still created.
		 */
		private boolean checkServer() {
			// drop the old socket and create a fresh one
			if (localSocket != null) {
				try {
					localSocket.close();
					localSocket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			localSocket = new LocalSocket();
			try {
				// The single-argument LocalSocketAddress constructor uses the abstract namespace.
				localSocket.connect(new LocalSocketAddress(LogService.SOCKET_FILE_NAME));
			} catch (IOException e) {
				return false;
			}
			AndroidLog.d(TAG, "checkServer ret = " + true);
			return true;
		}

		/**
		 * Only sets the flag; doWork reads it at the top of its loop, where it makes doWork return
		 * ERROR_NO.
		 */
		public void quit() {
			isQuit = true;
		}
	}

}
