package mvc.volley.com.volleymvclib.com.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PhoneUtil {

    /**
     * The number in balance with scale decimal places (rounded down); text that is not a number
     * comes back as given.
     */
    public static String handleBalance(String balance, int scale) {
        try {
            // "12.3456" with scale 2 gives "12.34", and "-1.239" gives "-1.23"; a null balance
            // ends in the catch and returns null.
            return new BigDecimal(balance.trim()).setScale(scale, RoundingMode.DOWN).toPlainString();
        } catch (RuntimeException e) {
            return balance;
        }
    }
}
