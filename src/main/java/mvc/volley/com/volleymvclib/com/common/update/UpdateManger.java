/*
 * Runs the app-update flow as a singleton whose public methods only enqueue RequestMsg objects.
 * One background thread takes them in order and hands each to the current State, so state logic
 * runs on that thread rather than on the caller's. Push payloads are parsed on the caller's thread
 * and queued only when valid. Events reach the UI through notifyListenerInUiThread, which posts to
 * the main looper and wraps the caller's IUserChoiceListener in UpdateManagerUserChoice. That way
 * a user's confirm or cancel is queued as a CALL_BACK, and the wrapped listener runs back on the
 * worker thread.
 */
package mvc.volley.com.volleymvclib.com.common.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateEvent;
import mvc.volley.com.volleymvclib.com.common.update.state.IdleState;
import mvc.volley.com.volleymvclib.com.common.update.state.State;

/***
 * 业务管理中心，不要用于复杂的业务逻辑操作
 */

public class UpdateManger {
    public static final String TAG = "UpdateManger";

    private static UpdateManger Instance;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Current state, starting as IdleState; each queued check or push is delegated to whichever
     * object is here when the worker handles the message.
     */
    private State mState;

    private UpdateConfig mUpdateConfig;

    /**
     * Held weakly so the static singleton does not keep a listener alive; once the listener is
     * collected, events are dropped without notice.
     */
    private WeakReference<IUpdateEventListener> weakListener;

    /**
     * 检测更新的地址, fetched by CheckState; set by the caller.
     */
    public String checkUrl = "";

    /**
     * Kinds of queued work; in the shown code PUSH_ARRIVE carries an UpdateConfig in data and
     * CALL_BACK an UpdateManagerUserChoice, while the check kinds carry nothing.
     */
    public enum RequestMsgType {
        MANU_CHECK, AUTO_CHECK, PUSH_ARRIVE, START_UPDATE, CALL_BACK
    }

    public static class RequestMsg {
        public RequestMsgType msgType;
        public Object data = null;

        public RequestMsg(RequestMsgType msgType) {
            this.msgType = msgType;
        }

        public RequestMsg(RequestMsgType msgType, Object data) {
            this.data = data;
            this.msgType = msgType;
        }
    }

    /**
     * Unbounded and thread-safe, so add never blocks the caller and the single worker handles
     * messages one at a time in insertion order.
     */
    private final BlockingQueue<RequestMsg> mRequestMsgQueue = new LinkedBlockingQueue<RequestMsg>();

    private MsgHandleThread mMsgHandleThread;

    /**
     * Lazily created under the class lock, so two first calls on different threads share one
     * instance and one worker thread.
     */
    public static synchronized UpdateManger getInstance() {
        if (Instance == null) {
            Instance = new UpdateManger();
        }
        return Instance;
    }

    /**
     * Private so getInstance is the only way in; the worker is started here, so messages queued
     * right after creation are already being consumed.
     */
    private UpdateManger() {
        this.mState = new IdleState(this);
        this.mMsgHandleThread = new MsgHandleThread();
        mMsgHandleThread.start();
    }

    public void autoCheck() {
        Log.d(TAG, "startAutoUpdateCheck");
        mRequestMsgQueue.add(new RequestMsg(RequestMsgType.AUTO_CHECK));
    }

    public void manuCheck() {
        Log.d(TAG, "startManuUpdateCheck");
        mRequestMsgQueue.add(new RequestMsg(RequestMsgType.MANU_CHECK));
    }

    public UpdateConfig getUpdateConfig() {
        return mState.getUpdateConfig();
    }

    /**
     * True whenever the current state reports any config at all; the config is not checked further
     * here.
     */
    public boolean hasUpdate() {
        UpdateConfig config = mState.getUpdateConfig();
        if (config != null) {
            return true;
        }
        return false;
    }

    /**
     * Null or invalid configs are dropped here, so they never reach the state; valid ones are
     * tagged SOURCE_PUSH before queuing.
     */
    public void pushMsgArrive(String updateConfigJson) {
        Log.d(TAG, "onPushMsgArrive updateConfigJson = " + updateConfigJson);
        UpdateConfig updateConfig = UpdateConfig.valueOf(updateConfigJson);
        if (updateConfig != null && updateConfig.isValid()) {
            updateConfig.setSource(UpdateConfig.SOURCE_PUSH);
            mRequestMsgQueue.add(new RequestMsg(RequestMsgType.PUSH_ARRIVE, updateConfig));
        }
    }

    public synchronized void setState(State state) {
        this.mState = state;
    }

    public synchronized State getState() {
        return this.mState;
    }

    /**
     * The new IdleState is primed with the previous config through handleMsg before it is
     * installed; this runs under the same lock as setState and getState.
     */
    public synchronized void idle(UpdateConfig prevConfig) {
        Log.d(TAG, "back to idle");
        State state = new IdleState(this);
        state.handleMsg(prevConfig, null);
        setState(state);
    }

    /**
     * Runs only on the worker thread. A null state turns check and push messages into no-ops, and
     * push data that is not an UpdateConfig is skipped. For CALL_BACK the result stored by sure or
     * cancel picks the call: true reaches the wrapped listener's sure, false its cancel, and
     * nothing happens when no listener was wrapped.
     */
    private void handleMsg(RequestMsg requestMsg) {
        if (requestMsg != null) {
            Log.d(TAG, "handleMsg msg = " + requestMsg.msgType);
            switch (requestMsg.msgType) {
                case MANU_CHECK:
                    if (mState != null) {
                        mState.manuCheck();
                    }
                    break;
                case AUTO_CHECK:
                    if (mState != null) {
                        Log.d(TAG, "case AUTO_CHECK");
                        mState.autoCheck();
                    }
                    break;
                case PUSH_ARRIVE:
                    if (mState != null) {
                        if (requestMsg.data != null && requestMsg.data instanceof UpdateConfig) {
                            mState.pushMsgArrive((UpdateConfig) requestMsg.data);
                        }
                    }
                    break;
                case CALL_BACK:
                    if (requestMsg.data != null) {
                        if (requestMsg.data instanceof UpdateManagerUserChoice) {
                            UpdateManagerUserChoice userChoice = (UpdateManagerUserChoice) requestMsg.data;
                            if (userChoice.getUserChoiceListener() != null) {
                                if (userChoice.getResult()) {
                                    userChoice.getUserChoiceListener().sure();
                                } else {
                                    userChoice.getUserChoiceListener().cancel();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class MsgHandleThread extends Thread {
        @Override
        public void run() {
            try {
                do {
                    // take blocks until a message exists; an interrupt while waiting leaves the
                    // loop and ends the thread, and messages queued after that are never handled.
                    RequestMsg msg = mRequestMsgQueue.take();
                    if (msg == null) {
                        break;
                    }
                    handleMsg(msg);
                } while (true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 通知本地更新事件
     *
     */

    public interface IUpdateEventListener {
        /**
         * Called on the UI thread with the event and a listener through which to report the user's
         * answer.
         */
        public abstract boolean onEvent(UpdateEvent event, IUserChoiceListener listener);
    }

    /**
     * Null clears the listener; otherwise only a weak reference is kept, so the caller must hold a
     * strong reference itself.
     */
    public void setListener(IUpdateEventListener listener) {
        if (listener == null) {
            weakListener = null;
        } else {
            weakListener = new WeakReference<IUpdateEventListener>(listener);
        }
    }

    /***
     * 在UI线程中通知监听者
     *
     * @param updateEvent
     * @param listener
     */
    public void notifyListenerInUiThread(final UpdateEvent updateEvent, IUserChoiceListener listener) {
        // Wrapping before posting makes the answer go through the queue instead of running
        // directly on the UI thread.
        final IUserChoiceListener userChoiceListener = new UpdateManagerUserChoice(listener);
        synchronized (this) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, " notifyListenerInUiThread:" + updateEvent.eventId);
                    // weakListener is read when the runnable runs, not when it is posted, so a
                    // listener cleared or collected in between receives nothing.
                    if (weakListener == null) {
                        return;
                    }
                    IUpdateEventListener listener = weakListener.get();
                    if (listener != null) {
                        listener.onEvent(updateEvent, userChoiceListener);
                    }
                }
            });
        }
    }

    private void onEventInterceptHandle(UpdateEvent updateEvent) {
        if (updateEvent != null) {
            if (updateEvent.eventId == UpdateEvent.EVENT_NEW_UPDATE) {
                mUpdateConfig = updateEvent.updateConfig;
            }
        }
    }

    /***
     * 处理业务逻辑回调用户响应事件
     *
     */
    public class UpdateManagerUserChoice implements IUserChoiceListener {

        /**
         * Written by sure or cancel just before the message is queued, then read by the worker in
         * handleMsg.
         */
        private boolean result;
        private IUserChoiceListener userChoiceListener;

        public UpdateManagerUserChoice(IUserChoiceListener userChoiceListener) {
            this.userChoiceListener = userChoiceListener;
        }

        public IUserChoiceListener getUserChoiceListener() {
            return userChoiceListener;
        }

        public boolean getResult() {
            return result;
        }

        @Override
        public void sure() {
            // Example: a dialog's confirm sets result true and queues CALL_BACK, and the worker
            // then calls the wrapped listener's sure.
            this.result = true;
            RequestMsg requestMsg = new RequestMsg(RequestMsgType.CALL_BACK);
            requestMsg.data = this;
            mRequestMsgQueue.add(requestMsg);
            Log.i(TAG, "UpdateManagerUserChoice sure");
        }

        @Override
        public void cancel() {
            this.result = false;
            RequestMsg requestMsg = new RequestMsg(RequestMsgType.CALL_BACK);
            requestMsg.data = this;
            mRequestMsgQueue.add(requestMsg);
            Log.i(TAG, "UpdateManagerUserChoice cancel");
        }
    }
}
