package blob.mapping;

import blob.param4.Parameter2;

/**
 * Makes the parameter that describes a value's range and how it is shown.
 */
public interface ParameterSource {
    Parameter2 createParameter();
}
