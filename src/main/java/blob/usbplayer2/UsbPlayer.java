/*
 * Mirrors the console's USB player. Tape state, times and the loaded file path come from
 * parameters under /-stat/tape, and the current folder and file count come from /-stat/usb. A
 * fixed table of file entries is exposed through a filtered list. setMode picks a row and then
 * either changes usbPath for folders and ".." or writes a joined path into tapeFilePath, resetting
 * pendingCommand to -1 first. Text commands reach handleTransportCommand through dispatchCommand,
 * folder and count updates reach onIndexedValue, and the remaining accessors hand these slots to
 * the player view.
 */
package blob.usbplayer2;

import blob.routing19.TransportAdapter;
import blob.binding4.ArithmeticBinding;
import blob.binding4.PathProperty;
import blob.send.ChannelSend;
import blob.dispatch2.Sink;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.fxpanel.ObjectFactory;
import blob.pref.ValueHolder;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.handlers.ParamFactory;
import blob.busview.UsbPlayer.TapeTransport;
import blob.busview.SlotParams;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.binding7.Slot;
import blob.transport2.ButtonState;
import blob.transport2.TransportController;
import blob.util2.StringUtils;

import java.text.DateFormat;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

@Singleton("usbPlay")
public class UsbPlayer implements Listener, SlotParams
{
    /**
     * Prefix of the USB status parameters; each numbered file entry's prefix is this plus pad3 of
     * its number.
     */
    private static final String usbStatPrefix = "/-stat/usb/";
    private static final String tapeStatPrefix = "/-stat/tape/";

    public final Slot<Integer> pendingCommand;
    private final Slot<ButtonState> listState;
    private final Slot<ButtonState> fileListState;
    private final Slot<ButtonState> folderState;
    private final Slot<ButtonState> fileState;
    private final Slot<ButtonState> selectionState;
    private final ChannelSend[] slots;
    /**
     * Index 0 holds the ".." row and indexes 1 to 200 hold the numbered USB entries, so the list
     * always has 201 entries.
     */
    private final ObservableList<IPlayerFile.WrappedPlayerFile<UsbFileEntry>> fileEntries;
    private final Slot<Integer> loadedState;
    public final Slot<Integer> playNextFlag;
    public final Slot<Integer> tapeState;
    public final Slot<Integer> tapeElapsedTime;
    public final Slot<Integer> tapeRemainingTime;

    public final Slot<Integer> tapeTimeSource;
    private final Slot<String> tapeFilePath;
    private final Slot<String> tapeFileName;
    public final Slot<String> usbPath;
    public final Slot<Integer> usbFileCount;
    /**
     * Filtered view over fileEntries that getFileSource returns; setMode reads its rows through
     * this view.
     */
    private final FilteredList<? extends IPlayerFile> fileList;
    private final TapeTransport deviceListener;
    public UsbPlayer(final Sink sink, final MixerBase<?> mixer)
    {
        super();

        // -1 is the idle value, and navigate and openEntry write it back before they act.
        this.pendingCommand = new ValueHolder<>(-1);
        this.listState = new ValueHolder<>(new ButtonState());
        this.fileListState = new ValueHolder<>(new ButtonState());
        this.folderState = new ValueHolder<>(new ButtonState());
        this.fileState = new ValueHolder<>(new ButtonState());
        this.selectionState = new ValueHolder<>(new ButtonState());

        this.slots = new ChannelSend[2];
        this.fileEntries = new ObservableList<>();
        this.loadedState = new ValueHolder<>(0);

        this.playNextFlag = mixer.dataSource.intParam(0, "/-prefs/playnext");
        sink.put(this.playNextFlag);

        this.tapeState = mixer.dataSource.intParam(0, "/-stat/tape/state");
        sink.route(1, this.tapeState);

        this.tapeElapsedTime = mixer.dataSource.intParam(0, "/-stat/tape/etime");
        sink.route(1, this.tapeElapsedTime);

        this.tapeRemainingTime = mixer.dataSource.intParam(0, "/-stat/tape/rtime");
        sink.route(1, this.tapeRemainingTime);

        // Derived slot built from both elapsed and remaining time; sendSignal wraps it in a scale
        // binding.
        this.tapeTimeSource = new ArithmeticBinding.AddBinding(this.tapeElapsedTime, this.tapeRemainingTime);
        this.tapeFilePath = mixer.dataSource.stringParam("/-stat/tape/file", "");
        sink.route(1, this.tapeFilePath);

        this.tapeFileName = new PathProperty(this.tapeFilePath, true);

        // The raw folder parameter stays local and is what the default-engine branch writes, while
        // the usbPath field is a PathProperty view over it.
        final Slot<String> usbPath = mixer.dataSource.stringParam(usbStatPrefix + "path", "");
        sink.route(1, usbPath);

        this.usbPath = new PathProperty(usbPath, false);
        this.usbFileCount = mixer.dataSource.intParam(0, "/-stat/usb/count");

        sink.route(1, this.usbFileCount);

        // The no-argument entry is added first so that index 0 is the ".." row.
        this.fileEntries.add(new IPlayerFile.WrappedPlayerFile(new UsbFileEntry()));

        int index = 0;

        // index is incremented before each entry is built, so the entries get numbers 1 to 200;
        // entry 7, for example, uses usbStatPrefix + pad3(7).
        do
        {
            index++;
            final UsbFileEntry fileEntry = new UsbFileEntry(mixer.registry, mixer, usbStatPrefix + SerialHelper.pad3(index));
            this.fileEntries.add(new IPlayerFile.WrappedPlayerFile(fileEntry));
        }
        while(index < 200);

        this.fileList = new FilteredList<>(this.fileEntries, new EffectDispatcher(16));
        new FilteredList.FilterRefresher<>(this.fileList, this.fileEntries, new ParamFactory(15));

        // With the default engine, the first three entries get sample names, the folder becomes
        // "/dir1", the loaded file becomes "SomeFile-2" and the elapsed and remaining times become
        // 10 and 50.
        if(mixer.isDefaultEngine())
        {
            UsbFileEntry playerFile = fileEntries.get(0).provider;
            playerFile.transfer("SomeFile-1", null, playerFile);

            playerFile = fileEntries.get(1).provider;
            playerFile.transfer("SomeFile-2", null, playerFile);

            playerFile = fileEntries.get(2).provider;
            playerFile.transfer("SomeFile-3", null, playerFile);

            usbPath.set("/dir1", null);
            this.tapeFilePath.set("SomeFile-2", null);
            this.tapeElapsedTime.set(10, null);
            this.tapeRemainingTime.set(50, null);
        }

        index = 0;

        while(index < this.slots.length)
        {
            this.slots[index] = new ChannelSend();
            index++;
        }

        // The tape ConfigStore delivers through a TransportAdapter, while the USB one delivers to
        // this object's onIndexedValue.
        sink.put(new ConfigStore("/-stat/tape", new TransportAdapter(11, this)));
        sink.put(new ConfigStore("/-stat/usb", this));
        this.deviceListener = new TapeTransport(this);
        new TransportController(this, this.loadedState);

        // run the listener once with the current value
        this.deviceListener.onValueChanged(this.deviceListener.modeSource.get(), null);
    }

    public static boolean isVisibleFile(final IPlayerFile.WrappedPlayerFile wrappedPlayerFile)
    {
        return isVisible(wrappedPlayerFile);
    }

    /**
     * An entry counts as visible only when StringUtils.isNullOrEmpty rejects its name.
     */
    private static boolean isVisible(final IPlayerFile.WrappedPlayerFile wrappedPlayerFile)
    {
        return !StringUtils.isNullOrEmpty(wrappedPlayerFile.getName());
    }

    private static Slot getStateProperty(final IPlayerFile.WrappedPlayerFile wrappedPlayerFile)
    {
        return wrappedPlayerFile.provider;
    }

    /**
     * Command 1 maps transport words to tapeState values: STOP 0, PPAUSE 1, PLAY 2, RPAUSE 3, REC
     * 4, FF 5 and REW 6, and an unknown word leaves the state as it was. Commands 3 and 4 parse
     * decimal text, so non-numeric data throws NumberFormatException. Any other command number is
     * ignored.
     */
    private void handleTransportCommand(final int cmd, final String data)
    {
        if(cmd == 1)
        {
            if("STOP".equals(data))
                this.tapeState.set(0, null);
            else if("PPAUSE".equals(data))
                this.tapeState.set(1, null);
            else if("PLAY".equals(data))
                this.tapeState.set(2, null);
            else if("RPAUSE".equals(data))
                this.tapeState.set(3, null);
            else if("REC".equals(data))
                this.tapeState.set(4, null);
            else if("FF".equals(data))
                this.tapeState.set(5, null);
            else if("REW".equals(data))
                this.tapeState.set(6, null);
        }
        else if(cmd == 2)
        {
            this.tapeFilePath.set(data, null);
        }
        else if(cmd == 3)
        {
            this.tapeElapsedTime.set(Integer.parseInt(data), null);
        }
        else if(cmd == 4)
        {
            this.tapeRemainingTime.set(Integer.parseInt(data), null);
        }
    }

    /**
     * Loads the entry at id in fileEntries by setting tapeFilePath to a builder seeded with the
     * current folder and "/" and then the entry's name, passing this as the change source; ids
     * below zero are ignored.
     */
    private void openEntry(final int id)
    {
        if(id < 0 || id > this.fileEntries.size())
            return;

        this.pendingCommand.set(-1, null);

        final String path = this.usbPath.get();
        this.tapeFilePath.set(
            ObjectFactory.builderOf(path, "/").
                append(((IPlayerFile.WrappedPlayerFile)this.fileEntries.get(id)).getName()).toString(), this);
    }

    public static void dispatchCommand(final UsbPlayer usbPlayer, final int address, final String params)
    {
        usbPlayer.handleTransportCommand(address, params);
    }

    /**
     * The five ButtonState holders leave this class only through these accessors: fileListState as
     * stop, listState as play, folderState as fast forward, fileState as rewind and selectionState
     * as record.
     */
    @Override
    public final Slot<ButtonState> stopSignal()
    {
        return this.fileListState;
    }

    @Override
    public final ProcessorModule createTrackControl(final MixerBase<?> mixer)
    {
        // Reading index 16 means the mixer's channel array must hold at least 17 entries.
        return mixer.channels[16];
    }

    @Override
    public final Slot titleSignal()
    {
        return null;
    }

    /**
     * ".." removes the last path segment: "/dir1/sub" becomes "/dir1", "/dir1" becomes "/", "/"
     * stays "/", and a path with no slash is kept. Any other target is appended after a slash, so
     * "/dir1" and "sub" give "/dir1/sub".
     */
    public final void navigate(final String target)
    {
        this.pendingCommand.set(-1, null);
        String fileName = this.usbPath.get();

        if("..".equals(target))
        {
            final DateFormat dateFormat = StringUtils.dateFormat;
            int slashIndex = fileName.lastIndexOf("/");

            if(slashIndex != -1)
            {
                if(slashIndex == 0)
                {
                    if(fileName.length() > 1)
                        fileName = "/";
                }
                else
                {
                    fileName = fileName.substring(0, slashIndex);
                }
            }

            this.usbPath.set(fileName, this);
        }
        else
        {
            this.usbPath.set(fileName + '/' + target, this);
        }
    }

    public final String[] getFileTypeNames()
    {
        return new String[]{"File", "Directory"};
    }

    @Override
    public final Slot nameSignal()
    {
        return null;
    }

    @Override
    public final boolean isReady()
    {
        return false;
    }

    @Override
    public final ChannelSend[] getChannels()
    {
        return this.slots;
    }

    @Override
    public final void setMode(final int newMode)
    {
        // Mode 0 goes up one folder. Other modes are positions in the filtered list, and
        // out-of-range values do nothing.
        if(newMode == 0)
        {
            this.navigate("..");
            return;
        }

        if(newMode >= 0 && newMode < this.fileList.size())
        {
            final IPlayerFile file = this.fileList.get(newMode);
            int fileEntryIndex = 0;

            // Finds the first full entry whose name matches the chosen row. If none matches, index
            // 0, the ".." row, is used.
            for(int i = 0; i < this.fileEntries.size(); i++)
            {
                if(file.getName().equals(this.fileEntries.get(i).getName()))
                {
                    fileEntryIndex = i;
                    break;
                }
            }

            IPlayerFile.WrappedPlayerFile<UsbFileEntry> fileEntry = this.fileEntries.get(fileEntryIndex);
            final UsbFileEntry usbFileEntry = fileEntry.provider;

            // Type 1 marks a folder, so its name is appended to usbPath; any other type loads the
            // file through openEntry with the same mode value.
            if(usbFileEntry.fileType.get() == 1)
                this.navigate(fileEntry.getName());
            else
            {
                this.openEntry(newMode);
            }
        }
    }

    @Override
    public final ObservableList getErrorText()
    {
        return null;
    }

    @Override
    public final Slot<Integer> primaryParam()
    {
        return this.tapeState;
    }

    @Override
    public final void setVolume(final int newVolume)
    {
        // Passes the value straight to the tape transport's handleTransport.
        this.deviceListener.handleTransport(newVolume);
    }

    @Override
    public final Slot<Integer> positionSignal()
    {
        // Each call returns a new scale binding over elapsed time; levelSignal and sendSignal do
        // the same for remaining time and for the combined time slot.
        return new ArithmeticBinding.ScaleBinding(this.tapeElapsedTime);
    }

    @Override
    public final Slot<Integer> secondaryParam()
    {
        return this.loadedState;
    }

    @Override
    public final void onIndexedValue(final int address, final String params)
    {
        // Address 1 replaces the folder path, and address 2 parses the file count, which throws on
        // non-numeric text; other addresses are ignored.
        if(address == 1)
            this.usbPath.set(params, null);
        else if(address == 2)
            this.usbFileCount.set(Integer.parseInt(params), null);
    }

    @Override
    public final void setSelection(final int selection)
    {
    }

    @Override
    public final Slot<Integer> modeSignal()
    {
        return this.pendingCommand;
    }

    @Override
    public final Slot<String> artistSignal()
    {
        return this.tapeFileName;
    }

    @Override
    public final Slot<ButtonState> muteSignal()
    {
        return null;
    }

    @Override
    public final Slot<ButtonState> playSignal()
    {
        return this.listState;
    }

    @Override
    public final String getCurrentFile()
    {
        return "USB Player";
    }

    @Override
    public final ObservableList<? extends IPlayerFile> getFileSource()
    {
        // Refreshes the filter before returning, so the view reflects entry names that changed
        // since the last call.
        this.fileList.refresh();
        return this.fileList;
    }

    @Override
    public final Slot<Integer> levelSignal()
    {
        return new ArithmeticBinding.ScaleBinding(this.tapeRemainingTime);
    }

    @Override
    public final Slot<ButtonState> fastForwardSignal()
    {
        return this.folderState;
    }

    @Override
    public final Slot<ButtonState> rewindSignal()
    {
        return this.fileState;
    }

    @Override
    public final Slot<ButtonState> recordSignal()
    {
        return this.selectionState;
    }

    @Override
    public final Slot<ButtonState> loopSignal()
    {
        return null;
    }

    @Override
    public final Slot[] levelSignals()
    {
        return null;
    }

    @Override
    public final Slot<Integer> sendSignal()
    {
        return new ArithmeticBinding.ScaleBinding(this.tapeTimeSource);
    }
}
