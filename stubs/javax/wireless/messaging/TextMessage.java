/*
 * Stand-in for the J2ME messaging API (JSR 120), which no registry serves here: only what the
 * game's sendmsg calls. MicroEmulator has no sms:// connection, so a purchase SMS never goes out.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {

    /**
     * JSR 120 also has getPayloadText.
     */
    void setPayloadText(String text);
}
