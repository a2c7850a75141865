/*
 * Passes the result of a finished asynchronous action to one of several UI or parameter objects.
 * The integer kind, fixed at construction, picks both the branch and the type that target is cast
 * to, so kind and target must match or a ClassCastException is thrown. Kinds 0 to 3 and 6 each
 * make one small update from the target or the result. Every other kind rebuilds the binding
 * between a knob editor's delegate, its parameter and a rescaled value curve.
 */
package blob.action;

import blob.batchedit.DependencyRepository;
import blob.channellink2.ChannelLinksPage;
import blob.param.curve.RescaledCurve;
import blob.uy.ThresholdEditor;
import blob.dial.AbstractKnob;
import blob.mixsession.MixerBase;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;
import blob.property2.FloatProperty;
import blob.editor.ProxyGetter;
import blob.util2.Action;
import blob.widgets2.ButtonControl;
import blob.widgets2.ColoredKnobControl;
import blob.widgets2.KnobWidget;
import blob.widgets2.StateWidget;

import java.util.Objects;

public final class ActionCallback implements Action.Consumer2
{
    public final Object target;
    /**
     * Chooses the branch in accept; target must be an instance of the type that branch casts to.
     */
    public final int kind;

    public ActionCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void accept(Object result) {
        switch (this.kind) {
            // ControllerRefAction.activate attaches kind 0 to its watcher registration, so the
            // controller is resolved again once that completes; the result value is not used.
            case 0: {
                ((ControllerRefAction)this.target).rebindController();
                break;
            }
            case 1: {
                ButtonControl.ButtonPresenter presenter = (ButtonControl.ButtonPresenter)this.target;
                presenter.delegate.setText(presenter.module.label);
                break;
            }
            case 2: {
                StateWidget.StateView view = (StateWidget.StateView)this.target;
                // The view is refreshed only while a parameter is bound; with no parameter nothing
                // happens.
                if (view.parameter != null) {
                    view.onValueChanged(view, 0, false);
                }
                break;
            }
            case 3: {
                ChannelLinksPage presenter = (ChannelLinksPage)this.target;
                // The result must be a Boolean; a null result throws NullPointerException on
                // unboxing.
                presenter.channelGanging.config.applyOnConnect = (Boolean)result;
                break;
            }
            case 6: {
                ColoredKnobControl.ColoredKnobPresenter presenter = (ColoredKnobControl.ColoredKnobPresenter)this.target;
                // The result must be a String; the new style is stored before applyColorStyle
                // reads it.
                presenter.knobColorStyle = (String)result;
                presenter.applyColorStyle();
                break;
            }
            // Every kind other than 0 to 3 and 6 lands here and expects a ThresholdEditor.
            default: {
                ThresholdEditor editor = (ThresholdEditor)this.target;
                KnobWidget widget = (KnobWidget)editor.module;
                // The delegate gets the editor's title binding as its label source only when the
                // widget shows labels.
                if (!widget.hideLabels) {
                    ((AbstractKnob)editor.delegate).setLabelSource(editor.titleBinding);
                }
                AbstractParameter parameter = editor.parameter;
                // With no parameter the editor value is reset and the method returns before any
                // model is attached.
                if (parameter == null) {
                    editor.resetValue();
                    return;
                }
                // For offset 2 only, the knob's host is replaced by a DependencyRepository that
                // pairs a ProxyGetter over the parameter with the widget host's mixer.
                if (parameter.getOffset() == 2) {
                    DependencyRepository ctrl = new DependencyRepository();
                    MixerBase mixer = widget.host.getMixer();
                    AbstractParameter source = editor.parameter;
                    Objects.requireNonNull(source);
                    ctrl.dao = new ProxyGetter(1, source);
                    ctrl.database = mixer;
                    ((AbstractKnob)editor.delegate).host = ctrl;
                }
                // The parameter's curve is rescaled to the widget's own minValue..maxValue range
                // before it is attached.
                Parameter2 layout = RescaledCurve.createRescaled(editor.parameter.getEditor(), widget.minValue, widget.maxValue);
                // The new FloatProperty is kept on the editor as well as handed to the delegate,
                // so the editor can reach the same property later.
                FloatProperty property = editor.valueProperty = new FloatProperty(editor.parameter, false);
                ((AbstractKnob)editor.delegate).attachModel(property, layout, widget.label);
            }
        }
    }
}
