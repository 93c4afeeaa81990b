/*
 * Wraps android.util.Log so that each call is dropped unless the static ISDEBUG flag is set, with
 * the one-message overloads logging under the fixed TENCENT tag. ISDEBUG starts true, and within
 * this class only getDebugMode lowers it, when the build lacks FLAG_DEBUGGABLE or the package
 * lookup fails, so logs appear until that call is made. getTraceInfo and printCallStack build
 * caller and stack text from a freshly captured stack trace, and both produce nothing while the
 * flag is off.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * log工具
 */
public class SLog {

    /**
     * Public and mutable: other code can switch logging on or off directly, and getDebugMode never
     * raises it back once it is false.
     */
    public static boolean ISDEBUG = true;

    public static final String TENCENT = "TENCENT_VIDEO_UTOPHIA";
    private static final boolean IS_LOG_RUNTIME_INFO = true;

    public static boolean getDebugMode() {

        try {
            if (ISDEBUG) {
                // Only runs while ISDEBUG is true: a build that is not debuggable turns it off,
                // and a switch set to false stays off.
                ISDEBUG = ((MainApplication.getInstance().getApplicationContext()
                        .getPackageManager()
                        .getApplicationInfo(MainApplication.getInstance().getApplicationContext()
                                .getPackageName(), 0).flags & (ApplicationInfo.FLAG_DEBUGGABLE)) != 0) ? true
                        : false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of the app's own package turns logging off.
            ISDEBUG = false;
        }

        return ISDEBUG;
    }

    public static void d(String message) {
        if (ISDEBUG) {
            Log.d(TENCENT, message);
        }
    }


    public static void d(String tag, String message) {
        if (ISDEBUG) {
            Log.d(tag, message);
        }
    }


    public static void e(String message) {
        if (ISDEBUG) {
            Log.e(TENCENT, message);
        }
    }

    public static void e(String tag, String message) {
        if (ISDEBUG) {
            Log.e(tag, message);
        }
    }

    public static void e(String message, Throwable t) {
        if (ISDEBUG) {
            Log.e(TENCENT, message, t);
        }
    }

    public static void e(String tag, String message, Throwable t) {
        if (ISDEBUG) {
            Log.e(tag, message, t);
        }
    }

    public static void i(String tag, String message) {
        if (ISDEBUG) {
            Log.i(tag, message);
        }
    }

    public static void i(String message) {
        if (ISDEBUG) {
            Log.i(TENCENT, message);
        }
    }

    public static void v(String tag, String message) {
        if (ISDEBUG) {
            Log.v(tag, message);
        }
    }

    public static void v(String message) {
        if (ISDEBUG) {
            Log.v(TENCENT, message);
        }
    }

    public static void w(String tag, String message) {
        if (ISDEBUG) {
            Log.w(tag, message);
        }
    }

    public static void w(String message) {
        if (ISDEBUG) {
            Log.w(TENCENT, message);
        }
    }

    public static String getTraceInfo() {
        String rst = "";
        // With logging off the caller gets an empty string rather than location text.
        if (!ISDEBUG) {
            return rst;
        }
        StringBuffer sb = new StringBuffer();

        // A new Throwable records the current stack: element 0 is getTraceInfo itself and element
        // 1 is its caller, so the result describes the calling site, e.g.
        // "[file:Foo.java,line:42,method:onCreate];".
        Throwable ex = new Throwable();

        StackTraceElement[] stackElements = ex.getStackTrace();

        {

            sb.append("[");

            sb.append("file:");

            sb.append(stackElements[1].getFileName());
            sb.append(",");

            sb.append("line:");

            sb.append(stackElements[1].getLineNumber());
            sb.append(",");

            sb.append("method:");
            sb.append(stackElements[1].getMethodName()).append("];");
        }

        return sb.toString();
    }

    /**
     * 此处会发生一次catch, 需要注意, 不要随意使用
     */
    public static void printCallStack(String tag, String hint) {

        if (!ISDEBUG) {
            return;
        }

        try {
            // Integer division by zero throws ArithmeticException at run time, which gives the
            // catch an exception whose stack trace starts in this method.
            int abc = 100 / 0;
        } catch (Exception e) {

            // Logged at error level under the given tag, with the printCallStack frame first and
            // its callers after it.
            SLog.e(tag, hint + " printCallStack " + SLog.getStackString(e));
        }
    }

    /**
     * 获取异常信息
     */
    private static String getStackString(Exception ex) {

        StringBuilder sb = new StringBuilder();
        if (ISDEBUG) { // debug版本的输出
            try {
                StackTraceElement[] elements = ex.getStackTrace();
                for (int i = 0; i < elements.length; i++) {
                    // Each frame is prefixed with a newline, so a non-empty result starts with a
                    // line break and the hint text keeps its own first line.
                    sb.append("\n").append(elements[i].toString());
                }
            } catch (Exception ee) {
                // 防止发生异常 加入try catch
            }
        }
        return sb.toString();
    }
}
