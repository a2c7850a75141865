/*
 * Fixed formatted-label range from 100 to 4000 ms labelled Release.
 */
package blob.param;

import blob.param.curve.FormattedLabel;

public final class ReleaseParam extends FormattedLabel {

    public ReleaseParam() {
            super(100.0f, 4000.0f, 65.0f, " ms", 0, "Release", 0.5f);
        }
}
