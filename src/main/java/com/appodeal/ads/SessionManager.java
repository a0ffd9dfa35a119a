package com.appodeal.ads;

/**
 * The app's usage session: it starts anew when the app comes back after being away longer than
 * the session timeout from the server.
 */
public class SessionManager {
    private long sessionTimeout = 30 * 60 * 1000L;
    private long sessionId;
    private long sessionStart;
    private long pausedAt;

    SessionManager() {
        startSession();
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    void onResume() {
        if (pausedAt > 0 && System.currentTimeMillis() - pausedAt > sessionTimeout) {
            startSession();
        }
        pausedAt = 0;
    }

    void onPause() {
        pausedAt = System.currentTimeMillis();
    }

    private void startSession() {
        sessionId++;
        sessionStart = System.currentTimeMillis();
    }
}
