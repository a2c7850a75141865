/*
 * Modulators rely on each next() call returning the following value in the sequence.
 */
package blob.modulation;

public interface SampleSource
{
    float next();
}
