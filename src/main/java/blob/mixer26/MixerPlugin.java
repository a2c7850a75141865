/*
 * Channel-strip factory that supplies the tab list, the effect view factory, the rack panel, the
 * analyzer menu and the default processor order, and picks comp, gate and fader source models by
 * the holder's numeric code. Comp and gate requests meet in createGateSource: createCompSource
 * sends codes 12 and 7 there. In createGateSource, code 14 always yields an expander model, and
 * the other codes get local models only when i is 0. Any case not matched falls back to the parent
 * factory.
 */
package blob.mixer26;

import blob.presets7.CueHandler;
import blob.cue.PresetManager;
import blob.cue.PresetSource;
import blob.d5.Holder;
import blob.mixersetup.RoutingViewFactory;
import blob.binding.EffectModule;
import blob.effects13.ChannelStripFactory;
import blob.uihints.AndroidMeterView;
import blob.fxchain.ExtendedModule;
import blob.fxpanel.EffectDispatcher;
import blob.filelibrary.FileLibrary;
import blob.util2.ListUtils;
import blob.mixerui.PresetBrowserPanel;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.nodetype.NodeType;

import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.fxpanel3.GridPanel;
import blob.ez.RackPanel;

import java.util.ArrayList;

public class MixerPlugin extends ChannelStripFactory {
    public MixerPlugin(AndroidMeterView meterView) {
        super(new RoutingViewFactory(meterView, 0));
    }

    /**
     * Returns five tabs in a fixed order, each with its icon name set after construction. The
     * first constructor argument differs per tab (75, 1001, 1000, 73, 61) and is passed on
     * unchanged.
     */
    @Override
    public final TabSpec[] getMeterSpecs() {
        TabSpec general = new TabSpec(75, "General", "consoleSetup");
        general.icon = "gear";
        TabSpec mixerConfig = new TabSpec(1001, "Mixer Config", "mixCfg");
        mixerConfig.icon = "gear";
        TabSpec stereoConfig = new TabSpec(1000, "Stereo Config", "stCfg");
        stereoConfig.icon = "stereo";
        TabSpec talkback = new TabSpec(73, "Talkback", "tb");
        talkback.icon = "wing_ch_0109";
        TabSpec sigGen = new TabSpec(61, "Sig Gen", "osc");
        sigGen.icon = "sig_gen";
        return new TabSpec[]{general, mixerConfig, stereoConfig, talkback, sigGen};
    }

    /**
     * The return type is written fully qualified because this package's own ViewFactory class
     * shadows the simple name. A fresh instance is returned on each call.
     */
    @Override
    public final blob.processor.ViewFactory createScaler() {
        return new ViewFactory();
    }

    @Override
    public final GridPanel createSink(ActivityNavigator context) {
        return new RackPanel(context);
    }

    /**
     * Codes 12 and 7 go to this class's createGateSource instead of the parent's comp source.
     * Example: code 7 with i 0 becomes a DuckerNode, code 12 with i 0 becomes a DefaultNode, and
     * either code with a nonzero i ends in the parent's createGateSource.
     */
    @Override
    public final ListenableModel createCompSource(Holder<String> holder, int i) {
        int code = holder.code;
        if (code != 12 && code != 7) {
            return super.createCompSource(holder, i);
        }
        return createGateSource(holder, i);
    }

    /**
     * Code 14 is checked before i, so it always gives a new ExpanderNode named "expander". For
     * other codes a nonzero i defers to the parent. With i 0, code 7 gives a DuckerNode, 13 an
     * ExpanderEffectNode, and any other code a DefaultNode, each holding the given holder.
     */
    @Override
    public final ListenableModel createGateSource(Holder<String> holder, int i) {
        ListenableModel node;
        int code = holder.code;
        if (code == 14) {
            node = new ExpanderNode("expander");
        } else if (i != 0) {
            return super.createGateSource(holder, i);
        } else {
            if (code == 7) {
                node = new DuckerNode(holder);
            } else {
                node = code == 13 ? new ExpanderEffectNode(holder) : new DefaultNode(holder);
            }
        }
        return node;
    }

    /**
     * Only code 23 is handled here, by passing an EffectDispatcher built with 5 to the inherited
     * createTypedSource. All other codes get the parent's fader source.
     */
    @Override
    public ListenableModel createFaderSource(Holder<String> holder, int i) {
        if (holder.code != 23) {
            return super.createFaderSource(holder, i);
        }
        return createTypedSource(holder, i, new EffectDispatcher(5));
    }

    /**
     * Variant 0 keeps the parent's automix items and appends the Mixer Setup entry.
     */
    @Override
    public FileLibrary createAnalyzer(ActivityNavigator context) {
        return new MixerSetupSection(context, 0);
    }

    /**
     * Looks up the PresetManager entry in the mixer's data store, and for an ExtendedModule wraps
     * it in a PresetSource. The getClass call throws NullPointerException if the lookup gave null,
     * before the wrap happens. The same object is passed as both preset arguments, the new-preset
     * button is hidden, and the method returns true in every case.
     */
    @Override
    public boolean isSupported(ActivityNavigator context, EffectModule effectModule, MixerBase<?> mixerBase) {
        CueHandler presetSource = mixerBase.dataStore.get(PresetManager.class);
        if (effectModule instanceof ExtendedModule) {
            presetSource.getClass();
            presetSource = new PresetSource(presetSource);
        }
        PresetBrowserPanel browserPanel = new PresetBrowserPanel(context, effectModule.size, presetSource, presetSource);
        browserPanel.newPresetButton.visible = false;
        browserPanel.show();
        return true;
    }

    /**
     * Processor order: overview, config, assignment, gate, insert A (index 0), PEQ, EQ, compressor
     * built with this instance's settings, insert B (index 1), sends, main.
     */
    @Override
    public final ArrayList getDefaultProcessors() {
        return ListUtils.newArrayList(new NodeType[]{NodeType.createOverview(), NodeType.createConfig(), NodeType.createAssignment(), NodeType.createGate(), NodeType.createIndexed(0, "INS A"), NodeType.createPeq(), NodeType.createEq(), NodeType.createComp(this.settings), NodeType.createIndexed(1, "INS B"), NodeType.createSends(), NodeType.createMain()});
    }
}
