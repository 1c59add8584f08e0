/**
 * Makes every type in this package non-null by default under JSpecify.
 */
@NullMarked
package club.bramefen.loademup.libs.kyori.option.value;

import org.jspecify.annotations.NullMarked;
