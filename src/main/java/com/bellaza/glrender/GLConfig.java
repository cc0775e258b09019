/*
 * Constants shared by the GL render code: texture units (both as GL enums and as plain indices),
 * render tool type ids, and shader asset base names. GLTexID and GLActiveTexNo list the same eight
 * units in the same order, so GLTexID.x equals GL_TEXTURE0 + GLActiveTexNo.x. BaseRenderTool
 * compares the plain indices with draw arguments and passes them to sampler uniforms.
 * InDrawingBoards binds its framebuffer textures to the matching GL_TEXTUREn units.
 */
package com.bellaza.glrender;

import android.opengl.GLES20;

public class GLConfig {
    public static class GLTexID {
        /**
         * GL enum values, the form glActiveTexture takes.
         */
        public static final int tex_surface = GLES20.GL_TEXTURE0;
        public static final int tex_sticker = GLES20.GL_TEXTURE1;
        public static final int tex_mixxing = GLES20.GL_TEXTURE2;
        public static final int tex_channel = GLES20.GL_TEXTURE3;
        public static final int tex_prevcam = GLES20.GL_TEXTURE4;
        public static final int tex_gaussianh = GLES20.GL_TEXTURE5;
        public static final int tex_gaussianv = GLES20.GL_TEXTURE6;
        public static final int tex_gaussianmix = GLES20.GL_TEXTURE7;
    }

    public static class GLActiveTexNo {
        /**
         * Plain unit indices, the form sampler uniforms take; for example, channel 3 pairs with
         * GL_TEXTURE3.
         */
        public static final int surface = 0;
        public static final int sticker = 1;
        public static final int mixxing = 2;
        public static final int channel = 3;
        public static final int prevcam = 4;
        public static final int gaussih = 5;
        public static final int gaussiv = 6;
        public static final int gaussianmix = 7;
    }

    public static class GLRenderToolType {
        public static final int RENDER_STICKER = 0;
        public static final int RENDER_MAPPING = 1;
        public static final int RENDER_DISTORT = 2;
        public static final int RENDER_CHANNEL = 3;
    }

    public static class GLShader {
        /**
         * Base names only; BaseRenderTool appends ".vs" or ".fs" to build the asset file name.
         */
        public static final String shader_mapping = "mapping";
        public static final String shader_sticker = "dynamicsticker";
        public static final String shader_gaussian= "gaussian";
        public static final String shader_gaussianh= "gaussianh";
        public static final String shader_gaussianv= "gaussianv";
        public static final String shader_gaussianmix = "gaussianmix";
        public static final String shader_channel = "channel";
        /**
         * Base of the distort variant names: entry 0 is "distort" itself, and entry n is "distort"
         * + n up to 17. setCurrentDistortType indexes this array.
         */
        public static final String shader_distort = "distort";
        public static final String shader_general = "general";

        // 18 distort shader variants
        public static final String shader_distort_type[] ={
                shader_distort, shader_distort + "1",
                shader_distort + "2",   shader_distort + "3",
                shader_distort + "4",   shader_distort + "5",
                shader_distort + "6",   shader_distort + "7",
                shader_distort + "8",   shader_distort + "9",
                shader_distort + "10",  shader_distort + "11",
                shader_distort + "12",  shader_distort + "13",
                shader_distort + "14",  shader_distort + "15",
                shader_distort + "16",  shader_distort + "17",
        };
    }
}
