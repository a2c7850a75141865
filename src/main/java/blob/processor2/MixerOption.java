/*
 * Named option with an enabled flag, string validation and a per-target acceptance check.
 */
package blob.processor2;

import blob.ju.MixTarget;

public interface MixerOption {
    boolean isValid(String value);
    boolean isEnabled();
    boolean accepts(MixTarget target);
    String getName();
}
