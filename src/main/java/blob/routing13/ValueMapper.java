package blob.routing13;

/**
 * getSlot splits one value into a pair, and mapValue combines a pair into one value; SlotUpdater
 * and ValueCombiner use them in opposite directions.
 */
public interface ValueMapper
{
	IndexPair getSlot (int i);

	/**
	 * Combines two values into a single one.
	 */
	int mapValue (int group, int index);

}
