/*
 * Turns a GateModule's ratio into a five-position selector. Four labels and an indicator carry
 * indices 0 to 4 and report taps through onIntChanged, which maps the index back to a ratio value
 * and writes it. Ratio changes come back through onValueChanged, which lights the labels for the
 * current index. applyModeSettings binds the other controls, stores ratio as modeListener,
 * subscribes to it and runs onValueChanged once so the labels match at once. getRoot removes that
 * subscription.
 */
package blob.audiofx;

import blob.strip5.SwitchContainer;
import blob.dynamics10.GateModule;
import blob.dynamics2.ParamKeys;
import blob.fxpanel.WingFxPanel;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class ModePanel extends ProcessorNode<WingFxPanel> implements Callback<Float>, IntListener {
    public Slot<Float> modeListener;

    public ModePanel(ActivityNavigator nav) {
        super(nav, new WingFxPanel(nav));
        WingFxPanel panel = this.body;
        // The indices run opposite to the names: labelFour is 0, labelThree 1, labelTwo 2,
        // labelOne 3 and the indicator 4.
        panel.labelFour.index = 0;
        panel.labelThree.index = 1;
        panel.labelTwo.index = 2;
        panel.labelOne.index = 3;
        panel.indicator.index = 4;
        SwitchContainer switchContainer = panel.labelFour;
        // All five switches report to this panel through onIntChanged with their index.
        switchContainer.listener = this;
        switchContainer = panel.labelThree;
        switchContainer.listener = this;
        switchContainer = panel.labelTwo;
        switchContainer.listener = this;
        switchContainer = panel.labelOne;
        switchContainer.listener = this;
        switchContainer = panel.indicator;
        switchContainer.listener = this;
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        GateModule gate = (GateModule) node;
        this.applyModeSettings(gate, module);
    }

    public final void applyModeSettings(GateModule gate, ProcessorModule containerNode) {
        this.configureModule(gate, containerNode);
        WingFxPanel panel = this.body;
        panel.onLabel.bindState(gate.enabled);
        panel.meter.source = gate.meterSource;
        panel.leftFader.bindModel(gate.threshold);
        panel.rightFader.bindModel(gate.gain);
        panel.knob.bindModel(gate.attack);
        panel.lever.bindModel(gate.release);
        panel.linkLabel.bindState(gate.getTyped(ParamKeys.LinkKeys.LINKED));
        // modeListener is replaced on each bind; the listener is removed from a slot only in
        // getRoot.
        this.modeListener = gate.ratio;
        this.modeListener.addListener(this);
        // This first call passes the current ratio as the value and null as the source.
        this.onValueChanged(this.modeListener.get(), null);
    }

    @Override
    public final void onValueChanged(Float oldValue, Object source) {
        // The stored value is mapped back to its linear value and truncated toward zero, so a
        // result of 2.7 gives index 2.
        int index = (int) this.modeListener.getParameter().denormalizeLinear(oldValue);
        // mode 4 lights all four labels
        boolean flag = index == 4;
        // Index 4 lights all four labels; index 2 lights only labelTwo; any index outside 0 to 4
        // turns all four off. The indicator itself is never lit here.
        if (flag) {
            WingFxPanel panel = this.body;
            panel.labelFour.setChildState(true);
            panel.labelThree.setChildState(true);
            panel.labelTwo.setChildState(true);
            panel.labelOne.setChildState(true);
        } else {
            WingFxPanel panel = this.body;
            panel.labelFour.setChildState(index == 0);
            panel.labelThree.setChildState(index == 1);
            panel.labelTwo.setChildState(index == 2);
            panel.labelOne.setChildState(index == 3);
        }
    }

    @Override
    public final void onIntChanged(int index) {
        Parameter2 parameter = this.modeListener.getParameter();
        // Taps go the reverse way from onValueChanged: the index is normalized, passed through
        // fromLinear, and written with this panel as the source.
        float normalized = parameter.normalize(index);
        float value = parameter.fromLinear(normalized);
        this.modeListener.set(value, this);
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        // The check covers getRoot running before any bind, when no slot has been stored yet.
        if (this.modeListener != null) {
            this.modeListener.removeListener(this);
        }
    }
}
