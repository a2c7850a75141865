/*
 * Mode and flags that ParamLinker reads when creating and removing groups.
 */
package blob.mixer18;

public final class LinkSettings {
    public int mode;
    public boolean locked;
    public boolean muted;
    public boolean solo;
    public boolean bypass;
    public boolean invert;
    public boolean swapped;
}
