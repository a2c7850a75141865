package blob.mixerui;

import blob.binding7.Slot;
import blob.controls5.BaseListView;
import blob.d5.Holder;
import blob.dynamics2.SinkSection;
import blob.f0.Dimens;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.popup.PopupMenu;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.strip5.ChannelStripGroup;
import blob.strip5.SoloButton;

/**
 * Popup that sets the source of several channels at once. The selector shows one numbered button
 * per channel that has a source choice (flags, indexed by the channel's index); each source button
 * writes its option to every marked channel and closes the popup. The header picks the global USB
 * source.
 */
public final class SourcePicker extends PopupMenu implements IntListener {
    public final MixerBase<?> session;
    /** The source options, in the order of the source buttons. */
    public final Holder<String>[] sources;
    /** The channel each flag stands for; null where no channel with a source choice has that index. */
    public final ProcessorModule[] channels;
    public final Slot<Boolean>[] flags;
    public final ChannelStripGroup selector;
    public final BaseListView usbSourceHeader;
    public final SoloButton[] sourceButtons;
    public final ExpandLayout sourceRow = new ExpandLayout(Dimens.unit, 4);

    @SuppressWarnings("unchecked")
    public SourcePicker(ActivityNavigator context, MixerBase<?> session, Holder<String>[] sources) {
        super(context);
        this.session = session;
        this.sources = sources != null ? sources : new Holder[0];
        setTitle("Source");

        // Flags are indexed by channel index, so the count is the highest index plus one.
        int count = 0;
        for (ProcessorModule channel : session.channels) {
            if (hasIndex(channel)) count = Math.max(count, channel.channelState.index + 1);
        }
        channels = new ProcessorModule[count];
        flags = new Slot[count];
        for (ProcessorModule channel : session.channels) {
            if (hasIndex(channel)) channels[channel.channelState.index] = channel;
        }
        for (int i = 0; i < count; i++) {
            flags[i] = new ValueHolder<>(Boolean.FALSE);
        }

        usbSourceHeader = new BaseListView(context, "USB Source");
        selector = new ChannelStripGroup(context, "Channels");

        sourceButtons = new SoloButton[this.sources.length];
        for (int i = 0; i < this.sources.length; i++) {
            SoloButton button = new SoloButton(context, this.sources[i].getValue());
            button.index = i;
            button.inputListener = this;
            sourceButtons[i] = button;
            sourceRow.addChild(button);
            addChild(button);
        }
        sourceRow.asLayout();

        addChild(usbSourceHeader);
        addChild(selector);
    }

    /** The channel's source choice: the first source of its first tap, as the routing view binds it. */
    public static Slot<Integer> sourceOf(ProcessorModule channel) {
        if (channel == null || channel.settings == null) return null;
        SinkSection[] taps = channel.settings.taps;
        if (taps.length == 0 || taps[0].sources.length == 0) return null;
        return taps[0].sources[0].source();
    }

    /** A channel with a source choice and a channel index. */
    public static boolean hasIndex(ProcessorModule channel) {
        return sourceOf(channel) != null && channel.channelState != null && channel.channelState.index >= 0;
    }

    /** The option's id: its code when the options carry codes, else its position. */
    public final int idAt(int index) {
        Holder<String> option = sources[index];
        return option.hasCode() ? option.code : index;
    }

    /**
     * Marks the source button of the first marked channel's current source and opens the popup
     * when it is not open yet.
     */
    public final void refresh() {
        Integer current = null;
        for (int i = 0; i < flags.length; i++) {
            if (channels[i] != null && flags[i].get()) {
                current = sourceOf(channels[i]).get();
                break;
            }
        }
        for (int i = 0; i < sourceButtons.length; i++) {
            sourceButtons[i].applyState(current != null && current == idAt(i));
        }
        if (items == null) removeFromParent();
    }

    /** A source button: writes that source to every marked channel, then closes. */
    @Override
    public final void onIntChanged(int index) {
        int id = idAt(index);
        for (int i = 0; i < flags.length; i++) {
            if (channels[i] == null || !flags[i].get()) continue;
            sourceOf(channels[i]).set(id, this);
        }
        dismiss();
    }

    @Override
    public final float computeHeight(float parentWidth, float maxHeight) {
        return 0.8f * maxHeight;
    }

    @Override
    public final float computeWidth(float maxWidth, float maxHeight) {
        return 0.8f * maxWidth;
    }

    @Override
    public final void layoutItems(float x, float y, float w, float h) {
        BorderLayout layout = new BorderLayout(Dimens.unit);
        layout.topChild = usbSourceHeader;
        layout.centerChild = selector;
        layout.bottomChild = sourceRow;
        layout.setBounds(x, y, w, h);
    }
}
