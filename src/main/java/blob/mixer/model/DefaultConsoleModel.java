/*
 * An ExtendedConsoleModel whose only change is to start with dirty set to true.
 */
package blob.mixer.model;

public final class DefaultConsoleModel extends ExtendedConsoleModel {
    public DefaultConsoleModel() {
        dirty = true;
    }
}
