package blob.connection2;

import blob.devson.DevsonObject;

import java.util.Objects;

/**
 * A connection state and sub state with optional attached data, for example:
 *
 * StateInfo stInfo = new StateInfo(ConnectionState.WORKING, SessionState.CONNECTED);
 * stInfo.setProgress(50);
 * stInfo.setMessage("Searching for mixers on network...");
 */
public final class StateInfo {

    public final ConnectionState phase;
    public final SessionState subState;
    // Attached message/progress/etc (can be null)
    public DevsonObject settings;

    public StateInfo(ConnectionState phase, SessionState subState) {
        this.phase = phase;
        this.subState = subState;
    }

    /**
     * Returns an empty string when nothing has been attached yet.
     */
    public String getMessage() {
        if (settings == null) {
            return "";
        }
        return settings.getString("msg", "");
    }

    public void setMessage(String msg) {
        // Lazy construct
        if (settings == null) {
            settings = new DevsonObject();
        }
        settings.putString("msg", msg);
    }

    public void setProgress(int pos) {
        // Lazy construct
        if (settings == null) {
            settings = new DevsonObject();
        }
        // putInt takes the value first and the key second, unlike putString.
        settings.putInt(pos, "prg");
    }

    public void putFlag(String tag, boolean flag) {
        // Lazy construct
        if (settings == null) {
            settings = new DevsonObject();
        }
        settings.putBoolean(tag, flag);
    }

    /**
     * Settings are part of equality, so the same phase and sub state with a different message,
     * progress or flag compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof StateInfo) {
            StateInfo stInfo = (StateInfo) o;
            return phase == stInfo.phase && subState == stInfo.subState && Objects.equals(settings, stInfo.settings);
        }
        return false;
    }

    @Override
    public String toString() {
        // Only phase and sub state are printed, for example WORKING:CONNECTED; attached data is
        // left out.
        return phase + ":" + subState;
    }
}
