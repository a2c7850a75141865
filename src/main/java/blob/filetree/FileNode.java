/*
 * A tree node tied to one file, with an optional Metadata delegate that supplies the display name,
 * and a selected flag for callers. Identity rests on the file alone, so two nodes for the same
 * path are equal whatever their delegate. A leaf accepts no children: its tree-editing and lookup
 * methods report false, null or an empty list, and FolderNode overrides them to walk its children.
 */
package blob.filetree;

import blob.e4.Named;
import blob.settings7.Metadata;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FileNode<T extends Metadata> implements Named {
  public final File file;
  public T delegate;
  public boolean selected;

  public FileNode(File file) {
    this.file = file;
  }

  public FileNode(File file, T delegate) {
    this.file = file;
    this.delegate = delegate;
  }

  @Override public final boolean equals(Object obj) {
    if (!(obj instanceof FileNode)) {
      return false;
    }
    FileNode that = (FileNode) obj;
    return Objects.equals(this.file, that.file);
  }

  public boolean addChild(FileNode<T> e, FileNode<T> c) {
    return false;
  }

  public boolean replaceNode(FileNode<T> n) {
    return false;
  }

  @Override public final String getName() {
    if (delegate == null) {
      return file.getName();
    }
    return delegate.getName();
  }

  @Override public final int hashCode() {
    return Objects.hashCode(file);
  }

  public FileNode<T> findByFile(File f) {
    if (file.equals(f)) {
      return this;
    }
    return null;
  }

  public List<FileNode<T>> getChildren() {
    return Collections.emptyList();
  }

  public FileNode<T> findParent(FileNode<T> n) {
    return null;
  }

  public boolean isDirectory() {
    return false;
  }

  public boolean removeChild(FileNode<T> n) {
    return false;
  }
}
