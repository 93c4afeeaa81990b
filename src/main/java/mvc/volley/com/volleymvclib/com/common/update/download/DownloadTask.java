/*
 * Resumes an HTTP download into a local file on a pooled thread, and reports progress, completion
 * or a numbered failure to a listener. start sets the shared isDownloading flag and submits a new
 * runnable. The runnable treats the file's current length as bytes already done, requests the rest
 * with a Range header, follows 301/302 redirects and checks the reported length against the
 * record's total. It then streams the body in 4096-byte chunks and checks the MD5 at end of
 * stream. stop clears the flag so the copy loop exits, then polls until the runnable has left its
 * running state.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import mvc.volley.com.volleymvclib.com.common.thread.ThreadManager;
import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;
import mvc.volley.com.volleymvclib.com.common.update.utils.UpdateUtils;

public class DownloadTask {

	private static final String TAG = "DownloadTask";

	public interface IDownloadTaskListener {

		// 0，表示完成
		public final static int RET_SUCESS = 0;

		// 1，失败
		public final static int RET_FAILED = 1;

		// 10，失败原因，网络异常
		public final static int ERROR_REASON_NETWORK = 10;

		// 11，失败原因，url不可达
		public final static int ERROR_REASON_URL_UNREACHABLE = 11;

		// 12，失败原因，url无效
		public final static int ERROR_REASON_URL_INVALID = 12;

		// 13，失败原因，多cdn机器间文件不一致
		public final static int ERROR_REASON_CONTENT_CHANGED = 13;

		// 14，失败原因，存储空间不足
		public final static int ERROR_REASON_STORAGE_FULL = 14;

		// 15，失败原因，无法获得存储卡写入权限，设备异常
		public final static int ERROR_REASON_STORAGE_CANNOT_WRITE = 15;

		// 16，失败原因，md5检验失败
		public final static int ERROR_MD5_ERROR = 16;

		public void onProgress(DownloadRecord downloadRecord);

		public void onFinish(DownloadRecord downloadRecord);

		public void onError(DownloadRecord downloadRecord, int errorno);
	}

	private class DownloadRunable implements Runnable {

		private static final int NOT_RUNNING = 0;
		private static final int RUNNING = 1;

		private static final long WAIT_TIME_OUT = 3 * 1000;
		// 限制最大等待次数
		private static final int MAX_TIMEOUT_COUNT = 10;

		private Object lock = null;

		private int timeOutCount = 0;

		private int runableState = NOT_RUNNING;

		/**
		 * Waits at most MAX_TIMEOUT_COUNT rounds of WAIT_TIME_OUT, 10 × 3 s = 30 s, for the worker
		 * to see the cleared flag; a notifyAll after the copy loop can end a wait early. Returns
		 * true only if the runnable is no longer running, and false on timeout or interrupt.
		 */
		public boolean stop() {
			isDownloading = false;
			try {
				timeOutCount = 0;
				// A new lock per call; the worker notifies it only if it is non-null when its copy
				// loop ends.
				lock = new Object();
				while (runableState == RUNNING) {
					if (timeOutCount++ >= MAX_TIMEOUT_COUNT) {
						break;
					}
					synchronized (lock) {
						lock.wait(WAIT_TIME_OUT);
					}
				}
				return runableState == NOT_RUNNING;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				lock = null;
				timeOutCount = 0;
			}
			return false;
		}

		public void run() {
			startDownload();
		}

		/**
		 * start sets isDownloading before this runs, so one task never has two writers on the
		 * file; a stop that came first has cleared it, and the run returns at once.
		 */
		private void startDownload() {
			if (!isDownloading) {
				return;
			}
			runableState = RUNNING;
			RandomAccessFile outFile = null;
			InputStream httpInput = null;
			HttpURLConnection connection = null;
			try {
				File file = new File(mDownloadRecord.getFilePath());
				if (!file.exists()) {
					file.createNewFile();
				}
				// The existing file length becomes completeSize, so a partial file resumes where
				// it stopped and writing starts at its end.
				outFile = new RandomAccessFile(file, "rw");
				// 有尺寸的
				mDownloadRecord.setCompleteSize(outFile.length());

				// A total of 0 or less means the size is not yet known; total 1000 with 1000 bytes
				// on disk goes straight to finish with no request and no MD5 check.
				if (mDownloadRecord.getTotalSize() <= 0 || mDownloadRecord.getCompleteSize() < mDownloadRecord.getTotalSize()) {
					// 添加Range，继续下载
					outFile.seek(outFile.length());
					// initConnection builds its Range from the completeSize set above, so the seek
					// position and the requested offset agree.
					connection = initConnection(mDownloadRecord.getDownloadUrl());

				} else {// 下载完成
					finish();
					return;
				}

				int responseCode = connection.getResponseCode();

				// 302重定向
				while (responseCode == 302 || responseCode == 301) {
					String location = connection.getHeaderField("Location");
					Log.d(TAG, "return 302,redirect url is:" + location);
					if (location == null) {
						Log.d(TAG, "return 302,but redirect url is null");
						error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
						return;
					}
					connection = initConnection(location);
					responseCode = connection.getResponseCode();

				}

				if (responseCode == 200 || responseCode == 206) {

					long ori_size = mDownloadRecord.getTotalSize();
					long cur_size = connection.getContentLength();

					// On a first download a body under 50 × 1024 = 51200 bytes is rejected, else
					// total = done + length, e.g. 0 + 2000000. On resume the server must send
					// exactly the remainder: total 2000000 with 500000 done needs a length of
					// 1500000.
					if (ori_size <= 0) {
						if (cur_size < 50 * 1024) {
							Log.d(TAG, "contentLength too short :" + cur_size);
							error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
							return;
						}
						mDownloadRecord.setTotalSize(mDownloadRecord.getCompleteSize() + cur_size);
					} else {
						if (mDownloadRecord.getTotalSize() != mDownloadRecord.getCompleteSize() + cur_size) {
							Log.d(TAG, "different cdn different file length.cannot continue");
							error(IDownloadTaskListener.ERROR_REASON_CONTENT_CHANGED);
							return;
						}
					}

					httpInput = connection.getInputStream();
					byte[] b = new byte[4096];
					int length = 0;
					// The flag is checked before each read, so a stop takes effect after at most
					// one more chunk; every chunk advances completeSize and calls onProgress on
					// this worker thread.
					while (isDownloading && ((length = httpInput.read(b)) != -1)) {

						outFile.write(b, 0, length);
						mDownloadRecord.setCompleteSize(mDownloadRecord.getCompleteSize() + length);
						notifyProgress();
					}

					// A stop by flag leaves length at the last read count, so only a real end of
					// stream reaches the MD5 check; a stopped download keeps its partial file and
					// calls neither finish nor error.
					if (length == -1) {
						// 检查文件md5
						boolean isValid = UpdateUtils.isFileValid(mDownloadRecord.getFilePath(), mDownloadRecord.getMd5());
						if (isValid) {
							finish();
						} else {
							// md5校验失败, 删掉文件, 重试时重新下载
							file.delete();
							error(IDownloadTaskListener.ERROR_MD5_ERROR);
						}

					}
					if (lock != null) {
						synchronized (lock) {
							lock.notifyAll();
						}
					}

				} else { // 返回码不是200或206

					Log.d(TAG, "the last response code isn't 200 or 206");
					error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before its superclass IOException and maps to
				// the invalid-URL reason; every other I/O failure, network ones included, reports
				// storage-cannot-write.
				error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
				e.printStackTrace();
			} catch (IOException e) {
				error(IDownloadTaskListener.ERROR_REASON_STORAGE_CANNOT_WRITE);
				e.printStackTrace();
			} finally {
				// Reset on every exit path, early returns included, which is what ends the polling
				// in stop().
				runableState = NOT_RUNNING;

				try {
					if (outFile != null) {
						outFile.close();
					}

					if (httpInput != null) {
						httpInput.close();
					}

					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns null for a null or empty url. The url is passed in because after a redirect it
		 * differs from the record's.
		 */
		private HttpURLConnection initConnection(String url) throws IOException {
			if (!TextUtils.isEmpty(url)) {
				// 不能用 downloadRecord.getDownloadUrl(), 因为这个地址
				// 可能是302重定向的url
				URL _url = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
				connection.setConnectTimeout(HttpConstants.CONNECTION_TIME_OUT);// 请求超时
				connection.setReadTimeout(HttpConstants.READ_TIME_OUT);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/zip");
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("Charset", "UTF-8");
				// Identity encoding keeps the content length in raw bytes, matching the bytes
				// written to the file.
				connection.setRequestProperty("Accept-Encoding", "identity");
				// Open-ended from completeSize, e.g. "bytes=500000-"; a server that ignores it and
				// answers 200 with the whole file fails the length check on resume.
				connection.setRequestProperty("Range", "bytes=" + mDownloadRecord.getCompleteSize() + "-");
				connection.setDoInput(true);
				return connection;
			} else {
				return null;
			}
		}
	}

	private IDownloadTaskListener mListener;
	private DownloadRecord mDownloadRecord;
	/**
	 * Volatile because start and stop write it on the caller's thread while the worker loop reads
	 * it.
	 */
	private volatile boolean isDownloading;
	private DownloadRunable mDownloadRunable;

	public DownloadTask(DownloadRecord downloadRecord, IDownloadTaskListener listener) {
		mDownloadRecord = downloadRecord;
		mListener = listener;
	}

	public void setDownloadTaskListener(IDownloadTaskListener listener) {
		mListener = listener;
	}

	/**
	 * Returns false while a download runs; otherwise a new runnable is created each time so stop()
	 * targets the current run.
	 */
	public boolean start() {

		if (!isDownloading) {
			isDownloading = true;
			mDownloadRunable = new DownloadRunable();
			ThreadManager.getInstance().execute(mDownloadRunable);
			return true;
		} else {
			Log.d(TAG, "the task is already downloading");
			return false;
		}
	}

	public boolean stop() {
		// Returns false when nothing is downloading.
		if (isDownloading && mDownloadRunable != null) {
			return mDownloadRunable.stop();
		}
		return false;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	private void notifyProgress() {
		if (mListener != null) {
			mListener.onProgress(mDownloadRecord);
		}
	}

	private void finish() {
		// Cleared before the callback so the listener may call start again from inside it.
		isDownloading = false;
		if (mListener != null) {
			mListener.onFinish(mDownloadRecord);
		}
	}
	
	private void error(int errorNo) {
		// Cleared before the callback, as in finish, so a retry from onError is accepted.
		isDownloading = false;
		if (mListener != null) {
			mListener.onError(mDownloadRecord, errorNo);
		}
	}

}
