package blob.fxpanel;

/*
 * Code of another version that the shrinker had merged into EffectDispatcher and that nothing
 * calls: no file calls the static sumOffsets. The default body of combine (a pdu.Pdu theme
 * preview) is never reached: combine is called only through filterSends, whose two creators pass
 * kind 19 (its own case), and through ThemeEntry.binder, which ControlFactory.bindByTag fills with
 * other classes only (bindUnbound has no caller). proto.Ints and pdu.Pdu stand in no file. It
 * stays out of the build (README).
 */

import blob.css.Stylesheet;
import blob.pdu.Pdu;
import blob.proto.Ints;
import blob.screen.ActivityNavigator;

final class EffectDispatcherOtherVersions {
    public static int sumOffsets(int base, int third, int fourth, int fifth) {
        // Only base goes through Ints.sizeOf; the other three values are added unchanged.
        return Ints.sizeOf(base) + third + fourth + fifth;
    }

    // EffectDispatcher.combine(Object, Object), switch (kind):
    Object combine(int kind, Object param, Object param2) {
        return switch (kind) {
            default -> Pdu.create((ActivityNavigator) param, (Stylesheet.Rule) param2, 0);
        };
    }
}
