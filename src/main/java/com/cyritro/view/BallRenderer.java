/*
 * A GLSurfaceView renderer that clears to transparent black, sets a 45° perspective for the
 * surface size and draws the BallClass sphere 3 units in front of the camera, turned by its
 * mAngleY.
 */
package com.cyritro.view;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the ball turned by ballClass.mAngleY degrees about the Y axis.
 */
public class BallRenderer implements GLSurfaceView.Renderer {

	public BallClass ballClass = new BallClass();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// An alpha of 0 clears to fully transparent black; depth testing hides the far side of the
		// sphere.
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Math.max keeps the aspect ratio from dividing by zero when the height is 0.
		GLU.gluPerspective(gl, 45f, (float) width / Math.max(height, 1), 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// The model-view matrix is reset on every frame so that the translation and rotation do
		// not pile up from one frame to the next.
		gl.glLoadIdentity();
		// Moving back 3 puts the radius-1 sphere between the 0.1 and 100 clip planes.
		gl.glTranslatef(0f, 0f, -3f);
		gl.glRotatef(ballClass.mAngleY, 0f, 1f, 0f);
		ballClass.draw(gl);
	}
}
