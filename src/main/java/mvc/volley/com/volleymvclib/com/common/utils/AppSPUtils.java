/*
 * Reads and writes typed values in SharedPreferences. Each Context overload opens the file named
 * by Constants.SP_APP through getAppSharedPreferences and delegates to the matching
 * SharedPreferences overload. That overload returns the given default, or does nothing, when the
 * preferences are null or the call throws. The set methods save at once with apply, while the put
 * methods only stage a change on an editor the caller supplies and must still commit or apply.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class AppSPUtils {
    /**
     * API 10 及以下只用 MODE_PRIVATE，更高版本加上 MODE_MULTI_PROCESS
     */

    private static final int MODE_SPEC = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ?
            Context.MODE_PRIVATE : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;

    /**
     * 按名称获取 SharedPreferences.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // Asking for a name not yet on disk returns an empty preferences object that is created
        // when first written.
        return context.getSharedPreferences(name, MODE_SPEC);
    }

    public static SharedPreferences getAppSharedPreferences(Context context) {
        // Every Context-based overload goes through here, so changing Constants.SP_APP moves all
        // of those reads and writes to a different file.
        return getSharedPreferences(context, Constants.SP_APP);
    }

    public static boolean getValueFromPrefrences(
            SharedPreferences preferences, String key, boolean def) {
        if (preferences != null) {
            try {
                // Besides null, the catch also covers the ClassCastException that getBoolean
                // throws when the key holds a value of another type.
                return preferences.getBoolean(key, def);
            } catch (Exception e) {
                //ignore NullPointException. just return def.
                return def;
            }
        }
        return def;
    }

    public static int getValueFromPrefrences(
            SharedPreferences preferences, String key, int def) {
        if (preferences != null) {
            try {
                return preferences.getInt(key, def);
            } catch (Exception e) {
                //ignore NullPointException. just return def.
                return def;
            }
        }
        return def;
    }

    public static long getValueFromPrefrences(
            SharedPreferences preferences, String key, long def) {
        if (preferences != null) {
            try {
                // Overloads are chosen by the static type of the argument, so stored and read
                // types must match: a value saved with the int literal 5 goes through putInt, and
                // a later read with default 0L calls getLong, throws ClassCastException and
                // returns 0L.
                return preferences.getLong(key, def);
            } catch (Exception e) {
                //ignore NullPointException. just return def.
                return def;
            }
        }
        return def;
    }

    public static String getValueFromPrefrences(
            SharedPreferences preferences, String key, String def) {

        if (preferences != null) {
            try {
                // A null def is allowed and comes back when the key is absent.
                return preferences.getString(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static boolean getValueFromPrefrences(
            Context context, String key, boolean def) {
        return getValueFromPrefrences(getAppSharedPreferences(context), key, def);
    }

    public static int getValueFromPrefrences(Context context, String key, int def) {
        return getValueFromPrefrences(getAppSharedPreferences(context), key, def);
    }

    public static long getValueFromPrefrences(Context context, String key, long def) {
        return getValueFromPrefrences(getAppSharedPreferences(context), key, def);
    }

    public static String getValueFromPrefrences(
            Context context, String key, String def) {
        return getValueFromPrefrences(getAppSharedPreferences(context), key, def);
    }

    public static void setValueToPrefrences(
            SharedPreferences preferences, String key, boolean value) {

        if (preferences != null) {
            try {
                // apply updates the in-memory values at once and writes to disk in the background,
                // so a failed write is not reported here.
                preferences.edit().putBoolean(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void setValueToPrefrences(
            SharedPreferences preferences, String key, long value) {

        if (preferences != null) {
            try {
                preferences.edit().putLong(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setValueToPrefrences(
            SharedPreferences preferences, String key, int value) {

        if (preferences != null) {
            try {
                preferences.edit().putInt(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setValueToPrefrences(
            SharedPreferences preferences, String key, String value) {

        if (preferences != null) {
            try {
                preferences.edit().putString(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setValueToPrefrences(Context context, String key, boolean value) {
        setValueToPrefrences(getAppSharedPreferences(context), key, value);
    }

    public static void setValueToPrefrences(Context context, String key, long value) {
        setValueToPrefrences(getAppSharedPreferences(context), key, value);
    }

    public static void setValueToPrefrences(Context context, String key, int value) {
        setValueToPrefrences(getAppSharedPreferences(context), key, value);
    }

    public static void setValueToPrefrences(Context context, String key, String value) {
        setValueToPrefrences(getAppSharedPreferences(context), key, value);
    }

    public static void putValueToPrefrences(
            SharedPreferences.Editor editor, String key, boolean value) {
        if (editor != null) {
            try {
                // Only records the change on the editor; nothing is saved until the caller calls
                // commit or apply, which lets several puts be saved in one write.
                editor.putBoolean(key, value);
            } catch (Exception e) {
                //ignore NullPointException. just return.
            }
        }
    }

    public static void putValueToPrefrences(SharedPreferences.Editor editor, String key, long value) {
        if (editor != null) {
            try {
                editor.putLong(key, value);
            } catch (Exception e) {
                //ignore NullPointException. just return.
            }
        }
    }

    public static void putValueToPrefrences(SharedPreferences.Editor editor, String key, int value) {
        if (editor != null) {
            try {
                editor.putInt(key, value);
            } catch (Exception e) {
                //ignore NullPointException. just return.
            }
        }
    }

    public static void putValueToPrefrences(
            SharedPreferences.Editor editor, String key, String value) {
        if (editor != null) {
            try {
                editor.putString(key, value);
            } catch (Exception e) {
                //ignore NullPointException. just return.
            }
        }
    }

    public static void removeSharePrefrenceKey(SharedPreferences.Editor editor, String key) {
        try {
            // Null or empty keys are skipped; like the put methods, the removal waits for the
            // caller's commit or apply.
            if (!TextUtils.isEmpty(key) && editor != null) {
                editor.remove(key);
            }
        } catch (Exception e) {
        }
    }

    public static void removeSharePrefrenceKey(Context context, String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                // This variant saves the removal right away with apply.
                AppSPUtils.getAppSharedPreferences(context)
                        .edit().remove(key).apply();
            }
        } catch (Exception e) {
        }
    }


}
