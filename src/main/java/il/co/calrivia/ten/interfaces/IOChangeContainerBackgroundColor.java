/*
 * Declares callbacks that switch a container background to gray, white or transparent.
 */
package il.co.calrivia.ten.interfaces;

public interface IOChangeContainerBackgroundColor {

    void changeGrayBackground();

    void changeWhiteBackground();

    void changeTransparentBackground();
}
