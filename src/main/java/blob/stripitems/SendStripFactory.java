/*
 * Strip item made of a non-checkable solo button labelled from the engine settings. The binder
 * binds the button to each module's enabled signal and keeps the mixer from the latest update;
 * when the button reports a value, the binder releases everything in that mixer's layout. The
 * header size is 79 and the item cannot be resized.
 */
package blob.stripitems;

import blob.strip5.SoloButton;
import blob.strip5.TrackActionRouter;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.listeners.IntValueListener;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class SendStripFactory extends ChsItemFactory<SoloButton> {
    public SendStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public ChsItemComponent<SoloButton> createComponent(ActivityNavigator navigator, MigrationStep step, MixerBase<?> mixer, TrackActionRouter router) {
        AbstractMixerScreen mixerScreen = navigator.app.context;
        // The label comes from the mixer screen's engine settings, not from the module.
        SoloButton button = new SoloButton(navigator, mixerScreen.engine.settings.getLabel(), 0);
        SendStripBinder binder = new SendStripBinder(button, this);
        // The binder hears the button's alt click; each one switches every solo off on the mixer
        // passed to the most recent onUpdate.
        button.setTargetListener(binder);
        // Being non-checkable, the button keeps no pressed state of its own; its shown state comes
        // from the bound signal.
        button.setCheckable(false);
        return binder;
    }

    @Override
    public float getItemHeight() {
        return Dimens.itemHeight;
    }

    @Override
    public int getHeaderSize() {
        return 79;
    }

    @Override
    public boolean isResizable() {
        // Returning false keeps this item at its fixed height.
        return false;
    }

    public static final class SendStripBinder extends ChsItemComponent<SoloButton> implements IntValueListener {
        /**
         * Null until the first onUpdate, so onUpdate must run before the button can report a
         * value.
         */
        public MixerBase<?> mixer;

        public SendStripBinder(SoloButton view, ChsItemFactory factory) {
            super(view, factory);
        }

        @Override
        public void onUpdate(ProcessorModule module, ParameterBase param, int index, MixerBase<?> mixer) {
            this.mixer = mixer;
            // Binds the button's state to the module's enabled signal and shows the button.
            this.config.bindStateAndShow(module.enabledSignal, true);
        }

        @Override
        public void onIntValue(int value) {
            // The reported value is not used; any report releases the whole layout.
            this.mixer.layout.releaseAll();
        }
    }
}
