/*
 * Callback that routes a changed value to one UI action chosen by kind, with target holding the
 * object that action works on. Kind 0 maps the layout mode to the panel's selection box and the
 * cursor, and 1 picks the visible reverb section. Kind 2 runs a Runnable, 3 swaps diagram colors,
 * and 4 rebinds the feedback controls to the left or right slots. Kind 5 forwards the argument to
 * a threshold binder, and any other kind hands an automix grid to a task. Each kind must be paired
 * with a target, and a value, of the type its branch casts to.
 */
package blob.layout2;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.transport2.ButtonState;
import blob.chart2.AbstractDiagram;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import blob.dynamics9.TapDelayEffect;
import blob.effects19.ValueSlider;
import blob.eq3.LevelSection;
import blob.equalizer5.ReverbView;
import blob.wing.ForwardingSource;
import blob.dial.AbstractKnob;
import blob.mixer25.AutomixScreen;
import blob.netheader.AppConfigurator;
import blob.controls5.PeqBandControl;
import blob.remote2.TaskRunner;
import blob.timing2.BlockingTask;

public final class ResponseHandler implements Callback{
    /**
     * Selects the branch in onValueChanged and so fixes the type target must have; any value
     * outside 0–5 takes the default branch.
     */
    public final int kind;
    public final Object target;

    public ResponseHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object value, Object argument) {
        switch (kind) {
            case 0: {
                LayoutPanel layoutPanel = (LayoutPanel) target;
                Integer num = (Integer) value;
                // Mode 2 turns the selection box on; mode 1 shows the all-resize cursor and every
                // other mode the arrow. ZoomPanTool registers this for its modeState, where 0 is
                // the default, 1 panning and 2 selection.
                layoutPanel.selectionBoxEnabled = num.intValue() == 2;
                if (num.intValue() == 1) {
                    AppConfigurator.cacheStore.setCursor(SystemCursor.AllResize);
                    return;
                } else {
                    AppConfigurator.cacheStore.setCursor(SystemCursor.Arrow);
                    return;
                }
            }
            case 1: {
                ReverbView reverbView = (ReverbView) target;
                Integer num = (Integer) value;
                // Values 0–4 each make exactly one of the five sections visible; any other value
                // hides all of them.
                reverbView.reverbSection.visible = num.intValue() == 0;
                reverbView.inputSection.visible = num.intValue() == 1;
                reverbView.crossoverSection.visible = num.intValue() == 2;
                reverbView.diffusionSection.visible = num.intValue() == 3;
                reverbView.presetSection.visible = num.intValue() == 4;
                return;
            }
            case 2: {
                Runnable runnable = (Runnable) target;
                // The runnable fires only when the new button state is null; a non-null state does
                // nothing.
                if (((ButtonState) value) == null) {
                    runnable.run();
                    return;
                }
                return;
            }
            case 3: {
                AbstractDiagram diagram = (AbstractDiagram) target;
                (diagram.colors).loadColors(((Boolean) value).booleanValue() ? diagram.colorDiagramEnabled : diagram.colorDiagram);
                return;
            }
            case 4: {
                TapDelayEffect.FeedbackControls controls = (TapDelayEffect.FeedbackControls) target;
                Boolean bool = (Boolean) value;
                AbstractKnob lowCut = controls.rightKnob;
                lowCut.getRoot();
                ValueSlider feedbackSlider = controls.rightSlider;
                feedbackSlider.getRoot();
                PeqBandControl noiseControl = controls.rightSelector;
                noiseControl.getRoot();
                Slot<Float> leftTime;
                Slot<Integer> leftRatio;
                // True binds the knob and slider to the left time slot and the selector to the
                // left ratio slot, false to the right ones. The same three controls are rebound in
                // both cases before updateSources refreshes them.
                if (bool.booleanValue()) {
                    leftTime = controls.leftTime;
                    leftRatio = controls.leftRatio;
                } else {
                    leftTime = controls.rightTime;
                    leftRatio = controls.rightRatio;
                }
                lowCut.bindModel(leftTime);
                feedbackSlider.bindSource(leftTime);
                noiseControl.bindValueSource(leftRatio);
                controls.updateSources();
                // The controls are laid out again only once they have a width.
                if (controls.boundsWidth > 0.0f) {
                    controls.updateLayout();
                    return;
                }
                return;
            }
            case 5: {
                ForwardingSource receiver = (LevelSection.ThresholdBinder) target;
                Boolean enabled = (Boolean) value;
                // The argument, not the new value, is what the binder is notified with.
                receiver.notifyChanged(argument);
                return;
            }
            default: {
                AutomixScreen.AutomixGrid grid = (AutomixScreen.AutomixGrid) target;
                Integer index = (Integer) value;
                // The grid is wrapped in a TaskRunner of kind 7 and passed to a BlockingTask
                // through runOnMainThread.
                new BlockingTask(new TaskRunner(7, grid)).runOnMainThread();
                return;
            }
        }
    }
}
