/*
 * Describes one family of mixing consoles to the shared MixerBase framework. createModel builds a
 * DigicoSdConsole whose bus sizes follow context.index, and the metering, strip, processor and
 * monitor-routing factories all work against that model. setEngine later hands the model a
 * configuration read from a live connection, except when the connection is a DefaultConnection.
 * getMaster relies on the model built here being a DigicoSdConsole.
 */
package blob.digico2;

import blob.strip7.BandParams;
import blob.channel13.ChannelFactory;
import blob.choices.Choices;
import blob.connection3.AbstractConnection;
import blob.connection3.DefaultConnection;
import blob.control.ControlSink;
import blob.crash2.CrashHandler;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.TextLabel;
import blob.param.curve.UnitCurve;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.routing16.ParameterKeys;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.menu2.MenuItemList;
import blob.digico.MeterManager;
import blob.mixer19.ParameterOption;
import blob.mixer6.MixerModel;
import blob.ju.MixerConnection;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.linkmode.LinkModeSelector;
import blob.processor2.MixerProcessor;
import blob.strips4.StripProvider;
import blob.sdconsole.DigicoSdConsole;
import blob.slider.routing.RoutedSlider;
import blob.d5.Option;
import blob.d5.SteppedSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.digico.sd.network.Dsd_ConsoleConfig;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Bus sizes depend on context.index; several factory methods return empty results or null.
 */
public final class DigicoConsole extends MixerBase<MixerModel>
{
    public DigicoConsole(Binding paramBinding)
    {
        super(paramBinding);
    }

    @Override
    public final ValueHolder createPortRoute(int paramInt, ProcessorModule paramAudioFx)
    {
        // The selector starts empty and is returned as is when the module has no settings state,
        // so callers must accept one whose link count and mode fields keep their initial values.
        LinkModeSelector route = new LinkModeSelector(null);
        PreFilterSection localAp = paramAudioFx.settingsState;
        if (localAp == null)
        {
            return route;
        }
        // Precondition: paramAudioFx.settings must be non-null here, because only settingsState is
        // tested above; the link count comes from settings, while the three mode fields come from
        // settingsState.
        route.linkCount = paramAudioFx.settings.getSourceSelect();

        route.modeLevel = localAp.getTyped(ParamKeys.TYPE);
        route.singleMode = localAp.getTypedContainer(ParameterKeys.hKey);
        route.dualMode = localAp.getTypedContainer(ParameterKeys.haKey);

        return route;
    }

    @Override
    public final ParameterOption getMaster()
    {
        // Indexes the channel array with the model's selectedGroup, so the model must be a
        // DigicoSdConsole, as createModel builds it, and selectedGroup must lie within channels.
        return this.channels[((DigicoSdConsole)this.model).selectedGroup];
    }

    @Override
    public final int getChannelCount()
    {
        // Reports zero regardless of the bus counts set in createModel.
        return 0;
    }

    @Override
    public final void configure(MixerSessionSettings settings)
    {
    }

    @Override
    public final ParamCurveSet createMonitorRouting()
    {
        // Every monitor-routing parameter is stored under a short string key in the curve map of
        // one BandParams bound to this console.
        ParamCurveSet trimChoices = new BandParams(this);

        var dynData = trimChoices.curveMap;

        var trimParameter = new TextLabel(-20f, 60f, 1f, " dB", 1, "Trim", 0.25f);
        dynData.put("tb", trimParameter);

        // Comp appears in both model lists with first number 2, but its second number is 2 under
        // gm and 0 under cm, so the two lists do not share second numbers.
        dynData.put("gm", new SteppedSlider("Model", new Option[]{
            new Option("Gate", 0, 0),
            new Option("Duck", 1, 1),
            new Option("Comp", 2, 2),
        }));

        dynData.put("cm", new SteppedSlider("Model", new Option[]{
            new Option("Comp", 2, 0),
            new Option("Multi", 3, 1),
            new Option("De-Esser", 4, 2),
        }));

        var compType = new SteppedSlider("Type", new Option[]{
            Choices.option(0, 1),
            Choices.option(5, 4),
            Choices.option(4, 3),
        });

        dynData.put("bt", compType);
        var croFreq = new UnitCurve(
                20.0f,
                20000.0f,
                500f,
                " Hz",
                0,
                "Freq", 0.5f);

        dynData.put("scF", croFreq);

        var trimSrc = new SteppedSlider("Src", new Option[]{
                new Option("Main", 0, 0),
                new Option("Alt", 1, 1),
            }
        );

        dynData.put("srcSel", trimSrc);
        return trimChoices;
    }

    @Override
    public final List<Group> createChannelGroups()
    {
        // A new empty list on each call, so this console exposes no channel groups.
        return new ArrayList<>();
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection paramAudioSource)
    {
        return new ChannelFactory(this, paramAudioSource);
    }

    @Override
    public final MixerModel createModel()
    {
        var console = new DigicoSdConsole();

        // These four counts survive only when context.index matches no case below; every listed
        // case replaces all four.
        var inputBus = console.inputBus;
        inputBus.count = 96;
        var mixBus = console.mixBus;
        mixBus.count = 25;
        var avBus = console.groupBus;
        avBus.count = 40;
        var dcaBus = console.dcaBus;
        dcaBus.count = 36;

        // bus sizes per console type
        switch (context.index)
        {
            // Index 0 or 2, for example, gives 253 inputs, 128 mixes, 1 group and 24 DCAs; indexes
            // 8 to 19, negatives and anything above 25 take the default branch; every listed case
            // sets the group bus to 1.
            case 0, 2 -> {
                inputBus.count = 253;
                mixBus.count = 128;
                avBus.count = 1;
                dcaBus.count = 24;
            }

            case 1 -> {
                inputBus.count = 132;
                mixBus.count = 56;
                avBus.count = 1;
                dcaBus.count = 24;
            }

            case 3 -> {
                inputBus.count = 120;
                mixBus.count = 48;
                avBus.count = 1;
                dcaBus.count = 24;
            }

            case 4 -> {
                inputBus.count = 96;
                mixBus.count = 48;
                avBus.count = 1;
                dcaBus.count = 12;
            }

            case 5 -> {
                inputBus.count = 144;
                mixBus.count = 64;
                avBus.count = 1;
                dcaBus.count = 24;
            }

            case 6 -> {
                inputBus.count = 48;
                mixBus.count = 24;
                avBus.count = 1;
                dcaBus.count = 8;
            }

            case 7, 21 -> {
                inputBus.count = 72;
                mixBus.count = 36;
                avBus.count = 1;
                dcaBus.count = 12;
            }

            case 20 -> {
                inputBus.count = 80;
                mixBus.count = 24;
                avBus.count = 1;
                dcaBus.count = 12;
            }

            case 22 -> {
                inputBus.count = 128;
                mixBus.count = 64;
                avBus.count = 1;
                dcaBus.count = 24;
            }

            case 23, 24 -> {
                inputBus.count = 256;
                mixBus.count = 128;
                avBus.count = 1;
                dcaBus.count = 36;
            }

            case 25 -> {
                inputBus.count = 384;
                mixBus.count = 192;
                avBus.count = 1;
                dcaBus.count = 36;
            }

            default -> {
            }
        }

        // Signal flows input to mix, input to group and group to mix, so groups can feed mixes,
        // and no route leaves the mix bus in this method.
        inputBus.addRoute(mixBus);
        inputBus.addRoute(avBus);
        avBus.addRoute(mixBus);

        // Offsets are rebuilt after every count and route is set, so they reflect the final sizes
        // chosen above.
        console.rebuildOffsets();


        // The config's per-bus channel arrays are sized from the final counts; setEngine later
        // passes the model another config through applyConfig.
        var config = console.config = new Dsd_ConsoleConfig();

        // inputBus
        config.inputAudioChannels = new int[inputBus.count];
        // mixBus: the upper half is stereo
        int mixCount = mixBus.count;
        config.mixAudioChannels = new int[mixCount];
        // With 128 mixes, indices 64 to 127 get 2 and 0 to 63 keep Java's default 0; with the odd
        // fallback count 25, 25 / 2 = 12, so indices 12 to 24, thirteen entries, get 2.
        for(int i = (mixCount / 2); i < (mixCount); ++i)
        {
            config.mixAudioChannels[i] = 2;
        }

        // avBus
        config.groupAudioChannels = new int[avBus.count];
        // Each group entry is 2; with the single group every listed case sets, this is one entry.
        Arrays.fill(config.groupAudioChannels, 2);
        return console;
    }

    @Override
    public final ControlSink createProcessor()
    {
        return new MeterManager(this);
    }

    @Override
    public final MeteringSettings createMeterSettings()
    {
        DefaultMeteringSettings settings = new NoTapMeteringSettings(this.model);
        // Only the mix, group and matrix buses are marked with tap point 1; the input and DCA
        // buses are not marked here.
        settings.markTapPoint(1, ((DigicoSdConsole)this.model).mixBus);
        settings.markTapPoint(1, ((DigicoSdConsole)this.model).groupBus);
        settings.markTapPoint(1, ((DigicoSdConsole)this.model).matrixBus);
        return settings;
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings)
    {
        // A fresh zero-length array, so callers iterating mute groups see none and need no null
        // check.
        return new MuteGroupBase[0];
    }

    @Override
    public final RoutedSlider createRta()
    {
        // Null rather than an empty object, as with createRemote and createSends, so any caller of
        // these three must check for null.
        return null;
    }

    @Override
    public final MixerProcessor createRemote()
    {
        return null;
    }

    @Override
    public final MenuItemList createSends()
    {
        return null;
    }

    @Override
    public final void setEngine(AbstractConnection paramSession)
    {
        // The base engine is set first, even for a DefaultConnection, so the early return below
        // only skips loading state from the connection.
        super.setEngine(paramSession);

        if(paramSession instanceof DefaultConnection)
        {
            return;
        }

        // The connection's initial state is copied into a new config and then applied; if populate
        // throws, applyConfig never runs and the model keeps the config from createModel.
        DevsonObject console = paramSession.createInitialState();
        var config = new Dsd_ConsoleConfig();

        try
        {
            Populator.populate(console, config, false);
            ((DigicoSdConsole)this.model).applyConfig(config);
        }
        catch (DevsonException e)
        {
            // The exception is reported and swallowed, so setEngine returns normally with the
            // connection already set on the base.
            CrashHandler.reportCaught(e);
        }
    }

}
