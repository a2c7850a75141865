/*
 * List node for one container class: addContainerChild checks each node against elementType before
 * adding, and getChildrenOfType returns the same children list cast to that type, not a copy.
 */
package blob.model;

import java.util.List;

public final class TypedContainer<T extends ContainerNode> extends ListNode
{
    public final Class<T> elementType;

    public TypedContainer(Class<T> cls)
    {
        this.elementType = cls;
    }

    public final List<T> getChildrenOfType()
    {
        return (List<T>) (List<?>)this.children;
    }

    @Override
    public final void addContainerChild(final Node2 n, final boolean prepend)
    {
        DataModelNode.checkType(this.elementType, n);
        super.addContainerChild(n, prepend);
    }
}
