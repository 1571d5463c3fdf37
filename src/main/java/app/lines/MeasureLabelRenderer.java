/*
 * Builds and draws 3D text labels that show the lengths of measured segments. updateLabels is the
 * entry point: it drops deleted rendering ids, lays out a label for each incoming segment through
 * layoutLabelFromArray and layoutLabel, lays out again stored labels whose facing side changed,
 * and sends the resulting triangles to the position and UV DeltaRangeBuffers keyed by rendering
 * id. layoutLabel emits a background quad and one quad per glyph through appendGlyph, taking the
 * reading direction from isFacingViewer and the text from formatDistance. labelsByRenderingId
 * carries the faces laid out for each id from one call to the next, and draw renders what the
 * buffers hold with the text shader.
 */
package app.lines;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;

import app.render.DeltaRangeBuffer;
import app.render.DrawCall;
import app.render.GlBuffer;
import app.render.Mat4;
import app.render.Mat4Kt;
import app.render.Renderer;
import app.render.ScreenPoint;
import app.render.ShaderProgram;
import app.render.Texture;
import app.render.Vector3;
import app.render.Vector4;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public final class MeasureLabelRenderer {
    /**
     * Font atlas that supplies glyph UV rects, advance widths, line height and the text measure;
     * its texture is bound to the shader.
     */
    public final TextAtlas glText;
    public final DeltaRangeBuffer positionBuffer;
    public final DeltaRangeBuffer texCoordBuffer;
    /**
     * Stays null when no AssetManager is given or the font fails to load, and draw then does
     * nothing.
     */
    public ShaderProgram shader;
    public DrawCall drawable;
    /**
     * Faces last laid out for each rendering id, each holding its flipped flag and triangle count;
     * updateLabels compares that flag with the current view to decide which ids outside a batch to
     * rebuild.
     */
    public HashMap<Integer, ArrayList<TriangleFace>> labelsByRenderingId;

    public static final LabelRendererCompanion companion = new LabelRendererCompanion(null);
    /**
     * US symbols keep '.' as the decimal separator whatever the device locale is.
     */
    public static DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0", symbols);
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", symbols);

    public MeasureLabelRenderer(
            AssetManager assetManager,
            TextAtlas glText,
            GlBuffer texturedTrianglePosVertexBuffer,
            GlBuffer texturedTriangleTextureCoordVertexBuffer
    ) throws IOException {
        this.glText = glText;
        // Per triangle, appendGlyph writes 9 position floats and 6 UV floats, the same counts
        // passed as the fourth argument to these two buffers.
        this.positionBuffer = new DeltaRangeBuffer(3, 2, 1, 9, texturedTrianglePosVertexBuffer);
        this.texCoordBuffer = new DeltaRangeBuffer(2, 2, 1, 6, texturedTriangleTextureCoordVertexBuffer);

        this.labelsByRenderingId = new HashMap<>();

        // The shader is loaded only after the font loads, because it samples the atlas texture.
        if (assetManager != null) {
            if (this.glText.load(
                    assetManager,
                    "/system/fonts/DroidSansMono.ttf",
                    24,
                    2,
                    2
            )) {
                ShaderProgram shader = ShaderProgram.Companion.loadFromAssets(
                        assetManager,
                        "shaders/text_label.vert",
                        "shaders/text_label.frag",
                        null
                );
                Texture texture = this.glText.getTexture();
                this.shader = shader.withTexture("sTexture", texture);
            }
        }

        this.drawable = new DrawCall(DrawCall.Primitive.TRIANGLES, null, this.positionBuffer, this.texCoordBuffer);
    }

    // Default-argument constructor: bits 4 and 8 of mask replace the buffers with new GL_ARRAY_BUFFER ones
    public MeasureLabelRenderer(AssetManager assetManager, TextAtlas glText, GlBuffer texturedTrianglePosVertexBuffer, GlBuffer texturedTriangleTextureCoordVertexBuffer, int mask, DefaultConstructorMarker marker) throws IOException {
        this(assetManager, glText, (mask & 4) != 0 ? new GlBuffer(GLES20.GL_ARRAY_BUFFER, 4, null) : texturedTrianglePosVertexBuffer, (mask & 8) != 0 ? new GlBuffer(GLES20.GL_ARRAY_BUFFER, 4, null) : texturedTriangleTextureCoordVertexBuffer);
    }

    /**
     * Appends one glyph quad whose corners are baselineStart, plus direction times width, plus
     * height times heightScale, as two triangles of 18 position floats and 12 UV floats in
     * matching vertex order. It returns the triangle count, 2, or 0 with nothing appended when the
     * atlas has no rect for the character. The quad edge is width times the length of direction,
     * so callers pass a unit direction.
     */
    public final int appendGlyph(
            char charCode,
            Vector3 baselineStart,
            Vector3 direction,
            Vector3 height,
            float width,
            float heightScale,
            ArrayList<Float> positions,
            ArrayList<Float> texCoords
    ) {
        UvRect uvRect = this.glText.getCharRect(charCode);
        if (uvRect == null) {
            return 0;
        }

        Vector3 width_vec = new Vector3(
                direction.getX() * width,
                direction.getY() * width,
                direction.getZ() * width
        );

        Vector3 heightScaled = new Vector3(
                height.getX() * heightScale,
                height.getY() * heightScale,
                height.getZ() * heightScale
        );
        // Corners of the glyph quad
        float bottomLeft_x = baselineStart.getX();
        float bottomLeft_y = baselineStart.getY();
        float bottomLeft_z = baselineStart.getZ();

        float bottomRight_x = bottomLeft_x + width_vec.getX();
        float bottomRight_y = bottomLeft_y + width_vec.getY();
        float bottomRight_z = bottomLeft_z + width_vec.getZ();

        float topRight_x = bottomRight_x + heightScaled.getX();
        float topRight_y = bottomRight_y + heightScaled.getY();
        float topRight_z = bottomRight_z + heightScaled.getZ();

        float topLeft_x = bottomLeft_x + heightScaled.getX();
        float topLeft_y = bottomLeft_y + heightScaled.getY();
        float topLeft_z = bottomLeft_z + heightScaled.getZ();

        // Append positions (two triangles: bottom-left -> bottom-right -> top-right, and
        // bottom-left -> top-right -> top-left)

        // Triangle 1
        // bottom-left
        positions.add(Float.valueOf(bottomLeft_x));
        positions.add(Float.valueOf(bottomLeft_y));
        positions.add(Float.valueOf(bottomLeft_z));

        // bottom-right
        positions.add(Float.valueOf(bottomRight_x));
        positions.add(Float.valueOf(bottomRight_y));
        positions.add(Float.valueOf(bottomRight_z));

        // top-right
        positions.add(Float.valueOf(topRight_x));
        positions.add(Float.valueOf(topRight_y));
        positions.add(Float.valueOf(topRight_z));

        // Triangle 2
        // bottom-left
        positions.add(Float.valueOf(bottomLeft_x));
        positions.add(Float.valueOf(bottomLeft_y));
        positions.add(Float.valueOf(bottomLeft_z));

        // top-right
        positions.add(Float.valueOf(topRight_x));
        positions.add(Float.valueOf(topRight_y));
        positions.add(Float.valueOf(topRight_z));

        // top-left
        positions.add(Float.valueOf(topLeft_x));
        positions.add(Float.valueOf(topLeft_y));
        positions.add(Float.valueOf(topLeft_z));

        // Append UVs following the same vertex order
        // Triangle 1
        // bottom-left -> bottom-right -> top-right
        texCoords.add(Float.valueOf(uvRect.getLeft()));
        texCoords.add(Float.valueOf(uvRect.getBottom()));
        texCoords.add(Float.valueOf(uvRect.getRight()));
        texCoords.add(Float.valueOf(uvRect.getBottom()));
        texCoords.add(Float.valueOf(uvRect.getRight()));
        texCoords.add(Float.valueOf(uvRect.getTop()));

        // Triangle 2
        // bottom-left -> top-right -> top-left
        texCoords.add(Float.valueOf(uvRect.getLeft()));
        texCoords.add(Float.valueOf(uvRect.getBottom()));
        texCoords.add(Float.valueOf(uvRect.getRight()));
        texCoords.add(Float.valueOf(uvRect.getTop()));
        texCoords.add(Float.valueOf(uvRect.getLeft()));
        texCoords.add(Float.valueOf(uvRect.getTop()));

        return 2; // quad => 2 triangles
    }

    /**
     * Lays out the label for segment vertex1 to vertex2, with vertex3 as the up direction of the
     * label plane. It returns the same face with flipped and index set. Index is the number of
     * triangles appended: the background plus one quad per glyph, so "1.23m" with every glyph
     * present gives 2 * 6 = 12. Every null return comes before anything is appended, so a rejected
     * segment leaves both lists untouched.
     */
    public final TriangleFace layoutLabel(
            Mat4 viewProjMatrix,
            TriangleFace labeledTriangle,
            int measurementUnit,
            ArrayList<Float> positions,
            ArrayList<Float> texCoords
    ) {
        // vertex1 and vertex2 are the segment ends; vertex3 serves both as the label's up
        // direction and as the normal in the facing test.
        Vector3 v1 = labeledTriangle.getVertex2();
        Vector3 v0 = labeledTriangle.getVertex1();

        // ---------------------------------------------------------------------
        // Segment vector from vertex1 to vertex2; its length is the measured distance
        // ---------------------------------------------------------------------
        Vector3 diff = new Vector3(
                v1.getX() - v0.getX(),
                v1.getY() - v0.getY(),
                v1.getZ() - v0.getZ()
        );

        float width = (float) Math.sqrt(
                diff.getX() * diff.getX() +
                        diff.getY() * diff.getY() +
                        diff.getZ() * diff.getZ()
        );

        // A zero-length segment would divide by zero in labelDirection below.
        if (width <= 0) {
            return null;
        }

        // Calculate label positions in world space
        Vector3 sum = new Vector3(
                v0.getX() + v1.getX(),
                v0.getY() + v1.getY(),
                v0.getZ() + v1.getZ()
        );

        Vector3 labelCenter = new Vector3(
                sum.getX() / 2,
                sum.getY() / 2,
                sum.getZ() / 2
        );

        Vector3 labelDirection = new Vector3(
                diff.getX() / width,
                diff.getY() / width,
                diff.getZ() / width
        );

        // A true result is treated as the back side and turns the text around below.
        boolean backfaced = isFacingViewer(
                labelCenter,
                labeledTriangle.getVertex3(),
                viewProjMatrix
        );

        // Example: a segment of length 0.6 with unit 0 gives "0.60m".
        String measureString = formatDistance(width, measurementUnit);

        // Label length is a third of the segment length, capped at 0.3
        float labelDrawWidth = width / 3.0F;
        // Example: length 0.6 gives 0.2; length 1.5 gives 0.5, which is capped to 0.3.
        if (!(labelDrawWidth <= 0.3F)) {
            labelDrawWidth = 0.3F;
        }

        // The components are the laid-out text width and the minimum and maximum y of the text.
        Vector3 measureStringSize = this.glText.layoutText(measureString);
        float textWidth = measureStringSize.get(0);
        float textMinY = measureStringSize.get(1);
        float textMaxY = measureStringSize.get(2);

        // Keeps the textScale divisor below positive.
        if (!(textWidth > 0)) {
            return null;
        }

        // Side vector: label direction x triangle normal
        Vector3 triangleUp = labeledTriangle.getVertex3();
        // side is zero when vertex3 is parallel to the segment, and the 0.003 lift along it then
        // has no effect.
        Vector3 side = new Vector3(
                labelDirection.getY() * triangleUp.getZ() - labelDirection.getZ() * triangleUp.getY(),
                labelDirection.getZ() * triangleUp.getX() - labelDirection.getX() * triangleUp.getZ(),
                labelDirection.getX() * triangleUp.getY() - labelDirection.getY() * triangleUp.getX()
        );

        float glyphHeight = textMaxY - textMinY;
        float marginY = glyphHeight / 10.0F;
        // Scale from text layout units to world units, leaving a margin at both ends
        float textScale = labelDrawWidth / (textWidth + 2 * marginY);
        // Example: textWidth 100 and glyphHeight 20 give marginY 2; with labelDrawWidth 0.2,
        // textScale = 0.2 / 104 ≈ 0.00192, verticalOffset ≈ 0.00385 and labelDrawTotalHeight ≈
        // 0.0385 + 0.0077 ≈ 0.0462.
        float verticalOffset = marginY * textScale;
        float labelDrawTotalHeight = glyphHeight * textScale + verticalOffset * 2.0F;
        // ---------------------------------------------------------------------

        float halfWidth = labelDrawWidth / 2.0F;
        Vector3 baseOffset = new Vector3(
                labelDirection.getX() * halfWidth,
                labelDirection.getY() * halfWidth,
                labelDirection.getZ() * halfWidth
        );

        // Stepping back half the label width from the midpoint centres the label on the segment.
        Vector3 basePos = new Vector3(
                labelCenter.getX() - baseOffset.getX(),
                labelCenter.getY() - baseOffset.getY(),
                labelCenter.getZ() - baseOffset.getZ()
        );

        Vector3 offset = new Vector3(
                side.getX() * 0.003f,
                side.getY() * 0.003f,
                side.getZ() * 0.003f
        );

        // The background is lifted once by offset and the glyph baseline once more below, so
        // glyphs sit 0.003 in front of the background rather than in its plane. If the atlas has
        // no rect for ' ', no background is drawn and index starts at 0.
        Vector3 rectStart = new Vector3(
                basePos.getX() + offset.getX(),
                basePos.getY() + offset.getY(),
                basePos.getZ() + offset.getZ()
        );

        // Background quad over the whole label, drawn with the space glyph; counts emitted triangles
        int index = appendGlyph(' ', rectStart, labelDirection, triangleUp, labelDrawWidth, labelDrawTotalHeight, positions, texCoords);

        Vector3 adjustedStart;

        // Backfaced text starts at the opposite corner of the background, inset by verticalOffset
        // on both axes; with the negated direction and up vector below, this turns the text 180
        // degrees within the label plane.
        if (backfaced) {
            // Start from the far end of the label so the flipped text reads correctly
            float dist = labelDrawWidth - verticalOffset;
            Vector3 distanceVec = new Vector3(
                    labelDirection.getX() * dist,
                    labelDirection.getY() * dist,
                    labelDirection.getZ() * dist
            );

            float height_dist = labelDrawTotalHeight - verticalOffset;

            Vector3 normal = labeledTriangle.getVertex3();
            Vector3 normalScaled = new Vector3(
                    normal.getX() * height_dist,
                    normal.getY() * height_dist,
                    normal.getZ() * height_dist
            );

            Vector3 corner = new Vector3(
                    rectStart.getX() + distanceVec.getX(),
                    rectStart.getY() + distanceVec.getY(),
                    rectStart.getZ() + distanceVec.getZ()
            );

            adjustedStart = new Vector3(
                    corner.getX() + normalScaled.getX(),
                    corner.getY() + normalScaled.getY(),
                    corner.getZ() + normalScaled.getZ()
            );
        } else {
            // Front-facing text starts at the near bottom corner, inset by verticalOffset along
            // the segment and along vertex3.
            Vector3 distanceVec = new Vector3(
                    labelDirection.getX() * verticalOffset,
                    labelDirection.getY() * verticalOffset,
                    labelDirection.getZ() * verticalOffset
            );

            Vector3 corner = new Vector3(
                    rectStart.getX() + distanceVec.getX(),
                    rectStart.getY() + distanceVec.getY(),
                    rectStart.getZ() + distanceVec.getZ()
            );

            Vector3 normal = labeledTriangle.getVertex3();
            Vector3 normalScaled = new Vector3(
                    normal.getX() * verticalOffset,
                    normal.getY() * verticalOffset,
                    normal.getZ() * verticalOffset
            );

            adjustedStart = new Vector3(
                    corner.getX() + normalScaled.getX(),
                    corner.getY() + normalScaled.getY(),
                    corner.getZ() + normalScaled.getZ()
            );
        }

        // ---------------------------------------------------------------------
        // Generate geometry for each glyph.
        // ---------------------------------------------------------------------

        Vector3 direction;

        if (backfaced) {
            direction = labelDirection.negate();
        } else {
            direction = labelDirection;
        }

        Vector3 normal;

        if (backfaced) {
            Vector3 triangleOrientation = labeledTriangle.getVertex3();
            normal = triangleOrientation.negate();
        } else {
            normal = labeledTriangle.getVertex3();
        }

        Vector3 baseline = new Vector3(
                adjustedStart.getX() + offset.getX(),
                adjustedStart.getY() + offset.getY(),
                adjustedStart.getZ() + offset.getZ()
        );

        for (int i = 0; i < measureString.length(); i++) {
            char c = measureString.charAt(i);
            // Advance width and line height take the same textScale as the background, so the text
            // fills the label width between the margins; glyph quads use the atlas line height,
            // not the measured glyphHeight.
            float charWidth = this.glText.getCharWidth(c) * textScale;
            float lineHeight = this.glText.getLineHeight() * textScale;

            int charTriangleCount = appendGlyph(
                    c,
                    baseline,
                    direction,
                    normal,
                    charWidth,
                    lineHeight,
                    positions,
                    texCoords
            );
            // The baseline advances even when appendGlyph returned 0, so a glyph missing from the
            // atlas leaves a gap of its width.
            Vector3 horizontalOffset = new Vector3(
                    direction.getX() * charWidth,
                    direction.getY() * charWidth,
                    direction.getZ() * charWidth
            );

            // Advance the baseline by the glyph width
            baseline = new Vector3(
                    baseline.getX() + horizontalOffset.getX(),
                    baseline.getY() + horizontalOffset.getY(),
                    baseline.getZ() + horizontalOffset.getZ()
            );

            // Update index
            index += charTriangleCount;
        }


        // The input face itself is changed and returned, so faces stored in labelsByRenderingId
        // are updated in place when laid out again.
        labeledTriangle.setFlipped(backfaced);
        labeledTriangle.setIndex(index);
        return labeledTriangle;
    }

    /**
     * Reads 9 consecutive floats from startOffset as vertex1, vertex2 and vertex3, x, y, z each,
     * and lays out a new face with flipped false and index 0; array must hold startOffset + 9
     * floats or indexing throws.
     */
    public final TriangleFace layoutLabelFromArray(float[] array, int startOffset, Mat4 mvpMatrix, int units, ArrayList<Float> positions, ArrayList<Float> texCoords) {
        int idx = startOffset;
        // Create Vector3 1 for the first point
        Vector3 v1 = new Vector3(array[idx++], array[idx++], array[idx++]);
        // Create Vector3 2 for the second point
        Vector3 v2 = new Vector3(array[idx++], array[idx++], array[idx++]);
        // Create Vector3 3 for the third point (normal)
        Vector3 v3 = new Vector3(array[idx++], array[idx++], array[idx++]);
        // Create TriangleFace object and pass to layoutLabel
        TriangleFace face = new TriangleFace(v1, v2, v3, false, 0, 24, null);

        return this.layoutLabel(mvpMatrix, face, units, positions, texCoords);
    }

    // Projects a world point to pixel coordinates of a fixed 1440x2880 viewport
    public final ScreenPoint projectToScreen(Mat4 mvpMatrix, Vector3 point) {
        Vector4 v = new Vector4(point, 1f);

        Vector4 clip = mvpMatrix.times(v);

        // A zero w cannot be divided by, so such points map to the screen origin (0, 0).
        float w = clip.getW();
        boolean validClip = !(w == 0f);

        if (validClip) {
            float ndcX = clip.getX() / w;
            float ndcY = clip.getY() / w;

            // NDC x from -1 to 1 maps to 0 to 1440, and y is inverted so that +1 is the top row;
            // for example NDC (0, 0) gives (720, 1440).
            float screenX = ((ndcX + 1f) * 1440f / 2f);
            float screenY = ((1f - ndcY) * 2880f / 2f);

            return new ScreenPoint(screenX, screenY);
        } else {
            return new ScreenPoint(0.0f, 0.0f);
        }
    }

    /**
     * Sets the matrix uniform on each call before drawing; the raw array goes to the shader
     * untransposed, while updateLabels transposes its own copy for CPU projection. Nothing happens
     * when the shader never loaded or renderer is null.
     */
    public final void draw(Renderer renderer, float[] viewProjMatrix) throws CloneNotSupportedException {
        if (this.shader != null) {
            this.shader.setMatrix("u_ModelViewProjection", viewProjMatrix);

            if (renderer != null) {
                renderer.draw(this.drawable, this.shader);
            }
        }
    }

    /**
     * distance is in metres: unit 0 gives metres with two decimals, 1 feet and inches, 2 yards
     * with two decimals, and any other value "???". Example for unit 1 and 1.0: 3.28084 ft, 393.7
     * tenths of an inch round to 394, wholeFeet is 3, the fraction 394 / 120 - 3 ≈ 0.2833 ft times
     * 12 gives 3.4, so "3'3.4''".
     */
    public final String formatDistance(float distance, int unit) {
        // m
        if (unit != 0) {
            // feet and inches
            if (unit == 1) {
                float feet = distance * 3.28084f;
                // Rounding to tenths of an inch before the split caps the inch part at 119 / 120
                // of a foot, 11.9 inches, so it never formats as 12.0.
                int tenthInch = MathKt.roundToInt(feet * 120);

                int wholeFeet = tenthInch / 120;
                double inches = (tenthInch / 120.0) - wholeFeet;

                String inchStr = oneDecimalFormat.format(inches * 12);
                return String.valueOf(wholeFeet) + "'" + inchStr + "''";
            } else if (unit == 2) {
                return twoDecimalFormat.format(distance * 1.0936133f) + "yd";
            } else {
                return "???";
            }
        } else {
            return twoDecimalFormat.format(distance) + "m";
        }
    }

    /**
     * Projects the label centre and a point 0.1 along normal from it, and returns true when the
     * offset point lands further right on screen; layoutLabel and updateLabels treat true as the
     * back side. A point whose w is zero projects to (0, 0) and so decides the comparison.
     */
    public final boolean isFacingViewer(Vector3 labelCenter, Vector3 normal, Mat4 viewProjMatrix) {
        ScreenPoint origin = projectToScreen(viewProjMatrix, labelCenter);

        float epsilon = 0.1f;

        Vector3 scaledNormal = new Vector3(
                normal.getX() * epsilon,
                normal.getY() * epsilon,
                normal.getZ() * epsilon
        );

        Vector3 worldOffset = new Vector3(
                labelCenter.getX() + scaledNormal.getX(),
                labelCenter.getY() + scaledNormal.getY(),
                labelCenter.getZ() + scaledNormal.getZ()
        );

        ScreenPoint projectedOffset = projectToScreen(viewProjMatrix, worldOffset);

        return projectedOffset.getX() > origin.getX();
    }


    /**
     * Applies one batch of changes. deltaElementCountArray is read as rows of 9 ints with row 0
     * skipped: the first int of each row is a rendering id and the int at countIndex is its number
     * of segments. deltaLabelledSegmentCommandArray holds those segments back to back in row
     * order, 9 floats each.
     */
    public final void updateLabels(float[] mvpMatrix, int units, int[] deletedRenderingIDsArray, int[] deltaElementCountArray, int countIndex, float[] deltaLabelledSegmentCommandArray) {
        int idx;

        // First phase: remove the ids
        for (Integer num : ArraysKt.asList(deletedRenderingIDsArray)) {
            this.labelsByRenderingId.remove(num);
        }

        // Element-count command: [number of rendering IDs, total triangle count,
        // then one (renderingId, triangle count) pair per updated rendering ID]
        ArrayList<Integer> extendedCommandCmd = new ArrayList<>();
        // Slots 0 and 1 are running totals, updated as each pair is appended.
        for (int k = 0; k < 2; k++) extendedCommandCmd.add(0);

        idx = 0;

        // Vertexes related to the buffer data
        ArrayList<Float> outPositions = new ArrayList<>();
        ArrayList<Float> outTexCoords = new ArrayList<>();

        // Integer division drops any trailing partial row.
        int rangeCount = deltaElementCountArray.length / 9;

        // The incoming array is copied and transposed into the Mat4 used for CPU projection.
        Mat4 matrix_out = Mat4Kt.transpose(
                Mat4.companion.fromArray(Arrays.copyOf(mvpMatrix, mvpMatrix.length))
        );

        // This is a quick look-up table, used later for seeing which renderingId got updated or not
        HashSet inputRenderingIdSet = new HashSet();

        // Calculate the new label positions for each delta-range
        for (int range = 1; range < rangeCount; range = range + 1) {
            // Number of labelled segments in this range
            int delta_numPolys = deltaElementCountArray[range * 9 + countIndex];
            // Rendering ID of this range
            int measureRenderingId = deltaElementCountArray[range * 9];

            inputRenderingIdSet.add(Integer.valueOf(measureRenderingId));

            // Triangles generated for this rendering ID
            int reducedNumPolygons = 0;
            // This is where the actual labels are stored
            ArrayList<TriangleFace> out_labelTriangles = new ArrayList<>();


            // Each segment takes 9 floats of the command array; idx points at the current one
            for (int delta_idx = 0; delta_idx < delta_numPolys; delta_idx++) {
                // Parse the triangle from the original array
                TriangleFace triangle = layoutLabelFromArray(
                        deltaLabelledSegmentCommandArray,
                        idx,
                        matrix_out,
                        units,
                        outPositions,
                        outTexCoords
                );

                // A rejected segment still uses up its 9 floats below and adds no triangles.
                if (triangle != null) {
                    reducedNumPolygons += triangle.getIndex();
                    out_labelTriangles.add(triangle);
                }

                // layoutLabelFromArray always reads 9 floats
                idx += 9;
            }

            Integer measureRenderingIdObj = Integer.valueOf(measureRenderingId);

            // An id whose segments all fail is removed from the map but is still reported below
            // with 0 triangles.
            if (out_labelTriangles.size() > 0) {
                this.labelsByRenderingId.put(measureRenderingIdObj, out_labelTriangles);
            } else {
                this.labelsByRenderingId.remove(measureRenderingIdObj);
            }

            extendedCommandCmd.set(0, extendedCommandCmd.get(0) + 1);
            extendedCommandCmd.set(1, extendedCommandCmd.get(1) + reducedNumPolygons);
            extendedCommandCmd.add(measureRenderingId);
            extendedCommandCmd.add(reducedNumPolygons);
        }

        HashMap<Integer, ArrayList<TriangleFace>> newLabelsByRenderingId = new HashMap<>();

        // Rebuild untouched labels whose facing side changed with the camera
        for (Map.Entry<Integer, ArrayList<TriangleFace>> entry : this.labelsByRenderingId.entrySet()) {
            int renderingID = entry.getKey();

            if (!(inputRenderingIdSet.contains(Integer.valueOf(renderingID)))) {
                ArrayList<TriangleFace> labelTriangles = entry.getValue();
                boolean needsRegeneration = false;

                for (TriangleFace triangleFace : labelTriangles) {
                    Vector3 v1 = triangleFace.getVertex2();
                    Vector3 v0 = triangleFace.getVertex1();
                    Vector3 sum = new Vector3(
                            v0.getX() + v1.getX(),
                            v0.getY() + v1.getY(),
                            v0.getZ() + v1.getZ()
                    );
                    Vector3 labelCenter = new Vector3(
                            sum.getX() / 2,
                            sum.getY() / 2,
                            sum.getZ() / 2
                    );

                    boolean currentBackface = isFacingViewer(
                            labelCenter,
                            triangleFace.getVertex3(),
                            matrix_out
                    );

                    if (triangleFace.isFlipped() != currentBackface) {
                        needsRegeneration = true;
                        break;
                    }
                }

                if (needsRegeneration) {
                    ArrayList<TriangleFace> regenerated = new ArrayList<>();
                    int totalTriangles = 0;

                    // A face that now fails layout is dropped from the stored list.
                    for (TriangleFace triangleFace : labelTriangles) {
                        TriangleFace updated = this.layoutLabel(
                                matrix_out,
                                triangleFace,
                                units,
                                outPositions,
                                outTexCoords
                        );

                        if (updated != null) {
                            regenerated.add(updated);
                            totalTriangles += updated.getIndex();
                        }
                    }

                    // Collected apart and merged by putAll after the loop; unlike the first phase,
                    // an id whose faces all fail is stored with an empty list.
                    newLabelsByRenderingId.put(Integer.valueOf(renderingID), regenerated);
                    extendedCommandCmd.set(0, extendedCommandCmd.get(0) + 1);
                    extendedCommandCmd.set(1, extendedCommandCmd.get(1) + totalTriangles);
                    extendedCommandCmd.add(renderingID);
                    extendedCommandCmd.add(totalTriangles);
                }
            }
        }

        this.labelsByRenderingId.putAll(newLabelsByRenderingId);

        // Both buffers get the same deletions and count command, and geometry was appended in the
        // same order as the (id, count) pairs, so the position and UV data for each id stay in
        // step.
        int[] outElementCountArray = CollectionsKt.toIntArray(extendedCommandCmd);
        float[] positionsArray = CollectionsKt.toFloatArray(outPositions);

        this.positionBuffer.applyDelta(
                deletedRenderingIDsArray,
                outElementCountArray,
                positionsArray
        );
        float[] texCoordsArray = CollectionsKt.toFloatArray(outTexCoords);
        this.texCoordBuffer.applyDelta(
                deletedRenderingIDsArray,
                outElementCountArray,
                texCoordsArray
        );
    }

    public static final class LabelRendererCompanion {
        public LabelRendererCompanion() {
        }

        public LabelRendererCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
