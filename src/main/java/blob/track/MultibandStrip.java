/*
 * Editor for the multiband container named "mbc". process binds with no index, getValue looks the
 * container up in the target document, and applyValue links the change tracker to its enabled
 * slot. The holder is a BandSlot that keeps a reference to this editor and creates a ModuleStrip
 * as its empty view. When applied, it binds that strip to the "mbc" model, or hides both when the
 * container is absent. The model comes from the factory's no-source call.
 */
package blob.track;

import blob.band.EqualizerModel;
import blob.bandeditor.AbstractBandHolder;
import blob.bandeditor.AbstractEditor;
import blob.bandeditor.ListenableModel;
import blob.bandeditor.ModelFactory;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.processor.ProcessorFactory;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MultibandStrip extends AbstractEditor {

    @Override
    public final void process(ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bind(mixerBase, processorModel, null, "mbc");
    }

    @Override
    public final void applyValue(Object value) {
        Slot<Boolean> enabled = ((EqualizerModel)value).getEnabled();
        changeTracker.bindSlot(enabled, true);
    }

    @Override
    public final AbstractBandHolder<BaseStrip<EqualizerModel>> createHolder() {
        BandSlot slot = new BandSlot(context, this, 0);
        // owner must be set before applyTo runs, because applyTo reads the value through it.
        slot.owner = this;
        return slot;
    }

    @Override
    public final Object getValue() {
        return (EqualizerModel) target.document.findChildContainer("mbc");
    }

    @Override
    public final ListenableModel createModel(ProcessorFactory factory, Holder holder, int portType) {
        return factory.createNoSource();
    }

    public MultibandStrip(ActivityNavigator context) {
        super(context);
    }

    public static final class BandSlot extends AbstractBandHolder {
        public MultibandStrip owner;
        public BandSlot(ActivityNavigator context, ModelFactory panel, int flags) {
            super(context, panel, flags);
        }


        @Override
        public final void applyTo(Widget hostPanel) {

            BaseStrip strip = (BaseStrip) hostPanel;
            final EqualizerModel equalizerModel = (EqualizerModel) owner.getValue();
            if (equalizerModel == null) {
                strip.visible = false;
                setVisible(false);
                return;
            }

            // After binding, the slot mirrors the strip's visibility.
            strip.bindState(equalizerModel, target, model);
            this.setVisible(strip.visible);
        }

        @Override
        public final Widget createEmpty() {
            return new ModuleStrip(context);
        }

        @Override
        public final Widget createForKey(String key) {
            // Returns null for every key, so no keyed view is created.
            return null;
        }
    }

}
