/*
 * A network binding whose mode, fixed at construction, chooses both the session object it creates
 * and the versions it accepts. Mode 0 gives a DigicoConsole accepting 1.0. Mode 1 gives an
 * EqSession accepting hex versions 2.0 to 2.4. Any other mode gives a ConsoleSessionLegacy
 * accepting 1.90 and 1.92 to 1.99. The two-argument constructor defaults to mode 1 and also turns
 * on two inherited settings flags.
 */
package blob.device;

import blob.mixers.Mixer;
import blob.console2.ConsoleSessionLegacy;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.digico2.DigicoConsole;
import blob.session11.EqSession;

public class ModeDependentPort extends Binding {
    /**
     * Final, so getDescriptor and getValidators always agree on the branch for one instance.
     */
    public final int mode;

    public ModeDependentPort(Mixer owner, int index) {
        super(owner, index);
        this.mode = 1;
        // Only this constructor sets "sbc" and "ufx". A port made with an explicit mode, even mode
        // 1, leaves them untouched.
        settings.putBoolean("sbc", true);
        settings.putBoolean("ufx", true);
    }

    public ModeDependentPort(Mixer owner, int index, int mode) {
        super(owner, index);
        this.mode = mode;
    }

    @Override
    public MixerBase getDescriptor() {
        // Modes other than 0 and 1, including negative values, all fall to the legacy session.
        switch (mode) {
            case 0:
                return new DigicoConsole(this);
            case 1:
                return new EqSession(this);
            default:
                return new ConsoleSessionLegacy(this);
        }
    }

    @Override
    public VersionFormat[] getValidators() {
        switch (mode) {
            case 0:
                // A new array and new Version objects on every call, so callers may change the
                // result freely.
                return new VersionFormat[] { new Version(new int[] { 1, 0 }) };
            case 1: {
                VersionFormat ver20, ver21, ver22, ver23, ver24;
                // HexVersion is used only in mode 1; the other two branches use plain Version.
                ver20 = new Version.HexVersion(new int[] { 2, 0 });
                ver21 = new Version.HexVersion(new int[] { 2, 1 });
                ver22 = new Version.HexVersion(new int[] { 2, 2 });
                ver23 = new Version.HexVersion(new int[] { 2, 3 });
                ver24 = new Version.HexVersion(new int[] { 2, 4 });
                return new VersionFormat[] { ver20, ver21, ver22, ver23, ver24 };
            }
            default: {
                VersionFormat ver90, ver92, ver93, ver94, ver95, ver96, ver97, ver98, ver99;
                ver90 = new Version(new int[] { 1, 90 });
                ver92 = new Version(new int[] { 1, 92 });
                ver93 = new Version(new int[] { 1, 93 });
                ver94 = new Version(new int[] { 1, 94 });
                ver95 = new Version(new int[] { 1, 95 });
                ver96 = new Version(new int[] { 1, 96 });
                ver97 = new Version(new int[] { 1, 97 });
                ver98 = new Version(new int[] { 1, 98 });
                ver99 = new Version(new int[] { 1, 99 });
                return new VersionFormat[] { ver90, ver92, ver93, ver94, ver95, ver96, ver97, ver98, ver99 };
            }
        }
    }
}
