package blob.cache;

/**
 * A loaded resource that counts its users. Once nobody holds it and it has been idle long enough,
 * the Loader that tracks it unloads it.
 */
public interface Loadable {

  /** True when the resource is unused and has been idle long enough at the given nanoTime. */
  boolean isExpired(long now);

  /** Releases the resource; called by the Loader's pass once isExpired reported true. */
  void unload();

  /** Adds delta to the number of users; a negative delta releases references. */
  void addRef(int delta);
}
