package com.eltetec.txtreaderlib.utils.readUtil.utils.icu4j;

/**
 * Abstract class that defines an API for encoding recognizers
 *
 */
abstract class CharsetRecognizer {
    /**
     * Get the IANA name of this charset.
     *
     * @return the charset name.
     */
    abstract String getName();

    /**
     * @param det The charset detection request, containing the input byte data
     *            to be checked.
     * @return A CharsetMatch object containing one possible encoding
     * for the input text.  If no encoding at all can be found,
     * return null.
     */
    abstract CharsetMatch match(CharsetDetector det);

    /**
     * Get the ISO language code for this charset (if any)
     *
     * @return The ISO 639 (3 letter version) language code,
     * or <code>null</code> if the charset is not specific
     * to a language.
     */
    public String getLanguage() {
        // Default for recognizers that are not tied to one language; subclasses override to return
        // a three-letter ISO 639 code.
        return null;
    }
}
