/*
 * A channel source parameter holding the currently routed ProcessorModule, returned as both
 * payload and signal. The sofFollow flag, stored under "SoF" and offered as the "Follow SoF"
 * option, decides whether getIndex reports the indexSource value. setRoute stores the module only
 * when it is non-null and enabled, then dispatches. Callbacks from indexSource also dispatch, so
 * listeners can re-read the index. Label tree, load, save, deactivate, getIndex and getName2
 * remain overridable.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.property2.ItemProperty;
import blob.module.ProcessorModule;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer6.MixerColor;

public class SofFollowChannel extends AbstractParameter implements Callback {

    public boolean sofFollow;
    public boolean active3;
    public Slot<Integer> indexSource;
    public ProcessorModule route;

    public SofFollowChannel(String name, AppComponents a) {
        super(name, a);
        active3 = false;
    }

    @Override
    public final Object getPayload() {
        return route;
    }

    @Override
    public NamedList<ChannelNode> getLabelSource() {
        var item = super.getLabelSource();
        var names = ChannelNode.createWithName("Follow SoF");
        names.path = "SoF";
        names.scope = 0;
        names.hint = "chSrcActFollowSof.help";
        item.add(names);
        return item;
    }

    @Override
    public final void onValueChanged(Object item, Object source) {
        Integer pos = (Integer) item;
        // The new position is not used here; the dispatch lets listeners re-read getIndex.
        dispatch(true, false, false, source, 0);
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getVariableName() {
        return "Ch";
    }

    @Override
    public final String getValueText() {
        var r = route;
        // Shows nothing while no module is routed.
        return r == null ? "" : r.toString();
    }

    @Override
    public final int getOffset() {
        return 3;
    }

    @Override
    public void loadSettings(DevsonObject ob, boolean snapshot) {
        sofFollow = ob.getBoolean("SoF", sofFollow);
    }

    @Override
    public void saveSettings(DevsonObject ob) {
        ob.putBoolean("SoF", sofFollow);
    }

    @Override
    public final void setObjectValue(Object data) {
    }

    @Override
    public final boolean computeOutput(Object item, boolean isUi) {
        return false;
    }

    @Override
    public void deactivate() {
        // Unsubscribes from indexSource when one is set, before marking inactive.
        var r = this.indexSource;
        if (r != null) {
            r.removeListener(this);
        }
        this.setActive(false);
    }

    // index of the selected-on-fader channel, or -1 when not following
    public int getIndex() {
        // Also -1 when indexSource is null; a null value in the slot would throw
        // NullPointerException on unboxing.
        if (sofFollow) {
            var s = indexSource;
            if (s != null) {
                return s.get();
            }
        }
        return -1;
    }

    public final void setRoute(ProcessorModule mix) {
        // A disabled module is treated like null; both branches dispatch with the same flags, so
        // listeners are told even when the route is cleared.
        if (mix == null || !mix.enabled) {
            this.route = null;
            this.dispatch(true, true, false, this, 0);
        } else {
            this.route = mix;
            this.dispatch(true, true, false, this, 0);
        }
    }

    @Override
    public final ProcessorModule createSignal() {
        return route;
    }

    @Override
    public final Slot<MixerColor> getWaveform() {
        // A column of -1 gets a property with null in place of the inherited waveform.
        if (column == -1) {
            return new ItemProperty(this, null);
        }
        return super.getWaveform();
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public String getName2() {
        return "Ch";
    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final void notifyValue(float value, Object item) {
    }
}
