/*
 * Tracks the app's open activities in a static stack, newest on top, and can finish the top one,
 * one chosen by class, a range, everything above a class, or all of them before the process exits.
 * It also holds shared screen state: a list of article ids whose last entry is the current one,
 * saved scroll states keyed by screen name, and a tab index. All state is static, so the single
 * object from getAppManager only routes calls.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class AppActivityManager {

    private AppActivityManager() {
    }

    private static AppActivityManager instance;
    /**
     * Public and non-final, so other code may replace it; the null checks in addActivity and
     * currentActivity cover it being set to null.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    private static HashMap<String, Parcelable> activityState = new HashMap<>();
    public static String MineHomeActivityID;
    public static String mMovieDetailsID;
    private static int mTabIndex;
    public static String ArticleDetailActivityID;
    public static String mRecommListID;
    public static String UserHomeActivityID;
    public static String mUserId;

    public static String mArticleTitle;
    public static String mArticleTitleID;
    public static int mArticleTitleType;
    /**
     * Read once when the class is initialized; later changes to the stored setting do not reach
     * this field unless it is assigned again.
     */
    public static boolean isMode = PrefrencesUtils.getValueFromPrefrences(
            "settings_night_mode", false); //夜间模式
    private static ArrayList<String> aricleId = new ArrayList<>();
    public static boolean mIsDataSize = false;
    public void addActivity(Activity activity) {
        if(activityStack == null){
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }


    public void addArticleId(String id) {
        if(aricleId == null){
            aricleId = new ArrayList<>();
        }
        aricleId.add(id);
    }

    //获取文章Id
    public String getArticleId(){
        // The newest id added counts as the current one; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        return  aricleId.get(aricleId.size() - 1);
    }

    public void removeArticleId(String id) {
        Log.d("a", "---------removeArticleId" + aricleId.size());
        // Removes only the first equal entry, so for [x, y, x] removing x leaves [y, x] and x is
        // still current.
        aricleId.remove(id);
    }



    /**
     * 向activityState，添加Recycler当前位置的状态
     *
     * @param activityOrFragmentName
     * @param parcelable
     */
    public void addActivityState(String activityOrFragmentName, Parcelable parcelable) {
        // Replaces any state saved earlier under the same name; getScrollState returns null for a
        // name never stored.
        activityState.put(activityOrFragmentName, parcelable);
        Log.d("a", "---------put");
    }

    /**
     * 获取正在操作标签位置
     * @return
     */
    public int getmTabIndex() {
        return mTabIndex;
    }

    public void setmTabIndex(int mTabIndex) {
        AppActivityManager.mTabIndex = mTabIndex;
    }

    public static AppActivityManager getAppManager() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public Activity currentActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        return activityStack.lastElement();
    }

    //获取activityName或者FragmentName 状态的Parcalble
    public Parcelable getScrollState(String activityOrFragmentName) {
        return activityState.get(activityOrFragmentName);
    }


    /**
     * 结束栈顶的Activity(重载)
     */
    public void finishActivity() {
        // lastElement throws NoSuchElementException on an empty stack; the activity is finished
        // but stays on the stack.
        Activity activity = activityStack.lastElement();
        Log.d("a", "-----activityStack" + activityStack.size());
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity(重载)
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
        Log.d("a", "-----activityStackactivity" + activityStack.size());
    }

    /**
     * 移除指定的Activity(重载)
     */
    public void removeStackAc(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名的Activity
     * <p>
     * PS：不要用 “=="判断
     */
    public void finishActivity(Class<?> cls) {
        // The loop keeps overwriting, so the match nearest the top wins; with no match null is
        // passed on and nothing is finished.
        Activity activity = null;
        for (Activity activityTem : activityStack) {
            if (activityTem.getClass().equals(cls)) {
                activity = activityTem;
            }
        }
        finishActivity(activity);
    }

    /**
     * 获取指定类名的Activity
     *
     * @param cls Activity 类
     * @return Activity
     */
    public Activity getActivity(Class<?> cls) {
        // Unlike finishActivity(Class), this returns the match nearest the bottom of the stack.
        for (Activity activityTem : activityStack) {
            if (activityTem.getClass().equals(cls)) {
                return activityTem;
            }
        }
        return null;
    }



    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Finds the lowest entry of either class and finishes from there upward; for [A, B, C, D] with
     * clsStatr B, B and C finish while D keeps running.
     */
    public void deepFinishActivity(Class<?> clsStatr, Class<?> clsEnd) {
        int startIndex = -1;
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(clsStatr)
                    || activity.getClass().equals(clsEnd)) {
                startIndex = i;
                break;
            }
        }
        // A match at index 0, the bottom activity, counts too. The loop stops before the top
        // element, leaving it running, and finished activities stay on the stack.
        if (startIndex >= 0) {
            for (int i = startIndex, size = activityStack.size() - 1; i < size; i++) {
                Activity activity = activityStack.get(i);
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的TopOfActivity上的所有Activity
     * <p>
     * PS：不要用 “=="判断类名
     *
     * @param cls Activity 类
     */
    public void finishTopOfActivity(Class<? extends Activity> cls) {

        // Each pass goes through finishActivity(Activity), which also removes the entry; for [A,
        // B, C] with cls A, C then B finish and A stays, and with no match the stack ends empty.
        while (!activityStack.empty()) {
            Activity topActivity = currentActivity();
            if (topActivity.getClass().equals(cls)) {
                break;
            }
            finishActivity(topActivity);
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        // Any exception here is dropped, so a failure in an earlier step skips System.exit.
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }

    }


}
