package blob.actions;

import blob.batchedit.InsertSetupPanel;
import blob.listeners.IntListener;
import blob.mixer25.InsertModule;
import blob.screen.ActivityNavigator;

/**
 * Click action of a view; kind 13 is the gear button of the insert editor, which opens the
 * "Insert setup" popup for the insert the editor shows.
 */
public final class ViewAction implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ViewAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 13: {
            InsertModule.InsertEditor editor = (InsertModule.InsertEditor) this.first;
            new InsertSetupPanel((ActivityNavigator) this.second, editor.node, editor.audioFormat).show();
            return;
        }
        default:
            return;
        }
    }
}
