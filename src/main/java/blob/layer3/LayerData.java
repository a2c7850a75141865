/*
 * Plain holder pairing a name with an int array; it has no logic.
 */
package blob.layer3;

public final class LayerData {
    public int[] values;
    public String name;
}
