/*
 * Scene factory for a console whose scenes can carry cues. newScene builds a CueScene sized by
 * sceneCount and attaches a CmnetCueList to it. createCueRoute builds a scene through the base
 * factory, then adds a block of 86 mixer parameters and a Show Mode parameter that chooses between
 * Scenes and Cues. Both methods cast the mixer to MixerConsole, so they throw ClassCastException
 * for any other mixer.
 */
package blob.presets12;

import blob.mixers2.MixerConsole;
import blob.console3.AddressBook;
import blob.console3.ParamLabels;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.IntParam;
import blob.presets7.CueScene;
import blob.presets7.SceneBank;
import blob.presets7.SceneFactory;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public final class MixerCueScreen extends SceneFactory {
	@Override
	public final SceneBank createScene() {
		throw null;
	}

	public MixerCueScreen(MixerBase mixerBase, ParamLabels paramLabels, int count) {
		super(mixerBase, paramLabels, count);
	}

	@Override
	public final SceneBank newScene() {
		MixerBase<?> mixerBase = this.mixer;
		MixerConsole mixConsole = (MixerConsole) mixerBase;
		CueScene cueScene = new CueScene((MixerBase) mixConsole, this.sceneCount);
		cueScene.cueList = new CmnetCueList(mixerBase, cueScene);
		return cueScene;
	}

	public final CueScene createCueRoute() {
		// super.createScene runs the base implementation, not this class's override, and its
		// result must be a CueScene for the cast to succeed.
		CueScene cueScene = (CueScene) super.createScene();
		MixerConsole mixConsole = (MixerConsole) this.mixer;
		AddressBook addressBook = mixConsole.controller;
		cueScene.cues = new MixerParams(mixConsole, addressBook, 86);
		String labelName = this.console.getLabelName();
		Option[] optionArr = {new Option("Scenes", 1, 0), new Option("Cues", 0, 1)};
		SteppedSlider sameObject = new SteppedSlider("Show Mode", optionArr);
		Registry registry = this.registry;
		// The parameter is registered in this registry and then kept on the scene as selectedIndex.
		IntParam intParam = new IntParam(registry, labelName, 0, 0, sameObject);
		this.registry.put(intParam);
		cueScene.selectedIndex = intParam;
		return cueScene;
	}
}
