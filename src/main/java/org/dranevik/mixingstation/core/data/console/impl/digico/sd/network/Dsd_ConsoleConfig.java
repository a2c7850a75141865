/*
 * Holds a console's configuration as int fields bound to short keys: counts of input channels,
 * mixes, groups, matrix outputs, DCAs, matrix inputs and talkbacks, plus int arrays for inputs,
 * mixes and groups.
 */
package org.dranevik.mixingstation.core.data.console.impl.digico.sd.network;

import blob.annotations2.FieldBinding;

public class Dsd_ConsoleConfig {
    @FieldBinding("ic") public int inputChannels;
    @FieldBinding("m") public int mixes;
    @FieldBinding("g") public int groups;
    @FieldBinding("mo") public int matrixOutputs;
    @FieldBinding("d") public int dcas;
    @FieldBinding("mi") public int matrixInputs;
    @FieldBinding("tb") public int talkbacks;

    /**
     * Start as empty arrays rather than null; the mode setters store the passed array itself, so
     * later changes made by the caller to that array show here.
     */
    @FieldBinding("iac") public int[] inputAudioChannels = new int[0];
    @FieldBinding("mac") public int[] mixAudioChannels = new int[0];
    @FieldBinding("gac") public int[] groupAudioChannels = new int[0];

    /** Setters for the console's config replies: counts per bus kind, and per-strip modes. */
    public void setInputChannelCount(int count) { inputChannels = count; }
    /**
     * Setter names differ from field names: aux outputs fill mixes, control groups fill dcas, and
     * the mode setters fill the AudioChannels arrays.
     */
    public void setAuxOutputCount(int count) { mixes = count; }
    public void setGroupOutputCount(int count) { groups = count; }
    public void setControlGroupCount(int count) { dcas = count; }
    public void setMatrixInputCount(int count) { matrixInputs = count; }
    public void setMatrixOutputCount(int count) { matrixOutputs = count; }
    public void setTalkbackOutputCount(int count) { talkbacks = count; }
    public void setInputChannelModes(int[] modes) { inputAudioChannels = modes; }
    public void setAuxOutputModes(int[] modes) { mixAudioChannels = modes; }
    public void setGroupOutputModes(int[] modes) { groupAudioChannels = modes; }
}
