/*
 * Base for one effects slot. The constructor builds a type adapter under "/fx/<index>" that
 * reports changes back to this object, plus 64 float parameter adapters under its "/par/" path,
 * registers them all, and applies the current type. getActiveAdapters then returns the adapters of
 * the effect currently chosen, with their wrappers stripped.
 */
package org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.effects;

import codeBlob.adapters.ParamAdapter;
import codeBlob.adapters.ParamStore;
import codeBlob.annotations.ParamKey;
import codeBlob.format.IndexFormat;
import codeBlob.fx.ActiveEffects;
import codeBlob.fx.FxHost;
import codeBlob.fx.FxProcessingBase;
import codeBlob.paramgroups.FxParam;
import codeBlob.parsing.ParamUtils;
import codeBlob.registry.AdapterRegistry;
import codeBlob.services.ServiceData;
import codeBlob.text.StringBuilders;
import codeBlob.wrapping.WrappedAdapter;

public abstract class X32_FxProcessingFactoryBase extends FxProcessingBase {

    public final FxParam[] parameterAdapters;

    public X32_FxProcessingFactoryBase(FxHost host, ParamAdapter masterAdapter, int index, ServiceData context) {
        super(host, masterAdapter, index);
        String s = ParamUtils.formatPath(index, 1, StringBuilders.create("/fx/"));
        AdapterRegistry registry = context.registry;
        ParamStore p = context.paramStore;
        typeAdapter = ParamUtils.createAdapter(s, "/type", p, 0);
        // Registered as a listener so that changes to the type are passed on to this object.
        typeAdapter.addListener(this);
        registry.add(typeAdapter);
        parameterAdapters = new FxParam[64];
        for (int i = 0; i < parameterAdapters.length; i++) {
            // Parameter paths are 1-based: array slot 0 is written as index 1.
            FxParam fxParam = new FxParam(registry, ParamUtils.startPath(s, "/par/").append(IndexFormat.format(i + 1)).toString(), 0f);
            parameterAdapters[i] = fxParam;
            registry.add(fxParam);
        }
        // Runs only after all 64 parameters are registered, applying whatever type the adapter
        // holds at construction, with no source.
        applyType(typeAdapter.get(), null);
    }

    @Override
    public final ParamAdapter<?>[] getParameterAdapters() {
        return parameterAdapters;
    }

    @ParamKey
    public ParamAdapter[] getActiveAdapters() {
        ActiveEffects active = currentEffect.get();
        // With no current effect the result is an empty array, never null.
        if (active == null) return new ParamAdapter[0];
        ParamAdapter<Float>[] adapters = active.getAdapters();
        ParamAdapter[] result = new ParamAdapter[adapters.length];
        for (int i = 0; i < result.length; i++) {
            ParamAdapter adapter = adapters[i];
            // unwrap nested wrappers down to the underlying adapter
            while (adapter instanceof WrappedAdapter) adapter = ((WrappedAdapter) adapter).inner;
            result[i] = adapter;
        }
        return result;
    }
}
