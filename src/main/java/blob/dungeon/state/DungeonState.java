/*
 * Mutable holder of index, label, size and current, exposed through DungeonStateView. The copy
 * constructor and copyFrom take index, label and size but leave current alone.
 */
package blob.dungeon.state;

public class DungeonState implements DungeonStateView {
   public int index;
   public String label;
   /**
    * Both start at -1 until set.
    */
   public int size = -1;
   public int current = -1;

   public DungeonState(DungeonStateView source) {
      this.index = source.getIndex();
      this.label = source.getLabel();
      this.size = source.getSize();
   }

   public DungeonState() {
   }

   public final String describe(int offset) {
      // Goes through getLabel(), which subclasses may override; label "mix" with offset 3 gives
      // "mix/3", and a null label gives "null/3".
      return this.getLabel() + '/' + offset;
   }

   public final void setCurrent(int current) {
      this.current = current;
   }

   public final int getCurrent() {
      return this.current;
   }

   public String getLabel() {
      return this.label;
   }

   public int getIndex() {
      return this.index;
   }

   public final int getSize() {
      return this.size;
   }

   public final void setAll(int index, int size, String label) {
      this.index = index;
      this.label = label;
      this.size = size;
   }

   public final void copyFrom(DungeonStateView other) {
      this.index = other.getIndex();
      this.label = other.getLabel();
      this.size = other.getSize();
   }
}
