/*
 * Keeps a history of screens as Entry records, each an activity id with its saved state, and turns
 * ids into screens through an AndroidMeterView. popActivity takes the newest entry and returns its
 * screen together with that state. copyFrom replaces the history with another stack's entries.
 */
package org.dranevik.ui.activities;

import blob.channel.ParamFactory;
import blob.e4.Pair2;
import blob.uihints.AndroidMeterView;
import blob.util2.StringUtils;
import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;
import blob.orientation.AbstractScreen;

import java.util.Stack;

public class ActivityStack {

    @FieldBinding("as")
    public final Stack<Entry> activityStack = new Stack<>();

    public final AndroidMeterView activityProvider;

    @FieldBinding("g")
    public int currentGroupID;

    @FieldBinding("f")
    public int currentFlags;

    public ActivityStack(final AndroidMeterView provider) {

        activityProvider = provider;
    }

    public final Pair2<AbstractScreen<?, ?, ?>, DevsonObject> popActivity() {

        if (activityStack.isEmpty()) {

            // nothing to go back to: fall back to activity 1 without saved state
            return new Pair2<>(activityProvider.getComponent(1), null);
        }
        // Flags are cleared only when an entry is actually popped; the empty-stack fallback above
        // leaves them unchanged.
        currentFlags = 0;
        final Entry entry = activityStack.pop();
        final AbstractScreen<?, ?, ?> activity = activityProvider.getComponent(entry.activityId);
        return new Pair2<>(activity, entry.state);
    }

    public final void copyFrom(final ActivityStack stack) {
        // Sets the group id to -1 and leaves flags as they were; the same Entry objects end up
        // shared with the source stack rather than duplicated.
        currentGroupID = -1;
        activityStack.clear();
        activityStack.addAll(stack.activityStack);
    }

    @Override
    public final String toString() {

        return StringUtils.joinMapped(activityStack, new ParamFactory(20));
    }

    public static class Entry {

        @FieldBinding("i")
        public int activityId;

        @FieldBinding("s")
        public DevsonObject state;

        public Entry() {
            state = new DevsonObject();
        }

        /**
         * State is stored as passed, so it can be null here, unlike with the no-argument
         * constructor.
         */
        public Entry(final int activityId, final DevsonObject state) {
            new DevsonObject();
            this.activityId = activityId;
            this.state = state;
        }
    }
}
