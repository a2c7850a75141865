/*
 * Maps device codes to the models and pages of this package. createCompSource is the main
 * dispatcher: it switches on holder.code, and for a few codes also on the device slot, then
 * returns a new ListenableModel whose createView builds the matching page. createGateSource simply
 * reuses it. createValueSource does the same for a second set of codes and defers the rest to the
 * superclass. The other overrides each return one fixed widget, editor or list per call, and
 * createBypassProcessor is also called back from the inline ducker models.
 */
package blob.effects14;

import blob.strip5.TrackActionRouter;
import blob.fader2.ChannelView;
import blob.filterui.FilterCurveNode;
import blob.filterui.SlopeCurveNode;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.chart2.AbstractDiagram;
import blob.chart2.PairSliderPanel;
import blob.chart2.DiagramWidget;
import blob.effects10.EffectBase;
import blob.fxpanel3.GridPanel;
import blob.filelibrary.FileLibrary;
import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.nodetype.NodeType;
import blob.processoreditors.ChannelStripModule;
import blob.processoreditors.LevelStage;
import blob.effects14.MainMenu;
import blob.processoreditors.MeterStage;
import blob.processoreditors.ToneNode;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.processor.ViewFactory;
import blob.eqpanel2.BasePanel;
import blob.screen.ActivityNavigator;
import blob.panel2.ChannelStrip;
import blob.panel2.ChannelStrip;
import blob.tabs.TabSpec;
import blob.util2.ListUtils;
import blob.gainmix.ViewModelWrapper;
import blob.ui3.Widget;

import java.util.ArrayList;
import blob.processoreditors.EqEditor;

public final class EffectFactory extends ProcessorFactory
{
    public EffectFactory( ViewModelWrapper device, Descriptor descriptor )
    {
        super( device, descriptor );
    }

    @Override
    public final Loader createLoader()
    {
        return null;
    }

    /**
     * All five arguments pass straight through to the ChannelStrip constructor, in the same order.
     */
    @Override
    public final ChannelStrip createChannelStrip( MixerBase mixer, TrackActionRouter router, MigrationStep conversions, ActivityNavigator navigator, ChannelView.Settings2 channelViewParms2 )
    {
        return new ChannelStrip( mixer, router, conversions, navigator, channelViewParms2 );
    }

    /**
     * This method and the navigator-only overrides below each build a new instance per call and
     * keep no reference to it.
     */
    @Override
    public final EffectBase createDecoder( ActivityNavigator navigator )
    {
        return new ChannelStripModule( navigator );
    }

    @Override
    public final EffectBase createGainProcessor( ActivityNavigator navigator )
    {
        return new LevelStage( navigator );
    }

    @Override
    public final EffectBase createPanProcessor( ActivityNavigator navigator )
    {
        return new MeterStage( navigator );
    }

    @Override
    public final GridPanel createSink( ActivityNavigator navigator )
    {
        return new ToneNode( navigator );
    }

    @Override
    public final FileLibrary createAnalyzer( ActivityNavigator navigator )
    {
        return new MainMenu( navigator );
    }

    @Override
    public final BasePanel createRouter( ActivityNavigator navigator )
    {
        return new EqEditor( navigator );
    }

    @Override
    public final ViewFactory createScaler()
    {
        // The name is fully qualified because the imported ViewFactory names
        // blob.processor.ViewFactory, the return type. This builds the same-package class and
        // hands it this factory.
        return new blob.effects14.ViewFactory( this );
    }

    /**
     * posStyle is ignored here; only split reaches the FilterCurveNode.
     */
    @Override
    public final AbstractDiagram createProcessor( ActivityNavigator navigator, boolean split, int posStyle )
    {
        return new FilterCurveNode( navigator, split );
    }

    /**
     * This builds a SlopeCurveNode per call and passes split on. posStyle is only compared, never
     * stored. The inline code-21 models in createCompSource supply posStyle from holder.code.
     */
    @Override
    public final AbstractDiagram createBypassProcessor( ActivityNavigator navigator, boolean split, int posStyle )
    {
        PairSliderPanel diagram = new SlopeCurveNode( navigator, split );

        // the ducker (21) runs in range mode
        if (posStyle == 21)
        {
            diagram.rangeMode = true;
        }

        return diagram;
    }

    /**
     * The ten node types come in a fixed order, with the INSERT entries indexed 0 and 1 placed
     * around gate, PEQ and comp. A new list is built on each call.
     */
    @Override
    public final ArrayList<NodeType> getDefaultProcessors()
    {
        return ListUtils.newArrayList( new NodeType[] {
            NodeType.createOverview(),
            NodeType.createConfig(),
            NodeType.createAssignment(),
            NodeType.createIndexed( 0, "INSERT" ),
            NodeType.createGate(),
            NodeType.createPeq(),
            NodeType.createComp( settings ),
            NodeType.createIndexed( 1, "INSERT" ),
            NodeType.createSends(),
            NodeType.createMain()
        } );
    }

    /**
     * Four tabs are built into a new array on each call. Each gets its icon after construction,
     * and the array order General, Monitor, Talkback, Sig Gen is the order returned.
     */
    @Override
    public final TabSpec[] getMeterSpecs()
    {
        TabSpec general = new TabSpec( 75, "General", "consoleSetup" );
        general.icon = "gear";
        TabSpec monitor = new TabSpec( 65, "Monitor", "monitor" );
        monitor.icon = "wing_ch_0602";
        TabSpec talkback = new TabSpec( 73, "Talkback", "tb" );
        talkback.icon = "wing_ch_0109";
        TabSpec sigGen = new TabSpec( 61, "Sig Gen", "osc" );
        sigGen.icon = "sig_gen";
        return new TabSpec[] { general, monitor, talkback, sigGen };
    }

    /**
     * This returns a new model for holder.code, or null for any code without a case, such as 19,
     * 26 or 29 to 31. Only codes 0, 1, 20, 21, 27 and 33 look at deviceslot. For example, code 27
     * gives DeqFullEffect in slot 0 and DeqSimpleEffect in slot 3.
     */
    @Override
    public final ListenableModel createCompSource( Holder<String> holder, final int deviceslot )
    {
        switch (holder.code)
        {
            // Slot 0 gets the dedicated CompEffect. Any other slot goes to the inherited
            // createLabeledSource with the label comp.
            case 0:
            case 1:
            {
                if (deviceslot == 0)
                    return new CompEffect( holder );
                return createLabeledSource( deviceslot, "comp", holder );
            }
            case 4:
                return new Drawd241Effect( "wing_fx_drawd241_sm" );

            case 5:
                return new EvenCompEffect( "wing_fx_even_comp_sm" );

            case 6:
                return new Soul9kEffect( "wing_fx_soul_9k_sm" );

            case 7:
                return new SoulGEffect( "wing_fx_soul_g_sm" );

            case 10:
                return new LaAmpEffect( "wing_fx_la_amp_sm" );

            case 14:
                return new Xm32WaveDesignerEffect( "wing_fx_xm32_wave_designer_sm" );

            case 15:
                return new RideEffect( "wing_fx_ride_sm" );

            case 22:
                return new Even88gEffect( "wing_fx_even88g_sm" );

            case 23:
                return new Soul9kgEffect( "wing_fx_soul_9kg_sm" );

            case 24:
                return new Draw241gEffect( "wing_fx_draw241g_sm" );

            case 17:
                return new L100Effect( "wing_fx_l100_sm" );

            case 2:
                return new Bdx160Effect( "wing_fx_bdx160_sm" );

            case 3:
                return new Bdx560Effect( "wing_fx_bdx560_sm" );

            case 25:
                return new Bdx902Effect( "wing_fx_bdx902_sm" );

            case 16:
                return new Effect2250( "wing_fx_2250_sm" );

            case 18:
                return new AuxComboEffect( "wing_fx_aux_combo_sm" );

            // This is the only case in the switch that passes null rather than a string to a model
            // constructor.
            case 36:
                return new MultibandEffect( null );

            case 8:
                return new RedCEffect( "wing_fx_red_c_sm" );

            // The two codes share one pair of models built with the same string: DeqFullEffect for
            // slot 0 and DeqSimpleEffect otherwise.
            case 27:
            case 33:
                if (deviceslot == 0)
                    return new DeqFullEffect( "wing_fx_deq_sm" );
                return new DeqSimpleEffect( "wing_fx_deq_sm" );

            case 9:
                return new La76Effect( "wing_fx_76la_sm" );

            case 11:
                return new FairEffect( "wing_fx_fair_sm" );

            // This is the same slot split as codes 0 and 1, but other slots go through
            // createGatedSource with the label gate.
            case 20:
                if (deviceslot == 0)
                    return new GateEffect( holder );
                return createGatedSource( deviceslot, "gate", holder );

            // Slot 2 gets a model whose view is a DiagramWidgetLite, slot 1 gets one with a full
            // DiagramWidget, and any other slot gets a DuckerEffect. Trace for slot 1: holder.code
            // 21 becomes posStyle 21, so rangeMode is set on the SlopeCurveNode before it is
            // wrapped.
            case 21:
            {
                // The anonymous subclass captures holder, so the parameter must stay effectively
                // final throughout this method.
                if (deviceslot == 2)
                    return new ListenableModel( null, "ducker" )
                    {

                        @Override
                        public final Widget createView( ActivityNavigator navigator )
                        {
                            // This is read when the view is built, not when the model was created.
                            int a = holder.code;
                            AbstractDiagram r = createBypassProcessor( navigator, false, a );

                            return new DiagramWidget.DiagramWidgetLite( navigator, r );
                        }
                    };

                if (deviceslot == 1)
                    return new ListenableModel( null, "ducker" )
                    {

                        @Override
                        public final Widget createView( ActivityNavigator navigator )
                        {
                            int a = holder.code;
                            AbstractDiagram r = createBypassProcessor( navigator, false, a );

                            return new DiagramWidget( navigator, r );
                        }
                    };

                return new DuckerEffect( holder );
            }

            case 12:
                return new EternalEffect( "wing_fx_eternal_sm" );

            case 34:
                return new Even88cEffect( "wing_fx_even88c_sm" );

            case 35:
                return new LimiterCompressorEffect( "wing_fx_limcmp_sm" );

            case 13:
                return new DistortionEffect( "wing_fx_dist_sm" );

            case 28:
                return new SoulWarmEffect( "wing_fx_soul_warm_sm" );

            case 32:
                return new PseEffect( "wing_fx_pse_sm" );

        }

        // Any code without a case reaches here, so callers must handle a null model.
        return null;
    }

    @Override
    public final ListenableModel createGateSource( Holder<String> holder, int deviceslot )
    {
        // Gate and compressor codes share one table, so the same code and slot give the same model
        // type from either method.
        return createCompSource( holder, deviceslot );
    }

    /**
     * Codes 1 to 7 map to models of this package. Code 0 and every other code go to the superclass
     * with the same arguments, which is the only path that uses maxslot.
     */
    @Override
    public final ListenableModel createValueSource( Holder<String> model, int maxslot )
    {
        switch (model.code)
        {

            case 1:
                return new SoulEqEffect( "wing_fx_soul_eq_sm" );

            case 5:
                return new PulsarEffect( "wing_fx_pulsar_sm" );

            case 6:
                return new MachEqEffect( "wing_fx_mach_eq_sm" );

            case 2:
                return new Even88eEffect( "wing_fx_even88e_sm" );

            case 3:
                return new Even84eEffect( "wing_fx_even84e_sm" );

            case 4:
                return new Fort110Effect( "wing_fx_fort110_sm" );

            case 7:
                return new PiaEffect( "wing_fx_pia_sm" );

            default:
                return super.createValueSource( model, maxslot );
        }

    }
}
