/*
 * Callback through which a dialog reports which control was pressed, as one of three int
 * constants.
 */
package mvc.volley.com.volleymvclib.com.common.update.dialog;

public interface ICallBcak {

    public static final int POSITIVE = 0;
    public static final int NIGATIVE = 1;

    public static final int RIGHT_CORNER = 2;

    /**
     * @param which 0: POSITIVE，1: NIGATIVE，2: RIGHT_CORNER
     */
    public void callBack(int which);
}
