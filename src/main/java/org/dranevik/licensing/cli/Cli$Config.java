/*
 * Holds three string settings bound by name, each null until filled.
 */
package org.dranevik.licensing.cli;

import blob.annotations2.FieldBinding;

class Cli$Config {

    @FieldBinding
    public String keyName;

    @FieldBinding
    public String password;

    @FieldBinding
    public String pkcs12;

    public Cli$Config() {
    }
}
