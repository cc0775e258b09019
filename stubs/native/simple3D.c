/* Stand-in for the native library libsimple3D.so (not in the tree; the real one is a vendor build).
 * Each JNI function forwards to the static method of the same name in standin.natives.<Class>
 * (stubs/java), which does the work; instance methods pass their receiver first. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeTurnToRGBA(JNIEnv *env, jclass self, jbyteArray srcData, jint width, jint height, jint rotation, jintArray dstData) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeTurnToRGBA", "([BIII[I)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, srcData, width, height, rotation, dstData);
}

JNIEXPORT jlong JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeInit(JNIEnv *env, jclass self) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeInit", "()J") : 0;
    return m ? (jlong) (*env)->CallStaticLongMethod(env, k, m) : 0;
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRun(JNIEnv *env, jclass self, jlong obj, jint srcid, jint w, jint h, jfloatArray textureCords, jfloatArray verticeCords, jint scratch) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRun", "(JIII[F[FI)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, obj, srcid, w, h, textureCords, verticeCords, scratch);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRunForBitmap(JNIEnv *env, jclass self, jlong obj, jobject dst, jobject original, jfloatArray textureCords, jfloatArray verticeCords, jintArray pathlen, jfloatArray pathRatio, jint scratch) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRunForBitmap", "(JLandroid/graphics/Bitmap;Landroid/graphics/Bitmap;[F[F[I[FI)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, obj, dst, original, textureCords, verticeCords, pathlen, pathRatio, scratch);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRunForBitmapPro(JNIEnv *env, jclass self, jlong nativeWorker, jobject dst, jobject original, jfloatArray textureCords, jfloatArray verticeCords, jintArray pathlen, jfloatArray pathRatio, jint filternum, jfloatArray custom) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRunForBitmapPro", "(JLandroid/graphics/Bitmap;Landroid/graphics/Bitmap;[F[F[I[FI[F)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, nativeWorker, dst, original, textureCords, verticeCords, pathlen, pathRatio, filternum, custom);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRunPro(JNIEnv *env, jclass self, jlong obj, jint srcid, jint w, jint h, jfloatArray textureCords, jfloatArray verticeCords, jint scratch, jfloatArray custom) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRunPro", "(JIII[F[FI[F)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, obj, srcid, w, h, textureCords, verticeCords, scratch, custom);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRelease(JNIEnv *env, jclass self, jlong obj) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRelease", "(J)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, obj);
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeRunForBitmapOpt(JNIEnv *env, jclass self, jlong nativeInstance, jobject dst, jobject original, jint roix, jint roiy, jint flipx, jint flipy, jint rotate, jintArray pathlen, jfloatArray pathRatio, jint filternum) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeRunForBitmapOpt", "(JLandroid/graphics/Bitmap;Landroid/graphics/Bitmap;IIIII[I[FI)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, nativeInstance, dst, original, roix, roiy, flipx, flipy, rotate, pathlen, pathRatio, filternum) : 0;
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeAddWork(JNIEnv *env, jclass self, jlong instance, jstring name, jobjectArray maps, jfloat radio) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeAddWork", "(JLjava/lang/String;[Landroid/graphics/Bitmap;F)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, instance, name, maps, radio);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeSetFilterChain(JNIEnv *env, jclass self, jlong instance, jintArray cmd, jfloatArray ratio, jint len) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeSetFilterChain", "(J[I[FI)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, instance, cmd, ratio, len);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_imagefilter_util_FilterJni_nativeReleaseGLWorks(JNIEnv *env, jclass self, jlong object) {
    jclass k = (*env)->FindClass(env, "standin/natives/FilterJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "nativeReleaseGLWorks", "(J)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, object);
}
