/*
 * Records the package's last update time as one big-endian long in a fixed-name file inside the
 * given directory, replacing any earlier contents.
 */
package blob.profile2;

import android.content.pm.PackageInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class UpdateTimeWriter {

    public static void writeUpdateTime(PackageInfo packageInfo, File directory) {
        File file = new File(directory, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try {
            try (DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(file));) {
                outputStream.writeLong(packageInfo.lastUpdateTime);
            }
        } catch (IOException e) {
            // Write failures are ignored, so callers get no signal.
            return;
        }
    }

}
