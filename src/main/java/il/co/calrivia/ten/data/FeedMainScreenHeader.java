/*
 * Immutable holder for one header string set at construction.
 */
package il.co.calrivia.ten.data;

public class FeedMainScreenHeader {
    private final String header;

    public FeedMainScreenHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
