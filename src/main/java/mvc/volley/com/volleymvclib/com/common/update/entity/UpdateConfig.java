/*
 * Holds one APK update offer (texts, version, download URL, MD5, local file state and timing
 * values) and converts it from and to JSON with fastjson through valueOf and toString. isValid
 * decides whether an offer is usable at all. The download state lives in public fields and
 * setters, and isDownloadComplete adds a file check on top of the stored flag. isNewerThan orders
 * two configs by turning each version into fixed-width digit blocks and comparing them as strings.
 */
package mvc.volley.com.volleymvclib.com.common.update.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mvc.volley.com.volleymvclib.com.common.update.UpdatePreference;
import mvc.volley.com.volleymvclib.com.common.update.utils.UpdateUtils;

/**
 *关于 APK 更新的实体(版本更新相关配置)
 */
public class UpdateConfig {

    public String title;
    public String content;
    public String version;

    public String downloadUrl;
    public int source;// apk更新配置来源(1:push;2:app;3:umeng)
    public String md5;// apk md5
    public String filePath;
    /**
     * Raw flag set when a download finishes; the isDownloadComplete method also checks the file
     * before reporting completion.
     */
    public boolean isDownloadComplete;
    public int progress;
    public long size;
    public String wifiBackDownload;
    /**
     * Only the exact string "1" means forced; null or any other text, even "true", counts as
     * optional.
     */
    public String isForceUpdate;

    public long backDownloadExpiredTime;
    public long remindInterval;//版本更新在友好提醒频率

    public static final int SOURCE_PUSH = 1;
    public static final int SOURCE_APP = 2;
    public static final int SOURCE_UMENG = 3;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getRemindInterval() {
        return remindInterval;
    }

    public void setRemindInterval(long remindInterval) {
        this.remindInterval = remindInterval;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloadComplete() {
        // Both the stored flag and UpdateUtils.isFileValid(filePath, md5) must hold, so the flag
        // alone never reports a finished download.
        if (isDownloadComplete && UpdateUtils.isFileValid(filePath, md5)) {
            return true;
        }
        return false;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.isDownloadComplete = downloadComplete;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getBackDownloadExpiredTime() {
        return backDownloadExpiredTime;
    }

    public void setBackDownloadExpiredTime(long backDownloadExpiredTime) {
        this.backDownloadExpiredTime = backDownloadExpiredTime;
    }

    public boolean isForceUpdate() {
        return "1".equals(isForceUpdate);
    }

    public boolean isWifiBackDownload() {
        return false;
    }

    public boolean isValid() {
        // Size, source, progress and the timing values are not checked, so a config with these
        // five strings set and a size of 0 still passes.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(downloadUrl)
                && !TextUtils.isEmpty(md5)) {
            return true;
        }
        return false;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Elapsed milliseconds since the start time UpdatePreference keeps for this version, compared
     * against backDownloadExpiredTime as a duration; with no stored time above 0 the result is
     * false. Example: start 1000, now 5000, expiry 3000 gives 4000 > 3000, so true.
     */
    public boolean isWifiBackDownloadTimeOut() {
        long now = System.currentTimeMillis();
        long time = UpdatePreference.getWifiBackDownloadStartTime(version);
        if (time > 0) {
            long remindInterval = now - time;
            if (remindInterval > backDownloadExpiredTime) {
                return true;
            }
        }
        return false;
    }

    public boolean canRemindUserNow() {
        long now = System.currentTimeMillis();
        long time = UpdatePreference.getWifiBackDownloadStartTime(version);
        // There is no guard for a stored time of 0 here, so the difference is then the whole clock
        // value and beats any smaller interval. Example: stored 10000, now 70000, interval 60000
        // gives exactly 60000, which is not greater, so false.
        long remindInterval = now - time;
        if (remindInterval > this.remindInterval) {
            return true;
        } else {
            return false;
        }
    }

    public static UpdateConfig valueOf(String str) {

        // Null or empty input and any parse error all return null, so callers must null-check; a
        // parse error is only printed.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            return JSON.parseObject(str, UpdateConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Any config counts as newer than a missing one. A null version on either side reaches
     * compareVersion and throws; a version without digits counts as 0.
     */
    public boolean isNewerThan(UpdateConfig config) {
        return  config == null ? true : compareVersion(this.version, config.version);
    }

    // 每段数字补成 9 位后相连, 较短的一方末尾补 0 到相同长度后按数值比较
    private boolean compareVersion(String newVersion, String oldVersion) {
        String paddedNew = padParts(newVersion);
        String paddedOld = padParts(oldVersion);
        // Dots are already gone after padParts, so this replace changes nothing.
        String newDigits = paddedNew.replace(".", "");
        String oldDigits = paddedOld.replace(".", "");

        // Example, "1.2.1" against "1.2": 27 digits against 18, so nine zeros go on the old side
        // and the last block 000000001 beats 000000000, giving true; "1.2.0" against "1.2" pads to
        // equal strings and gives false.
        if (newDigits.length() > oldDigits.length()) {
            int len = newDigits.length() - oldDigits.length();
            if (len == 0) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                oldDigits = oldDigits + "0";
            }
            if (newDigits.compareTo(oldDigits) > 0) {
                return true;
            }
        } else if (newDigits.length() == oldDigits.length()) {
            // Equal length means each position lines up with the same nine-digit block, so
            // character order is numeric order: "1.10" against "1.2" compares 000000010 with
            // 000000002 and returns true.
            if (newDigits.compareTo(oldDigits) > 0) {
                return true;
            }
        } else {
            int len = oldDigits.length() - newDigits.length();
            if (len == 0) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                newDigits = newDigits + "0";
            }
            if (newDigits.compareTo(oldDigits) > 0) {
                return true;
            }
        }
        return false;
    }

    // 每段数字左边补 0 到 9 位, 如 "1.10" -> "000000001000000010", 同长度时按字符比较即按数值比较
    private static String padParts(String version) {
        StringBuilder digits = new StringBuilder();
        for (String part : version.split("[^0-9]+")) {
            if (!part.isEmpty()) {
                // A part of nine or more digits is appended unpadded, because the substring is
                // then empty.
                digits.append("000000000".substring(Math.min(part.length(), 9))).append(part);
            }
        }
        return digits.toString();
    }
}
