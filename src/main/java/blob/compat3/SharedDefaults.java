/*
 * Holds one ExportModule, created once in the static initializer and shared through a public
 * constant.
 */
package blob.compat3;

import blob.platform.ExportModule;

public final class SharedDefaults {
    
    public static final ExportModule sharedInstance;
    static {
        ExportModule module = new ExportModule();
        sharedInstance = module;
    }
}
