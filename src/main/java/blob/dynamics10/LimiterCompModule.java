/*
 * Limiter and compressor stages bound to nine consecutive routes starting at offset i. Routes i to
 * i+3 hold the limiter's on switch, threshold, recovery choice and fast switch, kept in fields and
 * bound by name. Routes i+4 to i+8 hold the compressor's on switch, threshold, ratio, recovery and
 * fast switch. The compressor's threshold and ratio go through the inherited setters, and only
 * they appear in the level list.
 */
package blob.dynamics10;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class LimiterCompModule extends DynamicsBase {
    public final blob.binding7.Slot<Boolean> limitOn;
    public final blob.binding4.PropertyFactory.FloatValueBinding limitThreshold;
    public final blob.bindings3.FieldFactory.CaseInsensitiveChoice limitRelease;
    public final blob.binding7.Slot<Boolean> limitFast;

    public final blob.binding7.Slot<Boolean> compOn;
    public final blob.bindings3.FieldFactory.CaseInsensitiveChoice compRecovery;
    public final blob.binding7.Slot<Boolean> compFast;

    /**
     * rawRoutes must have at least i+9 entries; with i = 0, routes 0 through 8 are used.
     */
    public LimiterCompModule(blob.eq3.EqChannelModel engine, int i) {
        super(engine, true, true, true);
        // Every on and fast switch comes from wrapState with the same arguments, null and 1.
        blob.binding7.Slot<Boolean> limitOnSlot = engine.rawRoutes[i].wrapState(null, 1);
        limitOn = limitOnSlot;
        bindNamed("limitOn", limitOnSlot);
        blob.bindings3.FieldFactory fieldFactory = engine.rawRoutes[i + 1];
        blob.param.curve.TextLabel textLabel = new blob.param.curve.TextLabel(-12.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        blob.binding4.PropertyFactory.FloatValueBinding floatValueBinding = new FloatValueBinding(fieldFactory, textLabel);
        this.limitThreshold = floatValueBinding;
        bindNamed("limitThr", floatValueBinding);
        blob.bindings3.FieldFactory fieldFactory2 = engine.rawRoutes[i + 2];
        // Six limiter recovery labels, so positions run 0 to 5, with A1 and A2 at 4 and 5.
        String[] strArr = new String[6];
        strArr[0] = "50";
        strArr[1] = "100";
        strArr[2] = "200";
        strArr[3] = "800";
        strArr[4] = "A1";
        strArr[5] = "A2";

        blob.bindings3.FieldFactory.CaseInsensitiveChoice list = fieldFactory2.createChoice(strArr, "Recovery", 0.0f);
        this.limitRelease = list;
        bindNamed("limitRel", list);
        blob.binding7.Slot<Boolean> list2 = engine.rawRoutes[i + 3].wrapState(null, 1);
        this.limitFast = list2;
        bindNamed("limitFast", list2);
        blob.binding7.Slot<Boolean> list3 = engine.rawRoutes[i + 4].wrapState(null, 1);
        this.compOn = list3;
        bindNamed("compOn", list3);
        blob.bindings3.FieldFactory fieldFactory3 = engine.rawRoutes[i + 5];
        // Labelled Thr like the limiter threshold; the two are told apart only by where they are
        // bound.
        blob.param.curve.TextLabel textLabel2 = new blob.param.curve.TextLabel(-35.0f, -5.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        setThreshold(new FloatValueBinding(fieldFactory3, textLabel2));
        blob.bindings3.FieldFactory fieldFactory4 = engine.rawRoutes[i + 6];
        float[] fArr = new float[5];
        fArr[0] = 1.5f;
        fArr[1] = 2.0f;
        fArr[2] = 3.0f;
        fArr[3] = 4.0f;
        fArr[4] = 6.0f;

        // Ratio is a slider over five fixed values, from 1.5 to 6.
        setRatio(fieldFactory4.createSlider(fArr, "Ratio"));
        blob.bindings3.FieldFactory fieldFactory5 = engine.rawRoutes[i + 7];
        // The compressor's recovery labels differ from the limiter's: 100, 400, 800, 1500, then A1
        // and A2.
        String[] strArr2 = new String[6];
        strArr2[0] = "100";
        strArr2[1] = "400";
        
        strArr2[2] = "800";
        strArr2[3] = "1500";
        strArr2[4] = "A1";
        strArr2[5] = "A2";

        blob.bindings3.FieldFactory.CaseInsensitiveChoice list4 = fieldFactory5.createChoice(strArr2, "Recovery", 0.0f);
        this.compRecovery = list4;
        bindNamed("compRecovery", list4);
        blob.binding7.Slot<Boolean> slots = engine.rawRoutes[i + 8].wrapState(null, 1);
        this.compFast = slots;
        bindNamed("compFast", slots);
    }
    /**
     * Reports the two inherited sources, threshold and ratio, as the level list.
     */
    @Override
    public final List<blob.binding7.Slot<Float>> getLevelList() {
        return blob.util2.ListUtils.listOfTwo(threshold, ratio);
    }
}
