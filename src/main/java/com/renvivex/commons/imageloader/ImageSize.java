/*
 * Holds an immutable width and height; area() is their int product and toString formats both for
 * log output.
 */
package com.renvivex.commons.imageloader;

public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int area() {
        return width * height;
    }

    @Override
    public String toString() {
        return "image size(w, h): (" + width + ", " + height + ")";
    }
}
