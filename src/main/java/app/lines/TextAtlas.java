package app.lines;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.render.Texture;
import app.render.Vector3;

import java.io.File;

public class TextAtlas {

    public static final Companion Companion = new Companion();

    private static final int firstChar = 32;
    private static final int lastChar = 126;
    private static final int charCount = ((lastChar - firstChar) + 1) + 1;  // One extra slot, measured and drawn as a space.

    public final float[] charWidths = new float[charCount];
    public UvRect[] charUvRects = new UvRect[charCount];
    public Texture texture;
    public UvRect fullUvRect;
    public int paddingX = 0;
    public int paddingY = 0;
    public float fontHeight = 0f;
    public float ascent = 0f;
    public float descent = 0f;
    public int currentIndex = -1;
    public int atlasSize = 0;
    public float maxCharWidth = 0f;
    public float lineHeight = 0f;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public int rowCount = 0;
    public int cellsPerRow = 0;
    public float charScale = 1;
    public float textScale = 1;
    public float letterSpacing = 0;

    public Vector3 layoutText(String text) {

        float width = this.measureWidth(text);
        return new Vector3(width + this.paddingX * 2 * this.charScale, -this.descent * this.textScale, this.ascent * this.textScale);
    }

    public final float measureWidth(String text) {
        int length = text.length();
        float width = 0;
        int index;

        for (int i = 0; i < length; ++i) {
            index = text.charAt(i) - firstChar;

            width += charWidths[index] * this.charScale;
        }

        if (length > 1) {
            width += (length - 1) * (letterSpacing) * this.charScale;
        }

        return width;
    }

    public final boolean load(AssetManager assets, String filePath, int textSize, int paddingX, int paddingY) {
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        File fontFile = new File(filePath);
        Typeface typeface;

        if (fontFile.isAbsolute()) {

            // Load typeface from absolute path.
            typeface = Typeface.createFromFile(fontFile);

        } else {

            // Load typeface from assets.
            typeface = Typeface.createFromAsset(assets, filePath);

        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);

        // Determine base values.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseHeight = (float) Math.ceil(Math.abs(metrics.bottom) + Math.abs(metrics.top));

        this.fontHeight = baseHeight;
        this.ascent = (float) Math.ceil(Math.abs(metrics.ascent));
        this.descent = (float) Math.ceil(Math.abs(metrics.descent));

        final char[] s = new char[2];
        s[1] = '\u0000';

        // Iterating through all chars of the font and measuring them.
        this.maxCharWidth = 0f;
        float[] widths = new float[2];
        this.lineHeight = this.fontHeight;
        int i = 0;

        for (int code = firstChar; code < lastChar + 1; code++, ++i) {
            s[0] = (char) code;
            paint.getTextWidths(s, 0, 1, widths);

            // Save width.
            this.charWidths[i] = widths[0];

            // Get max width.
            if (this.charWidths[i] > this.maxCharWidth) this.maxCharWidth = this.charWidths[i];
        }

        // Extra slot, filled with a space.
        s[0] = ' ';
        paint.getTextWidths(s, 0, 1, widths);

        // Save width.
        this.charWidths[i] = widths[0];

        if (this.charWidths[i] > this.maxCharWidth) this.maxCharWidth = this.charWidths[i];

        // Determine how big our texture atlas should be.
        this.cellWidth = (int) this.maxCharWidth + paddingX * 2;
        this.cellHeight = (int) this.lineHeight + paddingY * 2;

        int texSize = this.cellWidth > this.cellHeight ? this.cellWidth : this.cellHeight;
        if (texSize < 6 || texSize > 180) return false;

        if (texSize <= 24) {

            this.atlasSize = 256;

        } else if (texSize <= 40) {

            this.atlasSize = 512;

        } else if (texSize <= 80) {

            this.atlasSize = 1024;

        } else {

            this.atlasSize = 2048;
        }

        // Create a new texture atlas.
        Bitmap bitmap = Bitmap.createBitmap(this.atlasSize, this.atlasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);

        this.cellsPerRow = this.atlasSize / this.cellWidth;
        this.rowCount = (int) (Math.ceil(charCount / (float) this.cellsPerRow));

        float x = this.paddingX;
        float y = (this.cellHeight - 1) - this.descent - this.paddingY;

        // Drawing all chars.
        for (i = firstChar; i < lastChar + 1; ++i) {
            s[0] = (char) i;
            canvas.drawText(s, 0, 1, x, y, paint);

            x += this.cellWidth;

            if (x + this.cellWidth - this.paddingX > this.atlasSize) {

                y += this.cellHeight;
                x = this.paddingX;
            }
        }

        // Extra slot, filled with a space.
        s[0] = ' ';
        canvas.drawText(s, 0, 1, x, y, paint);

        // Creating uv rects.
        float cellX = 0;
        float cellY = 0;

        for (int j = 0; j < charCount; ++j) {
            this.charUvRects[j] = new UvRect(this.atlasSize, this.atlasSize, cellX, cellY, (int) this.charWidths[j] + this.paddingX * 2 - 1, this.cellHeight - 1);
            cellX += this.cellWidth;

            if (this.cellWidth + cellX > this.atlasSize) {
                cellY += this.cellHeight;

                cellX = 0;
            }
        }

        this.fullUvRect = new UvRect(this.atlasSize, this.atlasSize, 0, 0, this.atlasSize, this.atlasSize);
        this.texture = Texture.Companion.fromBitmap(bitmap, Texture.WrapMode.CLAMP_TO_EDGE, Texture.Filter.LINEAR);
        return true;
    }

    public final float getLineHeight() {
        return this.lineHeight * this.textScale;
    }

    public UvRect getCharRect(char c) {
        return this.charUvRects[c - firstChar];
    }

    public final float getCharWidth(char c) {
        return this.charWidths[c - firstChar] * this.charScale;
    }

    public final Texture getTexture() {
        return this.texture;
    }

    public static final class Companion {
    }
}
