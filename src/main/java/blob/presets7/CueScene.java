package blob.presets7;

import blob.mixers2.MixerConsole;
import blob.fxpanel.EffectDispatcher;
import blob.singleton.Singleton;
import blob.parameters.ParameterMapper;
import blob.menu2.MenuItem;
import blob.mixsession.MixerBase;
import blob.storage.StorageProvider;
import blob.validate.Validator;

@Singleton("show")
public class CueScene extends SceneBank {
    public ParameterMapper cues;

    /**
     * Overload for callers that hold a MixerConsole; ShowFactory uses the MixerBase one.
     */
    public CueScene(MixerConsole var1, int var2) {
        super(var1, var2);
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
    public final void scrollToIndex(int var1) {
        // cueIndex is set with this scene as the sender before the base method sets it again and
        // dispatches the key.
        this.cueIndex.set(Integer.valueOf(var1), this);
        super.scrollToIndex(var1);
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
        // Fixed at 16 regardless of the scene count.
        return 16;
    }

    @Override
    public final Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    public CueScene(MixerBase var1, int var2) {
        super(var1, var2);
    }
}
