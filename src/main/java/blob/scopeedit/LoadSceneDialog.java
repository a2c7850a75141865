/*
 * Asks whether to load a named scene and offers two extra items, one to change scope and one to
 * remap channels, whose parentListener tasks share the same scope state and context. Yes runs the
 * supplied handler; No closes with no callback.
 */
package blob.scopeedit;

import blob.scenes.ActionHandler;
import blob.f0.Dimens;
import blob.presetgrid.DownloadTask;
import blob.filetree.FileNode;
import blob.coloreditor.PresetTask;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.popup.MessageDialog;
import blob.presets11.PresetInfo;
import blob.screen.ActivityNavigator;
import blob.strip5.InputView;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class LoadSceneDialog extends MessageDialog {
    /**
     * These initializers use the inherited context, which is already set because field
     * initializers run after super(context) returns.
     */
    public final InputView remapItem = new InputView(context, "Remap channels", 0);
    public final InputView scopeItem = new InputView(context, "Change Scope", 0);

    public LoadSceneDialog(ActivityNavigator context, FileNode<PresetInfo> leafNode, ScopeState scopeState, ScopeContext ctx, MixerBase<?> console, ActionHandler okCallback) {
        super(context);
        setTitle("Load scene " + leafNode.getName() + "?");
        this.remapItem.parentListener = new PresetTask(context, console, scopeState, ctx, 1);
        this.scopeItem.parentListener = new DownloadTask(context, scopeState, ctx, 2);
        addChild(this.remapItem);
        addChild(this.scopeItem);
        setCancelButton("No", null);
        setOkButton("Yes", okCallback);
    }

    @Override
    public final Overlay getContent() {
        // Both items are offset by two units before layout, which places the scope item first and
        // the remap item second.
        float gutter = Dimens.unit * 2.0f;
        Widget[] items = {this.scopeItem, this.remapItem};
        for (Widget item : items) {
            item.position.y = gutter;
        }
        ExpandLayout sequential = new ExpandLayout(Dimens.gap, 4);
        sequential.add(this.scopeItem);
        sequential.add(this.remapItem);
        sequential.finish();
        return sequential;
    }
}
