package blob.move;

import blob.common2.CommonUtil;
import blob.flag.Flag;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;

import java.util.concurrent.TimeoutException;

/**
 * Lists the mixer's channels to pick the place that the source channel moves to. The move runs
 * off the main thread, through the mover that the mixer's copy provider hands out.
 */
public final class PresetDialog extends ChoicePopup {
    public PresetDialog(int source, MixerBase<?> mixer, ActivityNavigator navigator) {
        super(navigator, "Move to ...", mixer.channels, new MoveTarget(source, mixer, navigator));
    }

    /**
     * Takes the picked list index as the target channel index. Picking the source itself moves
     * nothing.
     */
    public static final class MoveTarget implements IntListener, Runnable {
        public final int source;
        public final MixerBase<?> mixer;
        public final ActivityNavigator navigator;
        public int target = -1;

        public MoveTarget(int source, MixerBase<?> mixer, ActivityNavigator navigator) {
            this.source = source;
            this.mixer = mixer;
            this.navigator = navigator;
        }

        @Override
        public final void onIntChanged(int index) {
            if (index == source) {
                return;
            }
            target = index;
            CommonUtil.environment.getExecutor().execute(this);
        }

        @Override
        public final void run() {
            final Flag moveSession = mixer.vuSettings.createSession(mixer);
            try {
                moveSession.moveChannel(source, target);
            } catch (TimeoutException e) {
                MessageDialog.create(navigator, "Timeout", "Timeout while moving").show();
            }
        }
    }
}
