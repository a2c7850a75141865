package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;

/**
 * Adds the mixer IP to the inherited consoleId and mixTarget.
 */
public class ConsoleConnectDto extends BaseConsoleStartDto {

    /** The IP of the mixer */
    @FieldBinding
    public String ip;

}
