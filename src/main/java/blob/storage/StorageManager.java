/*
 * Serves three unrelated roles, depending on which constructor built it, because each method casts
 * holder or source to the type it needs. onSendChanged expects the mixer routing object and the
 * mixer, addEntry expects the list made by the string constructor, and getStoragePath expects the
 * launcher activity. Calling a method on an instance built for another role throws
 * ClassCastException.
 */
package blob.storage;

import android.content.Context;
import android.os.Environment;

import blob.launcher.BaseLauncherActivity;
import blob.launcher.ConcreteLauncherActivity;
import blob.mixer15.SendListener;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.sync.Syncable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public final class StorageManager implements SendListener {
    @Override
    public void onSendChanged(SendTrack send, int newMode) throws TimeoutException, InterruptedException {
        Syncable s = (Syncable) this.holder;
        s.onSync();
        // Mode 5 also disables the matching send and the send right after it
        boolean isExclusive = newMode == 5;
        int sendIndex = send.index;
        MixerBase mixSession = (MixerBase) this.source;
        ProcessorModule[] channels = mixSession.channels;
        // Channels without inserts are skipped; in the others, sends that come before the matching
        // index are left alone.
        for (ProcessorModule channel : channels) {
            if (!channel.hasInserts()) {
                continue;
            }
            boolean seenSpecial = false;
            SendTrack[] slots = channel.main.sends;
            for (SendTrack sendSlot : slots) {
                if (sendSlot.index == sendIndex) {
                    if (!isExclusive) {
                        s.setValue(sendSlot.tap, newMode);
                        break; // done for channel
                    } else {
                        // In mode 5 the matching send is disabled and its tap set, then the scan
                        // continues so that the next send can be disabled too.
                        s.setValue(sendSlot.enabled, false);
                        s.setValue(sendSlot.tap, newMode);
                        seenSpecial = true;
                    }
                    continue;
                } else {
                    // Only the first send after a matching one is disabled; if the match is last
                    // in the array, nothing more changes for that channel.
                    if (seenSpecial) {
                        s.setValue(sendSlot.enabled, false);
                        break; // done for channel
                    }
                    continue;
                }
            }
        }
    }

    public void addEntry(NamedFlag flag) {
        ArrayList list = (ArrayList) holder;
        list.add(flag);
    }

    public String getStoragePath() {
        Context activity = (BaseLauncherActivity) holder;
        File extDir = activity.getExternalFilesDir("MixingStation");
        // Uses the app's external directory when it exists or when external storage is not
        // emulated; a null directory, or a missing emulated one, falls back to internal files.
        if (extDir != null && (extDir.exists() || !Environment.isExternalStorageEmulated())) {
            return extDir.getAbsolutePath();
        }
        return activity.getFilesDir().getAbsolutePath();
    }

    public final Object source;
    public final Object holder;

    public StorageManager(MixerBase mixer) {
        source = mixer;
        holder = mixer.createMixRouting();
    }

    public StorageManager(BaseLauncherActivity activity, ConcreteLauncherActivity launcher) {
        holder = activity;
        source = launcher;
    }

    public StorageManager(String arg) {
        holder = new ArrayList<>();
        source = arg;
    }
}
