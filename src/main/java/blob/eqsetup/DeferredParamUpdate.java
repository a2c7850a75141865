/*
 * Runnable that, when run, writes a type option value into the owner's mode slot and then a
 * category number into its label slot, both with a null source.
 */
package blob.eqsetup;

public final class DeferredParamUpdate implements Runnable {
    public final ParameterSetup owner;
    public final int index;
    public final int value;


    public DeferredParamUpdate(ParameterSetup owner, int index, int value) {
        this.owner = owner;
        this.index = index;
        this.value = value;
    }

    /**
     * Index 0 writes 59, which is the Kick option of ParameterSetup.typeForMode(1); index 2 writes
     * 61, which is Tom.
     */
    @Override
    public final void run() {
        // type option values start at 59
        owner.mode.set(59 + index, null);
        owner.label.set(value, null);
    }
}
