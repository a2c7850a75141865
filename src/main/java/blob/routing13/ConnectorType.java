package blob.routing13;

/**
 * The physical connector that an output port of a console or I/O box sits on.
 */
public enum ConnectorType {
    XLR_OUT,
    TRS,
    AES_EBU,
    HEADPHONES,
    ETHERCON,
    ETHERNET,
    STAGE_CONNECT,
    EXPANSION_CARD,
    USB_A,
    USB_B,
    SD_CARD
}
