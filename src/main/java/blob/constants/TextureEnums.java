/*
 * Supplies ParamSet's eleven parameter ids as fixed constants. All eleven values are distinct and
 * lie between 32768 and 32787, with gaps. Each getter is final and computes nothing, so editing a
 * value here changes the id used for that parameter wherever this set is passed as a ParamSet.
 */
package blob.constants;

import blob.params.ParamSet;

public final class TextureEnums extends ParamSet {
    @Override
    public final int gainId() {
        return 32786;
    }

    @Override
    public final int muteId() {
        return 32780;
    }

    @Override
    public final int panId() {
        return 32783;
    }

    @Override
    public final int soloId() {
        return 32787;
    }

    @Override
    public final int nameId() {
        return 32773;
    }

    @Override
    public final int colorId() {
        return 32777;
    }

    @Override
    public final int linkId() {
        return 32770;
    }

    @Override
    public final int levelId() {
        return 32768;
    }

    @Override
    public final int phaseId() {
        return 32785;
    }

    @Override
    public final int delayId() {
        return 32779;
    }

    @Override
    public final int modeId() {
        return 32775;
    }
}
