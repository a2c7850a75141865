package org.dranevik.mixingstation.core.data.show.presets.scene;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import blob.mixsession.MixerBase;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;

/**
 * Standalone scope state with no live model bindings.
 *
 */
public final class ScopeState {

    /**
     * -1 when the scene stores no console scope.
     */
    public int consoleScope;
    public final ArrayList<ScopeEntry> entries = new ArrayList<>();

    /**
     * Resolves the stored {@link ChannelRef}s against a mixer and writes every
     * entry that still resolves into {@code out}, replacing its previous entries.
     */
    public void resolveInto(final MixerBase<?> mixer, final ScopeContext out) {
        final ChannelList<BaseChannel> chList = mixer.model.groups;

        // Only entries are replaced; out.consoleScope is left as it is.
        out.entries.clear();

        for (final ScopeEntry e : entries) {
            final ChannelRef stored = e.ref;
            int resolvedIndex;
            try {
                // A ref that no longer resolves is dropped, so find() returns null for it and that
                // channel is not restored.
                resolvedIndex = stored.resolve(chList, mixer).channelState.index;
            } catch (ChannelRef.NotFoundException | ChannelRef.OutOfRangeException ex) {
                // The ref does not resolve on this mixer; skip the entry.
                continue;
            }
 
            // Build a ref for the channel at the resolved index.
            final ChannelRef resolvedRef;
            // The stored ref is kept next to the resolved one because find() matches on the stored
            // ref.
            resolvedRef = ChannelRef.findByIndex(resolvedIndex, chList);
            out.entries.add(new ScopeContext.ResolvedScope(stored, resolvedRef, e.scope));
        }

    }

    public static final class ScopeEntry {
        public String name;
        public int scope;
        public ChannelRef ref;
    }
}
