/*
 * Supplies a full-screen quad's corner coordinates, with x and y running from -1 to 1 for vertices
 * and from 0 to 1 for textures, and derives rotated and flipped copies of each with an Android
 * Matrix.
 */
package com.bellaza.infashion.imagefilter.util;

import android.graphics.Matrix;

public class BasicPos {

	private BasicPos(){}
	
	/**
	 * Corners as x,y pairs: bottom-left, bottom-right, top-left, top-right.
	 */
	public static final float[] VERTEX_NO_ROTATION = new float[]{ 
          -1.0f, -1.0f, 
           1.0f, -1.0f, 
          -1.0f,  1.0f, 
           1.0f,  1.0f 
    }; 

	/**
	 * The texture y is inverted against the vertices, so corner (-1,-1) pairs with (0,1).
	 */
	public static final float[] TEXTURE_NO_ROTATION = { 
             0.0f, 1.0f, 
             1.0f, 1.0f, 
             0.0f, 0.0f, 
             1.0f, 0.0f 
    }; 
	
	
	public static float[] getTexcordRotation(float degree, boolean flipH, boolean flipV){
		float[] nScratch = new float[TEXTURE_NO_ROTATION.length];
		System.arraycopy(TEXTURE_NO_ROTATION, 0, nScratch, 0, TEXTURE_NO_ROTATION.length);
		// Flips mirror within 0..1 as 1-v, so x 0 becomes 1. The points are then turned by
		// 360-degree around (0.5,0.5), so degree 90 turns them by 270.
		if(flipH){
			for(int i=0; i<nScratch.length/2; i++){
				nScratch[i*2]=1-nScratch[i*2];
			}
		}
		if(flipV){
			for(int i=0; i<nScratch.length/2; i++){
				nScratch[i*2+1]=1-nScratch[i*2+1];
			}
		}
   	    Matrix matrix = new Matrix();    
   	    matrix.preRotate(360-degree, 0.5f, 0.5f);
		matrix.mapPoints(nScratch, nScratch);
		return nScratch;
	}
	
	/**
	 * Each point is rotated about the origin and then scaled by -1 on each flipped axis. mapPoints
	 * writes into a new array, leaving the shared constant unchanged.
	 */
	public static float[] getVertexRotation(float degree, boolean flipH, boolean flipV){
		float[] nScratch = new float[VERTEX_NO_ROTATION.length];
   	    Matrix matrix = new Matrix();    
        float scalex=1;
        float scaley=1;
        if(flipH){
        	scalex=-1;
        }
        if(flipV){
        	scaley=-1;
        }
   	    matrix.setScale(scalex, scaley);
   	    matrix.preRotate(360-degree);
		matrix.mapPoints(nScratch, VERTEX_NO_ROTATION);
		return nScratch;
	}
}
