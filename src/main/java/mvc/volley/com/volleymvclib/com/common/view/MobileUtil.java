/*
 * Static helpers that report device, app and screen facts: identifiers (IMEI, MAC, IMSI,
 * ANDROID_ID), version info, screen size and dp/px conversion, free storage, CPU count and RAM,
 * plus a few view and keyboard helpers. Most getters fill a static field on first use and return
 * it afterwards, so these values are computed once per process. getImei and getPhoneMem also save
 * their result through SpConfig, so later launches reuse it. Nearly every helper reaches system
 * services through MainApplication.getInstance(), so that application object must exist before any
 * call. Only getImei, getLocalMacAddress, getBossId and getProductType are synchronized; the other
 * cached fields are written without locking.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import android.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import mvc.volley.com.volleymvclib.com.common.appconfig.SpConfig;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.utils.SLog;
import mvc.volley.com.volleymvclib.com.common.utils.StorageUtil;
import mvc.volley.com.volleymvclib.com.common.utils.Utils;

import org.apache.http.util.EncodingUtils;

/**
 * 封装一些常用的工具方法
 */
public class MobileUtil {
    /**
     * Bit flags returned by getPhoneManuAndType: 0 for any other maker, 1 for an unrecognised
     * model of the matched maker, and 16, 32, 64 and 128 for specific models, so callers can test
     * them with a mask.
     */
    public static int PHONE_TYPE_UNKNOWN = 0;
    public static int PHONE_TYPE_XIAOMI_UNKNOWN = 1 << 0;
    public static int PHONE_TYPE_XIAOMI_HONGMI = 1 << 4;
    public static int PHONE_TYPE_XIAOMI_MI2S = 1 << 5;
    public static int PHONE_TYPE_XIAOMI_MI2A = 1 << 6;
    public static int PHONE_TYPE_XIAOMI_MI3TD = 1 << 7;
    /**
     * Overwritten by setScreenSize on every width or height query, so these act as scratch values
     * rather than a cache.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Starts as null, so the first getDebugMode call reads FLAG_DEBUGGABLE and keeps the result.
     */
    private static Boolean ISDEBUG = null;

    private static final String TAG = "MobileUtil";

    /**
     * Window in milliseconds within which isFastDoubleClick reports a repeat.
     */
    private static long MIN_CLICK_SCOPE = 500;
    public static final String PT = "8";
    private static String imei;
    private static String mac;
    private static String systemVersion;
    private static int versionCode;
    private static String versionName;
    private static String packageName;
    private static String productType;
    private static long phoneMemory;
    private static int scaledTouchSlop = -1;
    private static String sceneid;

    public static final int START_FROM_NORMAL = 0; //重启  APP程序重启
    public static final int START_FROM_NEW_INSTALL = 1; //刚安装
    public static final int START_FROM_UPDATE = 2; //升级安装


    /**
     * Time of the previous isFastDoubleClick call; starting at 0 makes the first call always
     * return false.
     */
    private static long lastClickTime = 0;

    /**
     * Every call records the current time, accepted or not. Calls at 1000 ms and 1300 ms give 300
     * < 500, so the second returns true. A third call at 1900 ms returns false because it is
     * measured from 1300.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD < MIN_CLICK_SCOPE) {
            return true;
        }
        return false;
    }

    /**
     * Reads the asset one byte at a time into memory and decodes it as UTF-8. Any failure,
     * including a missing file, is printed and yields an empty string rather than null.
     */
    public static String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStream in = MainApplication.getInstance().getResources().getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int oneByte = -1;
            while ((oneByte = in.read()) != -1) {
                bos.write(oneByte);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            //将读取的输入流转为String输出
            in.close();
            //防止中文乱码
            Result = EncodingUtils.getString(data, "utf8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Checks the static field first, then the value saved in SpConfig, then the telephony device
     * id. When the device reports nothing, it builds a pseudo-id from the current milliseconds
     * followed by a random number below 1000000. That id is saved, so the same one comes back on
     * later launches.
     */
    public static synchronized String getImei() {
        if (imei == null) {
            String savedImei = SpConfig.getIMEI();
            if (savedImei == null || savedImei.equals("")) {
                TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (imei == null || imei.equals("")) {
                    Random random = new Random();
                    imei = "" + System.currentTimeMillis()
                            + random.nextInt(1000000);
                }
                SpConfig.setIMEI(imei);
            } else {
                imei = savedImei;
            }
        }

        // Final guard so the method never returns null or an empty string.
        if (imei == null || imei.equals("")) {
            Random random = new Random();
            imei = "" + System.currentTimeMillis() + random.nextInt(1000000);
            SpConfig.setIMEI(imei);
        }

        return imei;
    }

    /**
     * The MAC is read once from the current Wi-Fi connection info and cached. A null or empty
     * result becomes the placeholder "mac unknown", which is cached as well and never re-read.
     */
    public static synchronized String getLocalMacAddress() {
        if (mac == null) {

            WifiManager wifi = (WifiManager) MainApplication.getInstance()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();

            if (mac == null || mac.equals("")) {
                mac = "mac unknown";
            }
        }
        return mac;
    }

    /**
     * Returns the MAC only when the IMEI parses as a number equal to zero, such as
     * "000000000000000". A non-numeric IMEI throws in parseLong; the exception is ignored and the
     * IMEI is returned.
     */
    public static synchronized String getBossId() {
        try {
            long imeiValue = Long.parseLong(getImei());
            if (imeiValue == 0) {
                return getLocalMacAddress();
            }
        } catch (Exception e) {
        }

        return getImei();
    }

    @Deprecated
    public static String getSystemVersion() {
        if (systemVersion == null) {
            systemVersion = Build.VERSION.RELEASE;
        }
        return systemVersion;
    }

    /**
     * A zero versionCode means "not loaded", so if the package lookup failed it is retried on
     * every call.
     */
    public static int getVersionCode() {
        if (versionCode == 0) {
            setVersionInfo();
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (versionName == null) {
            setVersionInfo();
        }
        return versionName;
    }

    public static String getPackageName() {
        if (packageName == null) {
            setVersionInfo();
        }
        return packageName;
    }

    /**
     * packageName is set before the lookup, so it is available even when getPackageInfo throws. In
     * that case versionCode stays 0 and versionName stays null.
     */
    public static void setVersionInfo() {
        packageName = MainApplication.getInstance().getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = MainApplication.getInstance().getPackageManager()
                    .getPackageInfo(packageName,
                            PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Inserts a dot before the last digit, then before the third-from-last character of the grown
     * string: versionCode 1234 becomes "12.3.4"; shorter codes are zero-padded to three digits.
     */
    public static String getStringVersionCode() {
        StringBuffer version = new StringBuffer(String.valueOf(MobileUtil
                .getVersionCode()));
        while (version.length() < 3) version.insert(0, '0');
        version.insert(version.length() - 1, ".");
        version.insert(version.length() - 3, ".");
        return version.toString();
    }

    /**
     * Each call re-reads the display through setScreenSize, so the result follows rotation
     * changes.
     */
    public static int getScreenWidthIntPx() {
        setScreenSize();
        return screenWidth;
    }

    public static int getScreenHeightIntPx() {
        setScreenSize();
        return screenHeight;
    }

    /**
     * Re-reads the display on every call. Width and height are sorted so portrait values result
     * unless the display is turned 90 or 270 degrees with width at least height.
     */
    public static void setScreenSize() {
        WindowManager wm = (WindowManager) MainApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        if ((display.getOrientation() == Surface.ROTATION_90 || display.getOrientation() == Surface.ROTATION_270) && w >= h) { // 横向屏幕
            screenWidth = Math.max(w, h);
            screenHeight = Math.min(w, h);
        } else { // 竖向屏幕
            screenWidth = Math.min(w, h);
            screenHeight = Math.max(w, h);
        }

    }

    /**
     * Fills the metrics from the default display of the given context's window manager.
     */
    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Reads the internal status_bar_height dimension by reflection. When the class or field is
     * unavailable, the exception is ignored and 38 pixels is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 38;
        try {
            // 获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
        }
        return result;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
     * 0.5, which becomes 8 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * MobileUtil.getDeviceDisplayMetrics(
                MainApplication.getInstance()).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * MobileUtil.getDeviceDisplayMetrics(
                MainApplication.getInstance()).density + 0.5f);
    }

    /**
     * Rounds the same way: 100 px at density 3 gives 33.33 + 0.5, which is cast to 33 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / MobileUtil.getDeviceDisplayMetrics(
                MainApplication.getInstance()).density + 0.5f);
    }

    /**
     * 20 MB, or 20971520 bytes, is the free-space threshold for isSDCardFull; isClearCard uses
     * three times this.
     */
    public static final int DATASIZE = 20 * 1024 * 1024;

    /**
     * Free space is block size times available blocks, computed in long, and anything under 20 MB
     * counts as full. An empty cache root yields false, while a path that StatFs rejects yields
     * true.
     */
    public static boolean isSDCardFull() {
        boolean FullFlag = false;
        String ROOT_DIR = StorageUtil.getCacheRootDir();
        if (Utils.isEmpty(ROOT_DIR)) {
            return false;
        }
        StatFs statFs;
        try {
            statFs = new StatFs(ROOT_DIR);
        } catch (IllegalArgumentException e) {
            return true;
        }
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        long surplusSpace = blockSize * blocks;
        SLog.v("file", "isSDCardFull availableSpare:" + surplusSpace);
        if (DATASIZE > surplusSpace) {
            FullFlag = true;
        }

        return FullFlag;
    }

    /**
     * Uses the same free-space calculation as isSDCardFull but with a 60 MB threshold. Here both a
     * null root and any StatFs failure yield false.
     */
    public static boolean isClearCard() {
        boolean clearFlag = false;
        String ROOT_DIR = StorageUtil.getCacheRootDir();
        if (ROOT_DIR == null) {
            return false;
        }
        StatFs statFs;
        try {
            statFs = new StatFs(ROOT_DIR);
        } catch (Exception e) {
            return false;
        }

        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        long surplusSpace = blockSize * blocks;
        // 3 * DATASIZE is 62914560, which fits in an int before it is compared with the long.
        if (3 * DATASIZE > surplusSpace) {
            clearFlag = true;
        }
        return clearFlag;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSystemSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The stripped model string is computed on the first call and returned from the cache
     * afterwards.
     */
    public static synchronized String getProductType() {
        if (productType == null) {
            productType = Build.MODEL;
            // Strips quotes, brackets, braces, colons and spaces from the model name; "MI 2S"
            // becomes "MI2S".
            productType = productType.replaceAll("[:{} \\[\\]\"']*", "");
            if (productType == null) {
                productType = "";
                return productType;
            }
            return productType;
        }
        return productType;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Measures a view that may not be laid out yet, so its measured width and height can be read.
     * A view without layout params is treated as match_parent width and wrap_content height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child
                .getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With parent size 0 and padding 0, a fixed width from the layout params is measured
        // exactly, while match_parent and wrap_content become unspecified.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is measured exactly. Zero, match_parent or wrap_content is measured
        // unspecified, so the view reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * -1 marks "not read yet"; the slop is read once from the application context.
     */
    public static int getScaledTouchSlop() {
        if (scaledTouchSlop == -1) {
            ViewConfiguration configuration = ViewConfiguration.get(MainApplication.getInstance()
                    .getApplicationContext());
            scaledTouchSlop = configuration.getScaledTouchSlop();
        }
        return scaledTouchSlop;
    }

    /**
     * sIMSI caches getImsi's answer, while firstImsi and secondImsi hold the per-slot values that
     * isTwoSimCard compares. null means not looked up, and "" means looked up but absent.
     */
    private static String sIMSI;
    private static String firstImsi;
    private static String secondImsi;

    /**
     * Returns true only when both slots report a non-empty IMSI and the two differ; the same IMSI
     * in both slots counts as one card.
     */
    public static boolean isTwoSimCard() {
        if (firstImsi == null) {
            // getImsi sets firstImsi as a side effect when it does its lookup.
            getImsi();
            if (firstImsi == null) {
                firstImsi = "";
            }
        }

        if (secondImsi == null) {
            secondImsi = checkSecondImsi(MainApplication.getInstance()
                    .getApplicationContext());
            if (secondImsi == null) {
                secondImsi = "";
            }
        }

        boolean hasFirstImsi = !Utils.isEmpty(firstImsi);
        boolean hasSecondImsi = !Utils.isEmpty(secondImsi);

        return !hasFirstImsi || !hasSecondImsi ? false : !firstImsi.equals(secondImsi);
    }

    /**
     * Prefers the default subscriber id. When that is empty, it uses the second-slot probe and
     * also stores that result as secondImsi. The result is cached even when it is an empty string,
     * so telephony is queried once per process.
     */
    public static String getImsi() {
        if (sIMSI != null) {
            return sIMSI;
        }

        Context context = MainApplication.getInstance().getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        sIMSI = tm.getSubscriberId();
        firstImsi = sIMSI;
        if (Utils.isEmpty(sIMSI)) {
            sIMSI = checkSecondImsi(context);
            secondImsi = sIMSI;
        }

        if (sIMSI == null) {
            sIMSI = "";
        }

        return sIMSI;

    }

    /**
     * 分方法检测双卡
     *
     * @param context
     * @return
     */
    private static String checkSecondImsi(Context context) {
        // Tries four device-specific ways in turn, ignoring every exception, and returns the first
        // non-empty IMSI. If none succeeds, it returns whatever the last attempt left, which may
        // be null or empty.
        String sSIMSI = null;

        // 查看有没有使用tele2
        try {
            // First attempt: a second telephony service registered under the name "phone2".
            sSIMSI = ((TelephonyManager) context
                    .getSystemService("phone2"))
                    .getSubscriberId();
            if (!Utils.isEmpty(sSIMSI)) {
                return sSIMSI;
            }
        } catch (Exception e) {
        }

        // 2. 酷派
        try {
            // Second attempt: a vendor telephony class constructed with the context and asked for
            // the subscriber id at index 2.
            Class<?> cpclazz = Class
                    .forName("com.yulong.android.telephony.CPTelephonyManager");
            if (null != cpclazz) {
                Constructor<?> constructor = cpclazz.getConstructor(Context.class);
                if (null != constructor) {
                    Object cprecMgr = constructor.newInstance(context);
                    Method funcgetsub = cpclazz.getDeclaredMethod(
                            "getDualSubscriberId", int.class);
                    if (null != funcgetsub) {
                        funcgetsub.setAccessible(true);
                        Object retVal = funcgetsub.invoke(cprecMgr, 2);
                        if (retVal instanceof String || retVal instanceof R.integer) {
                            sSIMSI = retVal.toString();
                        }
                    }
                }
            }
            if (!Utils.isEmpty(sSIMSI)) {
                return sSIMSI;
            }
        } catch (Exception e) {
        }

        // 3. 反射调用 getSubscriberIdGemini
        try {
            // Third attempt: a hidden per-slot method on the standard TelephonyManager, queried
            // for slot 1.
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Method getSubScriberId = TelephonyManager.class.getDeclaredMethod(
                    "getSubscriberIdGemini", int.class);
            sSIMSI = (String) getSubScriberId.invoke(tmgr, 1);
            if (!Utils.isEmpty(sSIMSI)) {
                return sSIMSI;
            }
        } catch (Exception e) {
        }

        // 4. 反射调用 MSimTelephonyManager
        try {
            // Fourth attempt: a multi-SIM telephony manager class constructed with the context and
            // queried for slot 1.
            Class<?> MSimTelephonyManagerClass = Class
                    .forName("android.telephony.MSimTelephonyManager");

            if (null != MSimTelephonyManagerClass) {
                Constructor<?> constructor = MSimTelephonyManagerClass
                        .getConstructor(Context.class);

                if (null != constructor) {
                    Object msimTelphoneManager = constructor.newInstance(context);

                    Method getSubScriberId = MSimTelephonyManagerClass
                            .getDeclaredMethod("getSubscriberId", int.class);
                    sSIMSI = (String) getSubScriberId.invoke(msimTelphoneManager, 1);
                }
            }

            if (!Utils.isEmpty(sSIMSI)) {
                return sSIMSI;
            }
        } catch (Exception e) {
        }

        return sSIMSI;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package. A
     * null or empty task list, or any exception, gives false.
     */
    public static boolean isForgroundRunning() {
        boolean bRet = false;
        try {
            ActivityManager am = (ActivityManager) MainApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> ts = am.getRunningTasks(1);
            if (ts != null && ts.size() > 0) {
                String sTopApp = ts.get(0).topActivity.getPackageName();
                String sInstance = MainApplication.getInstance().getPackageName();
                bRet = sInstance.equals(sTopApp);
            }

        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * Performs the same top-task package check as isForgroundRunning.
     */
    public static boolean isForgroundRunningTipsToast() {
        boolean bRet = false;
        try {

            ActivityManager am = (ActivityManager) MainApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> ts = am.getRunningTasks(1);
            if (null != ts && ts.size() > 0) {
                String sTopApp = ts.get(0).topActivity.getPackageName();
                String sInstance = MainApplication.getInstance().getPackageName();
                bRet = sInstance.equals(sTopApp);
            }

        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * If the package lookup fails, false is stored, so later calls return false without retrying.
     */
    public static boolean getDebugMode() {
        try {
            if (ISDEBUG == null) {
                PackageManager pm = MainApplication.getInstance()
                        .getApplicationContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(MainApplication.getInstance()
                        .getApplicationContext().getPackageName(), 0);
                ISDEBUG = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ISDEBUG = false;
        }
        return ISDEBUG;
    }

    /**
     * Counts entries under /sys/devices/system/cpu named cpu followed by exactly one digit, so
     * cpu0 to cpu7 give 8, and names such as cpufreq are excluded. If the listing is null, the
     * resulting exception is caught and the default of 1 is returned.
     */
    public static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        int m_nCPUCount = 1;// 至少有一个
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            m_nCPUCount = files.length;
        } catch (Exception e) {
        }
        return m_nCPUCount;
    }


    /**
     * Checks the static field, then the SpConfig value, then /proc/meminfo. A result of 0 means
     * unknown and is never saved, so a failed read is retried on the next call.
     */
    public static long getPhoneMem() {
        if (phoneMemory == 0) {
            phoneMemory = SpConfig.getPhoneMem();
            if (phoneMemory == 0) {
                phoneMemory = getPhoneMemFromFile();
                if (phoneMemory != 0) {
                    SpConfig.setPhoneMem(phoneMemory);
                }
            }
        }

        return phoneMemory;
    }

    /**
     * Returns the per-app heap limit in megabytes, as reported by ActivityManager.
     */
    public static int getHeapSize() {
        ActivityManager am = (ActivityManager) MainApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    /**
     * Returns the heap limit in megabytes for apps that request a large heap.
     */
    public static int getLargeMemoryClass() {
        ActivityManager am = (ActivityManager) MainApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLargeMemoryClass();
    }

    /**
     * Parses only the first line of /proc/meminfo. For example, "MemTotal:  1848024 kB" gives the
     * text between ':' and the first 'k', trimmed to "1848024", so the value is in kilobytes. A
     * read failure leaves 0.
     */
    private static long getPhoneMemFromFile() {
        String phoneMemoryStr = null;
        BufferedReader memReader = null;
        try {
            memReader = new BufferedReader(new FileReader(
                    "/proc/meminfo"), 8);
            String phoneMem = memReader.readLine();
            if (phoneMem != null) {
                phoneMemoryStr = phoneMem;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (memReader != null) {
                try {
                    memReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        long memory = 0;
        if (phoneMemoryStr != null) {
            String s = phoneMemoryStr.substring(phoneMemoryStr.indexOf(':') + 1,
                    phoneMemoryStr.indexOf('k'));
            memory = Integer.parseInt(s.trim());
        }
        return memory;
    }


    /**
     * -1 until read; any non-positive value is read again on the next call.
     */
    private static int sXDPI = -1;

    public static int getXDpi() {
        if (sXDPI <= 0) {
            DisplayMetrics dm = MobileUtil.getDeviceDisplayMetrics(MainApplication.getInstance());
            sXDPI = (int) dm.xdpi;
        }
        return sXDPI;
    }

    /**
     * The model comes from getProductType, so it is compared after quotes, brackets, colons and
     * spaces are stripped; "MI 2S" matches "MI2S". The manufacturer comparison is exact and
     * case-sensitive.
     */
    public static int getPhoneManuAndType() {
        String manu = MobileUtil.getManufacturer();
        String modle = MobileUtil.getProductType();

        if (manu.equals("Xiaomi")) {
            if (modle.equals("2013022")) {
                return PHONE_TYPE_XIAOMI_HONGMI;
            }

            if (modle.equals("MI2A")) {
                return PHONE_TYPE_XIAOMI_MI2A;
            }

            if (modle.equals("MI2S") || modle.equals("MI2SC")) {
                return PHONE_TYPE_XIAOMI_MI2S;
            }

            if (modle.equals("MI3")) {
                return PHONE_TYPE_XIAOMI_MI3TD;
            }

            return PHONE_TYPE_XIAOMI_UNKNOWN;
        }

        return PHONE_TYPE_UNKNOWN;
    }


    /**
     * 生成设备唯一标识
     */
    public static String generateOpenUDID(Context context) {
        // Uses ANDROID_ID unless it is null, shorter than 15 characters, or equal to the fixed
        // value checked here. Otherwise it returns a random 64-bit number in hex, which has no
        // leading zeros and may be shorter than 16 digits. That random value is not stored, so
        // each such call gives a new id.
        String openUDID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if ((openUDID == null) || openUDID.equals("9774d56d682e549c")
                || (openUDID.length() < 15)) {
            final SecureRandom random = new SecureRandom();
            openUDID = new BigInteger(64, random).toString(16);
        }
        return openUDID;
    }


    /**
     * Reads density from the context's own resources, whereas dpToPx and pxToDp use the default
     * display's metrics.
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }
}
