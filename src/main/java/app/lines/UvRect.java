/*
 * Turns a pixel rectangle in a texture into UV bounds by dividing each position and size by the
 * texture dimensions.
 */
package app.lines;

/**
 * UV transformation for a texture atlas character.
 */
public final class UvRect {

    public float left;
    public float right;
    public float top;
    public float bottom;

    public UvRect(final float textureWidth, final float textureHeight,
                  final float atlasPosX, final float atlasPosY,
                  final float width, final float height) {
        // On a 256-pixel texture, x 32 and width 15 give left 0.125 and right about 0.1836.
        this.left = atlasPosX / textureWidth;
        this.top = atlasPosY / textureHeight;
        this.right = this.left + width / textureWidth;
        this.bottom = this.top + height / textureHeight;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getTop() {
        return this.top;
    }

    public final float getBottom() {
        return bottom;
    }
}
