/*
 * Holds one regex Pattern field, which starts null because no shown code assigns it.
 */
package browser.utils;

import java.util.regex.Pattern;

public class WildcardValidator {
    private Pattern pattern;
}
