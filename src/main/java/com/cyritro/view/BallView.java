package com.cyritro.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The 3D ball of the music screen. It is drawn again only when requestRender is called.
 */
public class BallView extends GLSurfaceView {

	public BallRenderer renderer;

	public BallView(Context context) {
		super(context);
		renderer = new BallRenderer();
		setRenderer(renderer);
		// Must follow setRenderer; a change to mAngleY shows only after requestRender.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
}
