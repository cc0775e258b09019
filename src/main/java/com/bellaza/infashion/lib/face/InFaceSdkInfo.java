/*
 * Wraps a native landmark tracker so camera frames yield face points, boxes, angles and mask
 * coordinates in preview space. The constructor copies two model files out of raw resources and
 * loads the tracker from them, so it must finish before any detection. detectFacesForVideo stores
 * the face count, 68 interleaved x,y landmarks per face, boxes and orientations, and every getter
 * reads that state, so results always describe the latest frame. setPreviewSize supplies the
 * width, height, camera id and direction that decide how points are swapped and flipped. When the
 * camera id is not 0, left and right landmark sets are exchanged.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.bellaza.imagedetector.R;
import com.bellaza.infashion.videolib.InFaceResult;
import com.bellaza.infashion.videolib.InFaceSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class InFaceSdkInfo extends FaceInfo {
	private InFaceSDK inFaceSDK = null;
	private InFaceResult mInFaceRes = null;
	private float[] facePoints = null;
	private int mFaceCount = 0;
	private float[] faceOrientations = null;
	private float[][] i_Angles;
	private Rect[] faceRect = null;
	
	private int i_CameraId = 0;
	private int i_DirType = 0;
	protected int i_PreviewW = 0;
	protected int i_PreviewH = 0;
	private boolean i_IsBitmap = false;
	boolean i_IsFrameCorrect;

	private String detectDataFile = "";
	private String trackDataFile = "";

	/**
	 * Holds one entry for each landmark index 0..67. When the frame is not in correct orientation,
	 * getId reads an index through this table, for example index 0 becomes 16.
	 */
	public static int[] points_mirror_InFaceSdk = { 16, 15, 14, 13, 12, 11,
			10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 26, 25, 24, 23, 22, 21, 20, 19,
			18, 17, 27, 28, 29, 30, 35, 34, 33, 32, 31, 45, 44, 43, 42, 47, 46,
			39, 38, 37, 36, 41, 40, 54, 53, 52, 51, 50, 49, 48, 59, 58, 57, 56,
			55, 64, 63, 62, 61, 60, 67, 66, 65 };

	/**
	 * Order matters here: saveTrackData fills in both model paths that initFaceInfo passes to the
	 * tracker. The load result is not checked.
	 */
	public InFaceSdkInfo(Context context) {
		inFaceSDK = new InFaceSDK();
		saveTrackData(context);
		initFaceInfo();
	}
	
	/**
	 * These values are used only later, when points and angles are mapped into preview
	 * coordinates.
	 */
	@Override
	public void setPreviewSize(int w, int h, int cameraId, int dir) {
		i_PreviewW = w;
		i_PreviewH = h;
		i_CameraId = cameraId;
		i_DirType = dir;
	}

	@Override
	public int detectFacesForRGBA(Bitmap bmp, int direction) {
		return 0;
	}

	
	/**
	 * The first tracking call sets a provisional count of flat length / 136, so 272 floats give 2
	 * faces. The trackFaces result then replaces that count. facePoints, the boxes and the
	 * orientations are replaced only when it reports at least one face.
	 */
	@Override
	public int detectFacesForVideo(byte[] data, int width, int height,
			int stride, int direction, int format) {
		i_IsBitmap = false;
		facePoints = inFaceSDK.trackFace(data, width, height, stride, format, direction);
		// A zero first landmark and zero second landmark are taken to mean no face.
		if (facePoints[0] == 0 && facePoints[1] == 0 && facePoints[2] == 0 && facePoints[3] == 0) {
			mFaceCount = 0;
		}
		else {
			mFaceCount = facePoints.length / 68 / 2;
			faceRect = getFaceRects();
		}

		// A null result counts as zero faces, so every getter loops zero times.
		mInFaceRes = inFaceSDK.trackFaces(data, width, height, stride, format, direction, 1);
		if (mInFaceRes != null) {
			mFaceCount = mInFaceRes.faceCount;
		}
		else {
			mFaceCount = 0;
		}
		if (mFaceCount > 0) {
			facePoints = mInFaceRes.faceOutlinePoints;
			faceRect = getFaceRects();
			faceOrientations = mInFaceRes.faceOrientations;
		}
		return mFaceCount;
	}

	/**
	 * Averages the listed landmark indices of each face, truncating by integer division. The
	 * result then goes into preview space: camera 1 with direction 2 swaps x and y, camera 1
	 * otherwise gives (W - y, H - x), and any other camera gives (W - y, x). Example: W = 720,
	 * camera 0 and an average of (100, 200) give (520, 100).
	 */
	private Point[] getAvgPoints(int[] location) {
		Point[] resPoints = new Point[mFaceCount];
		for (int i = 0; i < mFaceCount; ++i) {   
			int tempX = 0, tempY = 0;
			// 68 points per face, stored as interleaved x,y pairs
			for (int j : location) {
				tempX += (int) (facePoints[i * 68 * 2 + j * 2]);
				tempY += (int) (facePoints[i * 68 * 2 + j * 2 + 1]);
			}
			tempX /= location.length;
			tempY /= location.length;
			if (i_IsBitmap) {
				resPoints[i] = new Point(tempX, tempY);
			}else{
				int resX, resY;
				if (1 == i_CameraId) {
					if (2 == i_DirType) {
						resX = tempY; resY = tempX;
					}else{
						resX = i_PreviewW - tempY; resY = i_PreviewH - tempX;
					}
				}else{
					resX = i_PreviewW - tempY; resY = tempX;
				}
				resPoints[i] = new Point(resX, resY);

			}
		}
		return resPoints;
		
	}

	/**
	 * Maps a part code from 0 to 25 to a landmark average. For paired features the left and right
	 * sets are exchanged when the frame is not correct, so "left" keeps meaning the viewer's side.
	 * An unknown code returns an array of mFaceCount nulls.
	 */
	@Override
	public Point[] getFaceInfo(int head) {
		i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
		Point[] resPoints = new Point[mFaceCount];
		switch (head) {
		case 0:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftBrowCenter_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightBrowCenter_InFaceSdk);
			}
			break;
		case 1:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightBrowCenter_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftBrowCenter_InFaceSdk);
			}
			break;
		case 2:
			resPoints = getAvgPoints(FaceLocations.browsCenter_InFaceSdk);
			break;
		case 3:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftEyeCenter_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightEyeCenter_InFaceSdk);
			}
			break;
		case 4:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightEyeCenter_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftEyeCenter_InFaceSdk);
			}
			break;
		case 5:
			resPoints = getAvgPoints(FaceLocations.eyesCenter_InFaceSdk);
			break;
		case 6:
			resPoints = getAvgPoints(FaceLocations.noseBridge_InFaceSdk);
			break;
		case 7:
			resPoints = getAvgPoints(FaceLocations.tipOfNose_InFaceSdk);
			break;
		case 8:
			resPoints = getAvgPoints(FaceLocations.cheeksCenter_InFaceSdk);
			break;
		case 9:
			resPoints = getAvgPoints(FaceLocations.beard_InFaceSdk);
			break;
		case 10:
			resPoints = getAvgPoints(FaceLocations.upperLip_InFaceSdk);
			break;
		case 11:
			resPoints = getAvgPoints(FaceLocations.mouthCenter_InFaceSdk);
			break;
		case 12:
			resPoints = getAvgPoints(FaceLocations.lowerLip_InFaceSdk);
			break;
		case 13:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftCornerOfMouth_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightCornerOfMouth_InFaceSdk);
			}
			break;
		case 14:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightCornerOfMouth_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftCornerOfMouth_InFaceSdk);
			}
			break;
		case 15:
			resPoints = getAvgPoints(FaceLocations.jar_InFaceSdk);
			break;
		case 16:
			{
				// offset from the eyes center along the roll angle by 0.3 of the face width
				i_Angles = getFaceRotateAngles();
				// This re-enters the method with case 5 to get the eyes centre for each face.
				Point[] eyePoint = getFaceInfo(5);
				for (int i = 0; i < mFaceCount; ++i) {
					int pointX = eyePoint[i].x + (int)(Math.cos(i_Angles[i][0] * Math.PI / 180) * faceRect[i].width() * 0.3f);
					int pointY = eyePoint[i].y + (int)(Math.sin(i_Angles[i][0] * Math.PI / 180) * faceRect[i].width() * 0.3f);
					resPoints[i] = new Point(pointX, pointY);
				}	
			}
			break;
		case 17:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftEarRoot_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightEarRoot_InFaceSdk);
			}
			break;
		case 18:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightEarRoot_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftEarRoot_InFaceSdk);
			}
			break;
		case 19:
			resPoints = getAvgPoints(FaceLocations.underUpperLip_InFaceSdk);
			break;
		case 20:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftCheek_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightCheek_InFaceSdk);
			}
			break;
		case 21:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightCheek_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftCheek_InFaceSdk);
			}
			break;
		case 22:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftNostril_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightNostril_InFaceSdk);
			}
			break;
		case 23:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightNostril_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftNostril_InFaceSdk);
			}
			break;
		case 24:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.rightCornerOfLeftBrow_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.leftCornerOfRightBrow_InFaceSdk);
			}
			break;
		case 25:
			if(i_IsFrameCorrect){
				resPoints = getAvgPoints(FaceLocations.leftCornerOfRightBrow_InFaceSdk);
			}else{
				resPoints = getAvgPoints(FaceLocations.rightCornerOfLeftBrow_InFaceSdk);
			}
			break;	
		}
		return resPoints;
	}


	/**
	 * location holds pairs of landmark indices, and each output point is the midpoint of one pair.
	 * Each index goes through getId first, so it is mirrored when the frame is not correct. The
	 * midpoint then gets the same preview mapping as getAvgPoints. An odd trailing index is
	 * ignored because of the length / 2 loop bound.
	 */
	private Point[][] getPointsForChange(int[] location) {
		Point[][] resPoints = new Point[mFaceCount][location.length / 2];
		for (int i = 0; i < mFaceCount; ++i) {
			for (int j = 0; j < location.length / 2; j++) {
				int tempX = (int) ((facePoints[i * 68 * 2 + getId(location[j * 2]) * 2] 
						+ facePoints[i * 68 * 2 + getId(location[j * 2 + 1]) * 2]) * 0.5);
				int tempY = (int) ((facePoints[i * 68 * 2 + getId(location[j * 2]) * 2 + 1] 
						+ facePoints[i * 68 * 2 + getId(location[j * 2 + 1]) * 2 + 1]) * 0.5);
				if (i_IsBitmap) {
					resPoints[i][j] = new Point(tempX, tempY);
				}else{
					int resX, resY;
					if (1 == i_CameraId) {
						if (2 == i_DirType) {
							resX = tempY; resY = tempX;
						}else{
							resX = i_PreviewW - tempY; resY = i_PreviewH - tempX;
						}
					}else{
						resX = i_PreviewW - tempY; resY = tempX;
					}
					resPoints[i][j] = new Point(resX, resY);
				}
			}
		}
		return resPoints;
		
	}
	/**
	 * Only code 101 is handled. Any other code returns a 1x1 array holding the marker point
	 * (10000, 10000).
	 */
	@Override
	public Point[][] getGeneralPoint(int location) {
		i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
		Point[][] resPoints;
		switch (location) {
		case 101:  
			resPoints = getPointsForChange(FaceLocations.commonShaping_InFaceSdk);
			break;
		default:
			resPoints = new Point[1][1];
			resPoints[0][0] =  new Point (10000,10000);
			break;
		}
		return resPoints;
	}

	/**
	 * This recomputes i_IsFrameCorrect itself, so it does not depend on a caller having set it.
	 */
	private int getId(int id){
		i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
		if (i_IsFrameCorrect) {
			return id;
		}else {
			return points_mirror_InFaceSdk[id];
		}
	}
	
	/**
	 * Builds each face's box as the min and max over its 68 raw tracker points, with no preview
	 * mapping. The start values -1 and MAX_VALUE make the first point set all four edges.
	 */
	@Override
	public Rect[] getFaceRects() {
		Rect[] rects = new Rect[mFaceCount];
		for (int i = 0; i < mFaceCount; ++i) {
			int newRight = -1, newLeft = Integer.MAX_VALUE, newTop = Integer.MAX_VALUE, newBottom = -1;
			for (int j = 0; j < 68; j++) {
				if (facePoints[i * 68 * 2 + j * 2] > newRight) {
					newRight = (int) facePoints[i * 68 * 2 + j * 2];
				}
				if (facePoints[i * 68 * 2 + j * 2] < newLeft) {
					newLeft = (int) facePoints[i * 68 * 2 + j * 2];
				}
				if (facePoints[i * 68 * 2 + j * 2 + 1] < newTop) {
					newTop = (int) facePoints[i * 68 * 2 + j * 2 + 1];
				}
				if (facePoints[i * 68 * 2 + j * 2 + 1] > newBottom) {
					newBottom = (int) facePoints[i * 68 * 2 + j * 2 + 1];
				}
			}

			rects[i] = new Rect(newLeft, newTop, newRight, newBottom);
		}
		return rects;
	}

	@Override
	public Ellipse[] getEllipse() {
		return new Ellipse[0];
	}

	@Override
	public Point[][] getPointsForEllipse() {
		return new Point[0][];
	}

	/**
	 * Converts each face's three orientation radians to truncated integer degrees, with roll = z,
	 * yaw = y and pitch = -x. Example: 0.5 rad gives 28. Front camera 1 without direction 2
	 * negates roll and yaw. For video input, yaw and pitch are then set to 0, so only roll
	 * survives.
	 */
	@Override
	public float[][] getFaceRotateAngles() {
		i_Angles = new float[mFaceCount][3];
		for (int j = 0; j < mFaceCount; j++) {
			int ex = (int) (faceOrientations[j * 3 + 0]/Math.PI * 180.0);
			int ey = (int) (faceOrientations[j * 3 + 1]/Math.PI * 180.0);
			int ez = (int) (faceOrientations[j * 3 + 2]/Math.PI * 180.0);
			int roll = ez;
			int yaw = ey;
			int pitch = -ex;
			if (i_IsBitmap) {
				i_Angles[j][0] = roll;
				i_Angles[j][1] = yaw;
				i_Angles[j][2] = pitch;
			}else{
				if (1 == i_CameraId) {
					if (2 == i_DirType) {
						i_Angles[j][0] = roll;
						i_Angles[j][1] = yaw;
						i_Angles[j][2] = pitch;
					}else{
						i_Angles[j][0] = -roll;
						i_Angles[j][1] = -yaw;
						i_Angles[j][2] = pitch;
					}
				}else{
					i_Angles[j][0] = roll;
					i_Angles[j][1] = yaw;
					i_Angles[j][2] = pitch;
				}
				i_Angles[j][1] = 0; i_Angles[j][2] = 0;
			}
		}
		return i_Angles;
	}

	@Override
	public float[][] getFaceRotateAnglesByNose() {
		return new float[0][];
	}

	/**
	 * Before the first detection facePoints is null, so this reports 0 rather than the stored
	 * count.
	 */
	@Override
	public int getCount() {
		return facePoints != null ? mFaceCount : 0;
	}

	@Override
	public void doScale(float scale) {

	}

	@Override
	public void fixRect() {

	}

	@Override
	public FaceInfo faceResClone() {
		return null;
	}

	@Override
	public float[] getPointsForWarpAffine(int part) {
		return new float[0];
	}

	@Override
	public float[] getPointsForConvexHull(int id) {
		return new float[0];
	}

	@Override
	public float[] getPointsForCheek(int id) {
		return new float[0];
	}

	@Override
	public void beauty(Bitmap src, Bitmap dst, int level) {

	}

	@Override
	public void beautyForVideo(byte[] data, int width, int height, int beautyLevel,
			boolean isNeedBigEye, int type, int orientation, int bufferFormat) {

	}

	@Override
	public void setArcSoftMode(int type, int level, boolean isNeedBigEye) {

	}

	@Override
	public void setInvokeMode(int num) {

	}

	@Override
	public void clearInfo() {
	}

	/**
	 * The result is the tracker's load status. It depends on the model files that saveTrackData
	 * wrote.
	 */
	@Override
	public int initFaceInfo() {
		int res = inFaceSDK.loadTracker(detectDataFile, trackDataFile);
		return res;
	}

	@Override
	public void uninitFaceInfo() {
		inFaceSDK.releaseTracker();
	}

	/**
	 * Packs the landmarks of at most two faces into one flat array. x is divided by the preview
	 * height and y by the preview width, because the later mapping swaps the axes. Each 0..1 value
	 * v then becomes v*size - (size-1)/2. Example: size 2 and v 0.5 give 1 - 0.5 = 0.5. Camera 1
	 * with direction 2 only swaps the axes, other camera 1 directions flip one axis, and other
	 * cameras flip both.
	 */
	@Override
	public float[] getPointsForMask(float w, float h) {
		int faceCount = Math.min(mFaceCount, 2);
		float[] resPoints = new float[faceCount * 68 * 2];
		float fw = 1.0f / i_PreviewH;
		float fh = 1.0f / i_PreviewW;
		int i = 0;
		if (faceCount >= 1)
			for (i = 0; i < 68; ++i) {
				resPoints[i * 2] = facePoints[i * 2] * fw;
				resPoints[i * 2 + 1] = facePoints[i * 2 + 1] * fh;
			}
		if (faceCount >= 2)
			for (; i < 136; ++i) {
				resPoints[i * 2] =  facePoints[i * 2] * fw;
				resPoints[i * 2 + 1] = facePoints[i * 2 + 1] * fh;
			}
		if (i_IsBitmap) {
		}else{
			if (1 == i_CameraId) {
				if (2 == i_DirType) {
					for (i = 0; i < resPoints.length / 2; ++i) {
						float temp = resPoints[i << 1];
						resPoints[i << 1] = resPoints[(i << 1) + 1] * w - (w - 1) * 0.5f;
						resPoints[(i << 1) + 1] = temp * h - (h - 1) * 0.5f;
					}	
				}else{
					for (i = 0; i < resPoints.length / 2; ++i) {
						float temp = 1 - resPoints[(i << 1) + 1];
						float tempy = resPoints[i << 1];
						resPoints[i << 1] = temp * w - (w - 1) * 0.5f;
						resPoints[(i << 1) + 1] = tempy * h - (h - 1) * 0.5f;
					}
				}
			}else{
				for (i = 0; i < resPoints.length / 2; ++i) {
					float tempx = 1 - resPoints[(i << 1) + 1];
					float tempy = 1 - resPoints[i << 1];
					resPoints[i << 1] = tempx * w - (w - 1) * 0.5f;
					resPoints[(i << 1) + 1] = tempy * h - (h - 1) * 0.5f;
				}
			}
		}

		return resPoints;
	}

	/**
	 * Both models go into the external cache directory. The copy is forced, so the files are
	 * rewritten on every construction. Both copy results are ignored.
	 */
	private void saveTrackData(Context context) {
		detectDataFile = context.getExternalCacheDir().getPath().concat(File.separator).concat("detect_model.dat");
		copyRawResource2File(context, R.raw.detect_model, detectDataFile, true);
		trackDataFile = context.getExternalCacheDir().getPath().concat(File.separator).concat("tracker_model.dat");
		copyRawResource2File(context, R.raw.tracker_model, trackDataFile, true);
	}
	
    /**
     * Copies a raw resource to the given path only if forced or if the file is missing. The whole
     * resource is buffered in memory before writing. Any exception is printed and makes the method
     * return false. The finally block closes both streams again, after the try block may already
     * have closed them.
     */
    private static boolean copyRawResource2File(Context context, int resurceId, String strDesFile,
			boolean bForceRecove) {
    	boolean succuss = true;
    	 File desFile = new File(strDesFile);
         if (bForceRecove || !desFile.exists())
         {
 			InputStream in = null;
 			FileOutputStream fos = null;
 			try {
 				in = context.getResources().openRawResource(resurceId);

 				// Reads the whole raw resource, in chunks, into a buffer sized first by available().
 				int lenght = in.available();
 				ByteArrayOutputStream buffer = new ByteArrayOutputStream(lenght);
 				byte[] chunk = new byte[8192];
 				int count;
 				while ((count = in.read(chunk)) != -1) {
 					buffer.write(chunk, 0, count);
 				}
 				in.close();
 				fos = new FileOutputStream(new File(strDesFile));
 				buffer.writeTo(fos);
 				fos.close();
 			} catch (Exception e) {
 				succuss = false;
 				e.printStackTrace();
 			} finally {
 				try {
 					if (in != null) in.close();
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 				try {
 					if (fos != null) fos.close();
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 			}
         }
		return succuss;
		
	}

}
