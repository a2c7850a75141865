/*
 * Describes routing for one mixer model. The constructor registers output level slots for the
 * local sockets, USB and, when present, Dante. It also builds the shared list of source choices,
 * whose numeric ids fall in fixed ranges per kind. groupsAt and levelGroups hand out those two
 * lists. groupsOf assembles a larger per-output list that reuses the None, Inputs, USB, Dante and
 * Oscillator choice groups by group id and adds post-channel, aux, FX, main, group, mix, FX send,
 * matrix and monitor taps. hasDante is true exactly when the model has matrix buses, and it gates
 * every Dante group and entry.
 */
package blob.routes2;

import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.util2.ArrayUtils;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.layout.MixerModule;
import blob.mixsession.MixerBase;
import blob.routing.ModuleFactory;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.wg.PresetBase;
import blob.soundcheck.SoundcheckRouting;
import blob.channelinfo.ChannelInfo;
import blob.binding7.Slot;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class RoutingSetup extends ConsoleRouting.Base<MixerBase<?>>
{
    /**
     * Ignores the index and returns the single choice list the constructor built, so every caller
     * gets the same instance.
     */
    @Override
    public final GroupList<SignalSource> groupsAt(final int index)
    {
        return routeChoices;
    }

    /**
     * Returns the output level groups the constructor filled.
     */
    @Override
    public final GroupList<LevelSource> levelGroups()
    {
        return inputSources;
    }

    /**
     * Each call builds a new SoundcheckRouting for the given mixer and settings, always passing 1
     * as the last argument.
     */
    @Override
    public final VirtualSoundcheck createSoundcheck(final MixerBase<?> mixer, final MixerSessionSettings settings)
    {
        return new SoundcheckRouting(mixer, settings, 1);
    }

    /**
     * Builds a fresh list on every call and ignores inputIndex, so every output is offered the
     * same choices. Ids follow fixed ranges, one per bus: Post Ch 4000+n, Post Aux 5000+n, FX Send
     * 6000+n, Post FX 7000+2n and 7001+2n, Main Pre 9000/9001, Main 10000/10001, Monitor
     * 11000/11001, Group 12000+n, Mix 13000+n, Matrix 14000+n.
     */
    @Override
    public final GroupList<SignalSource> groupsOf(final int inputIndex)
    {
        GroupList<SignalSource> groupList = new GroupList<SignalSource>();
        GroupList<SignalSource> choices = routeChoices;
        // Takes the None and Inputs groups from the constructor's choice list by group id, so
        // their source ids (0 and 1000+n) are the same objects in both lists.
        groupList.addGroup(choices.findGroupById(0));
        groupList.addGroup(choices.findGroupById(1));
        SignalGroup<SignalSource> routeGroup = new SignalGroup<SignalSource>("Post Ch", 4, "P-Ch");
        for(int index = 0; index < mixer.model.inputBus.count; index++)
        {
            SignalSource item = new SignalSource(4000 + index, String.valueOf(index + 1));
            routeGroup.members.add(item);
        }

        // Each wrapList call gets this list and the group just filled, and returns the next group,
        // which the following loop fills.
        SignalGroup auxGroup = ModuleFactory.wrapList(groupList, routeGroup, "Post Aux", 5, "P-Aux");
        for(int index = 0; index < mixer.model.auxBus.count; index++)
        {
            SignalSource item = new SignalSource(5000 + index, String.valueOf(index + 1));
            auxGroup.members.add(item);
        }

        SignalGroup fxGroup = ModuleFactory.wrapList(groupList, auxGroup, "Post FX", 6, "P-FX");
        for(int index = 0; index < mixer.model.fxReturnBus.count; index++)
        {
            // Each FX return gives a stereo pair: the second return (index 1) yields 7002 "2 L"
            // and 7003 "2 R".
            SignalSource entry = new SignalSource(7000 + index * 2, index + 1 + " L");
            fxGroup.members.add(entry);
            entry = new SignalSource(7001 + index * 2, index + 1 + " R");
            fxGroup.members.add(entry);
        }

        SignalGroup mainPreGroup = ModuleFactory.wrapList(groupList, fxGroup, "Main Pre", 7, "P-Main");
        EffectDispatcher.addPair(9000, 9001, "L", "R", mainPreGroup.members);
        SignalGroup mainGroup = ModuleFactory.wrapList(groupList, mainPreGroup, "Main", 8, "");
        EffectDispatcher.addPair(10000, 10001, "L", "R", mainGroup.members);
        SignalGroup busGroup = ModuleFactory.wrapList(groupList, mainGroup, "Group", 9, "Grp");
        for(int index = 0; index < mixer.model.groupBus.count; index++)
        {
            SignalSource item = new SignalSource(12000 + index, String.valueOf(index + 1));
            busGroup.members.add(item);
        }

        SignalGroup mixGroup = ModuleFactory.wrapList(groupList, busGroup, "Mix", 10, "Mix");
        for(int index = 0; index < mixer.model.mixBus.count; index++)
        {
            SignalSource item = new SignalSource(13000 + index, String.valueOf(index + 1));
            mixGroup.members.add(item);
        }

        SignalGroup fxSendGroup = ModuleFactory.wrapList(groupList, mixGroup, "FX Send", 11, "FX Snd");
        for(int index = 0; index < mixer.model.fxSendBus.count; index++)
        {
            SignalSource item = new SignalSource(6000 + index, String.valueOf(index + 1));
            fxSendGroup.members.add(item);
        }

        SignalGroup matrixGroup = ModuleFactory.wrapList(groupList, fxSendGroup, "Matrix", 12, "Mtx");
        for(int index = 0; index < mixer.model.matrixBus.count; index++)
        {
            SignalSource item = new SignalSource(14000 + index, String.valueOf(index + 1));
            matrixGroup.members.add(item);
        }

        // Unlike the groups before it, the matrix group is not handed on to another wrapList call.
        // It is added directly, and only when its loop added members, which means only when the
        // model has matrix buses.
        if(!matrixGroup.members.isEmpty())
        {
            groupList.addGroup(matrixGroup);
        }
        // Monitor is a standalone group holding the fixed pair 11000/11001, built directly rather
        // than through wrapList.
        SignalGroup<SignalSource> monitorGroup = new SignalGroup<SignalSource>("Monitor", 8, "Mon");
        EffectDispatcher.addPair(11000, 11001, "L", "R", monitorGroup.members);
        groupList.addGroup(monitorGroup);
        // The tail reuses the constructor's USB, Dante and Oscillator groups by ids 2, 3 and 4.
        // Dante is looked up only when hasDante, because the constructor adds that group to the
        // choice list only then.
        groupList.addGroup(choices.findGroupById(2));
        if(hasDante)
        {
            groupList.addGroup(choices.findGroupById(3));
        }
        groupList.addGroup(choices.findGroupById(4));
        return groupList;
    }

    @Override
    public final RoutingView.Option[] options()
    {
        // Offers two fixed options: Input A with id 0 and Input B with id 1.
        return (new RoutingView.Option[] {
            new RoutingView.Option(0, "Input A"), new RoutingView.Option(1, "Input B")
        });
    }

    @Override
    public final RoutingView.Entry[] entries()
    {
        // XLR Output and USB Out are always listed. Dante over Ethernet is appended as a third
        // entry only when hasDante.
        RoutingView.Entry outputs[] = {
            new RoutingView.Entry("Output", 0, ConnectorType.XLR_OUT, 1), new RoutingView.Entry("USB Out", 1, ConnectorType.USB_B, 2)
        };
        if(hasDante)
        {
            outputs = ArrayUtils.concat(outputs, new RoutingView.Entry[] {
                new RoutingView.Entry("Dante", 2, ConnectorType.ETHERNET, 3)
            });
        }
        return outputs;
    }

    /**
     * hasDante must be set first, because both the Dante level group and the Dante choice group
     * below depend on it. Every slot is requested from the data source by a numeric string key and
     * put into the scheduler registry.
     */
    public RoutingSetup(final MixerModule mixer)
    {
        super(mixer);
        hasDante = mixer.model.matrixBus.count > 0;
        ChannelInfo info = mixer.buildLayout();
        MixerModel model = info.model;
        Registry bus = mixer.scheduler;
        SignalGroup<LevelSource> routeGroup = new SignalGroup<LevelSource>("USB", 2, null);
        // USB level slots sit right after the local sockets. The key mixBus.count + 2 + offset + 2
        // + index equals offset + mixBus.count + 4 + index, while the local loop below uses
        // offset+0 through offset+mixBus.count+3. With 12 mix buses, the local slots are
        // offset+0..15 and USB 1-32 are offset+16..47.
        for(int index = 0; index < 32; ++index)
        {
            Bus matrix = model.matrixBus;
            int count = matrix.count;
            int offset;
            // The base offset comes from the matrix buses plus 40 when the model has any,
            // otherwise from the DCA buses. The same rule is repeated in all three slot loops.
            if(count > 0)
            {
                offset = info.busOffset(count, matrix) + 40;
            }
            else
            {
                Bus dca = model.dcaBus;
                offset = info.busOffset(dca.count, dca);
            }
            Slot rt = mixer.dataSource.resourcePref(0, String.valueOf(model.mixBus.count + 2 + offset + 2 + index));

            bus.put(rt);
            LevelSource src = new LevelSource(rt, null, "USB " + (index + 1));
            routeGroup.members.add(src);
        }

        inputSources.addGroup(routeGroup);
        registerGroup(routeGroup, "usbOutSources");

        if(hasDante)
        {
            routeGroup = new SignalGroup<LevelSource>("Dante", 3, null);
            // Dante keys add 34 where USB adds 2, which places them directly after the 32 USB
            // slots. With 12 mix buses they are offset+48..79.
            for(int index = 0; index < 32; ++index)
            {
                Bus matrix = model.matrixBus;
                int count = matrix.count;
                int offset;
                if(count > 0)
                {
                    offset = info.busOffset(count, matrix) + 40;
                }
                else
                {
                    Bus dca = model.dcaBus;
                    offset = info.busOffset(dca.count, dca);
                }
                Slot rt = mixer.dataSource.resourcePref(0, String.valueOf(model.mixBus.count + 2 + offset + 34 + index));
                bus.put(rt);
                LevelSource src = new LevelSource(rt, null, "Dante " + (index + 1));
                routeGroup.members.add(src);
            }

            registerGroup(routeGroup, "danteOutSources");
            inputSources.addGroup(routeGroup);
        }

        routeGroup = new SignalGroup<LevelSource>("Local", 1, null);
        ArrayList rt = new ArrayList();
        MixerModel localModel = mixer.model;
        int extra = localModel.mixBus.count;
        // The local block always has mixBus.count + 4 slots. With matrix buses it splits into
        // mixBus.count XLR, two Monitor and two AES. Without matrix buses it splits into
        // mixBus.count + 2 XLR and two Monitor. With 12 mix buses this gives XLR 1-12, Monitor at
        // 12 and 13 and AES at 14 and 15, or else XLR 1-14 with Monitor at 14 and 15.
        int totalEntries = extra + 4;
        int withMonitors = extra + 2;
        int dpPorts;
        if(localModel.matrixBus.count > 0)
        {
            dpPorts = 2;
        }
        else
        {
            // Without AES outputs the two last sockets are plain XLR outputs
            dpPorts = 0;
            extra = withMonitors;
        }

        for(int index = 0; index < totalEntries; ++index)
        {
            Bus matrix = model.matrixBus;
            int count = matrix.count;
            int offset;
            if(count > 0)
            {
                offset = info.busOffset(count, matrix) + 40;
            }
            else
            {
                Bus dca = model.dcaBus;
                offset = info.busOffset(dca.count, dca);
            }
            // Local keys are the base offset plus the index, without the mix-bus terms that the
            // USB and Dante keys add.
            Slot rtItem = mixer.dataSource.resourcePref(0, String.valueOf(offset + index));

            bus.put(rtItem);
            rt.add(rtItem);
        }

        for(int index = 0; index < extra; index++)
        {
            Slot rtItem = (Slot)rt.get(index);
            LevelSource item = new LevelSource(rtItem, null, "XLR " + (index + 1));
            routeGroup.members.add(item);
        }

        // Monitor L and R always take the two slots after the last XLR, at extra and extra + 1, so
        // every one of the totalEntries slots gets a label.
        routeGroup.members.add(new LevelSource((Slot)rt.get(extra), null, "Monitor L"));
        routeGroup.members.add(new LevelSource((Slot)rt.get(extra + 1), null, "Monitor R"));
        for(int index = 0; index < dpPorts; index++)
        {
            Slot rtItem = (Slot)rt.get(extra + 2 + index);
            LevelSource item = new LevelSource(rtItem, null, "AES " + (index + 1));
            routeGroup.members.add(item);
        }
        registerGroup(routeGroup, "outputSources");
        GroupList<SignalSource> choices = routeChoices;
        // The Local group is passed to wrapList together with inputSources. The None group
        // returned here, and every choice group after it, are chained against routeChoices.
        SignalGroup noneGroup = ModuleFactory.wrapList(inputSources, routeGroup, "None", 0, null);
        // Id 0 is the None choice, and it is the only source built here with copyFlag set.
        SignalSource routeTarget = new SignalSource(0, "None");
        routeTarget.copyFlag = true;
        noneGroup.members.add(routeTarget);
        SignalGroup inputGroup = ModuleFactory.wrapList(choices, noneGroup, "Inputs", 1, "In");
        // Input choice ids are 1000 + n, one per headamp channel. RoutingTarget maps ids in this
        // range back to headamp channels.
        int channels = mixer.headampChannels.size();
        for(int index = 0; index < channels; ++index)
        {
            SignalSource out = new SignalSource(1000 + index, String.valueOf(index + 1));
            inputGroup.members.add(out);
        }

        SignalGroup usbGroup = ModuleFactory.wrapList(choices, inputGroup, "USB", 2, "USB");
        // USB choices always exist: ids 2000..2031 for USB 1-32, whether or not hasDante is set.
        for(int index = 0; index < 32; index++)
        {
            int integer = 1 + index;
            SignalSource entry = new SignalSource(2000 + index, String.valueOf(integer));
            usbGroup.members.add(entry);
        }

        SignalGroup danteGroup = ModuleFactory.wrapList(choices, usbGroup, "Dante", 3, "Dante");
        if(hasDante)
        {
            for(int index = 0; index < 32; index++)
            {
                SignalSource entry = new SignalSource(3000 + index, String.valueOf(index + 1));
                danteGroup.members.add(entry);
            }

            // The Dante choice group, ids 3000..3031, joins the list only when hasDante.
            choices.addGroup(danteGroup);
        }
        // The oscillator is a single choice with id 17000 in group 4, added directly rather than
        // through wrapList.
        SignalGroup<SignalSource> oscillatorGroup = new SignalGroup<SignalSource>("Oscillator", 4, null);
        SignalSource osc = new SignalSource(17000, "OSC");
        oscillatorGroup.members.add(osc);
        choices.addGroup(oscillatorGroup);
    }

    /**
     * Output level groups, filled only by the constructor.
     */
    public final GroupList<LevelSource> inputSources = new GroupList<LevelSource>();
    /**
     * Source choices: None 0, Inputs 1000+n, USB 2000+n, Dante 3000+n and Oscillator 17000.
     * groupsAt returns this list as is, and groupsOf picks groups from it by id.
     */
    public final GroupList<SignalSource> routeChoices = new GroupList<SignalSource>();
    /**
     * True exactly when the model has matrix buses.
     */
    public final boolean hasDante;
}
