/*
 * Stand-in for the J2ME messaging API (JSR 120), which no registry serves here: only what the
 * game's sendmsg calls. MicroEmulator has no sms:// connection, so a purchase SMS never goes out.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** The connection that Connector.open gives for an sms:// address. */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    /**
     * Lacks JSR 120's receive and listener.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
