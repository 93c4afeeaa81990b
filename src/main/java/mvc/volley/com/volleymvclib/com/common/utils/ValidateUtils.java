/*
 * Checks form input: each method shows a toast naming the first problem and returns false, or
 * returns true when the value passes; strings must be non-null, since equals is called on them.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ValidateUtils {
    public static boolean validatePhone(Context mContext, String phone) {
        if (phone.equals("")) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Needs exactly 11 digits, the first 1 and the second 3, 4, 5, 7 or 8: "13812345678"
        // passes, "12812345678" fails.
        if (!phone.matches("^[1][34578][0-9]{9}$")) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean validatePwd(Context mContext, String pwd) {
        if (pwd.equals("")) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pwd.length() < 6) {
            Toast.makeText(mContext, "密码至少6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean validateNickName(Context mContext, String nickName) {
        if (nickName.equals("")) {
            Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
