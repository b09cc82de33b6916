/*
 * Builds a unit sphere once as a flat triangle list with a colour per vertex, both in direct float
 * buffers, and draws it with client arrays. BallRenderer turns it by mAngleY before each draw.
 */
package com.cyritro.view;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A plain sphere of radius 1, its slices in two alternating colours so that a turn shows.
 */
public class BallClass {

	/**
	 * Degrees about the Y axis; BallRenderer reads it on each frame it draws.
	 */
	public float mAngleY;

	static final int STACKS = 12;
	static final int SLICES = 16;

	FloatBuffer vertexBuffer;
	FloatBuffer colorBuffer;
	int count;

	public BallClass() {
		// Six vertices, two triangles, per quad: 12 × 16 × 6 = 1152 vertices, so 3456 position
		// floats and 4608 colour floats.
		count = STACKS * SLICES * 6;
		vertexBuffer = buffer(count * 3);
		colorBuffer = buffer(count * 4);
		for (int i = 0; i < STACKS; i++) {
			for (int j = 0; j < SLICES; j++) {
				// Two triangles for each quad between stacks i, i+1 and slices j, j+1.
				int[][] corners = { { i, j }, { i + 1, j }, { i + 1, j + 1 }, { i, j }, { i + 1, j + 1 }, { i, j + 1 } };
				for (int[] c : corners) {
					// Latitude runs from −π/2 at stack 0 to +π/2 at stack 12, and longitude from 0
					// to 2π; slice j+1 = 16 lands on the same point as slice 0, which closes the
					// seam.
					double lat = Math.PI * c[0] / STACKS - Math.PI / 2;
					double lon = 2 * Math.PI * c[1] / SLICES;
					vertexBuffer.put((float) (Math.cos(lat) * Math.cos(lon)));
					vertexBuffer.put((float) Math.sin(lat));
					vertexBuffer.put((float) (Math.cos(lat) * Math.sin(lon)));
					// The shade depends only on the slice, so all six corners of a quad share it:
					// even slices get red 1 and blue 0, odd ones red 0.3 and blue 0.7.
					float shade = (j % 2 == 0) ? 1f : 0.3f;
					colorBuffer.put(shade).put(0.5f).put(1f - shade).put(1f);
				}
			}
		}
		// Filling moved both positions to the end; GL reads from the current position, so both
		// must go back to 0.
		vertexBuffer.position(0);
		colorBuffer.position(0);
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Four bytes per float, in a direct buffer in native byte order, as GL client arrays need.
	 */
	private static FloatBuffer buffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
