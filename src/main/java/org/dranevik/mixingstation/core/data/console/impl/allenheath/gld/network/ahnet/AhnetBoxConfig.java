/*
 * Holds a box configuration record: a version string, a main config value, and stereo and mono
 * counts for mixes, matrices, groups and FX sends. It also holds a PAFL count, a combined-LR flag
 * and two byte arrays. Each field is bound to a two- or three-letter key.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet;

import blob.annotations2.FieldBinding;

public class AhnetBoxConfig {

    @FieldBinding("ve")
    public String versionString;

    @FieldBinding("mc")
    public int mainConfig;

    @FieldBinding("sm")
    public int stereoMixCount;

    @FieldBinding("mm")
    public int monoMixCount;

    @FieldBinding("sma")
    public int stereoMatrixCount;

    @FieldBinding("mma")
    public int monoMatrixCount;

    @FieldBinding("sg")
    public int stereoGroupCount;

    @FieldBinding("mg")
    public int monoGroupCount;

    @FieldBinding("sf")
    public int stereoFxSendCount;

    @FieldBinding("mf")
    public int monoFxSendCount;

    @FieldBinding("pf")
    public int paflCount;

    /**
     * Starts true, unlike the other fields, which start at zero or null.
     */
    @FieldBinding("cb")
    public boolean lrCombined = true;

    @FieldBinding("ism")
    public byte[] inputStereoModes;

    @FieldBinding("cc")
    public byte[] cardConfig;
}
