/*
 * Supplies a constant image payload as text; every call returns the same literal, computing
 * nothing.
 */
package res.brand.assets.icon.data;

public class ProviderIcon {
    // Base64 of a placeholder PNG: a small amber disc
    public static String bt() {
        return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAOklEQVR42mNgwAL+H2T/jw0zEAK4NBJlELGasRpCqmYMQygygFzNcENGDaCCAQOfDqiSlKmSmcjNzgBbTED/hSECTAAAAABJRU5ErkJggg==";
    }
}
