package codeBlob.message;

/**
 * Body of a web socket request packet. The request's body field holds it; no handler reads it yet.
 */
public class MessageBody {
}
