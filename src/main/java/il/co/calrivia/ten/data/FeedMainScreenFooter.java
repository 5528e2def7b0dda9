/*
 * Immutable holder for one footer string set at construction.
 */
package il.co.calrivia.ten.data;

public class FeedMainScreenFooter {
    private final String footer;

    public FeedMainScreenFooter(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }
}
