/*
 * Group whose render wraps the children's drawing: context.discardEntry and context.batch.begin
 * run before it, and context.pop runs after.
 */
package blob.gesture;

import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;

public class ClipGroup extends SimpleActorGroup {
    @Override
    public final void render(BatchRenderer context, float alpha) {
        context.discardEntry();
        context.batch.begin();
        super.render(context, alpha);
        context.pop();
    }

    public ClipGroup(ActivityNavigator am) {
        super(am);
    }
}
