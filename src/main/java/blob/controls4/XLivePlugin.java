/*
 * Exposes the mixer's USB recorder either as text labels (mode 0) or as boolean buttons (any other
 * mode). source chooses the field or button within the mode. activate finds the UsbRecorder in the
 * data store, then either listens to the session name, position or record time, or binds delegate
 * to recorder state. getValueText reads the current label, while readFloat and hasValue read
 * delegate. deactivate removes listeners and clears the recorder reference, so activate and
 * deactivate must alternate. mode and source persist as "type" and "src".
 */
package blob.controls4;

import blob.notify.AppComponents;
import blob.binding4.IntEqualityBinding;
import blob.transport2.ButtonState;
import blob.settings7.NamedList;
import blob.wing.ForwardingSource;
import blob.devson.DevsonObject;
import blob.format.SerialHelper;
import blob.channeltree.ChannelNode;
import blob.param3.AbstractParameter;
import blob.recorder2.SessionNameProperty;
import blob.recorder2.UsbRecorder;
import blob.binding2.BindableSetting;
import blob.setting.BooleanSetting;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class XLivePlugin extends AbstractParameter implements Callback {

    public final BooleanSetting delegate;
    public int mode;
    public int source;
    /**
     * Set only when the Play button is bound, and kept so the adapted slot stays reachable.
     */
    public Slot<ButtonState> labelProperty;
    /**
     * Created only for the Title label (mode 0, source 0) and cleared on deactivate.
     */
    public SessionNameProperty liveSubscription;
    /**
     * The recorder found on activate. It is null when none exists, and then getValueText returns
     * "".
     */
    public UsbRecorder liveSource;

    public XLivePlugin(AppComponents components) {
        super("xLive", components);
        this.mode = 0;
        this.source = 0;
        this.delegate = new BooleanSetting(this);
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> labelList = super.getLabelSource();
        ChannelNode pathList = ChannelNode.createWithName("X-Live");
        pathList.path = "type";
        ChannelNode group;
        group = ChannelNode.createWithName("Labels");
        // Group key3 0 marks the label group, matching mode 0, and Buttons uses 1 for the other
        // modes.
        group.key3 = 0;
        group.path = "src";
        // Each label's key3 equals the source value that getValueText and activate switch on.
        for (Integer i : new Integer[] {0, 1, 2}) {
            String name = null;
            int d = 0;
            switch (i) {
                case 0: {
                    name = "Title";
                    d = 0;
                    break;
                }
                case 1: {
                    name = "Elapsed Time";
                    d = 0;
                    break;
                }
                case 2: {
                    name = "Remaining Time";
                    d = 0;
                    break;
                }
            }
            ChannelNode child = ChannelNode.createWithName(name);
            child.key3 = i;
            child.scope = d;
            group.addChild(child);
        }
        pathList.addChild(group);
        group = ChannelNode.createWithName("Buttons");
        group.key3 = 1;
        group.path = "src";
        // Buttons are listed Play, Stop, Rec, Mark, but key3 keeps the source numbering, so list
        // order differs from value order.
        for (Integer i : new Integer[] {1, 0, 2, 3}) {
            String name = null;
            int d = 0;
            switch (i) {
                case 0: {
                    name = "Stop";
                    d = 1;
                    break;
                }
                case 1: {
                    name = "Play";
                    d = 1;
                    break;
                }
                case 2: {
                    name = "Rec";
                    d = 1;
                    break;
                }
                case 3: {
                    name = "Mark";
                    d = 1;
                    break;
                }
            }
            ChannelNode child = ChannelNode.createWithName(name);
            child.key3 = i;
            child.scope = d;
            group.addChild(child);
        }
        pathList.addChild(group);
        labelList.add(pathList);
        return labelList;
    }

    /**
     * Registered on the recorder's position or record time, and forwards each change through
     * dispatch with the event source.
     */
    @Override
    public final void onValueChanged(Object value, Object source) {
        Integer time = (Integer) value;
        dispatch(false, true, false, source, 0);
    }

    @Override
    public final float readFloat() {
        return delegate.readFloat();
    }

    /**
     * For example, mode 0 with source 1 formats the recorder position as a duration, and source 2
     * formats the record time.
     */
    @Override
    public final String getValueText() {
        UsbRecorder source = this.liveSource;
        if (source == null) {
            return "";
        }
        switch (mode) {
            case 0: {
                switch (this.source) {
                    case 0: {
                        // liveSubscription is non-null here only if activate ran with this same
                        // mode and source.
                        return liveSubscription.get();
                    }
                    case 1: {
                        int time = source.position.get();
                        return SerialHelper.formatDuration(time);
                    }
                    case 2: {
                        int time = source.recordTime.get();
                        return SerialHelper.formatDuration(time);
                    }
                    default: {
                        return "";
                    }
                }
            }
            default: {
                return "";
            }
        }
    }

    @Override
    public final void notifyValue(float value, Object source) {

    }

    @Override
    public final void loadSettings(DevsonObject data, boolean isSceneRecall) {
        this.mode = data.getInt(mode, "type");
        this.source = data.getInt(source, "src");
    }

    @Override
    public final void setObjectValue(Object data) {
        delegate.setObjectValue(data);
    }

    @Override
    public final void saveSettings(DevsonObject data) {
        data.putInt(mode, "type");
        data.putInt(source, "src");
    }

    @Override
    public final boolean computeOutput(Object input, boolean fromFX) {
        delegate.shouldOutput(this, fromFX);
        return false;
    }

    @Override
    public final void deactivate() {
        delegate.refresh();
        setActive(false);
        // The session-name subscription is released and dropped before the recorder listeners are
        // removed.
        ForwardingSource liveSubscription = this.liveSubscription;
        if (liveSubscription != null) {
            liveSubscription.getRoot();
            this.liveSubscription = null;
        }
        UsbRecorder source = this.liveSource;
        if (source == null) {
            return;
        }
        // Removes this from both slots whichever one was used, so deactivate needs no record of
        // which listener activate added.
        source.recordTime.removeListener(this);
        this.liveSource.position.removeListener(this);
        this.liveSource = null;
    }

    @Override
    public final void activate() {
        // With no recorder, this returns before setActive(true), and the parameter stays inactive.
        UsbRecorder source = host.getMixer().dataStore.get(UsbRecorder.class);
        this.liveSource = source;
        if (source == null) {
            return;
        }
        int mode = this.mode;
        int mode2 = this.source;
        // Mode 0 subscribes to values that feed getValueText. Other modes bind delegate so the
        // button reflects recorder state.
        switch (mode) {
            case 0: {
                switch (mode2) {
                    case 0: {
                        this.liveSubscription = new SessionNameProperty(source);
                        liveSubscription.addListener(new XLiveListener());
                        break;
                    }
                    case 1: {
                        source.position.addListener(this);
                        break;
                    }
                    case 2: {
                        source.recordTime.addListener(this);
                        break;
                    }
                }
                break;
            }
            default: {
                // Stop is on when state equals 0 and Rec when state equals 3. Play adapts the
                // recorder's play signal, and Mark binds addMarker directly.
                BooleanSetting st = delegate;
                switch (mode2) {
                    case 0: {
                        st.bind(new IntEqualityBinding(0, source.state));
                        break;
                    }
                    case 1: {
                        labelProperty = source.playSignal();
                        st.bind(new ButtonState.ButtonStateAdapter(labelProperty));
                        break;
                    }
                    case 2: {
                        st.bind(new IntEqualityBinding(3, source.state));
                        break;
                    }
                    case 3: {
                        st.bind(source.addMarker);
                        break;
                    }
                }
                break;
            }
        }
        setActive(true);
    }

    /**
     * Short names for the labels and button names for any non-zero mode. For example, mode 1 with
     * source 3 gives "Add Mark".
     */
    @Override
    public final String getName2() {
        switch (mode) {
            case 0: {
                switch (source) {
                    case 0: return "Title";
                    case 1: return "ETime";
                    case 2: return "RTime";
                    default: return "";
                }
            }
            default: {
                switch (source) {
                    case 0: return "Stop";
                    case 1: return "Play";
                    case 2: return "Rec";
                    case 3: return "Add Mark";
                    default: return "";
                }
            }
        }
    }

    @Override
    public final boolean hasValue() {
        return delegate.hasValue();
    }

    @Override
    public final void setMode(int i) {

    }

    /**
     * Forwards session-name changes to the outer plugin's dispatch with the same flags the
     * position and time callback uses.
     */
    public final class XLiveListener implements Callback {

        @Override
        public final void onValueChanged(Object value, Object source) {
            String sessionId = (String) value;
            XLivePlugin.this.dispatch(false, true, false, source, 0);
        }
    }
}
