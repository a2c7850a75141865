/*
 * Builds slash-separated parameter paths for input channel strips. Three static helpers produce
 * base prefixes through DataFactory.concatWithNumber, and most instance methods append a fixed
 * suffix to channelLinkInputBase, so those paths all share the Mixing/ChannelLink/Input prefix for
 * the given index. Indices are used as given, with no 1-based shift. Instance methods are
 * overridable, and MixerPathBuilder replaces most of them with its own command format.
 */
package blob.paths3;

import blob.handlers.DataFactory;
import blob.items.ThemeSupport;
import blob.mixer20.Bus;

/**
 * Builds mixer-style slash paths for channel strip parameters (EQ, fader, FX sends, etc.).
 */
public class PathBuilder {
    /**
     * The base helpers are static, so overriding an instance method in a subclass does not change
     * the prefix the other instance methods build on.
     */
    public static String fxBase(int channelIndex) {
        return DataFactory.concatWithNumber(channelIndex, "FX/FX,");
    }

    public static String sceneStatusBase(int channelIndex) {
        return DataFactory.concatWithNumber(channelIndex, "SceneStatus/Bank,0/Info,");
    }

    public static String channelLinkInputBase(int channelIndex) {
        return DataFactory.concatWithNumber(channelIndex, "Mixing/ChannelLink/Input,");
    }

    /**
     * This path lives under Processing/Omni rather than the channel-link prefix. MixerPathBuilder
     * does not override it, so both builders return this form.
     */
    public String outputPortSource(int channelIndex) {
        return ThemeSupport.join(channelIndex, "Processing/Omni/OutputPort,", "/Patch/Source");
    }

    public String channelOn(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/ChannelOn");
    }

    public String comp(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/Comp");
    }

    public String delay(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/Delay");
    }

    public String channelGain(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/ChannelGain");
    }

    public String eq(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/EQ");
    }

    public String fader(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/Fader");
    }

    public String filters(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/Filters");
    }

    public String fxOn(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/FXOn");
    }

    public String fxSend(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/FXSend");
    }

    /**
     * The ordinal is inserted between the ToFX segment and /On without adjustment, so toFx(2, 3)
     * ends with /ToFX,3/On after the prefix for channel 2. toMatrix and toMix follow the same
     * pattern.
     */
    public String toFx(int channelIndex, int ordinal) {
        return channelLinkInputBase(channelIndex) + "/ToFX," + ordinal + "/On";
    }

    public String headAmpGain(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/HeadAmp/Gain");
    }

    public String gate(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/Gate");
    }

    public String matrixOn(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/MatrixOn");
    }

    public String matrixSend(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/MatrixSend");
    }

    public String toMatrix(int channelIndex, int ordinal) {
        return channelLinkInputBase(channelIndex) + "/ToMatrix," + ordinal + "/On";
    }

    public String mixOn(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/MixOn");
    }

    public String mixSend(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/MixSend");
    }

    public String toMix(int channelIndex, int ordinal) {
        return channelLinkInputBase(channelIndex) + "/ToMix," + ordinal + "/On";
    }

    public String muteAssignment(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/MuteAssignment");
    }

    public String panRouting(int channelIndex) {
        return channelLinkInputBase(channelIndex).concat("/PanRouting");
    }

    /**
     * Mute master paths sit under Setup, not under the channel-link prefix; the index goes to
     * ThemeSupport.join between the MuteMaster segment and the Name or On suffix.
     */
    public String muteMasterName(int channelIndex) {
        return ThemeSupport.join(channelIndex, "Setup/MuteMaster,", "/Name");
    }

    public String muteMasterOn(int channelIndex) {
        return ThemeSupport.join(channelIndex, "Setup/MuteMaster,", "/On");
    }

    /**
     * The final segment is whatever SceneCommands.describeKind returns for dim0 and bus, appended
     * to the SendAssign prefix.
     */
    public String oscillatorSendAssign(Bus bus, int dim0, int dim1) {
        return "Setup/Oscillator/SendAssign/".concat(SceneCommands.describeKind(dim0, bus));
    }
}
