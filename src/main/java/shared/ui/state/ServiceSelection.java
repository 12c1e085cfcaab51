/*
 * Parallel static lists: index i of buttons pairs with index i of urls, so both must always change
 * together.
 */
package shared.ui.state;

import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

// the account page's service buttons and their preview urls, by the same index
public class ServiceSelection {
    public static List<Button> buttons = new ArrayList<>();
    public static List<String> urls = new ArrayList<>();
}
