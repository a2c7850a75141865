/*
 * Assigns a meter signal to a parameter. It stores sourceType (dynamic or fixed channel selector)
 * and meterType (which meter), offers both as choices in its label tree, and keeps the resolved
 * signal in channelSource, which getPayload returns. loadSettings must run before onStart, which
 * uses source without a null check; activate does nothing while source is null. It creates the
 * selector and subscribes this object to it. Selector changes and activation call setRoute, which
 * reads the selector's route, picks the signal matching meterType and dispatches; going inactive
 * clears the route.
 */
package blob.channel;

import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.module.ProcessorModule;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.send.ChannelSend;

public final class MeterChannel extends AbstractParameter implements Listener {

    public String sourceType;
    public String meterType;
    public SofFollowChannel source;
    public ChannelSend channelSource;
    public ProcessorModule route;

    public MeterChannel(String name, AppComponents a) {
        super(name, a);
    }

    @Override
    public final void onValueChanged(Object owner, int value, boolean ui) {
        // Selector notifications ignore their arguments and re-resolve from the selector's current
        // route.
        setRoute(source.route);
    }

    @Override
    public final Object getPayload() {
        return channelSource;
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        // Adds two groups to the inherited list: "Channel", stored under sourceType, and "Meter",
        // stored under meterType, with eight fixed choices.
        var item = super.getLabelSource();
        var names = ChannelNode.createWithName("Channel");
        names.path = "sourceType";

        // A temporary selector is built only to copy its first tree node's path and children; key3
        // "dynamic" is the string loadSettings compares against.
        ChannelNode sub =
                (new ChannelSelect(this.host).getLabelSource()).items.get(0);
        var mod = ChannelNode.createWithName("Dynamic channel");
        mod.path = sub.path;
        mod.key3 = "dynamic";
        mod.children.addAll(sub.children);
        names.addChild(mod);

        sub = (new ChannelSelect2(this.host).getLabelSource()).items.get(0);
        mod = ChannelNode.createWithName("Fixed channel");
        mod.path = sub.path;
        mod.key3 = "fixed";
        mod.children.addAll(sub.children);
        names.addChild(mod);
        item.add(names);

        names = ChannelNode.createWithName("Meter");
        names.path = "meterType";
        // The key3 values are the cases setRoute switches on; "mixerL" has no case of its own and
        // resolves through the default branch.
        sub = ChannelNode.createWithName("Mixer L");
        sub.key3 = "mixerL";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Mixer R");
        sub.key3 = "mixerR";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Pre Fader L");
        sub.key3 = "inL";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Pre Fader R");
        sub.key3 = "inR";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Post Fader L");
        sub.key3 = "outL";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Post Fader R");
        sub.key3 = "outR";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Gate GR");
        sub.key3 = "grGate";
        names.addChild(sub);
        sub = ChannelNode.createWithName("Comp GR");
        sub.key3 = "grDyn";
        names.addChild(sub);
        item.add(names);
        return item;
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getVariableName() {
        return "Meter";
    }

    @Override
    public final String getValueText() {
        return "";
    }

    @Override
    public final int getOffset() {
        return 3;
    }

    @Override
    public final void onStart() {
        source.onStart();
    }

    @Override
    public final void setObjectValue(Object data) {
    }

    @Override
    public final void loadSettings(DevsonObject ob, boolean snapshot) {
        // Keys missing from the object keep the current field values.
        sourceType = ob.getString("sourceType", sourceType);
        meterType = ob.getString("meterType", meterType);
        AppComponents host = this.host;
        // Anything other than "dynamic", including "fixed", loads the fixed selector. A null
        // sourceType with no stored key also loads the fixed selector.
        if ("dynamic".equals(sourceType)) {
            source = new ChannelSelect(host);
        } else {
            source = new ChannelSelect2(host);
        }
        // Each load builds a new selector, loads it from the same object and subscribes this
        // object to it.
        source.load(ob, snapshot);
        source.addListener(this);
    }

    @Override
    public final void saveSettings(DevsonObject ob) {
        // Only the two type strings are written here; the selector's state is added by save().
        ob.putString("sourceType", sourceType);
        ob.putString("meterType", meterType);
    }

    @Override
    public final boolean computeOutput(Object item, boolean isUi) {
        return false;
    }

    @Override
    public final void deactivate() {
        var r = this.source;
        if (r != null) {
            r.scheduleDeactivate();
        }
        this.setActive(false);
    }

    // picks the meter signal of the routed channel that matches meterType
    public final void setRoute(ProcessorModule mix) {
        // The route is kept even when null, so createSignal reports no signal after deactivation.
        this.route = mix;
        ChannelSend param = null;
        if (mix != null) {
            // A null meterType takes the default branch. A missing gate or dynamics stage
            // gives a null source.
            param = switch (meterType == null ? "" : meterType) {
                case "inL" -> mix.inputBus;
                case "inR" -> mix.sendBus;
                case "outL" -> mix.outputBus;
                case "outR" -> mix.returnBus;
                case "mixerR" -> mix.owner.createSecondaryView(mix);
                case "grGate" -> mix.gate == null ? null : mix.gate.state;
                case "grDyn" -> mix.dynamics == null ? null : mix.dynamics.state;
                // "mixerL" and any unknown meter type get the primary view.
                default -> mix.owner.createPrimaryView(mix);
            };
        }
        this.channelSource = param;
        // Dispatch happens after channelSource is updated, so listeners read the new payload.
        this.dispatch(true, false, false, this, 0);
    }

    @Override
    public final void onTrigger() {
    }

    @Override
    public final void onActiveChanged(boolean ui) {
        // Active means resolve from the selector's route; inactive clears the signal.
        if (ui) {
            setRoute(source.route);
        } else {
            setRoute(null);
        }
    }

    @Override
    public final void activate(){
        var in = this.source;
        if(in == null){
            return;
        }
        // Activation is delegated to the selector's scheduling, and this object is marked active
        // only when a selector exists.
        in.scheduleActivate();
        this.setActive(true);
    }

    @Override
    public final ProcessorModule createSignal() {
        return route;
    }

    @Override
    public final DevsonObject save() {
        // Starts from the selector's saved object when there is one, then adds the inherited saved
        // entries to it.
        var res = new DevsonObject();
        var s = source;
        if (s != null) {
            res = s.save();
        }
        res.putAll(super.save());
        return res;
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final String getName2() {
        return "Meter";
    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final void notifyValue(float value, Object item) {
    }
}
