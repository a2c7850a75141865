/*
 * List of form groups; its deprecated task field starts as null.
 */
package blob.form;

import blob.rta2.RtaTask;

import java.util.ArrayList;

public final class FormGroupList extends ArrayList<FormGroup> {
    @Deprecated
    public RtaTask task = null;
}
