/*
 * Turns 3D line segments, grouped by integer rendering ID, into triangle geometry and draws it
 * with an alpha-blended shader. applyDelta walks a block of 9-int records and 8-float segment
 * commands. For each command it calls readSegment, which calls appendSegmentQuads to expand the
 * segment into 12 triangles of four-float vertices. applyDelta then hands the deleted IDs, the
 * per-ID counts and the new vertex floats to the DeltaRangeBuffer. The DrawCall made in the
 * constructor reads from that same buffer, so draw only needs a matrix and the shader. draw and
 * every shader setter do nothing while shaderProgram is null, which is the case after construction
 * without an AssetManager.
 */
package app.lines;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.render.DeltaRangeBuffer;
import app.render.DrawCall;
import app.render.GlBuffer;
import app.render.GpuBuffer;
import app.render.Renderer;
import app.render.ShaderProgram;
import app.render.Vector3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns one vertex buffer, one draw call and one shader, all shared by every rendering ID it holds.
 */
final public class LineRenderer {

	/**
	 * Empty holder with no members besides its constructors.
	 */
	public static final Companion Companion = new Companion(null);

	/**
	 * Receives every delta and is also the vertex source of mesh, so changes made through
	 * applyDelta are what draw renders.
	 */
	public final DeltaRangeBuffer vertexLayout;
	public ShaderProgram shaderProgram;
	public DrawCall mesh;
	/**
	 * Maps a rendering ID to the non-degenerate segments built for it by the latest delta that
	 * named it. IDs whose segments were all zero-length, or that were deleted, are removed.
	 */
	public HashMap<Integer, ArrayList<EdgeSegment>> segmentsById;

	/**
	 * Throws IOException only from shader loading. A null buffer fails the not-null check before
	 * anything is built.
	 */
	public LineRenderer(AssetManager assetManager,
			GpuBuffer texturedTrianglePosVertexBuffer)
			throws IOException {
		Intrinsics.checkNotNullParameter(texturedTrianglePosVertexBuffer,
				"texturedTrianglePosVertexBuffer");
		this.vertexLayout = new DeltaRangeBuffer(
				4, 2, 1, 12,
				texturedTrianglePosVertexBuffer);
		this.segmentsById = new HashMap();
		// The shader is loaded only when assets are available. Blending uses source alpha, so the
		// u_Alpha uniform set by setAlpha can fade lines.
		if (assetManager != null) {
			this.shaderProgram = ShaderProgram.Companion.loadFromAssets(assetManager,
					"shaders/line.vert", "shaders/point.frag", null)
					.setBoolean("u_AllBlack", false)
					.setBlendFunction(ShaderProgram.BlendFactor.SRC_ALPHA,
							ShaderProgram.BlendFactor.ONE_MINUS_SRC_ALPHA);
		}
		// Uses triangle lists, matching appendSegmentQuads, which emits three vertices per
		// triangle with no sharing.
		this.mesh = new DrawCall(DrawCall.Primitive.TRIANGLES, null,
				this.vertexLayout);
	}

	public LineRenderer(AssetManager assetManager,
			GpuBuffer texturedTrianglePosVertexBuffer, int defaultsMask,
			DefaultConstructorMarker marker)
			throws IOException {
		// Default-argument bridge: when bit 2 of defaultsMask is set, the passed buffer is ignored
		// and a new GL_ARRAY_BUFFER GlBuffer is created in its place.
		this(assetManager, (defaultsMask & 2) != 0
				? new GlBuffer(GLES20.GL_ARRAY_BUFFER, 4, null)
				: texturedTrianglePosVertexBuffer);
	}

	/**
	 * The matrix is stored on the shader before the draw call. With a null renderer the uniform is
	 * still updated but nothing is drawn.
	 */
	public void draw(Renderer renderer,
			float[] matrixMVP)
			throws CloneNotSupportedException {
		Intrinsics.checkNotNullParameter(matrixMVP, "matrixMVP");
		if (this.shaderProgram != null) {
			this.shaderProgram.setMatrix("u_ModelViewProjection", matrixMVP);
			if (renderer != null) {
				renderer.draw(this.mesh, this.shaderProgram);
			}
		}
	}

	/**
	 * Sets a uniform on the loaded shader. This is a no-op before a shader exists, and the value
	 * is not remembered for later.
	 */
	public void setAllBlack(boolean allBlack) {
		ShaderProgram shaderProgram = this.shaderProgram;
		if (shaderProgram != null) {
			shaderProgram.setBoolean("u_AllBlack", allBlack);
		}
	}

	/**
	 * Same null-shader rule as setAllBlack. The array is handed to ShaderProgram.setColor
	 * unchanged.
	 */
	public void setSelectionColor(
			float[] selectionColor)
			throws CloneNotSupportedException {
		Intrinsics.checkNotNullParameter(selectionColor, "selectionColor");
		ShaderProgram shader = this.shaderProgram;
		if (shader != null) {
			shader.setColor("u_SelectionColor", selectionColor);
		}
	}

	/**
	 * No range check is made, so callers must pass an alpha that suits the SRC_ALPHA blend,
	 * normally 0 to 1.
	 */
	public void setAlpha(float alpha) {
		ShaderProgram shader = this.shaderProgram;
		if (shader != null) {
			shader.setFloat("u_Alpha", alpha);
		}
	}

	/**
	 * Same pattern as setSelectionColor, for the u_SelectionCandidateColor uniform.
	 */
	public void setSelectionCandidateColor(
			float[] selectionCandidateColor)
			throws CloneNotSupportedException {
		Intrinsics.checkNotNullParameter(selectionCandidateColor, "selectionCandidateColor");
		ShaderProgram shader = this.shaderProgram;
		if (shader != null) {
			shader.setColor("u_SelectionCandidateColor",
					selectionCandidateColor);
		}
	}

	/**
	 * Rebuilds every rendering ID named in the records from scratch and drops deleted IDs.
	 * Example: a 27-int array gives 3 records, so records 1 and 2 are read. If record 1 is ID 7
	 * with 2 segments and record 2 is ID 9 with one zero-length segment, commands are read at
	 * float offsets 0, 8 and 16. The result is countsData [2, 24, 7, 24, 9, 0] and 288 vertex
	 * floats.
	 */
	public void applyDelta(int[] deletedRenderingIDsArray, int[] deltaElementCountArray,
			int countIndex,
			float[] deltaSegmentCommandArray) {
		Intrinsics.checkNotNullParameter(deletedRenderingIDsArray, "deletedRenderingIDsArray");
		Intrinsics.checkNotNullParameter(deltaElementCountArray, "deltaElementCountArray");
		Intrinsics.checkNotNullParameter(deltaSegmentCommandArray,
				"deltaSegmentCommandArray");
		// Deletions run before the records, so an ID that is both deleted and listed in a record
		// ends up with the record's segments in the map.
		for (Integer deletedId : ArraysKt.asList(deletedRenderingIDsArray)) {
			this.segmentsById.remove(deletedId);
		}
		// Header of record count and total element count, followed by
		// (renderingId, elementCount) pairs
		ArrayList<Integer> countsData = new ArrayList();
		for (int i = 0; i < 2; i++) {
			countsData.add(0);
		}
		ArrayList<Float> array = new ArrayList();
		// Floor division: a 20-int array yields 2 records.
		int length = deltaElementCountArray.length / 9;
		int segmentCommandsIndex = 0;
		// Records are 9 ints each, and record 0 is never read. A trailing partial record is
		// dropped by the integer division above. renderingId sits at offset 0 of a record and the
		// segment count at offset countIndex.
		for (int deltaElementCountIndex = 1;
				deltaElementCountIndex < length; deltaElementCountIndex++) {
			// countIndex is chosen by the caller and must be between 0 and 8, or the read falls
			// into the next record or past the array.
			int segmentsCount = deltaElementCountArray[
					deltaElementCountIndex * 9 + countIndex];
			int renderingId = deltaElementCountArray[
					deltaElementCountIndex * 9 + 0];
			ArrayList<EdgeSegment> segments = new ArrayList();
			int elementCount = 0;
			// Segment commands for all records lie back to back in one float array, in record
			// order.
			for (int iSegment = 0; iSegment < segmentsCount; iSegment++) {
				EdgeSegment edgeSegmentProcessed =
						readSegment(
								deltaSegmentCommandArray,
								segmentCommandsIndex, array);
				// A null result marks a zero-length segment. It adds no vertices and no count.
				if (edgeSegmentProcessed != null) {
					elementCount +=
							edgeSegmentProcessed.getCount();
					segments.add(edgeSegmentProcessed);
				}
				// The cursor advances by 8 even when the segment was skipped, keeping later
				// commands aligned.
				segmentCommandsIndex += 8;
			}
			// An ID whose segments were all degenerate is removed from the map rather than stored
			// with an empty list.
			if (segments.size() > 0) {
				this.segmentsById.put(renderingId,
						segments);
			} else {
				this.segmentsById.remove(renderingId);
			}
			// A header entry is written for every record, even when its element count is 0, so the
			// buffer also learns about IDs that now have no geometry.
			countsData.set(0, countsData.get(0).intValue() + 1);
			countsData.set(1,
					countsData.get(1).intValue()
							+ elementCount);
			countsData.add(renderingId);
			countsData.add(elementCount);
		}
		int[] elementCounts =
				CollectionsKt.toIntArray(countsData);
		float[] vertexFloats = CollectionsKt.toFloatArray(array);
		// countsData and the float list are converted only after all records are read, because
		// header slot 1 holds the final total.
		this.vertexLayout.applyDelta(deletedRenderingIDsArray,
				elementCounts, vertexFloats);
	}

	/**
	 * Builds a triangular prism with a pyramid on each end around the segment and appends it to
	 * vertexData. The cross-section is an equilateral triangle whose corners lie 0.005 from the
	 * axis. Each vertex is written as x, y, z plus the width of its end.
	 */
	public EdgeSegment appendSegmentQuads(
			EdgeSegment edgeSegment,
			ArrayList<Float> vertexData) {
		Vector3 end = edgeSegment.getEnd();
		Vector3 start = edgeSegment.getStart();
		Vector3 direction = new Vector3(
				end.getX() - start.getX(),
				end.getY() - start.getY(),
				end.getZ() - start.getZ());
		float directionLength =
				(float) Math.sqrt(
						(direction.getX()
								* direction.getX())
								+ (direction.getY()
										* direction.getY())
								+ (direction.getZ()
										* direction.getZ()));
		// Returns null for coincident end points before dividing by the length.
		if (directionLength <= 0.0f) {
			return null;
		}
		Vector3 dNorm = new Vector3(
				direction.getX() / directionLength,
				direction.getY() / directionLength,
				direction.getZ() / directionLength);
		float absX = Math.abs(dNorm.getX());
		float absY = Math.abs(dNorm.getY());
		float absZ = Math.abs(dNorm.getZ());
		Vector3 perpendicular;
		// Zeroes the component of the direction with the smallest magnitude, swaps the other two
		// and negates one. This keeps the perpendicular far from zero length. For direction
		// (0,0,1) the first branch gives (0,1,0).
		if (absX <= absY) {
			if (absX <= absZ) {
				perpendicular = new Vector3(
						0.0f,
						dNorm.getZ(),
						-dNorm.getY());
			} else {
				perpendicular = new Vector3(
						dNorm.getY(),
						-dNorm.getX(),
						0.0f);
			}
		} else if (absY <= absZ) {
			perpendicular = new Vector3(
					dNorm.getZ(),
					0.0f,
					-dNorm.getX());
		} else {
			perpendicular = new Vector3(
					dNorm.getY(),
					-dNorm.getX(),
					0.0f);
		}
		float perpLength = (float) Math.sqrt(
				(perpendicular.getX()
						* perpendicular.getX())
						+ (perpendicular.getY()
								* perpendicular.getY())
						+ (perpendicular.getZ()
								* perpendicular.getZ()));
		// Normalizing is needed because the swapped pair has length below 1 whenever the zeroed
		// component was non-zero.
		Vector3 perpNorm = new Vector3(
				perpendicular.getX() / perpLength,
				perpendicular.getY() / perpLength,
				perpendicular.getZ() / perpLength);
		// Cross product of direction and perpendicular, a unit vector at right angles to both. For
		// (0,0,1) and (0,1,0) it is (-1,0,0).
		Vector3 perp2 = new Vector3(
				(dNorm.getY()
						* perpNorm.getZ())
						- (dNorm.getZ()
								* perpNorm.getY()),
				(dNorm.getZ()
						* perpNorm.getX())
						- (dNorm.getX()
								* perpNorm.getZ()),
				(dNorm.getX()
						* perpNorm.getY())
						- (dNorm.getY()
								* perpNorm.getX()));
		Vector3 dWiden = new Vector3(
				dNorm.getX()
						* 0.005f,
				dNorm.getY()
						* 0.005f,
				dNorm.getZ()
						* 0.005f);
		// Half of the 0.005 step along the line. The cap apexes sit this far beyond each end
		// point.
		Vector3 startCap = new Vector3(
				dWiden.getX() / 2.0f,
				dWiden.getY() / 2.0f,
				dWiden.getZ() / 2.0f);
		// sin(60°)·0.005. Combined with -0.0025 on the first perpendicular, it places two corners
		// 120° and 240° away from perpWidth, each still 0.005 from the axis.
		float crossScale = ((float) Math.sqrt(3.0f)
				* 0.005f)
				/ 2.0f;
		Vector3 perpWidth = new Vector3(
				perpNorm.getX()
						* 0.005f,
				perpNorm.getY()
						* 0.005f,
				perpNorm.getZ()
						* 0.005f);
		Vector3 perpHalf = new Vector3(
				perpNorm.getX()
						* -0.0025f,
				perpNorm.getY()
						* -0.0025f,
				-0.0025f
						* perpNorm.getZ());
		Vector3 perp2Scaled = new Vector3(
				perp2.getX() * crossScale,
				perp2.getY() * crossScale,
				crossScale * perp2.getZ());
		// With the example axes, offset1 is (-0.00433, -0.0025, 0) and offset2 is (0.00433,
		// -0.0025, 0). Both have length 0.005, like perpWidth (0, 0.005, 0).
		Vector3 offset1 = new Vector3(
				perpHalf.getX() + perp2Scaled.getX(),
				perpHalf.getY() + perp2Scaled.getY(),
				perpHalf.getZ() + perp2Scaled.getZ());
		Vector3 offset2 = new Vector3(
				perpHalf.getX() - perp2Scaled.getX(),
				perpHalf.getY() - perp2Scaled.getY(),
				perpHalf.getZ() - perp2Scaled.getZ());
		Vector3 startV0 = edgeSegment.getStart();
		// Apex of the start cap, pushed back along the line.
		Vector3 startV1 = new Vector3(
				startV0.getX() - startCap.getX(),
				startV0.getY() - startCap.getY(),
				startV0.getZ() - startCap.getZ());
		Vector3 startV2 = edgeSegment.getStart();
		Vector3 startV3 = new Vector3(
				startV2.getX() + perpWidth.getX(),
				startV2.getY() + perpWidth.getY(),
				startV2.getZ() + perpWidth.getZ());
		Vector3 startV4 = edgeSegment.getStart();
		Vector3 startV5 = new Vector3(
				startV4.getX() + offset1.getX(),
				startV4.getY() + offset1.getY(),
				startV4.getZ() + offset1.getZ());
		Vector3 startV6 = edgeSegment.getStart();
		Vector3 startV7 = new Vector3(
				startV6.getX() + offset2.getX(),
				startV6.getY() + offset2.getY(),
				startV6.getZ() + offset2.getZ());
		Vector3 endV0 = edgeSegment.getEnd();
		// Apex of the end cap, pushed forward along the line, mirroring startV1.
		Vector3 endV1 = new Vector3(
				endV0.getX() + startCap.getX(),
				endV0.getY() + startCap.getY(),
				endV0.getZ() + startCap.getZ());
		Vector3 endV2 = edgeSegment.getEnd();
		Vector3 endV3 = new Vector3(
				endV2.getX() + perpWidth.getX(),
				endV2.getY() + perpWidth.getY(),
				endV2.getZ() + perpWidth.getZ());
		Vector3 endV4 = edgeSegment.getEnd();
		Vector3 endV5 = new Vector3(
				endV4.getX() + offset1.getX(),
				endV4.getY() + offset1.getY(),
				endV4.getZ() + offset1.getZ());
		Vector3 endV6 = edgeSegment.getEnd();
		Vector3 endV7 = new Vector3(
				endV6.getX() + offset2.getX(),
				endV6.getY() + offset2.getY(),
				endV6.getZ() + offset2.getZ());
		// Widths are not used in the positions. They only travel with each vertex as its fourth
		// float.
		float widthStart = edgeSegment.getStartWidth();
		float widthEnd = edgeSegment.getEndWidth();
		// Start cap: three triangles joining apex startV1 to the corners startV3, startV5 and
		// startV7.
		vertexData.add(Float.valueOf(startV3.getX()));
		vertexData.add(Float.valueOf(startV3.getY()));
		vertexData.add(Float.valueOf(startV3.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV1.getX()));
		vertexData.add(Float.valueOf(startV1.getY()));
		vertexData.add(Float.valueOf(startV1.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV5.getX()));
		vertexData.add(Float.valueOf(startV5.getY()));
		vertexData.add(Float.valueOf(startV5.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV5.getX()));
		vertexData.add(Float.valueOf(startV5.getY()));
		vertexData.add(Float.valueOf(startV5.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV1.getX()));
		vertexData.add(Float.valueOf(startV1.getY()));
		vertexData.add(Float.valueOf(startV1.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV7.getX()));
		vertexData.add(Float.valueOf(startV7.getY()));
		vertexData.add(Float.valueOf(startV7.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV7.getX()));
		vertexData.add(Float.valueOf(startV7.getY()));
		vertexData.add(Float.valueOf(startV7.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV1.getX()));
		vertexData.add(Float.valueOf(startV1.getY()));
		vertexData.add(Float.valueOf(startV1.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV3.getX()));
		vertexData.add(Float.valueOf(startV3.getY()));
		vertexData.add(Float.valueOf(startV3.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		// End cap: three triangles joining apex endV1 to the corners endV3, endV5 and endV7.
		vertexData.add(Float.valueOf(endV3.getX()));
		vertexData.add(Float.valueOf(endV3.getY()));
		vertexData.add(Float.valueOf(endV3.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV5.getX()));
		vertexData.add(Float.valueOf(endV5.getY()));
		vertexData.add(Float.valueOf(endV5.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV1.getX()));
		vertexData.add(Float.valueOf(endV1.getY()));
		vertexData.add(Float.valueOf(endV1.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV5.getX()));
		vertexData.add(Float.valueOf(endV5.getY()));
		vertexData.add(Float.valueOf(endV5.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV7.getX()));
		vertexData.add(Float.valueOf(endV7.getY()));
		vertexData.add(Float.valueOf(endV7.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV1.getX()));
		vertexData.add(Float.valueOf(endV1.getY()));
		vertexData.add(Float.valueOf(endV1.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV7.getX()));
		vertexData.add(Float.valueOf(endV7.getY()));
		vertexData.add(Float.valueOf(endV7.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV3.getX()));
		vertexData.add(Float.valueOf(endV3.getY()));
		vertexData.add(Float.valueOf(endV3.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV1.getX()));
		vertexData.add(Float.valueOf(endV1.getY()));
		vertexData.add(Float.valueOf(endV1.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		// Sides: two triangles for each of the three faces between matching start and end corners,
		// six in all.
		vertexData.add(Float.valueOf(startV3.getX()));
		vertexData.add(Float.valueOf(startV3.getY()));
		vertexData.add(Float.valueOf(startV3.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV5.getX()));
		vertexData.add(Float.valueOf(startV5.getY()));
		vertexData.add(Float.valueOf(startV5.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV3.getX()));
		vertexData.add(Float.valueOf(endV3.getY()));
		vertexData.add(Float.valueOf(endV3.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(startV5.getX()));
		vertexData.add(Float.valueOf(startV5.getY()));
		vertexData.add(Float.valueOf(startV5.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV5.getX()));
		vertexData.add(Float.valueOf(endV5.getY()));
		vertexData.add(Float.valueOf(endV5.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV3.getX()));
		vertexData.add(Float.valueOf(endV3.getY()));
		vertexData.add(Float.valueOf(endV3.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(startV5.getX()));
		vertexData.add(Float.valueOf(startV5.getY()));
		vertexData.add(Float.valueOf(startV5.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV7.getX()));
		vertexData.add(Float.valueOf(startV7.getY()));
		vertexData.add(Float.valueOf(startV7.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV5.getX()));
		vertexData.add(Float.valueOf(endV5.getY()));
		vertexData.add(Float.valueOf(endV5.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(startV7.getX()));
		vertexData.add(Float.valueOf(startV7.getY()));
		vertexData.add(Float.valueOf(startV7.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV7.getX()));
		vertexData.add(Float.valueOf(endV7.getY()));
		vertexData.add(Float.valueOf(endV7.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV5.getX()));
		vertexData.add(Float.valueOf(endV5.getY()));
		vertexData.add(Float.valueOf(endV5.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(startV7.getX()));
		vertexData.add(Float.valueOf(startV7.getY()));
		vertexData.add(Float.valueOf(startV7.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(startV3.getX()));
		vertexData.add(Float.valueOf(startV3.getY()));
		vertexData.add(Float.valueOf(startV3.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV7.getX()));
		vertexData.add(Float.valueOf(endV7.getY()));
		vertexData.add(Float.valueOf(endV7.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(startV3.getX()));
		vertexData.add(Float.valueOf(startV3.getY()));
		vertexData.add(Float.valueOf(startV3.getZ()));
		vertexData.add(Float.valueOf(widthStart));
		vertexData.add(Float.valueOf(endV3.getX()));
		vertexData.add(Float.valueOf(endV3.getY()));
		vertexData.add(Float.valueOf(endV3.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		vertexData.add(Float.valueOf(endV7.getX()));
		vertexData.add(Float.valueOf(endV7.getY()));
		vertexData.add(Float.valueOf(endV7.getZ()));
		vertexData.add(Float.valueOf(widthEnd));
		// 12 equals the triangles appended above (36 vertices, 144 floats). applyDelta adds this
		// value into each ID's element count.
		edgeSegment.setCount(12);
		return edgeSegment;
	}

	/**
	 * Reads the 8 floats at offset to offset+7 with no bounds check, so a short array throws
	 * ArrayIndexOutOfBoundsException. It returns whatever appendSegmentQuads returns, including
	 * null for a zero-length segment.
	 */
	public EdgeSegment readSegment(float[] commands,
			int offset,
			ArrayList<Float> vertexData) {
		// Each segment command is 8 floats: start x, y, z, start width,
		// end x, y, z, end width
		int index1 = offset + 1;
		float startX = commands[offset];
		int index2 = index1 + 1;
		float startY = commands[index1];
		int index3 = index2 + 1;
		float startZ = commands[index2];
		int index4 = index3 + 1;
		float startWidth = commands[index3];
		Vector3 startPoint = new Vector3(startX, startY, startZ);
		int index5 = index4 + 1;
		float endX = commands[index4];
		int index6 = index5 + 1;
		float endY = commands[index5];
		float endZ = commands[index6];
		// The last float of the command, commands[offset + 7], becomes the end width.
		return appendSegmentQuads(new EdgeSegment(
				startPoint,
				startWidth,
				new Vector3(endX, endY, endZ),
				commands[index6 + 1], 0, 16, null), vertexData);
	}

	/**
	 * Has no state of its own.
	 */
	public static final class Companion {
		public Companion() {
			super();
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
