/*
 * A SoloButton preset as an inverted toggle titled "MUTE" by default, passing "mute" to onString.
 */
package blob.strip5;

import blob.screen.ActivityNavigator;

public final class MuteButton extends SoloButton {
    public MuteButton(ActivityNavigator context) {
        this(context, "MUTE");
    }

    public MuteButton(ActivityNavigator context, String title) {
        super(context, title);
        this.inverted = true;
        onString("mute");
    }
}
