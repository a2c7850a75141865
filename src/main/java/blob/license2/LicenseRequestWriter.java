/*
 * Writes a serialized LicenseData to a request file named license_activation_<feature>.req in the
 * given directory. An existing file is deleted first.
 */
package blob.license2;

import blob.handlers.DataFactory;
import blob.text.Strings;
import blob.file.FileUtils;
import blob.license4.LicenseData;
import blob.scene4.SceneStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public final class LicenseRequestWriter extends SceneStore {

    public File writeRequestFile(LicenseData data, String requestDir) throws FileNotFoundException, UnsupportedEncodingException {
        // Serializes before touching the file system, so a serialization error leaves any existing
        // request file in place.
        String license = serialize(data);
        File reqFile;
        {
            reqFile = new File(requestDir, Strings.concat(new StringBuilder("license_activation_"), data.feature, ".req"));
            if (reqFile.exists() && !reqFile.delete()) {
                // Paths are reported with forward slashes. If throwIoException returns, the method
                // returns null without writing.
                DataFactory.throwIoException(reqFile.getAbsolutePath().replace('\\', '/'), "Could not delete old request file: ");
                return null;
            }
        }
        FileUtils.writeText(reqFile, license);
        return reqFile;
    }

    public LicenseRequestWriter(Object owner) {
        super(owner);
    }
}
