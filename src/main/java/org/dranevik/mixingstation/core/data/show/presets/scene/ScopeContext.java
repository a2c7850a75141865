package org.dranevik.mixingstation.core.data.show.presets.scene;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

/**
 * Scopes resolved against the current mixer, passed through the scene task
 * hierarchy while a scene is applied. Filled by {@link ScopeState#resolveInto}.
 *
 */
public final class ScopeContext {

    /**
     * Stays -1 unless set by the caller; resolveInto does not set it.
     */
    public int consoleScope = -1;
    public final ArrayList<ResolvedScope> entries = new ArrayList<>();

    /**
     * Look up the scope entry for the given stored channel ref.
     */
    public ResolvedScope find(final ChannelRef ref) {
        if (entries.isEmpty()) return null;
        // Linear scan on the stored ref; with duplicate refs the first entry wins.
        for (final ResolvedScope e : entries)
            if (e.ref.equals(ref)) return e;
        return null;
    }

    public static final class ResolvedScope {
        public final ChannelRef ref;       // stored ref, used by find()
        public final ChannelRef resolvedRef; // ref of the channel the stored ref resolved to
        public int scope;

        public ResolvedScope(final ChannelRef ref, final ChannelRef resolvedRef, final int scope) {
            this.ref = ref;
            this.resolvedRef = resolvedRef;
            this.scope = scope;
        }
    }
}
