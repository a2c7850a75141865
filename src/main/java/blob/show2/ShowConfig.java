/*
 * Builds scene banks for a mixer. newScene attaches a cue list to each new bank, and createScene
 * adds a registered Show Mode parameter whose two options are Scenes and Cues.
 */
package blob.show2;

import blob.presets7.SceneBank;
import blob.presets7.SceneFactory;
import blob.console3.ParamLabels;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.param2.IntParam;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public final class ShowConfig extends SceneFactory<SceneBank, MixerBase<?>>
{
    @Override
    public final SceneBank createScene()
    {
        final SceneBank bank = super.createScene();

        final String name = console.getLabelName();
        Option[] modes = {new Option("Scenes", 1, 0), new Option("Cues", 0, 1)};
        final SteppedSlider showListSettings = new SteppedSlider("Show Mode", modes);
        // The parameter is registered under the console's label name and also stored as the bank's
        // selectedIndex, so the same object is reachable from both places.
        final IntParam showListIndex = new IntParam(this.registry, name, 0, 0, showListSettings);
        this.registry.put(showListIndex);
        bank.selectedIndex = showListIndex;
        return bank;
    }

    @Override
    public final SceneBank newScene()
    {
        final int count = sceneCount;
        // Each new bank is sized by the sceneCount given to the constructor and gets its own
        // CmnetCueList built around it.
        SceneBank bank = new SceneBank(mixer, count);
        bank.cueList = new CmnetCueList(mixer, bank);
        return bank;
    }

    public ShowConfig(final MixerBase mixer, final ParamLabels console, final int sceneCount)
    {
        super(mixer, console, sceneCount);
    }
}
