/*
 * Serialises download requests onto one background thread that the constructor starts.
 * handleNewMsg can be called from any thread and only enqueues the message; the thread takes
 * messages in arrival order and dispatches START messages by their record id.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;

public class DownloadScheduler {

	private static final int MAX_DOWNLOADING_NUM = 3;
	private DownloadManager downloadManager;
	private final BlockingQueue<RequestMsg> mRequestMsgQueue;
	private final BlockingQueue<DownloadRecord> mDownloadingRecords;
	private final BlockingQueue<DownloadRecord> mWaittingRecords;
	private MsgHandleThread mMsgHandleThread;

	public DownloadScheduler(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
		mRequestMsgQueue = new LinkedBlockingQueue<RequestMsg>();
		// Holds at most three records, the limit on concurrent downloads.
		mDownloadingRecords = new LinkedBlockingQueue<DownloadRecord>(
				MAX_DOWNLOADING_NUM);
		mWaittingRecords = new LinkedBlockingQueue<DownloadRecord>();
		mMsgHandleThread = new MsgHandleThread();
		mMsgHandleThread.start();
	}

	public void handleNewMsg(RequestMsg msg) {
		mRequestMsgQueue.add(msg);
	}

	private void handleMsg(RequestMsg msg) {
		if (msg != null) {
			switch (msg.msgType) {
			case START:
				start(msg.recordId);
				break;
			default:
				break;
			}
		}
	}

	private void start(String recordId) {
		downloadManager.getRecordList();

	}

	private class MsgHandleThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					RequestMsg msg;
					// take blocks until a message arrives; an interrupt ends the loop and the
					// thread.
					msg = mRequestMsgQueue.take();
					if (msg == null)
						return;
					handleMsg(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
