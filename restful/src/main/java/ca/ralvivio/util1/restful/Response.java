/*
 * Holds one decoded reply: the typed struct payload, an optional HTML fragment, and an error flag
 * with its message, as ResponseReader fills them.
 */
package ca.ralvivio.util1.restful;

public class Response<T> {
    public T struct;

    public String html;

    public Boolean errorIndicator;
    public String errorMessage;

    @Override
    public String toString() {
        return String.format("Response [struct=%s, html=%s, errorIndicator=%s, errorMessage=%s]", struct, html,
                errorIndicator, errorMessage);
    }
}
