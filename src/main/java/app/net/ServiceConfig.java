/*
 * Static hand-off between the login screens and the auth flow: the client to send next and the
 * last layout text.
 */
package app.net;

public class ServiceConfig {
    // the "layout" of the last auth answer
    public static String layoutJson;
    public static AuthClient authClient;
}
