package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for androidx.profileinstaller.ProfileInstallReceiver (Google's library is not served
 * here): the receiver component and the diagnostics type that the project's profile loader keeps.
 * This build ships no baseline profile, so a broadcast has nothing to install.
 */
public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** Receives the diagnostics of a profile installation. */
    public interface ResultDiagnostics {
        void onResultReceived(int code, Object data);
    }
}
