package blob.params;

/**
 * How many entries a section offers. The automix (AMM) section keeps here how many groups its mode
 * choice selects from.
 */
public final class Capacity
{
    public final int count;

    public Capacity(int count)
    {
        this.count = count;
    }
}
