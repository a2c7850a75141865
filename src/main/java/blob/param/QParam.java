/*
 * Fixed formatted-label range from 0.443 to 10 labelled Q, with no unit suffix.
 */
package blob.param;

import blob.param.curve.FormattedLabel;

public final class QParam extends FormattedLabel {

    public QParam() {
        super(0.443f, 10.0f, 180.0f, "", 1, "Q", 0.5f);
    }
}
