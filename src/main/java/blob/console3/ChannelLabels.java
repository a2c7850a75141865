/*
 * Declares the per-channel label contract that LabelBase and its SessionLabelsA and SessionLabelsB
 * subclasses fill in. It holds mostly String getters, two PresetFields getters for nested label
 * views, and the channel number. In those subclasses each String getter does one of three things:
 * it formats an address from a fixed code and getChannelIndex(), it returns a fixed decoded text,
 * or it returns null where the model has no such address.
 */
package blob.console3;

import blob.dispatch2.Element;

public interface ChannelLabels extends Element {
    String getSecondaryA();

    PresetFields getRangeHolder();

    String getSecondaryC2();

    String getSecondaryD2();

    String getSecondaryE();

    String getSecondaryE0();

    String getSecondaryG();

    String getSecondaryH1();

    String getSecondaryH2();

    String getSecondaryN();

    String getSecondaryN2();

    String getSecondaryO();

    String getSecondaryO1();

    String getSecondaryP();

    String getSecondaryP1();

    String getSecondaryT();

    String getSecondaryV();

    String getSecondaryV1();

    String getSecondaryX();

    String getSecondaryC1();

    String getSecondaryC2Two();

    String getSecondaryE1();

    String getSecondaryF();

    PresetFields getRangeHolderB();

    String getSecondaryI();

    String getSecondaryJ();

    String getSecondaryM();

    String getSecondaryN1();

    String getSecondaryN3();

    String getSecondaryR();

    String getSecondaryR2();

    String getSecondaryS();

    String getSecondaryS0();

    String getSecondaryT2();

    String getSecondaryT0();

    int getChannelIndex();

    String getSecondaryU();

    String getSecondaryV2();

    String getSecondaryW();

    String getSecondaryX2();

    String getSecondaryX1();

    String getSecondaryY();
}
