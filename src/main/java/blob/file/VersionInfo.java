/*
 * Holds a version stamp from one of two sources. Type 0 uses a file's last-modified time, with the
 * File kept as source. Type 1 uses the app's own package info, with the version name as source and
 * the version code as version. Only type 1 gets a custom toString; for example, name "2.1" with
 * code 42 prints "2.1 (42)".
 */
package blob.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class VersionInfo {

    public final Object source;
    public final int type;
    public long version;

    public VersionInfo(File file) {
        this.type = 0;
        this.source = file;
        this.version = file.lastModified();
    }

    public VersionInfo(Context context) {
        this.type = 1;
        this.version = -1;
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pinfo = null;
        }
        // If the package lookup fails, source becomes "Unknown version" and version becomes -1.
        this.source = pinfo == null ? "Unknown version" : pinfo.versionName;
        this.version = pinfo == null ? -1 : pinfo.versionCode;
    }

    @Override
    public final String toString() {
        switch(this.type){
            case 1:
                return (String) this.source + " (" + this.version + ")";
            default:
                return super.toString();
        }
    }

}
