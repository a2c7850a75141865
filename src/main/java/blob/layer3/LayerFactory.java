/*
 * Creates new layers; setEnabled switches which layer kind create returns.
 */
package blob.layer3;

public interface LayerFactory {
    Layer create();

    void setEnabled(boolean enabled);
}
