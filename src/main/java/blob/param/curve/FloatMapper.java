/*
 * Single-method mapping from one float to another, usable as a lambda target.
 */
package blob.param.curve;

public interface FloatMapper {

    float mapValue(float input);
}
