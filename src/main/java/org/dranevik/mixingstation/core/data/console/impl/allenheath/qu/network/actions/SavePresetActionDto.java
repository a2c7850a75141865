/*
 * Holds a preset-save action's type, parameter and name, each bound to a one-letter key.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions;

import blob.annotations2.FieldBinding;

public class SavePresetActionDto {
    @FieldBinding("t") public int type;
    @FieldBinding("p") public int parameter;
    @FieldBinding("n") public String name;
}
