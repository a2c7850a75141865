/*
 * Holds one deferred action, chosen by kind, that runs when accept receives a value: chaining a
 * loader's result into a deferred, refreshing a pan link, or showing an image region.
 */
package blob.queue;

import blob.device5.LoadOpRunner;
import blob.util2.Action;
import blob.yx.ImageActor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import blob.surround.SurroundPanLink;

public final class ActionCallback implements Action.Consumer2 {

    public final int kind;
    public final Object target, extra;

    public ActionCallback(final int kind, final Object target, final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(final Object t) {
        switch (kind) {
            case 0:
                // Runs the loader with t and, through ValueCallback kind 0, resolves extra with
                // whatever the loader's deferred yields.
                Deferred l = (Deferred) extra;
                ((Deferred) ((LoadOpRunner) target).get((Void) t)).addListener(new ValueCallback(0, l));
                break;
            case 1:
                SurroundPanLink.PanTargetLink tl = (SurroundPanLink.PanTargetLink) extra;
                SurroundPanLink link = (SurroundPanLink) target;
                // Skipped when smoothing throttles t or t is the same object as extra.
                if (!link.smoothing.isThrottled(t) && t != tl) {
                    link.refresh(t);
                }
                break;
            // Any other kind shows extra on the image actor and ignores t.
            default:
                ((ImageActor) target).showImage((TextureAtlas.AtlasRegion) extra);
                break;
        }
    }
}
