/*
 * Base for a channel's configuration parameters: colour, name, pre-source, and an icon adapter
 * that each subclass must supply, with source and default adapters left empty here.
 */
package org.dranevik.mixingstation.core.data.console.channels.items;

import codeBlob.adapters.ParamAdapter;
import codeBlob.adapters.TextAdapter;
import codeBlob.annotations.ParamKey;
import codeBlob.routing.AdapterRoute;
import codeBlob.routing.Route;
import codeBlob.serial.Serialized;
import codeBlob.wrapping.WrappedAdapter;

public abstract class ConfigData {
    public WrappedAdapter mixer;
    @Serialized
    @ParamKey(chKey = "color")
    public ParamAdapter<Integer> colorAdapter;

    @Serialized
    public TextAdapter<String> name;


    @Serialized
    @ParamKey(chKey = "pre.src", type = 64)
    public ParamAdapter<Integer> preSource;

    @ParamKey(chKey = "icon")
    @Serialized
    public abstract ParamAdapter<Integer> getRawIconAdapter();

    @ParamKey(chKey = "name")
    public ParamAdapter<String> getRawNameAdapter() {
        return name;
    }

    /**
     * This and getDefaultAdapter return null unless a subclass overrides them, so callers must
     * handle a missing adapter.
     */
    public ParamAdapter<Integer> getSourceAdapter() {
        return null;
    }

    public ParamAdapter<Integer> getDefaultAdapter() {
        return null;
    }

    /**
     * Yields no routes when no pre-source adapter was assigned, otherwise exactly one route over
     * it.
     */
    public Route[] getPreSourceNodes() {
        if (preSource == null) return new Route[0];
        return new Route[]{new AdapterRoute(preSource, null)};
    }
}
