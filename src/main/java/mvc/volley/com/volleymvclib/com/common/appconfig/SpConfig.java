/*
 * Chooses the write call for SharedPreferences by API level and stores two device values in a
 * preferences file named "sp_config". Each IMEI and phone-memory accessor reopens that file
 * through AppSPUtils on the application context, so this class keeps no state of its own.
 */
package mvc.volley.com.volleymvclib.com.common.appconfig;

import android.content.SharedPreferences;
import android.os.Build;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.utils.AppSPUtils;

/**
 * 配置参数类
 */
public class SpConfig
{
	/**
	 * 低版本apply()没有，使用commit
	 * 
	 * @param editor
	 */
	public static void commit(SharedPreferences.Editor editor)
	{
		// apply() exists only from Gingerbread onward, so older versions use the synchronous
		// commit().
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			editor.commit();
		}
		else
		{
			editor.apply();
		}
	}

    public static void setIMEI(String imei) {
        SharedPreferences sp = AppSPUtils.getSharedPreferences(MainApplication.getContext(), "sp_config");
        AppSPUtils.setValueToPrefrences(sp , "config_imei",imei);
    }
    public static String getIMEI() {
        SharedPreferences sp = AppSPUtils.getSharedPreferences(MainApplication.getContext(), "sp_config");
        // Returns "" when no IMEI has been stored yet.
        return AppSPUtils.getValueFromPrefrences(sp, "config_imei","");
    }

    public static void setPhoneMem(long phoneMem) {
        SharedPreferences sp = AppSPUtils.getSharedPreferences(MainApplication.getContext(), "sp_config");
        AppSPUtils.setValueToPrefrences(sp , "config_phone_mem",phoneMem);
    }
    public static long getPhoneMem() {
        SharedPreferences sp = AppSPUtils.getSharedPreferences(MainApplication.getContext(), "sp_config");
        // Returns 0L when no memory value has been stored yet.
        return AppSPUtils.getValueFromPrefrences(sp, "config_phone_mem",0L);
    }

}
