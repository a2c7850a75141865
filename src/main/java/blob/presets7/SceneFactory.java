/*
 * Builds a scene bank and binds its index slots to registered int parameters, splitting each
 * 32-bit value into two 16-bit fields. newScene is the hook that subclasses override to change the
 * bank type; createScene calls it first and then wires the bindings. When the bank has a cue list,
 * the upper halves drive the cue list and a third parameter gets a listener for it.
 */
package blob.presets7;

import blob.binding4.BitFieldBinding;
import blob.dynamics2.DynamicsBase;
import blob.surface.MixerActionHandler;
import blob.console3.ParamLabels;
import blob.mixsession.MixerBase;
import blob.param2.IntParam;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public class SceneFactory<S extends SceneBank, C extends MixerBase<?>> extends DynamicsBase<S, C> {
    public final ParamLabels console;
    public final int sceneCount;

    public SceneFactory(C context, ParamLabels console, int sceneCount) {
        super(context);
        this.console = console;
        this.sceneCount = sceneCount;
    }

    public S newScene() {
        // Unchecked cast; a subclass whose S isn't SceneBank must override this method.
        return (S) new SceneBank(mixer, sceneCount);
    }

    public S createScene() {
        S scene = newScene();

        // The low 16 bits drive the scenes, the high 16 bits the cue list.
        ParamLabels console = this.console;
        String versionName = console.getVersionName();
        // One parameter backs cueIndex in its low half and the cue list's selectedCue in its high
        // half, so a value of 5*65536+2 means scene index 2 and cue 5.
        IntParam versionParameter = new IntParam(this.registry, versionName, 0, 3, null);
        C context = this.mixer;
        // The version and base parameters go into the mixer's scheduler, while the name parameter
        // below goes into this.registry.
        context.scheduler.put(versionParameter);
        scene.cueIndex = new BitFieldBinding(versionParameter, 0, 16);

        String baseName = console.getBaseName();
        IntParam baseParameter = new IntParam(this.registry, baseName, 0, 3, null);
        context.scheduler.put(baseParameter);
        scene.currentIndex = new BitFieldBinding(baseParameter, 0, 16);

        CmnetCueList cueList = scene.cueList;
        // Only a newScene that creates a cue list, as ShowFactory's does, gets the upper-half
        // bindings and the name parameter.
        if (cueList != null) {
            cueList.selectedCue = new BitFieldBinding(versionParameter, 16, 16);
            scene.cueList.currentCue = new BitFieldBinding(baseParameter, 16, 16);

            String nameText = console.getNameText();
            ValueHolder nameParameter = new IntParam(this.registry, nameText, 0, 3, null);
            this.registry.put(nameParameter);

            nameParameter.addListener(new MixerActionHandler(1, scene.cueList));
        }

        return scene;
    }
}
