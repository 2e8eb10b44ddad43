// Stand-in for Symbol of the ZBar scanner library (net.sourceforge.zbar), written for this app.
package net.sourceforge.zbar;

/**
 * One decoded code.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}
