/*
 * Creates a VideoHistoryTexture when the GL surface is created and initializes it with the surface
 * size on each change; drawing a frame does nothing.
 */
package com.im360.texture;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoViewRenderer implements GLSurfaceView.Renderer
{
    /* Construction. */

    public GLVideoViewRenderer()
    {
    }

    /* Interface. */

    public VideoHistoryTexture getTexture()
    {
        // Returns null until onSurfaceCreated has run on the GL thread.
        return this.texture;
    }

    /* Implements GLSurfaceView.Renderer. */

    @Override
    public void onDrawFrame(GL10 gl)
    {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Relies on GLSurfaceView calling onSurfaceCreated before this, so the texture already
        // exists here.
        this.texture.init(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        this.texture = new VideoHistoryTexture();
    }

    /* Members. */

    private VideoHistoryTexture texture;
}
