/*
 * Keeps an in-memory list of download records, looks them up by id, and forwards start requests to
 * a DownloadScheduler created with the single instance. create derives a record id from a tag and
 * returns the matching record from the list. start only wraps the id in a START message and queues
 * it, and the scheduler's own thread handles it later.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;

public class DownloadManager {

	private static final String TAG = "UpdateManger_FileDownloader";

	public static final boolean debug = false;

	private static DownloadManager instance;
	private List<DownloadRecord> allRecords = new ArrayList<DownloadRecord>();
	private HashMap<String, DownloadRecord> mDownloadingRecords;
	private DownloadScheduler mDownloadScheduler;

	private DownloadManager() {
		mDownloadScheduler = new DownloadScheduler(this);
		initRecordList();
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	};

	private void initRecordList() {

	}

	public List<DownloadRecord> getRecordList() {
		return allRecords;
	}

	public DownloadRecord getRecord(String recordID) {
		if (!TextUtils.isEmpty(recordID)) {
			// Scans from the end, so with repeated ids the most recently added record wins.
			for (int i = allRecords.size() - 1; i >= 0; i--) {
				if (recordID.equals(allRecords.get(i).getRecordId())) {
					return allRecords.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 根据tag生成recordID，并返回已有的对应记录
	 * 
	 * @param tag
	 * @param downloadUrl
	 * @param filePath
	 */
	public DownloadRecord create(String tag, String downloadUrl, String filePath) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(downloadUrl)
				|| TextUtils.isEmpty(filePath)) {
			return null;
		}
		// The id is the tag's hash in hex; for example, "ab" hashes to 3105, giving "c21", and
		// negative hashes give eight digits, such as "ffffffff" for -1. Equal tags always map to
		// the same id.
		String recordId = Integer.toHexString(tag.hashCode());
		DownloadRecord record = getRecord(recordId);
		return record;
	}

	/**
	 * 根据recordID 开始下载
	 * 
	 * @param recordID
	 */
	public void start(String recordID) {
		RequestMsg msg = new RequestMsg(RequestMsg.RequestMsgType.START, recordID);
		mDownloadScheduler.handleNewMsg(msg);
	}

}
