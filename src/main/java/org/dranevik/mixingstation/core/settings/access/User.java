package org.dranevik.mixingstation.core.settings.access;

import blob.json.CollectProperty;
import blob.e4.Named;

/**
 * Access credentials stored with the settings.
 */
public class User implements Named {
    @CollectProperty(value="name")
    public String name;

    @CollectProperty(value="pass")
    public String password;

    /**
     * "pAW" is the stored key for apiWrite.
     */
    @CollectProperty(value="pAW")
    public boolean apiWrite;


    @Override
    public String getName() {
        return name;
    }
}
