/*
 * Factory for the show view. newScene makes a CueScene with its own cue list, and createCueScene
 * runs the shared SceneFactory binding and then adds the cue parameter map and the show-mode
 * selector. Only createCueScene builds scenes; createScene is blocked.
 */
package blob.presets7;

import blob.console3.AddressBook;
import blob.mixers2.MixerConsole;
import blob.console3.ParamLabels;
import blob.parameters.DigicoSdParameterMap;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.IntParam;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public final class ShowFactory extends SceneFactory {

    @Override
    public final SceneBank newScene() {
        MixerBase context = this.mixer;
        // The mixer must be a MixerConsole or this cast throws.
        MixerConsole mixer = (MixerConsole) context;
        SceneBank show = new CueScene((MixerBase) mixer, sceneCount);
        show.cueList = new CmnetCueList(context, show);
        return show;
    }

    public final CueScene createCueScene() {
        // The explicit super call reaches SceneFactory.createScene, which calls this class's
        // newScene, so the result is a CueScene with a cue list and bound indexes.
        CueScene scene = (CueScene) super.createScene();
        MixerConsole mixer = (MixerConsole) this.mixer;
        AddressBook controller = mixer.controller;
        // Fills the cues field that CueScene returns as display info.
        scene.cues = new DigicoSdParameterMap(mixer, controller, 75);

        String labelName = console.getLabelName();
        Option[] options = {new Option("Scenes", 1, 0), new Option("Cues", 0, 1)};
        SteppedSlider slider = new SteppedSlider("Show Mode", options);
        IntParam param = new IntParam(this.registry, labelName, 0, 0, slider);
        this.registry.put(param);
        // This slot decides what getDefaultItem returns: the cue list when its display index is 0,
        // otherwise the scene bank.
        scene.selectedIndex = param;
        return scene;
    }

    public ShowFactory(MixerBase var1, ParamLabels var2, int var3) {
        super(var1, var2, var3);
    }

    // Scenes of this factory are only built through createCueScene().
    @Override
    public final SceneBank createScene() {
        // throw null raises a NullPointerException for any caller.
        throw null;
    }
}
