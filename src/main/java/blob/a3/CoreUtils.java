/*
 * Holds static helpers and one instance that acts as loader, layout provider and view factory. The
 * helpers print part of an array as bracketed text, add a suppressed exception unless it is the
 * same object, parse amount strings such as "1k5", turn a tempo into a delay in milliseconds and
 * null out an array range. setup writes fixed values into the user's app settings and then
 * rebuilds the default items. process opens component 100 for a channel, with flags picked from
 * the module's screenId; createLayouts returns a one-layout list, and createView picks a panel by
 * the effect's class.
 */
package blob.a3;

import blob.binding.Effect;
import blob.fxpanel3.BaseMenuPanel;
import blob.gainmix.ViewModelWrapper;
import blob.layouts3.LayoutProvider;
import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

public class CoreUtils implements Loader, LayoutProvider, ViewFactory {

    /**
     * Prints count elements starting at offset, so offset + count must not pass the array's end.
     * An element that is the very collection object passed in is written as a placeholder instead
     * of through its own toString. The builder starts with room for the brackets plus three chars
     * per element, and count 0 gives "[]".
     */
    public static final String toArrayString(Object[] array, int offset, int count, java.util.Collection<?> collection) {
        StringBuilder builder = new StringBuilder(2 + (count * 3));
        builder.append("[");

        for(int i = 0; i < count; ++i) {
            if (i > 0) {
                builder.append(", ");
            }
            Object element = array[offset + i];
            if (element == collection) {
                builder.append("(this Collection)");
            } else {
                builder.append(element);
            }
        }

        builder.append("]");
        String result = builder.toString();
        return result;
    }

    public static void addSuppressed(Throwable fluxSubscriber, Throwable e) {
        // Throwable.addSuppressed throws IllegalArgumentException when an exception is asked to
        // suppress itself, so the same object is skipped.
        if (fluxSubscriber != e) {
            fluxSubscriber.addSuppressed(e);
        }
    }

    // Parses a number with an optional 'k' (thousands) or '.' separator
    public static float parseAmount(String amount) {
        // "440" gives 440, "2.5" gives 2 + 5 / 10 = 2.5, and the digits after a 'k' are its decimals:
        // "1k5" gives 1000 + 5 * 1000 / 10 = 1500 and "1k50" 1000 + 50 * 1000 / 100 = 1500. If
        // nothing follows the last 'k' or '.', as in "1k", parseInt throws NumberFormatException,
        // as it does for letters or spaces.
        int offset = 0;
        int mode = 0;
        float result = 0f;
        int length = amount.length();
        for (int i = 0; i < length; i++) {
            char c = amount.charAt(i);
            switch (c) {
                case 'k':
                    int v = Integer.parseInt(amount.substring(offset, i));
                    result = v * 1000;
                    offset = i + 1;
                    mode = 1;
                    break;
                case '.':
                    result += Integer.parseInt(amount.substring(offset, i));
                    offset = i + 1;
                    mode = 2;
                    break;
            }
        }
        switch (mode) {
            case 0:
                result += Integer.parseInt(amount);
                break;
            case 1:
                result += Integer.parseInt(amount.substring(offset, length)) * 1000 / (float) Math.pow(10, length - offset);
                break;
            case 2:
                result += (Integer.parseInt(amount.substring(offset, length)) / 10f);
                break;
        }
        return result;
    }

    public static float calculateDelayMs(float bpm, float multiplier) {
        // One beat takes 60000 / bpm ms, and the result is four beats divided by multiplier. At
        // 120 bpm a beat is 500 ms, four beats are 2000 ms, and multiplier 2 gives 1000 ms. A bpm
        // or multiplier of 0 gives an infinite float instead of an exception.
        return 4f * ((60f * 1000) / bpm) / multiplier;
    }

    /**
     * Sets array[formIndex] up to but not including toIndex to null; nothing happens when
     * formIndex is not below toIndex.
     */
    public static final void fillNulls(Object[] array, int formIndex, int toIndex) {
        for (; formIndex < toIndex; formIndex++) {
            array[formIndex] = null;
        }
    }

    @Override
    public void setup(MixService app) {
        AppSettings settings = app.globalSettings.userAppSettings;
        settings.showMeterbridge = false;
        settings.useLayersForMeterBridge = true;
        settings.showFaderOnMeterbridge = true;
        settings.useSofColorForFaderSlot = true;
        settings.useSofColorForFaderKnob = false;
        settings.showSendsOnFaderMixList = true;
        settings.useChannelColorForFaderSlot = false;
        settings.useChannelColorForFaderKnob = true;
        ChannelStripsConfig config = settings.getChannelStrip();
        // The items are reset before the swap, so the swap starts from the reset order, and the
        // defaults are rebuilt only after both steps and the flag writes.
        config.resetItems();
        config.swapSoloAndFader();
        app.defaultItems.rebuildItems();
    }

    @Override
    public void process(ActivityNavigator navigator, ChannelModuleBase type, int index, MixerBase origin) {
        blob.input.Page100 page = (blob.input.Page100) navigator.app.getComponent(100);
        page.channelIndex = index;
        // Map the type to the page's flag value
        int flags;
        // 63 is 1 | 2 | 4 | 8 | 16 | 32, the union of the bits the other cases set (3 counts as 1
        // | 2); any screenId outside 8 to 14 gives 0.
        switch (type.screenId) {
            case 8:
                flags = 63;
                break;
            case 9:
                flags = 3;
                break;
            case 10:
                flags = 4;
                break;
            case 11:
                flags = 16;
                break;
            case 12:
                flags = 8;
                break;
            case 13:
                flags = 32;
                break;
            case 14:
                flags = 2;
                break;
            default:
                flags = 0;
                break;
        }
        page.scope.set(flags, page);
        navigator.navigate(page);
    }

    @Override
    public List createLayouts(ViewModelWrapper factory) {
        // Always returns one layout, built from factory.createLayout(4).
        ArrayList list = new ArrayList<>();
        CustomLayout layout = factory.createLayout(4);
        layout.setName("X32-Mix Mixer");
        layout.settings.behavior = 1;
        list.add(layout);
        return list;
    }

    @Override
    public BaseMenuPanel createView(Effect model, ActivityNavigator navigator) {
        // The checks run in order, and any other model falls back to the parameter list.
        if (model instanceof blob.geq.Geq31) {
            return new blob.modulator.SignalNode(navigator);
        }
        if (model instanceof blob.geq.Peq) {
            return new blob.modulator.PeqEffectPanel(navigator);
        }
        return new blob.fxpanel3.ListPanel(navigator);
    }
}
