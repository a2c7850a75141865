/*
 * Abstract base that implements Component but adds no members, leaving its methods to subclasses.
 */
package blob.lifecycle2;

import blob.components.Component;

public abstract class LifecycleComponent implements Component {

}
