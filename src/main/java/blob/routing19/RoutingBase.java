/*
 * Declares a DataModelNode subtype that adds no fields or methods.
 */
package blob.routing19;

import blob.model.DataModelNode;

public final class RoutingBase extends DataModelNode {
}
