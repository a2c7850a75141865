package blob.dungeon.state;

/**
 * Read and write access to a state's index, size, label and current value.
 */
public interface DungeonStateView {
   String describe(int offset);

   /**
    * Address of the value at offset under this node: the text of describe(offset), under the
    * names that the protocol classes call.
    */
   default String getString(int offset) {
      return describe(offset);
   }

   default String address(int offset) {
      return describe(offset);
   }

   void setCurrent(int current);

   int getCurrent();

   String getLabel();

   int getIndex();

   int getSize();

   /**
    * Sets index, size and label together; current is not touched.
    */
   void setAll(int index, int size, String label);
}
