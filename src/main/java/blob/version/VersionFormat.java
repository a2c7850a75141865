package blob.version;

/**
 * A single method for rendering a version as text.
 */
public interface VersionFormat {
   String format();
}
