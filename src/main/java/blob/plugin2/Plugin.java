/*
 * Mixer model named "bfl" that builds its layout from a MenuItemFactory constructed with 2.
 */
package blob.plugin2;

import blob.menu4.MenuItemFactory;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class Plugin extends MixerModel {

    @Override
    public final String getModelName() {
        return "bfl";
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MenuItemFactory(2);
    }

    @Override
    public final List<Bus> getBuses() {
        // Builds a new list on each call: the input bus goes through addIfNonEmpty first, and
        // mixBus is always appended last.
        ArrayList<Bus> result = new ArrayList<>();
        addIfNonEmpty(inputBus, result);
        result.add(mixBus);
        return result;
    }
}
