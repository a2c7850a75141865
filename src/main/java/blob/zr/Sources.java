/*
 * Lists source entries; Source itself declares no members.
 */
package blob.zr;

public interface Sources {
  Source[] getEntries();

  interface Source {
  }
}
