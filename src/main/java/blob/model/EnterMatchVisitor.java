/*
 * Value listener that runs its node action with code 1 when a value is entered and the matcher
 * accepts it.
 */
package blob.model;

public final class EnterMatchVisitor implements ValueListener
{
    public final RootNode.Matcher matcher;
    public final RootNode.NodeAction action;

    public EnterMatchVisitor(RootNode.Matcher match, RootNode.NodeAction action)
    {
        this.matcher = match;
        this.action = action;
    }

    @Override
    public final void onEnterValue(DataModelLeaf n, String value)
    {
        if (this.matcher.matches(value))
            this.action.handle(n, 1);
    }

    /**
     * Leaving a value does nothing here; LeaveMatchVisitor handles that event.
     */
    @Override
    public final void onLeaveValue(DataModelLeaf leaf, String value)
    {
    }
}
