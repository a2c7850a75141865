/*
 * Builds and owns 100 library entries each for channels, routing and effects, and sends the
 * console messages that save, load and delete them. The constructor gives entry i its prefix path
 * plus the padded number i + 1, binds a name and, for channels and effects, an integer pref, and
 * routes these to the scheduler under the caller's routeId. Each command method encodes an OSC
 * message from the entry's index and hands it to the scheduler as a ByteActionDto under the
 * "sndOsc" action. Only the channel save has a waiting variant, which runs the send through a
 * CallbackWaiter tied to the "/save" pref.
 */
package blob.library;

import blob.singleton.Singleton;
import blob.callback2.CallbackWaiter;
import blob.dispatch2.Registry;
import blob.format.SerialHelper;
import blob.mixsession.MixerBase;
import blob.osc2.OscMessageBuilder;
import blob.binding7.Slot;

import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

@Singleton("LibInf")
public class LibraryInfo
{
    private static final String LIBS_PREFIX = "/-libs/";
    private static final String CHANNEL_PATH = LIBS_PREFIX + "ch/";
    private static final String ROUTE_PATH = LIBS_PREFIX + "r/";
    private static final String FX_PATH = LIBS_PREFIX + "fx/";

    private final MixerBase<?> console;
    public final ChannelStrip[] channelLibs;
    public final RouteLibrary[] routeLibs;
    public final FxStrip[] fxLibs;
    /**
     * Pref at "/save" handed to the CallbackWaiter in saveChannelLibWithTimeout; it is routed to
     * slot 1 whatever routeId the caller passes.
     */
    private final Slot<Integer> timeoutSetting;

    public LibraryInfo(MixerBase<?> console, int routeId)
    {
        this.console = console;
        Registry scheduler = this.console.scheduler;
        // All three arrays hold 100 entries, and the array position equals each entry's index
        // field, which the command methods send.
        this.channelLibs = new ChannelStrip[100];
        this.routeLibs = new RouteLibrary[100];
        this.fxLibs = new FxStrip[100];
        this.timeoutSetting = console.dataSource.resourcePref(0, "/save");
        // route it to slot 1
        scheduler.route(1, this.timeoutSetting);

        // build channel libraries
        for (int i = 0; i < this.channelLibs.length; ++i)
        {
            // Paths are 1-based: entry 0 gets pad3(1) after "/-libs/ch/", entry 99 gets pad3(100).
            String path = CHANNEL_PATH + SerialHelper.pad3(1 + i);
            ChannelStrip chLib = new ChannelStrip(i, path, console, scheduler, routeId);
            // Assigned after construction; ChannelStrip writes to it when indexed value 4 arrives.
            chLib.intSetting = console.dataSource.resourcePref(0, path + "/flags");
            scheduler.route(routeId, chLib.intSetting);
            this.channelLibs[i] = chLib;
        }

        // build route libraries
        for (int i = 0; i < this.routeLibs.length; ++i)
        {
            // Route entries carry only the name slot from LibraryItem, so no extra pref is bound.
            RouteLibrary routeLib = new RouteLibrary(i, ROUTE_PATH + SerialHelper.pad3(1 + i), console, scheduler, routeId);
            this.routeLibs[i] = routeLib;
        }

        // build FX libraries
        for (int i = 0; i < this.fxLibs.length; ++i)
        {
            String path = FX_PATH + SerialHelper.pad3(1 + i);
            FxStrip fxLib = new FxStrip(i, path, console, scheduler, routeId);
            // FxStrip stores indexed value 4 in this "/type" pref.
            fxLib.intSetting = console.dataSource.resourcePref(0, path + "/type");
            scheduler.route(routeId, fxLib.intSetting);
            this.fxLibs[i] = fxLib;
        }
    }

    /**
     * Indirection used by saveChannelLibWithTimeout; it sends exactly what saveChannelLib sends.
     */
    private void saveChannelLibDirect(LibraryItem libraryItem, String name, int slot)
    {
        saveChannelLib(libraryItem, name, slot);
    }

    public final void deleteChannelLib(LibraryItem libraryItem)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        // Packs the entry index with "/delete" and "libch" through encodeIntAndTwoStrings;
        // deleteFxLib differs only in "libfx".
        byteAction.data =
                OscMessageBuilder.encodeIntAndTwoStrings(libraryItem.index, "/delete", "libch");
        console.scheduler.dispatch(byteAction, "sndOsc");
    }

    public final void deleteFxLib(LibraryItem libraryItem)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        byteAction.data =
                OscMessageBuilder.encodeIntAndTwoStrings(libraryItem.index, "/delete", "libfx");
        console.scheduler.dispatch(byteAction, "sndOsc");
    }

    public final void loadChannelLib(LibraryItem libraryItem, int slotA, int slotB)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        OscMessageBuilder oscMsgBuilder = new OscMessageBuilder();
        // The first reset argument matches the count of values added next: one string and three
        // ints here.
        oscMsgBuilder.reset(4, "/load");
        oscMsgBuilder.addString("libch");
        oscMsgBuilder.addInt(libraryItem.index);
        // slotA and slotB are sent as given, with no range check.
        oscMsgBuilder.addInt(slotA);
        oscMsgBuilder.addInt(slotB);
        byteAction.data = oscMsgBuilder.build();
        console.scheduler.dispatch(byteAction, "sndOsc");
    }

    public final void loadFxLib(LibraryItem libraryItem, int slot)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        OscMessageBuilder oscMsgBuilder = new OscMessageBuilder();
        // Three values follow: the "libfx" tag, the entry index and the slot.
        oscMsgBuilder.reset(3, "/load");
        oscMsgBuilder.addString("libfx");
        oscMsgBuilder.addInt(libraryItem.index);
        oscMsgBuilder.addInt(slot);
        byteAction.data = oscMsgBuilder.build();
        console.scheduler.dispatch(byteAction, "sndOsc");
    }

    public final void saveChannelLib(LibraryItem libraryItem, String string, int slot)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        OscMessageBuilder oscMsgBuilder = new OscMessageBuilder();
        // Argument order is tag, index, name, slot, so the name string sits between the two ints.
        oscMsgBuilder.reset(4, "/save");
        oscMsgBuilder.addString("libch");
        oscMsgBuilder.addInt(libraryItem.index);
        oscMsgBuilder.addString(string);
        oscMsgBuilder.addInt(slot);
        byteAction.data = oscMsgBuilder.build();
        console.scheduler.dispatch(byteAction, "sndOsc");
    }

    public final void saveChannelLibWithTimeout(LibraryItem libraryItem, String name, int slot) throws TimeoutException
    {
        CallbackWaiter callbackWaiter =
                new CallbackWaiter(this.timeoutSetting);

        try
        {
            // The send runs inside runAndWait so the waiter's timeout covers it.
            callbackWaiter.runAndWait(() ->
            {
                saveChannelLibDirect(libraryItem, name, slot);
            });
        }
        catch (TimeoutException timeoutEx)
        {
            // The caught exception is replaced, not wrapped, by one whose message names the
            // channel-library save.
            throw new TimeoutException("Console did not respond in time (chlibsave)");
        }
    }

    public final void saveFxLib(LibraryItem libraryStrip, String string, int type)
    {
        ByteActionDto byteAction =
                new ByteActionDto();
        OscMessageBuilder oscMsgBuilder = new OscMessageBuilder();
        oscMsgBuilder.reset(4, "/save");
        oscMsgBuilder.addString("libfx");
        oscMsgBuilder.addInt(libraryStrip.index);
        oscMsgBuilder.addString(string);
        // The last int arrives as type yet fills the position that slot holds in saveChannelLib.
        oscMsgBuilder.addInt(type);
        byteAction.data = oscMsgBuilder.build();
        console.scheduler.dispatch(byteAction, "sndOsc");
    }
}
