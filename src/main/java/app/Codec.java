/*
 * One static string transform; null passes through unchanged as well.
 */
package app;

public class Codec {
    // returns its argument: this build decodes nothing
    public static String a(String s) {
        return s;
    }
}
