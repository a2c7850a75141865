/*
 * Paint value made of one or more floats, with two text forms: write emits each number with two
 * decimals, separated by spaces, and toCssString uses Java's default float text. parseFunction
 * builds a new value from function content, and equality is element by element.
 */
package blob.paint;

import blob.css.Stylesheet;
import blob.devson.DevsonException;
import blob.format.SerialHelper;
import blob.handlers.SourceFactory;

import java.io.IOException;
import java.io.Writer;

public final class RawValue extends AbstractValue<float[]>{
    
    
    public RawValue(float value){
        super(new float[]{value});
    }
    public RawValue(float[] v){
        super(v);
    }
    @Override
    public final boolean equals(Object other){
        if(!(other instanceof RawValue))return false;
        RawValue ot = (RawValue) other;
        // Values of different length are never equal, so 1 and {1, 1} differ.
        if(value.length != ot.value.length)return false;
        for(int i = 0; i< value.length; i++){
            if(value[i] != ot.value[i]){
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final void write(Writer out) throws IOException{
        for(int i = 0; i< value.length; i++){
            if(i != 0)out.write(" ");
            out.write(SerialHelper.formatFixed(value[i], 2, false));
        }
    }
    
    @Override
    public final String toCssString(){
        // For {1.5f, 2f} the result is "1.5 2.0"; an empty array reaches value[0] and throws
        // ArrayIndexOutOfBoundsException.
        if(value.length > 1){
            StringBuilder sb = new StringBuilder(String.valueOf(value[0]));
            for(int i = 1; i< value.length; i++)sb.append(' ').append(value[i]);
            return sb.toString();
        }
        return String.valueOf(value[0]);
    }
    
    @Override
    public final PaintValue copy(){
        return new RawValue(value);
    }
    
    @Override
    public final PaintValue parseFunction(String fname, String content) throws DevsonException{
        try{
            // drop lowercase letters and percent signs, then split on spaces
            String[] parts = content.replaceAll("[a-z%]", "").split(" ");
            // For "10px 50%" the parts are "10" and "50"; a doubled space or an uppercase unit
            // leaves a part that parseFloat rejects, and fname is not used.
            float[] nums = new float[parts.length];
            for(int i = 0; i< parts.length; i++){
                nums[i] = Float.parseFloat(parts[i]);
            }
            return new RawValue(nums);
        }catch(NumberFormatException ex){
            throw new DevsonException(SourceFactory.concatStrings("Could not parse number: ", content, " ").append(ex.getMessage()).toString());
        }
    }
    
    @Override
    public final void resolve(Stylesheet st){
        // nothing to resolve
    }
    
}
