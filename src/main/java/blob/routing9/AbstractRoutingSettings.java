/*
 * Builds AES50 routing entries on top of the console routing base. buildAes50Channels walks twelve
 * positions of channelGroupB and hands each one to the subclass's createChannel, which decides
 * what a routed channel is. Subclasses also supply the channel list, and the soundcheck hook is
 * fixed to return null.
 */
package blob.routing9;

import blob.mixsession.MixerBase;
import blob.outputs.OutputChoices;
import blob.format.SerialHelper;
import blob.propertytree.ExportedProperty;
import blob.pref.ValueHolder;
import blob.routing13.GroupList;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class AbstractRoutingSettings extends ConsoleRouting.Base<MixerBase<?>>
{
    public ValueHolder nameState;
    public ValueHolder deviceState;
    @ExportedProperty(order = 1)
    public Slot<Integer>[] channelGroupA;
    @ExportedProperty(order = 1)
    public Slot<Integer>[] channelGroupB;
    @ExportedProperty(order = 1)
    public Slot<Integer>[] channelGroupC;
    @ExportedProperty(order = 1)
    public Slot<Integer>[] channelGroupD;
    @ExportedProperty(order = 1)
    public Slot<Integer> channelCount;

    /**
     * Runs two blocks of six, "-A " then "-B ", with a running index i from 0 to 11 that carries
     * across both blocks, so channelGroupB must hold at least twelve slots.
     */
    public final GroupList<SignalSource> buildAes50Channels()
    {
        final GroupList groupList = new GroupList<>();
        final String[] nm = {"-A ", "-B "};
        int i = 0;

        for(int nmIdx = 0; nmIdx < 2; nmIdx++)
        {
            final String nmToken = nm[nmIdx];
            int j = 0;

            while(j < 6)
            {
                // j is incremented before use, so the page value passed to pageRange is 1 to 6
                // within each block; for example, the second "-B " entry gets j 2 and index 7.
                j++;

                groupList.addGroup(
                    this.createChannel("AES50" + nmToken + SerialHelper.pageRange(j, 0, 8),
                        i, this.channelGroupB[i]));
                i++;
            }
        }

        return groupList;
    }

    @Override
    public final VirtualSoundcheck createSoundcheck(final MixerBase<?> mixer, final MixerSessionSettings settings)
    {
        return null;
    }

    public abstract OutputChoices createChannel(String name, int index, Slot<Integer> source);


    public abstract List<SignalSource> getChannelList(boolean includeAll);


    public AbstractRoutingSettings(final MixerBase mixer)
    {
        super(mixer);
    }
}
