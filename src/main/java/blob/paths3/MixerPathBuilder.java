/*
 * Rewrites the channel-strip paths of PathBuilder into mixer command strings made of a prefix, a
 * parameter name, then space-separated numbers. Single-parameter methods address LinkParams with a
 * fixed trailing 0, while toFx, toMatrix and toMix address SendParams with the channel and the
 * send ordinal. outputPortSource and oscillatorSendAssign are not overridden, so a
 * MixerPathBuilder still returns PathBuilder's slash paths for them. The class and its methods are
 * final, so subclassing cannot change these strings further.
 */
package blob.paths3;

import blob.items.ThemeSupport;

/**
 * Mixer-centric parameter paths ({@code MIXER:} prefix), overriding the {@link PathBuilder} paths.
 */
public final class MixerPathBuilder extends PathBuilder {

    // Channel numbers are 1-based here and sent 0-based.
    @Override public final String channelOn(int i)     { return "MIXER:Current/InputChLink/LinkParams/ChOn " + (i - 1) + " 0"; }
    /**
     * Parameter names differ from PathBuilder's suffixes: comp maps to Dyna2, gate to Dyna1,
     * filters to HPF, headAmpGain to HA and panRouting to ToSt. For example, comp(3) gives the
     * Dyna2 path followed by 2 0.
     */
    @Override public final String comp(int i)          { return "MIXER:Current/InputChLink/LinkParams/Dyna2 " + (i - 1) + " 0"; }
    @Override public final String delay(int i)         { return "MIXER:Current/InputChLink/LinkParams/Delay " + (i - 1) + " 0"; }
    @Override public final String channelGain(int i)   { return "MIXER:Current/InputChLink/LinkParams/DigitalGain " + (i - 1) + " 0"; }
    @Override public final String eq(int i)            { return "MIXER:Current/InputChLink/LinkParams/EQ " + (i - 1) + " 0"; }
    @Override public final String fader(int i)         { return "MIXER:Current/InputChLink/LinkParams/Fader " + (i - 1) + " 0"; }
    @Override public final String filters(int i)       { return "MIXER:Current/InputChLink/LinkParams/HPF " + (i - 1) + " 0"; }
    @Override public final String fxOn(int i)          { return "MIXER:Current/InputChLink/LinkParams/FxSendOn " + (i - 1) + " 0"; }
    @Override public final String fxSend(int i)        { return "MIXER:Current/InputChLink/LinkParams/FxSend " + (i - 1) + " 0"; }
    /**
     * Only the channel is shifted to 0-based; the bus ordinal is sent as passed, so toFx(1, 4)
     * ends with 0 4. toMatrix and toMix treat their second argument the same way.
     */
    @Override public final String toFx(int ch, int bus) { return "MIXER:Current/InputChLink/SendParams/ToFx " + (ch - 1) + " " + bus; }
    @Override public final String headAmpGain(int i)   { return "MIXER:Current/InputChLink/LinkParams/HA " + (i - 1) + " 0"; }
    @Override public final String gate(int i)          { return "MIXER:Current/InputChLink/LinkParams/Dyna1 " + (i - 1) + " 0"; }
    @Override public final String matrixOn(int i)      { return "MIXER:Current/InputChLink/LinkParams/MtrxSendOn " + (i - 1) + " 0"; }
    @Override public final String matrixSend(int i)    { return "MIXER:Current/InputChLink/LinkParams/MtrxSend " + (i - 1) + " 0"; }
    @Override public final String toMatrix(int ch, int m) { return "MIXER:Current/InputChLink/SendParams/ToMtrx " + (ch - 1) + " " + m; }
    @Override public final String mixOn(int i)         { return "MIXER:Current/InputChLink/LinkParams/MixSendOn " + (i - 1) + " 0"; }
    @Override public final String mixSend(int i)       { return "MIXER:Current/InputChLink/LinkParams/MixSend " + (i - 1) + " 0"; }
    @Override public final String toMix(int ch, int mx) { return "MIXER:Current/InputChLink/SendParams/ToMix " + (ch - 1) + " " + mx; }
    @Override public final String muteAssignment(int i) { return "MIXER:Current/InputChLink/LinkParams/Mute " + (i - 1) + " 0"; }
    @Override public final String panRouting(int i)    { return "MIXER:Current/InputChLink/LinkParams/ToSt " + (i - 1) + " 0"; }
    /**
     * Mute master numbers skip the minus one applied to channels and go to ThemeSupport.join
     * unchanged, between the MuteGrpCtrl prefix and the trailing 0.
     */
    @Override public final String muteMasterName(int i){ return ThemeSupport.join(i, "MIXER:Current/MuteGrpCtrl/Label/Name ", " 0"); }
    @Override public final String muteMasterOn(int i)  { return ThemeSupport.join(i, "MIXER:Current/MuteGrpCtrl/On ", " 0"); }
}
