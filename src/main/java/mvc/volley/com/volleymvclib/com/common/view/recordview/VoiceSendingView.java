package mvc.volley.com.volleymvclib.com.common.view.recordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import mvc.volley.com.volleymvclib.R;

/**
 * Hold-to-talk pad of the chat bar: a press starts a recording, sliding above the pad arms the
 * cancel (sliding back disarms it), lifting the finger sends it or, when armed, drops it. While
 * recording it shows the time the host reports through setTimeStr.
 */
public class VoiceSendingView extends TextView {
    private VoiceViewMoveListener moveListener;
    private VoiceViewRecordListener recordListener;
    private boolean recording;
    private boolean cancel;

    public VoiceSendingView(Context context) {
        super(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unmasked action: pointer actions from a second finger match none of the branches below.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            recording = true;
            cancel = false;
            if (moveListener != null) moveListener.MoveToRecord();
            if (recordListener != null) recordListener.onStartRecord();
        } else if (action == MotionEvent.ACTION_MOVE && recording && cancel != (event.getY() < 0)) {
            cancel = event.getY() < 0;
            if (moveListener != null) {
                if (cancel) moveListener.MoveToCancel();
                else moveListener.MoveToSend();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recording) {
            // ACTION_CANCEL, e.g. when a parent takes over the gesture, never sends.
            boolean send = action == MotionEvent.ACTION_UP && !cancel;
            // Runs before onStopRecord, so the listener sees the view already reset.
            stopRecordView();
            if (recordListener != null) recordListener.onStopRecord(send);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture after the
        // down.
        return true;
    }

    public void setTimeStr(String timeStr) {
        // Ignored once recording has ended, so a late time update cannot overwrite the hold text.
        if (recording) setText(timeStr);
    }

    /**
     * Ends the recording state (also when the host stops it, e.g. at the time limit); a later
     * lift of the finger then reports nothing.
     */
    public void stopRecordView() {
        recording = false;
        cancel = false;
        setText(R.string.chat_record_hold);
        if (moveListener != null) moveListener.MoveToGone();
    }

    public void setVoiceViewMoveListener(VoiceViewMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setVoiceViewRecordListener(VoiceViewRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public interface VoiceViewMoveListener {
        void MoveToSend();

        void MoveToRecord();

        void MoveToGone();

        void MoveToCancel();
    }

    public interface VoiceViewRecordListener {
        void onStartRecord();

        /**
         * @param send true to send the recording, false when it was cancelled
         */
        void onStopRecord(boolean send);
    }
}
