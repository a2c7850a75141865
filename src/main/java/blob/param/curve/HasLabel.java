/*
 * Lets an object expose a Parameter2 that describes its value.
 */
package blob.param.curve;

import blob.param4.Parameter2;

public interface HasLabel {
    Parameter2 getLabel();
}
