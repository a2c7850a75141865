/*
 * Value listener that runs its node action with code 1 when a value is left and the matcher
 * accepts it; entering does nothing.
 */
package blob.model;

public final class LeaveMatchVisitor implements ValueListener
{
    public final RootNode.Matcher matcher;
    public final RootNode.NodeAction actio;

    @Override
    public final void onEnterValue(DataModelLeaf e, String value)
    {
    }

    @Override
    public final void onLeaveValue(DataModelLeaf e, String value)
    {
        if (this.matcher.matches(value))
            this.actio.handle(e, 1);
    }

    public LeaveMatchVisitor(RootNode.Matcher match, RootNode.NodeAction action)
    {
        this.matcher = match;
        this.actio = action;
    }
}
