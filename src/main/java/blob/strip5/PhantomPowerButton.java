/*
 * A red +48V button whose click handler only posts a hint to hold.
 */
package blob.strip5;

import blob.screen.ActivityNavigator;
import blob.xa0.EventPoster;

public final class PhantomPowerButton extends SoloButton {
    public PhantomPowerButton(ActivityNavigator context) {
        super(context, "+48V", "red");
        setMode(1);
    }

    @Override
    public void onIntChanged(int id) {
        EventPoster.post(0, "Hold to toggle +48V");
    }
}
