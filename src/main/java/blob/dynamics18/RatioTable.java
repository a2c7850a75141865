/*
 * Ratio curve over parallel label and value tables whose linear form is the value divided by 4096,
 * undone by fromLinear.
 */
package blob.dynamics18;

import blob.param.curve.RatioCurve;

public final class RatioTable extends RatioCurve{
    
    /**
     * Entry i of ratioLabels names entry i of ratioValues2; both have 18 entries, and the Inf.
     * label is carried by the value 1000.
     */
    public static final float[] ratioValues2 = {1.0f, 1.05f, 1.1f, 1.15f, 1.2f, 1.3f, 1.4f, 1.6f, 1.8f, 2.0f, 2.2f, 2.6f, 3.2f, 4f, 5f, 6f, 10f, 1000f};
    
    public static final String[] ratioLabels = {"1:1", "1.05:1", "1.1:1", "1.15:1", "1.2:1", "1.3:1", "1.4:1", "1.6:1", "1.8:1", "2:1", "2.2:1", "2.6:1", "3.2:1", "4:1", "5:1", "6:1", "10:1", "Inf."};
    
    public RatioTable(String[] labels, float[] values){
        super(labels, values);
    }
    
    @Override
    public final float toLinear(float val){
        return val / 4096.0f;
    }
    
    @Override
    public final float fromLinear(float value){
        return value * ( 4096.0f );
    }
    
}
