package blob.dungeon.state;

/**
 * Read and write access to a state's index, size, label and current value.
 */
public interface DungeonStateView {
   String describe(int offset);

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
