package blob.presets5;

import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.show.ShowController;

/**
 * Edits the name, notes and safes of a stored scene without saving the console's state again. The
 * caller sets the title, the button text and an InputListener on the button.
 */
public final class SceneEditPopup extends SceneSafesPopup {

    public SceneEditPopup(ActivityNavigator navigator, int index, ShowController project) {
        super(navigator, index, project);
    }

    /**
     * Button listener: writes the entered name, notes and safes into the scene and closes.
     */
    public final class InputListener implements IntListener {
        @Override
        public final void onIntChanged(int btn) {
            scene.name.set(name.get(), SceneEditPopup.this);
            applyFields();
            dismiss();
        }
    }
}
