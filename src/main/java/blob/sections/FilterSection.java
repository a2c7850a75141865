package blob.sections;

import blob.equalizer3.GraphicEq;

/**
 * Band set built from GraphicEq.DEFAULT with no further setup.
 */
public class FilterSection extends GraphicEq {

    public FilterSection() {
        super(GraphicEq.DEFAULT);
    }
}
