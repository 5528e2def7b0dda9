package il.co.calrivia.ten.data;

/**
 * Margins, in dp, of the screen's content container around a fragment. By default the content is a
 * card inset on the sides and bottom and flush with the top.
 */
public class Margins {

    private int left = 11;
    private int top = 0;
    private int right = 11;
    private int bottom = 11;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
