/*
 * Sets up an OpenGL ES 2.0 surface view whose renderer owns a VideoHistoryTexture, and exposes
 * that texture to callers.
 */
package com.im360.texture;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class GLVideoView extends GLSurfaceView
{
    /* Construction. */

    public GLVideoView(Context p_context)
    {
        super(p_context);

        Log.d("im360", "GLVideoView constructor.");

        this.renderer = new GLVideoViewRenderer();

        this.setDebugFlags(DEBUG_LOG_GL_CALLS);
        // GLSurfaceView requires the client version to be set before setRenderer, which starts the
        // rendering thread.
        this.setEGLContextClientVersion(2);
        this.setRenderer(this.renderer);
    }

    /* Interface. */

    public VideoHistoryTexture getTexture()
    {
        return this.renderer.getTexture();
    }

    /* Members. */

    private GLVideoViewRenderer renderer;
}
