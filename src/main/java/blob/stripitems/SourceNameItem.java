/*
 * Shows the name of the element the mixer returns for a strip's source index, prefixed by an arrow
 * and coloured from that element's value parameter. The label hides when the mixer has no element
 * for the index.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.fxpanel.ObjectFactory;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;
import blob.screen.ActivityNavigator;
import blob.strip5.TrackActionRouter;
import blob.textlabel.LabelView;
import blob.textures.TextureManager;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class SourceNameItem extends ChsItemFactory<SourceNameItem.ArrowTextView> {


    @Override
    public ChsItemComponent<ArrowTextView> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {

        ArrowTextView label = new ArrowTextView(navigator);
        label.setFontSize(TextureManager.labelFontSize);
        return new SourceNameUpdater(label, this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.rowHeight;
    }


    public SourceNameItem(ChsItemConfig config) {
        super(config);
    }


    public static final class ArrowTextView extends LabelView {

        public ArrowTextView(ActivityNavigator context) {
            super(context);
        }

        @Override
        public void setText(String text) {
            // Every text set through this method gains the prefix, for example "Bus 2" becomes "->
            // Bus 2".
            super.setText(ObjectFactory.concat("-> ", text));
        }


    }

    public static final class SourceNameUpdater extends ChsItemComponent<ArrowTextView> {
        public SourceNameUpdater(ArrowTextView target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {

            ArrowTextView comp = this.config;
            // The lookup uses only sourceIndex; the module and parameter arguments are not read
            // here.
            ParameterOption option = context.getElement(sourceIndex);
            if (option == null) {
                comp.visible = false;
                return;
            }
            DefaultingValue name = option.getName();
            // The name is bound through a ValueListener rather than set once. The colour comes
            // from the option's value parameter, and visible is set back to true so a label hidden
            // earlier reappears.
            comp.setTextSource(new DefaultingValue.ValueListener<>(name));
            comp.setColorState(option.valueParameter());
            comp.visible = true;
        }

    }
}
