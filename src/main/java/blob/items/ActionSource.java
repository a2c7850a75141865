/*
 * Declares how action parameters are listed for selection and created from an id or a config.
 */
package blob.items;

import blob.devson.DevsonObject;
import blob.param3.AbstractParameter;

public interface ActionSource {

    AbstractParameter getAction(DevsonObject config);

    ItemList buildActions();

    <T extends AbstractParameter> T createAction(String key);

}
