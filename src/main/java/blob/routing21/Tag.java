/*
 * Holds one string in a final field set at construction.
 */
package blob.routing21;

public final class Tag
{
    public final String value;

    public Tag(String value) {
        this.value = value;
    }
}
