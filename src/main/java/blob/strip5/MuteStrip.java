/*
 * A toggle that shows either an inverted MUTE face or a plain ON face, chosen by setMuteState
 * after two app settings remap the request. bindStateAndShow sets the MUTE face first if none was
 * picked, and it always binds inverted. MuteListener maps a true value to mode 0 and false to mode
 * 3. muteBinding is detached in getRoot.
 */
package blob.strip5;

import blob.screen.ActivityNavigator;
import blob.upgrade.MigrationStep;
import blob.xa0.EventPoster;
import blob.binding7.Callback;
import blob.binding7.Slot;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class MuteStrip extends SoloButton {
    public final class MuteListener implements Callback {
        public MuteListener() {
        }

        @Override
        public void onValueChanged(Object value, Object ref) {
            MuteStrip.this.setMode(((Boolean) value).booleanValue() ? 0 : 3);
        }
    }


    public final MuteListener muteListener = new MuteListener();
    public Slot<Boolean> muteBinding;
    public final boolean useMuteForSends;
    public final boolean useOnAsMute;
    public int muteIndex = -1;


    public MuteStrip(ActivityNavigator context, MigrationStep transaction) {
        super(context, "");
        // The transaction passed in must be the AppSettings object.
        AppSettings settings = (AppSettings) transaction;
        this.useOnAsMute = settings.useOnAsMute;
        this.useMuteForSends = settings.useMuteForSends;
    }

    @Override
    public void bindStateAndShow(Slot<Boolean> bindableSetting, boolean bindingInverted) {
        if (this.muteIndex == -1) {
            setMuteState(0);
        }
        super.bindStateAndShow(bindableSetting, true);
    }

    @Override
    public boolean toggleForModeA() {
        // A refused toggle posts a hint and reports failure.
        if (!super.toggleForModeA()) {
            EventPoster.post(0, "Use 'Mute enable' to activate mutes.");
            return false;
        }
        return true;
    }

    public final void setMuteState(int index) {
        // The user settings may swap between the mute and on presentation
        if (index == 1 && this.useMuteForSends) {
            index = 0;
        } else if (index == 0 && this.useOnAsMute) {
            index = 1;
        }
        // muteIndex starts at -1, so the first call always applies a face.
        if (this.muteIndex == index) {
            return;
        }
        if (index == 0) {
            onString("mute");
            this.inverted = true;
            setText("MUTE");
        } else {
            onString("");
            this.inverted = false;
            setText("ON");
        }
        this.muteIndex = index;
    }

    @Override
    public void getRoot() {
        super.getRoot();
        Slot<Boolean> bindable = this.muteBinding;
        if (bindable != null) {
            bindable.removeListener(this.muteListener);
            this.muteBinding = null;
        }
    }
}
