/*
 * A strip type whose only code passes the navigator to the FxStrip.FxTypeStrip constructor.
 */
package blob.fxstrip;

import blob.effects19.FxStrip;
import blob.screen.ActivityNavigator;

public class BaseAdapter extends FxStrip.FxTypeStrip {
    public BaseAdapter(ActivityNavigator navigator) {
        super(navigator);
    }
}
