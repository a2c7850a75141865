/*
 * Builds the RTA source slider for a master section session and keeps it in step with the
 * per-channel RTA active flags in both directions. Its options are "Off" plus each channel that
 * has an RTA active slot, valued at channel index plus one. Choosing an option runs a kind-0
 * Dispatcher that sets the matching channel's flag and clears the others, and a flag change comes
 * back here to recompute the index. Flag writes from the Dispatcher carry this selector as their
 * source, which onValueChanged uses to skip its own echoes.
 */
package blob.rta;

import blob.binding4.NotBinding;
import blob.dispatch2.Registry;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.mixsession.SettingKeys;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.grouping.BooleanMajority;
import blob.grouping.ObservableValue;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.d5.SteppedSlider;
import blob.mastersession.MasterSectionSession;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.console5.ControlHelpers;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

public final class RtaSourceSelector extends RoutedSlider implements Callback {
    public static final TypedKey<Boolean> rtaActiveKey = TypedKey.booleanKey("rtaActive");
    public static final TypedKey<Boolean> rtaPreKey = TypedKey.booleanKey("rtaPre");
    public final MasterSectionSession session;

    public RtaSourceSelector(final MasterSectionSession g, Dimens dimens) {
        super(g, 99);
        session = g;
        final Registry s = g.scheduler;
        final Slot<Boolean> pre = g.dataSource.booleanPref("global/rta_pre", false);
        s.put(pre);
        // The global pre preference and each channel's RTA pre slot feed one BooleanMajority; its
        // negation becomes the enabled source, bound to the post setting key with that control
        // disabled.
        final ObservableValue bor = new BooleanMajority();
        bor.addObserver(pre);
        enabledSource = new NotBinding(bor);
        bindTyped(SettingKeys.postKey, (NotBinding) enabledSource).setEnabled(false);
        final ArrayList<SignalSource> s_channels = new ArrayList();
        final ArrayList<Integer> s_values = new ArrayList();
        s_channels.add(new SignalSource(0, "Off"));
        s_values.add(0);
        for (final ProcessorModule c : g.channels) {
            final Slot<Boolean> buttonSlot = c.root.getTyped(rtaActiveKey);
            if (null != buttonSlot) {
                buttonSlot.addListener(this);
                s_channels.add(SignalSource.createFromSource(c.channelState.index + 1, c));
                s_values.add(c.channelState.index + 1);
                bor.addObserver(c.root.getTyped(rtaPreKey));
            }
        }
        final List<SignalSourceEnum> a = new ArrayList();
        // k is the list position; "Off" gets value 0 and each channel its channel index plus one.
        int k = 0;
        for (final SignalSource e : s_channels) {
            a.add(new SignalSourceEnum(null, e, s_values.get(k++)));
        }
        final ValueHolder<Integer> holder = ValueHolder.createNumeric(0, new SteppedSlider("Source", a.toArray(new SignalSourceEnum[0])));
        bindIndex(holder);
        holder.addListener(new Dispatcher(this, g, 0));
    }

    /**
     * Mirrors the first RTA active channel into the source index, or 0 when none is active.
     */
    @Override
    public final void onValueChanged(final Object newValue, final Object oldValue) {
        final Boolean b = (Boolean) newValue;
        // A write that came from the Dispatcher carries this selector as its source and is
        // ignored, so setting flags from the index does not recompute the index midway through
        // that pass.
        if (this == oldValue) {
            return;
        }
        // The first channel in session order whose flag is true wins; for example an active
        // channel with index 4 sets the index to 5, and no active channel sets it to 0.
        for (final ProcessorModule l : session.channels) {
            final Slot<Boolean> buttonSlot = l.root.getTyped(rtaActiveKey);
            if (null != buttonSlot && buttonSlot.get()) {
                ControlHelpers.setIfChanged(l.channelState.index + 1, oldValue, indexSource);
                return;
            }
        }
        ControlHelpers.setIfChanged(0, oldValue, indexSource);
    }

    @Override
    public final float[] levelsFor(ParamCurveSet cfg) {
        // The curve configuration is not consulted; levels always come from the same fixed 25 to
        // 28000 label.
        return sampleCurve(new FormattedLabel(25.0F, 28000.0F, 99.0F, ""));
    }
}
