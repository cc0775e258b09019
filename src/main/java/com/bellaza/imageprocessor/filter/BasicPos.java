/*
 * Supplies quad coordinates for OpenGL drawing: four texture corners in the 0..1 range and four
 * vertex corners in the -1..1 range, in matching order. Each method also returns a copy
 * transformed by mirroring and rotation with android.graphics.Matrix. Both build new arrays, so
 * the constant tables are never changed.
 */
package com.bellaza.imageprocessor.filter;

import android.graphics.Matrix;

/**
 * 顶点坐标、纹理坐标各种取输出的工具类
 * */
public class BasicPos {
    // Texture position
    public static final float TEXTURE_NO_ROTATION[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    // Rendered Square position
    public static final float VERTEX_NO_ROTATION[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    private BasicPos(){};

    /**
     * 取纹理坐标在镜像、旋转（绕中心点）之后的值
     * */
    public static float[] getTexcordRotation(float rot,boolean mirror_h,boolean mirror_v){
        float[] coords = new float[TEXTURE_NO_ROTATION.length];
        System.arraycopy(TEXTURE_NO_ROTATION,0,coords,0,TEXTURE_NO_ROTATION.length);
        if(mirror_h){
            // A horizontal mirror flips each x about 0.5, so 0 becomes 1 and 1 becomes 0.
            for(int i = 0;i <coords.length/2;i++)
                coords[i*2] = 1-coords[i*2];
        }
        if(mirror_v){
            for(int i = 0;i <coords.length/2;i++)
                coords[i*2+1] = 1-coords[i*2+1];
        }
        Matrix rotationmatrix = new Matrix();
        // Rotation pivots on the texture centre by 360 minus rot, the opposite turn to rot; rot 90
        // gives 270.
        rotationmatrix.preRotate(360-rot,0.5f,0.5f);
        rotationmatrix.mapPoints(coords,coords);
        return coords;
    }

    /**
     * 这个用于取顶点坐标在各种旋转状态下的值（备注）
     * */
    public static float[] getVertexRotation(float rot,boolean mirror_h,boolean mirror_v){
        float[] coords = new float[VERTEX_NO_ROTATION.length];
        Matrix rotationmatrix = new Matrix();
        float x = 1,y = 1;
        if (mirror_h)
            x = x*-1;
        if (mirror_v)
            y = y*-1;
        // Mirroring is a scale of -1 about the origin, which is the quad's centre. Because
        // preRotate is used, points are rotated first and then mirrored.
        rotationmatrix.setScale(x,y );
        rotationmatrix.preRotate(360-rot);
        // Mapping reads from the constant and writes into the new array, leaving
        // VERTEX_NO_ROTATION intact.
        rotationmatrix.mapPoints(coords,VERTEX_NO_ROTATION);
        return coords;
    }
}
