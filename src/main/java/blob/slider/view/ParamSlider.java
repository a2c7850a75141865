/*
 * Wraps a KnobWidget to show one send track of a channel. bindParam ties the knob to the track's
 * level, names it after the channel and colors it from the channel's color slot. It also registers
 * listeners on the enabled, level and tap slots, and each of them runs refresh; getRoot removes
 * them again. refresh sets the knob's value, locks and expanded look from whether the track is
 * enabled and has a level, and setBounds reruns it when the widget crosses the compact size.
 */
package blob.slider.view;

import blob.f0.Dimens;
import blob.mixer15.SendTrack;
import blob.mixer6.MixerColor;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.NamedLinearCurve;
import blob.param4.Parameter2;
import blob.channelview.ChannelRack;
import blob.screen.ActivityNavigator;
import blob.strip5.SelectionHandler;
import blob.strip5.ValueListener;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.tabs.DelegatingWidget;
import blob.ui3.Widget;
import blob.pref.DefaultingValue;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class ParamSlider extends DelegatingWidget<KnobWidget> implements ValueListener, Callback {
    public ChannelRack hint;
    public SelectionHandler timer;
    public SendTrack param;
    public boolean compact;
    public boolean expanded;
    public int index;
    public final FlagWatcher flagWatcher = new FlagWatcher();
    public boolean horizontal;
    public final IndexWatcher indexWatcher = new IndexWatcher();

    /**
     * Both watchers ignore the changed value and just re-run refresh.
     */
    public final class FlagWatcher implements Callback {
        @Override
        public final void onValueChanged(Object oldValue, Object newValue) {
            Boolean booleanValue = (Boolean) oldValue;
            ParamSlider.this.refresh();
        }
    }

    public final class IndexWatcher implements Callback {
        @Override
        public final void onValueChanged(Object oldValue, Object newValue) {
            Integer num = (Integer) oldValue;
            ParamSlider.this.refresh();
        }
    }

    public final class ValueFormatter extends DelegatingLabel {
        public ValueFormatter(Parameter2 params) {
            super(params);
        }

        @Override
        public final String formatValue(float value) {
            // Off takes priority: a disabled track shows Off even when it has no level.
            if (!ParamSlider.this.param.isEnabledOrDefault()) {
                return "Off";
            }
            if (ParamSlider.this.param.hasNoLevel()) {
                return "On";
            }
            return this.delegate.formatValue(value);
        }
    }

    public ParamSlider(ActivityNavigator host, KnobWidget delegate) {
        super(host, delegate);
    }

    public final void bindParam(MixerBase<?> session, Holder<SendTrack> holder) {
        this.index = holder.code;
        this.param = holder.getValue();
        ProcessorModule channel = session.getChannelOf(this.param);
        DefaultingValue channelName = channel.settings.nameModel;
        this.delegate.setLabelSource(new DefaultingValue.ValueListener<>(channelName));
        Slot<Integer> selector = channel.settings.color;
        if (selector != null) {
            this.timer = new SelectionHandler(selector, this);
            this.timer.bind();
        } else {
            // With no color slot, the null branch of the color handler applies the default skin.
            onValueChanged(null);
        }
        if (this.param.enabled != null) {
            this.param.enabled.addListener(this.flagWatcher);
        }
        if (this.param.level != null) {
            Slot<Float> level = this.param.level;
            KnobWidget knob = this.delegate;
            // The knob's value model and range become the level slot and its parameter.
            knob.valueModel = level;
            knob.range = level.getParameter();
            this.delegate.setRange(new ValueFormatter(this.param.level.getParameter()));
            this.param.level.addListener(this);
        } else {
            // Gives the knob a formatter even when the track has no level parameter.
            this.delegate.setRange(new ValueFormatter(new NamedLinearCurve("")));
        }
        if (this.param.tap != null) {
            this.param.tap.addListener(this.indexWatcher);
        }
        // refresh runs before setVisible, so the knob state is set by the time it is shown.
        refresh();
        setVisible(true);
    }

    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        Float aFloat = (Float) oldValue;
        refresh();
    }

    public final void setExpanded(boolean expand) {
        SliderBase renderer = this.delegate.renderer;
        // The renderer swap and the expanded flag are guarded separately, so each is redone only
        // when it actually changes.
        if (renderer.active != expand) {
            renderer.active = expand;
            KnobSkin k = renderer.active ? renderer.lightStyle : renderer.darkStyle;
            renderer.style = k;
            this.delegate.loadTickColor(k.skin);
        }
        if (this.expanded != expand) {
            this.expanded = expand;
            // Only a compact rack is relaid out when a slider expands or collapses.
            if (this.hint != null && this.hint.compact) {
                this.hint.updateLayout();
            }
        }
    }

    public final void refresh() {
        boolean enabled = this.param.isEnabledOrDefault();
        // A track without a level acts as an on/off switch: both locks are set, and the knob sits
        // at 1 when enabled and at 0 when not.
        if (this.param.hasNoLevel()) {
            KnobWidget knob = this.delegate;
            knob.locked2 = true;
            knob.locked = true;
            if (this.param.isEnabledOrDefault()) {
                setExpanded(true);
                this.delegate.applyValue(1.0f);
                return;
            }
            setExpanded(false);
            this.delegate.applyValue(0.0f);
            return;
        }
        this.delegate.locked2 = false;
        this.delegate.locked = false;
        this.delegate.onValueChanged(this.param.level.get(), null);
        // An enabled track whose knob value is 0 still shows collapsed, as does any disabled
        // track.
        setExpanded(enabled && this.delegate.value > 0.0f);
    }

    @Override
    public final void setBounds(float x, float y, float w, float h) {
        boolean small;
        super.setBounds(x, y, w, h);
        float v = Dimens.padding * 5.0f;
        // The threshold is five paddings along the main axis: with padding 4, a horizontal slider
        // narrower than 20 is compact, while a vertical one checks its height instead.
        if ((this.horizontal && w < v) || (!this.horizontal && h < v)) {
            small = true;
        } else {
            small = false;
        }
        if (this.compact != small) {
            this.compact = small;
            // refresh needs a bound track, so before bindParam only the flag is updated.
            if (this.param != null) {
                refresh();
            }
        }
    }

    @Override
    public final void onValueChanged(MixerColor i) {
        if (i == null) {
            this.delegate.onString("");
            return;
        }
        String rule = i.colorKey;
        SliderBase renderer = this.delegate.renderer;
        KnobSkin levelOn = renderer.lightStyle;
        KnobSkin levelOff = renderer.darkStyle;
        // The plain rule colors the disabled skin, and the rule with enabled appended colors the
        // enabled one: for key k, the rules are k and k enabled.
        Stylesheet.Block left = Widget.scratchVector.buffer.mergedRule(rule).block;
        Stylesheet.Block right = Widget.scratchVector.buffer.mergedRule(rule + " " + "enabled").block;
        levelOff.lineColor = Dimens.colorToFloat(left.getColor("background-color"));
        levelOff.knobColor = Dimens.colorToFloat(left.getColor("border-color"));
        levelOn.lineColor = Dimens.colorToFloat(right.getColor("background-color"));
        levelOn.knobColor = Dimens.colorToFloat(right.getColor("border-color"));
        // Same knob-hiding setting as in SliderBase.onString, applied here because these colors
        // are written without going through it.
        if (AppSettings.sliderStyle == 1) {
            levelOn.knobColor = 0.0f;
            levelOff.knobColor = 0.0f;
        }
    }

    @Override
    public final void getRoot() {
        // Undoes what bindParam registered; each removal is skipped when the slot or the track is
        // missing.
        super.getRoot();
        if (this.timer != null) {
            this.timer.unbind();
        }
        if (this.param != null) {
            if (this.param.level != null) {
                this.param.level.removeListener(this);
            }
            if (this.param.enabled != null) {
                this.param.enabled.removeListener(this.flagWatcher);
            }
            if (this.param.tap != null) {
                this.param.tap.removeListener(this.indexWatcher);
            }
        }
    }
}
