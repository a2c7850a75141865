/*
 * Gives parameter builders one handle on a mixer session: its routing ParamCurveSet, its scheduler
 * Registry and its PrefFactory. Each bind method creates a preference slot for a path through the
 * factory, registers it with the registry and returns it, so every slot made here is tracked. The
 * remaining methods forward to the bind methods under other names.
 */
package blob.dynamics2;

import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.binding7.Slot;
import blob.validate.Validator;
import blob.mixsession.MixerBase;
import blob.dispatch2.Registry;

public class ModuleParams<C extends MixerBase<?>> {
    /** Each is held under the other names that the builders read it by, too. */
    public final C module, session, mixer;
    public final ParamCurveSet bus, curves, ranges;
    public final Registry trackingContext, registry, tracker;
    public final PrefFactory paramFactory, prefs;

    public ModuleParams(C module) {
        // Chained assignment: module, session and mixer are one object, and so are the three
        // fields on each of the next lines.
        this.module = session = mixer = module;
        bus = curves = ranges = module.routing;
        trackingContext = registry = tracker = module.scheduler;
        paramFactory = prefs = module.dataSource;
    }

    public final Slot<Boolean> bindBoolean(String path, boolean v) {
        // The slot is created and then put into the registry. A slot made directly through
        // paramFactory would skip the registration.
        Slot<Boolean> model = paramFactory.booleanPref(path, v);
        trackingContext.put(model);
        return model;
    }

    public final Slot<Float> bindFloat(String path, Parameter2 config) {
        // Unlike the other bind methods, no separate default value is passed; only path and config
        // reach the factory.
        Slot<Float> slot = paramFactory.defaultFloatPref(path, config);
        trackingContext.put(slot);
        return slot;
    }

    public final Slot<Integer> bindInt(String path, int defaultValue, Parameter2 pcfg) {

        // Uses the scoped int preference, with pcfg describing the parameter. bindIntOption uses
        // the plain intPref with labelled options instead.
        Slot<Integer> valueHolder = paramFactory.scopedIntPref(path, defaultValue, pcfg);
        trackingContext.put(valueHolder);
        return valueHolder;
    }

    public final Slot<Integer> bindIntOption(String path, int def, HasLabel options) {
        Slot<Integer> valueHolder = paramFactory.intPref(path, def, options);
        trackingContext.put(valueHolder);
        return valueHolder;
    }

    public final Slot<String> bindString(String path, String defaultVal, Validator... validators) {
        // When called with no validators, the varargs array is empty, not null.
        Slot<String> str = paramFactory.stringPref(path, defaultVal, validators);

        trackingContext.put(str);
        return str;
    }

    /**
     * The bind methods under the names that the channel sections call.
     */
    public final Slot<Boolean> boolParam(String path, boolean v) {
        return bindBoolean(path, v);
    }

    public final Slot<Boolean> boolPref(String path, boolean v) {
        return bindBoolean(path, v);
    }

    public final Slot<Float> floatParam(String path, Parameter2 config) {
        return bindFloat(path, config);
    }

    public final Slot<String> stringParam(String path, String defaultVal, Validator... validators) {
        return bindString(path, defaultVal, validators);
    }

    public final Slot<Boolean> bindFlag(String path, boolean v) {
        return bindBoolean(path, v);
    }

    public final Slot<Float> resolveParam(String path, Parameter2 config) {
        return bindFloat(path, config);
    }

    public final Slot<Boolean> booleanParam(String path, boolean v) {
        return bindBoolean(path, v);
    }

    public final Slot<Float> rangedParam(String path, Parameter2 config) {
        return bindFloat(path, config);
    }

    public final Slot<String> textParam(String path, String defaultVal, Validator... validators) {
        return bindString(path, defaultVal, validators);
    }
}
