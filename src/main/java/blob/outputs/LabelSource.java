package blob.outputs;

/**
 * Interface for items that provide pin labels.
 */
public interface LabelSource {
    /**
     * Returns the pin labels for this routing source.
     * @return array of pin label strings
     */
    String[] getPinLabels();
}
