/*
 * Supplies help entries; the default empty list makes CommandSupplier skip installing the help
 * executor.
 */
package club.bramefen.loademup.libs.commands.utility.helpers;

import java.util.Collections;
import java.util.List;

public interface Helpable {

    default List<HelpValue> getHelp() {
        return Collections.emptyList();
    }
}
