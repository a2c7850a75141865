/*
 * Access user with a name, a password and an API write flag, each bound to a key; getName returns
 * the name for Named.
 */
package org.dranevik.mixingstation.core.settings.access;

import blob.annotations2.FieldBinding;
import blob.e4.Named;

public class User implements Named {
    @FieldBinding(value="name")
    public String name;

    @FieldBinding(value="pass")
    public String password;

    @FieldBinding(value="pAW")
    public boolean apiWrite;


    @Override
    public String getName() {
        return name;
    }
}
