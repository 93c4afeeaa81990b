/*
 * Holds one process-wide flag that any caller can raise, clear and read through static methods.
 */
package mvc.volley.com.volleymvclib.com.common.view;

public class RoofSlideIntercepter {
    
    private static boolean mSlideIntercepted = false;
    
    public static void requestSlideIntercept(){
        mSlideIntercepted = true;
    }
    
    public static void cancelSlideIntercept(){
        mSlideIntercepted = false;
    }
    
    public static boolean isBeingIntercepted(){
        return mSlideIntercepted;
    }

}
