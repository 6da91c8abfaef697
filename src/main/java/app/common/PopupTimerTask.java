package app.common;

import com.cyvitix.ec.ECApplication;

/**
 * Scheduled when an activity pauses and cancelled when the next one resumes: if it runs, no
 * activity came back within the delay, so the app went to the background and the next resume
 * restarts its session (cart timer, popups).
 */
public final class PopupTimerTask extends java.util.TimerTask {
    private final ECApplication app;

    public PopupTimerTask(ECApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.wasInBackground = true;
    }
}
