/*
 * Holds a fixed sample of the update-info JSON a server returns, with force flag, reminder
 * interval, version, download URL and md5, and returns it unchanged from getUpdateConfigJson.
 */
package mvc.volley.com.volleymvclib.com.common.update;

public class UpdateTest {
    // 后台返回update信息字符串案例
    static String jsonString = "{\"wifiBackDownload\": true," //是否wifi后台下载
            + "\"isForceUpdate\": true,"//是否强制更新
            + "\"remindInterval\": 24, " //更新频率
            + "\"backDownloadExpiredTime\": 2,"//wifi后台下载过期截止时间
            + "\"title\": \"示例视频新版来袭\", "
            + "\"content\": \"1、爸爸去哪儿完美收看.\n2、我是歌手强势回归\"," //提示框显示更新文案
            + "\"version\": \"1.0.1.0001\"," //新版本号
            + "\"downloadUrl\": \"http://download.example/app/android/App_aPhone_4.4.3_150615.apk\", " //应用更新下载地址
            + "\"md5\": \"b3bae0ad37653023a721087214e1d913\"" //应用更新校验串
            + "}";

    public static String getUpdateConfigJson(){
        return jsonString;
    }
}
