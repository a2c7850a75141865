/*
 * Data node behind a routed level display: it holds one float slot per band, a level table sampled
 * from the session's routing output curve, and a source selector. The constructor fills the slots
 * with -100 and builds the table. bindIndex must run before selectSource, which looks up the
 * option for a channel and writes it to the bound selector.
 */
package blob.slider.routing;

import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.Arrays;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

public abstract class RoutedSlider extends DataModelNode {
    public Slot<Boolean> enabledSource;
    public final ValueHolder valuesState;
    public Slot<Float> valueSource;
    public final float[] levels;
    public Slot<Integer> indexSource;
    public ValueHolder enabledState = new ValueHolder(true);

    public RoutedSlider(MixerBase<?> session, int count) {
        valuesState = new ValueHolder(new float[count]);
        // valuesState must be set before levelsFor runs, since sampleCurve takes its length from
        // it.
        Arrays.fill((float[]) this.valuesState.value, -100.0f);
        this.levels = levelsFor(session.routing);
    }

    public float[] levelsFor(ParamCurveSet set) {
        return sampleCurve(set.outputCurve);
    }

    public final float[] sampleCurve(Parameter2 curve) {
        int count = ((float[]) this.valuesState.value).length;
        float[] result = new float[count];
        // Samples at i/count, so 1.0 itself is never reached: with 4 slots the curve is read at 0,
        // 0.25, 0.5 and 0.75.
        float step = 1.0f / count;
        float t = 0.0f;
        for (int i = 0; i < count; i++) {
            result[i] = curve.denormalize(t);
            t += step;
        }
        return result;
    }

    public final void selectSource(int channelIndex) {
        Option[] options = this.indexSource.getParameter().getOptions();
        for (Option option : options) {
            SignalSourceEnum signalSourceEnum = (SignalSourceEnum) option;
            ProcessorModule module = signalSourceEnum.signalSource.sourceRef;
            if (module != null && module.channelState.index == channelIndex) {
                // First match wins; if no option's module has that channel index, the selector is
                // left as it was.
                this.indexSource.set(option.order, this);
                return;
            }
        }
    }

    public final void bindIndex(Slot<Integer> source) {
        this.indexSource = source;
        bindTyped(ParamKeys.GroupKeys.SRC, source).setVisible(false);
    }
}
