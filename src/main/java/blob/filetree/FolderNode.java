/*
 * A folder node that owns an ordered child list. Each tree operation is a depth-first search over
 * that list and stops at the first match. Searches compare files, not node objects, so any node
 * for the same path stands in for the stored one.
 */
package blob.filetree;

import blob.settings7.Metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FolderNode<T extends Metadata> extends FileNode<T> {
  public final ArrayList<FileNode<T>> children = new ArrayList(0);

  public FolderNode(File file) {
    super(file);
  }

  public FolderNode(File file, T delegate) {
    super(file, delegate);
  }

  /**
   * Attaches c to the first folder, in pre-order, whose file equals parent.file. A leaf with that
   * file never takes the child, and duplicates are not checked.
   */
  @Override public final boolean addChild(FileNode<T> parent, FileNode<T> c) {
    if (file.equals(parent.file)) {
      children.add(c);
      return true;

    } else {
      int n = children.size();
      for (int i = 0; i < n; i++) {
        if (children.get(i).addChild(parent, c)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Matches children only, never this folder itself, and the new node keeps the old one's index,
   * so sibling order is kept.
   */
  @Override public final boolean replaceNode(FileNode<T> n) {
    int size = children.size();
    for (int i = 0; i < size; i++) {
      FileNode<T> c = children.get(i);

      if (c.file.equals(n.file)) {
        children.set(i, n);
        return true;

      } else if (c.replaceNode(n)) {
        return true;
      }
    }
    return false;
  }

  @Override public final FileNode<T> findByFile(File f) {
    if (f.equals(file)) {
      return this;
    } else {
      for (FileNode<T> n : children) {
        FileNode<T> m = n.findByFile(f);
        if (m != null) {
          return m;
        }
      }
    }
    return null;
  }

  @Override public final List<FileNode<T>> getChildren() {
    return children;
  }

  /**
   * Returns null when n is the root or is absent from the tree.
   */
  @Override public final FileNode<T> findParent(FileNode<T> n) {
    for (FileNode<T> c : children) {
      if (c.file.equals(n.file)) {
        return this;
      } else {
        FileNode<T> m = c.findParent(n);
        if (m != null) {
          return m;
        }
      }
    }
    return null;
  }

  /**
   * Asks the file system, so a missing path reports false.
   */
  @Override public final boolean isDirectory() {
    return file.isDirectory();
  }

  @Override public final boolean removeChild(FileNode<T> n) {
    for (int i = 0; i < children.size(); i++) {
      FileNode<T> c = children.get(i);
      if (c.file.equals(n.file)) {
        children.remove(i);
        return true;

      } else if (c.removeChild(n)) {
        return true;
      }
    }
    return false;
  }
}
