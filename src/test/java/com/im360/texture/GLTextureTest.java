/*
 * Checks the GL texture classes under Robolectric with the native libraries loaded. Each new
 * GLTexture gets its own positive GL id, while a wrapped id is kept as given. A GLVideoView has a
 * texture only after its renderer has had its surface callbacks, and the shader program pool is
 * one shared instance.
 */
package com.im360.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.im360.render.ShaderProgramPool;
import com.im360.util.LibraryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GLTextureTest {
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void texturesGetGlIdsAndViewsAndPoolsAnswer() {
        GLTexture first = new GLTexture(ITexture.TextureFormat.TF_EXT_EOS);
        GLTexture second = new GLTexture(ITexture.TextureFormat.TF_1_RGB888);
        assertTrue(first.getGlHandle() > 0);
        assertNotEquals(first.getGlHandle(), second.getGlHandle());
        // The int constructor wraps an existing GL id, 17 here, and does not create a new one.
        assertEquals(17, new GLTexture(17, true).getGlHandle());

        // The GL thread's part: GLSurfaceView calls the renderer once its surface exists.
        GLVideoView view = new GLVideoView(RuntimeEnvironment.getApplication());
        assertNull(view.getTexture());
        GLVideoViewRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1024, 512);
        // The texture exists only once onSurfaceChanged has run, and init with the surface's own
        // 1024 by 512 size succeeds.
        VideoHistoryTexture texture = view.getTexture();
        assertTrue(texture.getNativeHandle() > 0);
        assertTrue(texture.init(1024, 512));

        ShaderProgramPool pool = ShaderProgramPool.instance();
        // Setting the root path and clearing the pool leaves instance() returning the same object.
        pool.setRootPath("/shaders/");
        pool.clearAll();
        assertSame(pool, ShaderProgramPool.instance());
    }
}
