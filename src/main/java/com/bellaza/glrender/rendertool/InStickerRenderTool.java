/*
 * Draws a dynamic sticker with the "dynamicsticker" shader pair in two steps. First,
 * updateParameter reads a StickerCalc and pushes the per-object angle, align point and sticker
 * info, plus the sticker type, face count, base image size and clip scale. Then draw or
 * drawSticker binds the texture unit, picks texture coordinates and draws a four-vertex strip. The
 * type given to drawSticker is stored and steers coordinate flipping in later draws. The flag set
 * through setStickerNeedFlip is read back by isStickerNeedFlip.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;
import android.opengl.GLES20;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.GLConfig;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;

public class InStickerRenderTool extends BaseRenderTool<StickerCalc> {
    public InStickerRenderTool(Context context){
        super(context);
    }

    /**
     * Read through isStickerNeedFlip in draw. When true, sticker textures use the inverse
     * coordinates unless the stored sticker type is 1.
     */
    private boolean mIsStickerNeedFlip = false;

    int mIndex;
    float[] mStickerInfo;
    /**
     * The last type passed to drawSticker, starting at 0. It stays in effect for later plain draw
     * calls.
     */
    private int mStickerType = 0;

    @Override
    protected String getVsShaderName(){
        return "dynamicsticker";
    }

    @Override
    protected String getFsShaderName(){
        return "dynamicsticker";
    }

    @Override
    public void updateParameter(int Index,StickerCalc dDetector){
        // A null calculator leaves the program and every uniform untouched.
        if(dDetector != null) {
            GLES20.glUseProgram(mProgram);
            for (int i = 0; i < dDetector.mObjectsAmount; i++) {
                // Entries for all objects are laid out in blocks of mStickerAmount per object.
                // With mStickerAmount 3, object i = 1 and sticker Index 2, the entry is 3*1 + 2 =
                // 5. Object i writes its own angle%d, alignPoint%d and StickerInfo%d uniforms.
                mIndex = dDetector.mStickerAmount * i + Index;
                // Objects whose entry lies beyond the align or sticker-info lists are skipped, so
                // their uniforms keep their earlier values.
                if (mIndex < dDetector.mLstAligns.size() && mIndex < dDetector.mLstStickerInfo.size()) {
                    String un_FaceAngle = String.format("angle%d", i);
                    setUniform(mProgram, un_FaceAngle, dDetector.mLstAngles.get(dDetector.mStickerAmount * i + Index)[0], dDetector.mLstAngles.get(dDetector.mStickerAmount * i + Index)[1]);
                    String un_FaceAlign = String.format("alignPoint%d", i);
                    setUniform(mProgram, un_FaceAlign, dDetector.mLstAligns.get(mIndex)[0], dDetector.mLstAligns.get(mIndex)[1]);
                    String un_StickerInfo = String.format("StickerInfo%d", i);

                    mStickerInfo = dDetector.mLstStickerInfo.get(mIndex);
                    setUniform(mProgram, un_StickerInfo, mStickerInfo[0], mStickerInfo[1], mStickerInfo[2], mStickerInfo[3]);
                }
            }
            // Type 1 replaces object 0's values with a zero align point and a fixed angle pair:
            // sin(PI/2) = 1 and cos(PI/2) is nearly 0.
            if (1 == dDetector.mStickerType[Index]) {
                setUniform(mProgram, "alignPoint0", 0.0f,0.0f);
                float[] angle = new float[]{(float)Math.sin(Math.PI/2.f),(float)Math.cos(Math.PI/2.f)};
                setUniform(mProgram, "angle0", angle[0],angle[1]);
            }
            // Type 3 uses its own align point and adds mBaseRotation to the quarter turn. The
            // argument is PI*(0.5 + mBaseRotation/180), so a rotation of 0 gives the same pair as
            // type 1.
            if (3 == dDetector.mStickerType[Index]){
                setUniform(mProgram, "alignPoint0", dDetector.mAlignX[Index],dDetector.mAlignY[Index]);
                float[] angle = new float[]{(float)Math.sin(Math.PI*(0.5+dDetector.mBaseRotation[Index]/(180))),(float)Math.cos(Math.PI*(0.5+dDetector.mBaseRotation[Index]/(180)))};
                setUniform(mProgram, "angle0", angle[0],angle[1]);
            }

            setUniform(mProgram, "stickerType",  dDetector.mStickerType[Index]);
            // Types 1 and 3 draw a single instance; every other type uses the number of entries in
            // mLstSizes.
            if ( ( (3 == dDetector.mStickerType[Index] ) || ( 1 == dDetector.mStickerType[Index] ) ) ) {
                setUniform(mProgram, "faceNum", 1);
            } else{
                setUniform(mProgram, "faceNum", dDetector.mLstSizes.size());
            }
            setUniform(mProgram, "baseImgWH",dDetector.mPreviewWidth,dDetector.mPreviewHeight);
            // Type 1 ignores the preview clip scale and always uses 1.
            if ( 1 == dDetector.mStickerType[Index] ){
                setUniform(mProgram, "ClipScaleX", 1.f);
                setUniform(mProgram, "ClipScaleY", 1.f);
            }else{
                setUniform(mProgram, "ClipScaleX", dDetector.mClipScaleX);
                setUniform(mProgram, "ClipScaleY", dDetector.mClipScaleY);
            }
        }
    }


    @Override
    protected boolean isStickerNeedFlip() {
        return mIsStickerNeedFlip;
    }





    public void setStickerNeedFlip(boolean stickerNeedFlip) {
        mIsStickerNeedFlip = stickerNeedFlip;
    }

    /**
     * Stores the type before drawing, because draw reads mStickerType to decide how sticker
     * coordinates are flipped.
     */
    public void drawSticker(int activeTexNo, boolean isImage,int stickerType){
        mStickerType = stickerType;
        draw(activeTexNo, isImage);
    }

    @Override
    public void draw(int activeTexNo, boolean isImage) {
        // Images start from the normal coordinates, and the sticker branch below replaces them for
        // the sticker unit. Otherwise mTexCoord keeps whatever was set before.
        if (isImage) {
            mTexCoord = floatBufferUtil(RENDER_TEXCOORD_NORMAL);
        }

        GLES20.glUseProgram(mProgram);
        if (GLConfig.GLActiveTexNo.sticker == activeTexNo) {
            // Uses the inverse coordinates only when flipping is on and the stored type is not 1;
            // otherwise it uses the vertically flipped set.
            if (isStickerNeedFlip() && mStickerType != 1) {
                mTexCoord = floatBufferUtil(RENDER_TEXCOORD_INVERSE);
            } else {
                mTexCoord = floatBufferUtil(RENDER_TEXCOORD_FLIPV);
            }
            setUniform(mProgram, "inputImageTexture2", activeTexNo);
        } else {
            setUniform(mProgram, "inputImageTexture", activeTexNo);
        }
        // On the channel unit, inputImageTexture is set again to unit 2, overriding the
        // activeTexNo value set just above.
        if (GLConfig.GLActiveTexNo.channel == activeTexNo) {
            setUniform(mProgram, "inputImageTexture", 2);
        }
        // Attribute locations for vPosition and vPositionSticker are looked up again on every
        // draw.
        mHandleVertices = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glVertexAttribPointer(mHandleVertices, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mVertices);
        GLES20.glEnableVertexAttribArray(mHandleVertices);
        mHandleTexCoord = GLES20.glGetAttribLocation(mProgram, "vPositionSticker");
        GLES20.glVertexAttribPointer(mHandleTexCoord, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mTexCoord);
        GLES20.glEnableVertexAttribArray(mHandleTexCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling both arrays after the draw keeps them from staying enabled for whatever
        // program draws next.
        GLES20.glDisableVertexAttribArray(mHandleVertices);
        GLES20.glDisableVertexAttribArray(mHandleTexCoord);
    }






}
