/*
 * Implemented by tree elements that write themselves out as a DevsonObject through build.
 */
package blob.paramtree;

import blob.devson.DevsonObject;

public interface Buildable {

    DevsonObject build();
}
