/*
 * Base node for output routings: a data model node that must also supply pin labels.
 */
package blob.outputs;

import blob.model.DataModelNode;

public abstract class AbstractOutputRouting extends DataModelNode implements LabelSource {
}
