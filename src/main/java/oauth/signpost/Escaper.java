/*
 * Declares a contract for escaping text, given either a String or an Appendable.
 */
package oauth.signpost;

public interface Escaper {

    String escape(String value);

    Appendable escape(final Appendable input);

}
