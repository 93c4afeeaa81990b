/*
 * Stores each state as its ordinal, from WAITING 0 to ERROR 4. A null state is stored as 0, and
 * any int outside 0 to 4 reads back as WAITING, so reordering the constants changes what stored
 * values mean.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

/**
 * 下载状态, stored in DownloadInfoDB as its ordinal.
 */
public enum DownloadState {
	WAITING, DOWNLOADING, PAUSE, FINISH, ERROR;

	public static int toInt(DownloadState state) {
		return state == null ? 0 : state.ordinal();
	}

	public static DownloadState valueOf(int value) {
		return value >= 0 && value < values().length ? values()[value] : WAITING;
	}
}
