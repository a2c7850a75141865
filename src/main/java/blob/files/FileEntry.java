package blob.files;

/**
 * An image file offered for selection: the name shown, the path it loads from (null for none) and
 * whether it ships with the app rather than being added by the user.
 */
public final class FileEntry {
    public final String label;
    public final String path;
    public final boolean builtIn;

    public FileEntry(String label, String path, boolean builtIn) {
        this.label = label;
        this.path = path;
        this.builtIn = builtIn;
    }

    @Override
    public String toString() {
        return label;
    }
}
