/*
 * Scene bank with 300 items and a parameter map it builds for itself. Unlike CueScene, cues is
 * final and set in the constructor, so getDisplayInfo never returns null. It keeps SceneBank's
 * scrollToIndex, which needs cueIndex and currentIndex bound.
 */
package blob.presets7;

import blob.mixers2.MixerConsole;
import blob.fxpanel.EffectDispatcher;
import blob.singleton.Singleton;
import blob.parameters.ParameterMapper;
import blob.menu2.MenuItem;
import blob.storage.StorageProvider;
import blob.validate.Validator;

@Singleton("show")
public class ShowScene extends SceneBank {
    private final ParameterMapper cues;

    public ShowScene(MixerConsole console) {
        // Runs all of SceneBank's setup with 300 items, including the default-engine names on
        // items 0, 1 and 3.
        super(console, 300);
        // Uses the console's controller, so this can only be built from a MixerConsole.
        this.cues = new ParameterMapper(console, console.controller, 60);
    }

    @Override
    public final StorageProvider getDisplayInfo() {
        return cues;
    }

    public final ParameterMapper getCues() {
        return cues;
    }

    @Override
    public final String getTypeName() {
        return "Scene";
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final void insertItem(MenuItem item, int pos) {}

    @Override
    public final boolean isRoot() {
        return true;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final int getCount() {
        return 16;
    }

    @Override
    public final Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }
}
