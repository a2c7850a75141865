/*
 * Holds app link settings under explicit binding keys, where sendChSelect maps to
 * sendSelectedChannel and name and group have defaults.
 */
package org.dranevik.mixingstation.app.link;

import blob.annotations2.FieldBinding;

public class AppLinkSettings {
    @FieldBinding("enable")
    public boolean enable;

    @FieldBinding("name")
    public String name = "unnamed";

    @FieldBinding("group")
    public String group = "default";

    @FieldBinding("sendChSelect")
    public boolean sendSelectedChannel;

    @FieldBinding("sendSof")
    public boolean sendSof;
}
