package blob.surface2;

/**
 * Read and write access to a label's text template.
 */
public interface LabelHolder {

   void setText(String text);

   String getText();

}
