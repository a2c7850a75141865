/*
 * A gain processor extended with a BusConfigBlock that shows the bus configuration. Each call to
 * process looks for a "busCfg" container under the module root. If there is none, the block is
 * hidden. Otherwise the block's stereo button is bound to the main strip's stereo flag and its
 * slot list to the container's TYPE value, and then the inherited processing runs. The processor
 * returns no drawable of its own, while the block builds its own layout: slot list and stereo
 * button in a column, the label row, and a split between that padded column and busOutput.
 */
package blob.effect;

import blob.gesture.SimpleActorGroup;
import blob.shapes.StyledArea;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.strip5.SoloButton;
import blob.surface.PaflFactory;
import blob.dynamics2.ParamKeys;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.gain.GainProcessor;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Gain processor that also shows the read-only bus configuration.
 */
public final class BusConfigProcessor extends GainProcessor {

    /**
     * Field initialisers run after the superclass constructor, so the inherited context is read
     * only once super(context, 1) has finished.
     */
    public final BusConfigBlock busConfig = new BusConfigBlock(context);

    public BusConfigProcessor(ActivityNavigator context) {
        super(context, 1);
        addChild(busConfig);
    }

    @Override
    public final void process(ProcessorModule module, MixerBase<?> mixerBase) {
        // The lookup runs on every process call, so a module whose root lacks "busCfg" hides the
        // whole block instead of binding it to nothing.
        DataModelLeaf node = module.root.findChildContainer("busCfg");
        if (node == null) {
            busConfig.visible = false;
        } else {
            // The stereo button shows the main strip's stereo flag.
            busConfig.stereo.bindStateAndShow(module.main.stereo, true);
            busConfig.busConfigSlot.bindValueSource(node.getTyped(ParamKeys.TYPE));
            busConfig.visible = true;
        }
        // Runs after the block is bound or hidden, so the inherited widgets are processed in both
        // cases.
        super.process(module, mixerBase);
    }

    @Override
    public final Overlay createDrawable() {
        // Returns null rather than a layout; the nested block builds its own drawable in
        // BusConfigBlock.createDrawable.
        return null;
    }

    @Override
    public final Widget[] getChildEffects() {
        // busConfig comes last, after the inherited effect, output, level meter and fader.
        return new Widget[]{effect, output, levelMeter, fader, busConfig};
    }

    public static final class BusConfigBlock extends SimpleActorGroup {

        public final TextLabel busConfigLabel = new TextLabel(context, "Bus config (readonly)");
        public final BusConfigLabel busConfigSlot = new BusConfigLabel(context);
        public final SoloButton stereo = new SoloButton(context, "Stereo");
        public final StyledArea busOutput = new StyledArea(context);

        public BusConfigBlock(ActivityNavigator context) {
            super(context);
            stereo.setMode(3);
            // busOutput is registered first but appears in the layout only as the second side of
            // the split.
            addChild(busOutput);
            addChild(busConfigLabel);
            addChild(busConfigSlot);
            addChild(stereo);
        }

        @Override
        public final Overlay createDrawable() {
            float gap = Dimens.GAP;
            // The column holds the slot list and then the stereo button, spaced by the shared gap.
            ColumnLayout buttonLayout = new ColumnLayout(gap, 0);
            buttonLayout.addChild(busConfigSlot);
            buttonLayout.addChild(stereo);
            ArrayList<Overlay> list = blob.fxpanel.ObjectFactory.finishLayout(buttonLayout);
            ColumnLayout mainLayout = blob.netheader.MultiFactory.addAndCreateEntry(list, buttonLayout, 0, 0.0F);
            mainLayout.alignment = 2;
            mainLayout.fill = 0;
            if (busConfigLabel != null) {
                PaddingLayout horizontalLabel = PaflFactory.createFader(busConfigLabel, 0.0F);
                horizontalLabel.bottom = 0.0F;
                horizontalLabel.pack();
                mainLayout.addChild(horizontalLabel);
            }
            // This wraps the first overlay that finishLayout produced, so an empty list here would
            // throw IndexOutOfBoundsException.
            PaddingLayout padded = new PaddingLayout(list.get(0));
            padded.setPadding(gap);
            padded.pack();
            // The split pairs the padded button column with the busOutput area, and the split goes
            // into the main column after the label row.
            SplitLayout split = new SplitLayout(padded, busOutput);
            mainLayout.addChild(split);
            mainLayout.pack();
            float width = mainLayout.size.x;
            return mainLayout;
        }
    }
}
