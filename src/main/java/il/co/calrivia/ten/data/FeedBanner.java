/*
 * Immutable holder for a single image string given at construction.
 */
package il.co.calrivia.ten.data;

public class FeedBanner {
    private final String image;

    public FeedBanner(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
