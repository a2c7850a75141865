/*
 * Holds the PAFL parameters that PaflStrip.createSettings fills in, and lays them out as two named
 * option lists for a settings screen. getItems reads the fields each time it is called, so it
 * should run after createSettings has assigned them.
 */
package blob.surface;

import blob.binding7.Slot;
import blob.zr.ItemList;
import blob.model.DataModelNode;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;

import java.util.ArrayList;

public final class PaflSettings extends DataModelNode implements ItemList {
    /**
     * PaflStrip always creates delay and trim, but creates preLevel, level and paflMode only when
     * PAFL is enabled.
     */
    public blob.param2.FloatParam delay;
    public blob.param2.FloatParam trim;
    public blob.param2.FloatParam preLevel;
    public blob.param2.FloatParam level;
    public blob.param2.BooleanParam paflMode;
    public blob.param2.BooleanParam additive;
    public blob.param2.BooleanParam selFollowPafl;
    public blob.param2.BooleanParam paflFollowMix;
    public blob.param2.BooleanParam aflOutput;
    public blob.param2.BooleanParam aflInput;
    public blob.param2.BooleanParam inputOverrideMix;
    public Slot<Integer> sourceTap;
    public blob.param2.BooleanParam lrToPafl;

    @Override
    public final ArrayList getItems() {
        // Each option pairs a label with a parameter; on the behaviour page each one also gets a
        // hint key for its help text.
        var items = new ArrayList<Object>();

        // PAFL Behaviour Page
        var options = new NamedList<>("PAFL Behavior");
        var additiveOption = new Option<>("Additive", additive);
        additiveOption.hint = "additivePafl.help";
        options.add(additiveOption);
        var selFollowOption = new Option<>("Sel follow PAFL", selFollowPafl);
        selFollowOption.hint = "ah.selFolPafl.help";
        options.add(selFollowOption);
        var followMixOption = new Option<>("PAFL follow mix", paflFollowMix);
        followMixOption.hint = "ah.paflFolMix.help";
        options.add(followMixOption);
        var overrideOption = new Option<>("Input override mix", inputOverrideMix);
        overrideOption.hint = "ah.inputOverrideMixPafl.help";
        options.add(overrideOption);
        var lrOption = new Option<>("LR to PAFL", lrToPafl);
        lrOption.hint = "ah.lrToPafl.help";
        options.add(lrOption);
        var aflInputOption = new Option<>("AFL Input", aflInput);
        aflInputOption.hint = "ah.aflInput.help";
        options.add(aflInputOption);
        var aflOutputOption = new Option<>("AFL Output", aflOutput);
        aflOutputOption.hint = "ah.aflOutput.help";
        options.add(aflOutputOption);
        // The behaviour options keep a fixed order, and the behaviour list is added before the
        // signal list.
        items.add(options);

        // PAFL Signal Page
        var signal = new NamedList<>("PAFL Signal");
        signal.add(new Option<>("Source Tap", sourceTap));
        signal.add(new Option<>("Delay", delay));
        signal.add(new Option<>("Trim", trim));
        // Level is listed only when it exists; PaflStrip creates it only when paflEnabled is set.
        if (level != null)
            signal.add(new Option<>("Level", level));
        items.add(signal);

        return items;
    }
}
