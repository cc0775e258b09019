/*
 * Constants only: no methods, just static tables that map face regions and tasks to landmark
 * indices in three landmark layouts (a 101-point ArcSoft layout, a 68-point InFaceSdk layout and a
 * SenseTime layout), plus format and mode codes. Each region gets a small int id (0 to 25), and
 * the matching _SenseTime, _ArcSoft or _InFaceSdk array lists the landmark indices for that
 * region. Every index in an ArcSoft table stays below 101 and every InFaceSdk index below 68, so a
 * new entry must keep to those ranges. The arrays are final only as references, so any caller can
 * change their entries for all other users.
 */
package com.bellaza.infashion.lib.face;

public class FaceLocations
{
	/**
	 * Generic buffer codes; the same NV21 layout has a different code for each library below (3
	 * for SenseTime, 0 for InFaceSdk, 0x0802 for ArcSoft), so a value from one set must be
	 * converted before it is passed to another library.
	 */
	public static final int bufferFormat_NV21 = 0x00000011;
	public static final int bufferFormat_NV12 = 0x00000012;
	public static final int bufferFormat_YU12 = 0x00000013;

	public static final int maxFaceCount_ArcSoft = 4;

    /**
     * Highest valid index is one less than these counts: 100 for ArcSoft (used by beard_ArcSoft)
     * and 67 for InFaceSdk.
     */
    public static final int totalFacePointsNum_ArcSoft = 101;
    public static final int totalFacePointsNum_InFaceSdk = 68;

	public static final int videoFormat_NV21_SenseTime = 3;
	public static final int videoFormat_NV12_SenseTime = 2;
	public static final int videoFormat_NV21_InFaceSdk = 0;
	public static final int videoFormat_BGRA_InFaceSdk_ = 1;

	public static final int videoFormat_NV21_ArcSoft = 0x0802;
	public static final int videoFormat_NV12_ArcSoft = 0x0801;

	public static final int commonShaping = 101;

	/**
	 * Mode codes 1 to 3 are distinct from each other and from commonShaping (101).
	 */
	public static final int beautyOnly = 2;
	public static final int detectAndBeauty = 3;
    public static final int detectOnly = 1;

	/**
	 * Both pointsForMask tables hold exactly this many entries (68), so one mask count serves both
	 * layouts.
	 */
	public final static int pointsNumsForMask = 68;

	/**
	 * Array position 0 to 3 maps to a rotation in degrees; the trailing comma is legal Java and
	 * adds no element.
	 */
	public static final int[] faceDirection_ArcSoft = {0, 90, 180, 270,};

    //寻找扶正旋转的角度， 通过左右眼睛中心点和鼻子中心点得到, 即2点的y值， 同时通过鼻子中心点得到x的分量

	public final static int FacePoint_ArcSoft_Index_18 = 18, FacePoint_ArcSoft_Index_9 = 9, FacePoint_ArcSoft_Index_0 = 0, FacePoint_ArcSoft_Index_98 = 98, FacePoint_ArcSoft_Index_97 = 97;
	/**
	 * The ArcSoft outline spans indices 0 to 18, 19 points; its two ends are the ear roots
	 * (leftEarRoot_ArcSoft 0, rightEarRoot_ArcSoft 18) and its middle, 9, is jar_ArcSoft.
	 */
	public final static int faceOutlineEndindex_ArcSoft = 18;  //面部轮廓的最后一个点索引

	/**
	 * These match SenseTime table entries: 0 and 32 are the ear roots, 16 is jar_SenseTime and 44
	 * lies in noseBridge_SenseTime.
	 */
	public static final int FacePoint_SenseTime_Index_16 = 16, FacePoint_SenseTime_Index_0 = 0, FacePoint_SenseTime_Index_32 = 32, FacePoint_SenseTime_Index_44 = 44;

	/**
	 * An affine transform in 2D is fixed by exactly three point pairs, and both
	 * pointsForGetWarpAffine tables hold three indices.
	 */
	public final static int theNumberOfPointsToBuildWarpAffine = 3;
	public final static int theNumberOfPointsToBuildEllipse = 3;

	/**
	 * Holds 25 single indices, while the SenseTime and InFaceSdk shaping tables hold 25 pairs (50
	 * entries), so code reading these tables must know which shape it gets.
	 */
	public static final int[] commonShaping_ArcSoft = new int[]{96, 95, 32, 21, 99, 98, 81, 75, 78, 84, 9, 17, 1, 16, 2, 15, 3, 13, 5, 12, 6, 11, 7, 10, 8 }; //右耳垂, 左耳垂, 右眼睑 , 左眼睑,鼻尖, 上唇中点，嘴角右，嘴角左，内唇中心，下唇中心
	/**
	 * Most pairs repeat one index; a few (23,22; 9,10; 18,17; 14,15) name two neighbouring points.
	 */
	public static final int[] commonShaping_SenseTime = new int[]{
		77, 77,
		74, 74,
		40, 40,
		35, 35,
		46, 46,
		45, 45,
		90, 90, //嘴最右边
		84, 84, //嘴最左边
		87, 87, //上嘴唇内最下边缘
		93, 93, //下嘴唇最下面凸起两侧的2个点
		16, 16,
		30, 30, //左侧面轮廓点
		2, 2, //左边
		28, 28, //右边
		4, 4, //左边
		26, 26, //右边
		6, 6, //左边
		23, 22, //左右边
		9, 10, //左右边
		21, 21, //左边
		11, 11, //右边
		19, 19, //左右边
		13, 13, //左右边
		18, 17, //左右边
		14, 15  //左右边
	};

	/**
	 * 25 pairs as in the SenseTime table, with every index below 68.
	 */
	public static final int[] commonShaping_InFaceSdk = new int[]{
		43,46,
		38,41,
		24,25,
		18,19,
		30,30,  //鼻尖
		29,29,	//鼻梁
		54,54,	//右嘴角,左嘴角同一个点
		48,48,
		51,51,
		57,57,//下嘴唇中点
		8,8,
		15,15,	//左脸边缘中点
		1,1,	//右脸以下的2个边缘点，到左边
		14,14,
		2,2,
		13,13,
		3,3,
		11,12,
		5,4,
		10,11,
		6,5,
		10,10,
		6,6,
		9,9,
		7,7
	};

	/**
	 * Region ids 0 to 25, each used once (19 is underUpperLip, declared out of order).
	 */
	public static final int leftBrowCenter = 0;
	public static final int rightBrowCenter = 1;
	public static final int browsCenter = 2;
	public static final int leftEyeCenter = 3;
	public static final int rightEyeCenter = 4;
	public static final int lowerLip = 12;
	public static final int underUpperLip = 19;
	public static final int[] leftBrowCenter_SenseTime = {33, 34, 35, 36, 37, 64, 65, 66, 67};
	public static final int[] rightBrowCenter_SenseTime = {38, 39, 40, 41, 68, 69, 70, 71, 42};
	public static final int[] browsCenter_SenseTime = new int[]{33, 42};

	/**
	 * Indices 104 and 105 mean the SenseTime layout has at least 106 points, more than the ArcSoft
	 * count.
	 */
	public static final int[] leftEyeCenter_SenseTime = {52, 53, 54, 55, 56, 57, 72, 73, 74, 104};
	public static final int[] rightEyeCenter_SenseTime = {58, 59, 60, 61, 62, 63, 75, 76, 77, 105};
	/**
	 * Despite the comment, the tables differ: SenseTime and ArcSoft give one point each (43, 97),
	 * while InFaceSdk gives all 12 eye points.
	 */
	public static final int eyesCenter = 5;   //分别为左右眼点的中点
	public static final int[] eyesCenter_SenseTime = {43};
	public static final int noseBridge = 6;
	public static final int tipOfNose = 7;
	public static final int cheeksCenter = 8;
	public static final int beard = 9;
	public static final int[] beard_SenseTime = {49, 87};
	public static final int upperLip = 10;
	public static final int[] upperLip_SenseTime = {87};
	public static final int mouthCenter = 11;
	public static final int[] mouthCenter_SenseTime = {87, 93};
	public static final int[] lowerLip_SenseTime = {93};

	public static final int leftCornerOfMouth = 13;
	public static final int rightCornerOfMouth = 14;
	public static final int[] leftCornerOfMouth_SenseTime = {84};
	public static final int[] rightCornerOfMouth_SenseTime = {90};

	/**
	 * Each jar index is the middle of its outline: 9 between ArcSoft ends 0 and 18, 16 between
	 * SenseTime ends 0 and 32, and 8 between InFaceSdk ends 0 and 16.
	 */
	public static final int jar = 15;
	public static final int[] jar_SenseTime = {16};
	public static final int foreHead = 16;
	public static final int leftEarRoot = 17;
	public static final int rightEarRoot = 18;
	public static final int leftCheek = 20;
	public static final int rightCheek = 21;
	public static final int leftNostril = 22;
	public static final int rightNostril = 23;
	public static final int rightCornerOfLeftBrow = 24, leftCornerOfRightBrow = 25;

	public static final int[] rightCornerOfLeftBrow_SenseTime = {37, 67}, leftCornerOfRightBrow_SenseTime = {38, 68};
	public static final int[] noseBridge_SenseTime = {43, 44, 45, 46};
	/**
	 * In each layout the forehead pair is the jar index followed by the cheeksCenter index: 16 and
	 * 45 for SenseTime, 9 and 98 for ArcSoft, 8 and 29 for InFaceSdk.
	 */
	public static final int[] foreHead_SenseTime = {16, 45};
	public static final int[] foreHead_ArcSoft = {9, 98};
	public static final int[] leftEarRoot_SenseTime = {0};
	public static final int[] rightEarRoot_SenseTime = {32};
	public static final int[] cheeksCenter_SenseTime = {45};
	public static final int[] tipOfNose_SenseTime = {46};
	public static final int[] underUpperLip_SenseTime = {98};
	public static final int[] leftCheek_SenseTime = {6, 82};
	public static final int[] rightCheek_SenseTime = {26, 83};
	public static final int[] leftNostril_SenseTime = {47, 48};
	public static final int[] rightNostril_SenseTime = {50, 51};

	/**
	 * ArcSoft brows take 19 to 38, right after the outline's 0 to 18, and the eyes follow at 39 to
	 * 62, 12 points each.
	 */
	public static final int[] leftBrowCenter_ArcSoft = {19, 20, 21, 22, 23, 24, 25, 26, 27, 28};  //眉毛
	public static final int[] rightBrowCenter_ArcSoft = {29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
	public static final int[] browsCenter_ArcSoft = new int[]{19, 34};

    public static final int[] leftEyeCenter_ArcSoft = {39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50};
	public static final int[] rightEyeCenter_ArcSoft = {51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62};
	public static final int[] eyesCenter_ArcSoft = new int[]{97};   // 左右眼和眥
	public static final int[] noseBridge_ArcSoft = new int[]{97, 98, 99};
	public static final int[] tipOfNose_ArcSoft = new int[]{99};
	public static final int[] cheeksCenter_ArcSoft = new int[]{98};
	public static final int[] beard_ArcSoft = new int[]{78, 100};
	public static final int[] upperLip_ArcSoft = new int[]{78};
	public static final int[] mouthCenter_ArcSoft = new int[]{78, 84};
	public static final int[] lowerLip_ArcSoft = new int[]{84};

	public static final int[] leftCornerOfMouth_ArcSoft = new int[]{75};
	public static final int[] rightCornerOfMouth_ArcSoft = new int[]{81};
	public static final int[] jar_ArcSoft = new int[]{9};
	public static final int[] leftEarRoot_ArcSoft = new int[]{0};
	public static final int[] rightEarRoot_ArcSoft = new int[]{18};
	public static final int[] underUpperLip_ArcSoft = new int[]{89};
	/**
	 * For ArcSoft and InFaceSdk, each cheek pairs an outline point with a nostril point shared
	 * with the nostril table (67 and 70 for ArcSoft, 31 and 35 for InFaceSdk); the SenseTime
	 * cheeks do not follow this.
	 */
	public static final int[] leftCheek_ArcSoft = new int[]{3, 67};
	public static final int[] rightCheek_ArcSoft = new int[]{15, 70};
	public static final int[] leftNostril_ArcSoft = new int[]{67, 68};
	public static final int[] rightNostril_ArcSoft = new int[]{69, 70};
	public static final int[] rightCornerOfLeftBrow_ArcSoft = new int[]{24};
	public static final int[] leftCornerOfRightBrow_ArcSoft = new int[]{29};

	/**
	 * 68 entries: it skips outline points 6 and 18, lists 97 twice and keeps only the odd eye
	 * indices 39 to 61, 12 of the 24 eye points.
	 */
	public final static int[] pointsForMask_ArcSoft = {
        0, 1, 2, 3, 4, 5, 7, 8, 9, 10,  // 面部轮廓
        11, 12, 13, 14, 15, 16, 17,     // 面部轮廓
        19, 20, 21, 22, 23,             // 左眉毛
        29, 30, 31, 32, 33,             // 右眉毛
        97, 97,                         // 左右眼眦中点
        98, 99,
        67, 68,                         // 左鼻翼
        100,
        69, 70,                         // 右鼻翼
        39, 41, 43, 45, 47, 49, 51, 53, 55, 57, 59, 61,  // 眼睛轮廓
        75, 76, 77, 78, 79, 80, 81, 82,  // 上下唇轮廓
        83, 84, 85, 86, 87, 88, 89, 90,  // 上下唇轮廓
        91, 92, 93, 94     // 上下唇轮廓
	};

	/**
	 * Also 68 entries, so it lines up with pointsNumsForMask like the ArcSoft table.
	 */
	public final static int[] pointsForMask_SenseTime = {
        0,3,5,7,9,11,13,14,16,17,
        19,21,23,25,27,
        29,31,33,
        34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
        84,85,86,87,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103
	};

	/**
	 * In order: a left-eye point, a right-eye point and the lower-lip point of each layout
	 * (ArcSoft 39, 57, 84; SenseTime 52, 61, 93).
	 */
	public final static int[] pointsForGetWarpAffine_ArcSoft = new int[]{39, 57, 84};
	public final static int[] pointsForGetWarpAffine_SenseTime = new int[]{52, 61, 93};

	/**
	 * These hull tables have 13, 17 and 13 entries, while theNumberOfPointsToBuildConvexHull
	 * follows only pointsForGetConvexHull_ArcSoft3.
	 */
	public final static int[] pointsForGetConvexHull_ArcSoft = new int[]{19, 20, 21, 32, 33, 34, 81, 82, 83, 84, 85, 86, 75};
	public final static int[] pointsForGetConvexHull_ArcSoft2 = new int[]{19,20,21,32,33,34,18,16,14,12,10,9,8,6,4,2,0};
	/**
	 * 44 entries laid out as two columns of 22; brow rows mostly repeat one index, while the lower
	 * rows pair an outline point with an inner point.
	 */
	public final static int[] pointsForGetConvexHull_ArcSoft3 =
		    new int[]{19,19,
			          20,20,
			          21,21,
			          22,22,
			          23,23,
			          24,29,
			          30,30,
			          31,31,
			          32,32,
			          33,33,
			          34,34,
			          17,    57,
			          16,    71,
			          14,    81,
			          11,    82,
			          10,    83,
			          9,    84,
			          8,    85,
			          7,    86,
			          4,    75,
			          2,    66,
			          1,    39};
	public final static int[] pointsForGetConvexHull_SenseTime = new int[]{33, 34, 35, 40, 41, 42, 90, 91, 92, 93, 94, 95, 84};
	/**
	 * Fixed at class load from the ArcSoft3 table: 22 rows of two entries give 44.
	 */
	public final static int theNumberOfPointsToBuildConvexHull = pointsForGetConvexHull_ArcSoft3.length;

	/**
	 * Two pairs, each an outline point (15, 3) with another point (71, 66); the length 4 feeds
	 * theNumberOfPointsToComputeCheek.
	 */
	public final static int[] CheekPointsForBaoMan_ArcSoft = new int[]{15, 71, 3, 66};
	public final static int theNumberOfPointsToComputeCheek = CheekPointsForBaoMan_ArcSoft.length;

	//--------------------------InFaceSdk-------------------------------
	public final static int[] leftBrowCenter_InFaceSdk = {17, 18, 19, 20, 21};
	public final static int[] rightBrowCenter_InFaceSdk = {22, 23, 24, 25, 26};
	public final static int[] browsCenter_InFaceSdk = new int[]{17, 26};
	public final static int[] leftEyeCenter_InFaceSdk = {36, 37, 38, 39, 40, 41};
	public final static int[] rightEyeCenter_InFaceSdk = {42, 43, 44, 45, 46, 47};
	/**
	 * The union of the left and right eye tables (36 to 47), 12 points.
	 */
	public final static int[] eyesCenter_InFaceSdk = new int[]{36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};
	public final static int[] noseBridge_InFaceSdk = new int[]{27, 28, 29, 30};
	public final static int[] tipOfNose_InFaceSdk = new int[]{30};
	public final static int[] cheeksCenter_InFaceSdk = new int[]{29};		//鼻梁的中点，用于脸大
	public final static int[] beard_InFaceSdk = new int[]{33, 51};
	public final static int[] upperLip_InFaceSdk = new int[]{51};	//上嘴唇的中点
	public final static int[] mouthCenter_InFaceSdk = new int[]{51, 57}; //上下嘴唇的中点

	public final static int[] lowerLip_InFaceSdk = new int[]{57};		//下嘴唇中点，用于嘴大
	public final static int[] leftCornerOfMouth_InFaceSdk = new int[]{60};
	public final static int[] rightCornerOfMouth_InFaceSdk = new int[]{64};
	public final static int[] jar_InFaceSdk = new int[]{8}; //下顎線中心
	public final static int[] foreHead_InFaceSdk = new int[]{8, 29}; //额头

	public final static int[] leftEarRoot_InFaceSdk = new int[]{0};  //耳朵根部
	public final static int[] rightEarRoot_InFaceSdk = new int[]{16};
	public final static int[] underUpperLip_InFaceSdk = new int[]{62};
	public final static int[] leftCheek_InFaceSdk = new int[]{3, 31};
	public final static int[] rightCheek_InFaceSdk = new int[]{13, 35};
	public final static int[] leftNostril_InFaceSdk = new int[]{31, 32};
	public final static int[] rightNostril_InFaceSdk = new int[]{34, 35};
	public final static int[] rightCornerOfLeftBrow_InFaceSdk = new int[]{21};
	public final static int[] leftCornerOfRightBrow_InFaceSdk = new int[]{22};
}
