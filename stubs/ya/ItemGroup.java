/* Stand-in for a kotlin-reflect group of items (made-up name). */
package ya;

import java.util.Collection;

public interface ItemGroup {
    Collection getItems();
}
