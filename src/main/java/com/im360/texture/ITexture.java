package com.im360.texture;

public interface ITexture
{
    /**
     * Values cross to native code by ordinal, so existing constants must keep their order and new
     * ones go last.
     */
    public static enum TextureFormat
    {
        TF_UNKNOWN,
        TF_1_RGB888, // One R8G8B8 texture.
        TF_1_RGBA8888, // One R8G8B8A8 texture.
        TF_1_RGB565, // One R5G6B5 texture.
        TF_1_BGR888, // One B8G8R8 texture.
        TF_1_BGR565, // One B5G6R5 texture.
        TF_1_BGRA8888, // One B8G8R8A8 texture.
        TF_1_YUV420, // One YUV planar 4:2:0 texture.
        TF_1_YUVJ422, // One YUV packed 4:2:2 texture.
        TF_2_YUV420, // Two YUV planar 4:2:0 textures (UV packed).
        TF_3_YUV420, // Three YUV planar 4:2:0 textures.
        TF_EXT_EOS, // External texture.
        TF_GL_IMG_STREAM
    }
}
