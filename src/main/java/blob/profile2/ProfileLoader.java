/*
 * Holds the state for installing a package's profile: diagnostics, package name, the target
 * profile file and version bytes chosen from the running SDK level. It can open a profile asset as
 * a stream. It hands results to a RetryTask that runs on the calling thread.
 */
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (sdk <= Build.VERSION_CODES.TIRAMISU) {
                // For example, SDK 29 (Q) falls through to the SDK_28 bytes, and SDK 32 shares the
                // SDK_31 bytes.
                switch(sdk) {
                    case Build.VERSION_CODES.N:
                    case Build.VERSION_CODES.N_MR1:
                        benchmarkBuffer = ProfileVersions.SDK_24;
                        break;
                    case Build.VERSION_CODES.O:
                        benchmarkBuffer = ProfileVersions.SDK_26;
                        break;
                    case Build.VERSION_CODES.O_MR1:
                        benchmarkBuffer = ProfileVersions.SDK_27;
                        break;
                    case Build.VERSION_CODES.P:
                    case Build.VERSION_CODES.Q:
                    case Build.VERSION_CODES.R:
                        benchmarkBuffer = ProfileVersions.SDK_28;
                        break;
                    case Build.VERSION_CODES.S:
                    case Build.VERSION_CODES.S_V2:
                    case Build.VERSION_CODES.TIRAMISU:
                        benchmarkBuffer = ProfileVersions.SDK_31;
                        break;
                }
            }
        }
        // This stays null on unsupported levels, so users of mCurBenchmark must handle null.
        mCurBenchmark = benchmarkBuffer;
    }

    public final FileInputStream openProfileStream(AssetManager manager, String path) throws IOException {
        try {
            // openFd works only on assets stored uncompressed; a compressed or missing asset
            // raises FileNotFoundException, and other IOExceptions propagate to the caller.
            return manager.openFd(path).createInputStream();
        } catch (FileNotFoundException ex) {
            String msg = ex.getMessage();
            if (msg != null) {
                msg.contains("compressed");
            }
            // Callers get null rather than an exception when the asset cannot be opened this way.
            return null;
        }
    }

    public final void dispatch(Serializable data, int resultCode) {
        // The task is not scheduled; its run method executes on the calling thread before dispatch
        // returns.
        new RetryTask(resultCode, 1, this, data).run();
    }
}
