package mvc.volley.com.volleymvclib.com.common.model.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every model: keeps the registered listeners and tells them when a load finishes.
 */
public class BaseModel {

    public interface IModelListener {
        /**
         * @param model       the model that loaded, or null
         * @param errCode     0 on success, else the server's or ErrorCode's code
         * @param errMsg      message, may be null
         * @param processData whether the data was already processed
         * @param isRefresh   true for a first-page (refresh) load
         * @param hasNextPage whether another page can be loaded
         */
        void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean processData, boolean isRefresh, boolean hasNextPage);
    }

    private final ArrayList<IModelListener> mListeners = new ArrayList<IModelListener>();
    private final Map<String, Object> mUserInfo = new HashMap<String, Object>();

    public void register(IModelListener listener) {
        synchronized (mListeners) {
            // Null and duplicate listeners are ignored, so each listener is called once per load.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Values the caller keeps with this model (e.g. "idCard", "password").
     */
    public Map<String, Object> getUserInfo() {
        // This is the live map, not a copy, and it is not synchronized.
        return mUserInfo;
    }

    protected void sendMessageToUI(BaseModel model, int errCode, String errMsg, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // extra defaults to 0.
        sendMessageToUI(model, errCode, errMsg, processData, isRefresh, hasNextPage, 0);
    }

    /**
     * Calls every registered listener on the caller's thread; extra is not passed on.
     */
    protected void sendMessageToUI(BaseModel model, int errCode, String errMsg, boolean processData, boolean isRefresh, boolean hasNextPage, int extra) {
        ArrayList<IModelListener> listeners;
        synchronized (mListeners) {
            // A copy is taken under the lock so that the lock is not held while listeners run, and
            // a listener may register during its callback.
            listeners = new ArrayList<IModelListener>(mListeners);
        }
        for (IModelListener listener : listeners) {
            listener.onLoadFinish(model, errCode, errMsg, processData, isRefresh, hasNextPage);
        }
    }
}
