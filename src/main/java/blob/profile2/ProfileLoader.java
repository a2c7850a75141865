package blob.profile2;

import android.content.res.AssetManager;
import android.os.Build;

import androidx.profileinstaller.ProfileInstallReceiver;

import blob.routing13.RetryTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Holds the profile version bytes that match the running SDK level, plus the target file and its
 * diagnostics.
 */
public final class ProfileLoader {
    public final ProfileInstallReceiver.ResultDiagnostics mDiagnostics;
    public final String mPackageName;
    public final File mCurProfile;
    public final byte[] mCurBenchmark;
    public boolean mSkipFileWrite = false;
    public ProfileData[] mApkBenchmark;
    public byte[] mTranscodedProfile;

    public ProfileLoader(AssetManager manager, DirectExecutor executor, ProfileInstallReceiver.ResultDiagnostics diagnostics, String packageName, File profile) {
        mDiagnostics = diagnostics;
        mPackageName = packageName;
        mCurProfile = profile;
        int sdk = Build.VERSION.SDK_INT;
        // profile version bytes for the running SDK level, none outside 24..33
        byte[] benchmarkBuffer = null;
        if (Build.VERSION.SDK_INT >= 24) {
            if (sdk <= 33) {
                // SDK levels 24-25, 28-30 and 31-33 each share one version entry.
                switch(sdk) {
                    case 24:
                    case 25:
                        benchmarkBuffer = ProfileVersions.SDK_24;
                        break;
                    case 26:
                        benchmarkBuffer = ProfileVersions.SDK_26;
                        break;
                    case 27:
                        benchmarkBuffer = ProfileVersions.SDK_27;
                        break;
                    case 28:
                    case 29:
                    case 30:
                        benchmarkBuffer = ProfileVersions.SDK_28;
                        break;
                    case 31:
                    case 32:
                    case 33:
                        benchmarkBuffer = ProfileVersions.SDK_31;
                        break;
                }
            }
        }
        // Null on any SDK level outside 24..33, so readers must check it first.
        mCurBenchmark = benchmarkBuffer;
    }

    /**
     * Returns null when the asset cannot be opened as a file descriptor. openFd throws
     * FileNotFoundException for compressed assets too. Other IOExceptions propagate.
     */
    public final FileInputStream openProfileStream(AssetManager manager, String path) throws IOException {
        try {
            return manager.openFd(path).createInputStream();
        } catch (FileNotFoundException ex) {
            String msg = ex.getMessage();
            if (msg != null) {
                msg.contains("compressed");
            }
            return null;
        }
    }

    public final void dispatch(Serializable data, int resultCode) {
        // run() is called directly, so the task executes on the calling thread.
        new RetryTask(resultCode, 1, this, data).run();
    }
}
