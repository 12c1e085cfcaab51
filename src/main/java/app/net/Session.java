/*
 * reset drops the client, but Session.current still points at the same object.
 */
package app.net;

// the signed-in session: the client that signed in
public class Session {
    public static Session current;
    public AuthClient client;

    public void reset() {
        client = null;
    }
}
