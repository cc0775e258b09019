/* Stand-in for the native library libInFilter.so (not in the tree; the real one is a vendor build).
 * Each JNI function forwards to the static method of the same name in standin.natives.<Class>
 * (stubs/java), which does the work; instance methods pass their receiver first. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_bellaza_infashion_videolib_mask_MaskJni_filterSetData(JNIEnv *env, jclass self, jint type, jintArray colors, jobject buffer, jint width, jint height, jfloatArray param, jboolean useMatrix, jint videoTrackTextureID) {
    jclass k = (*env)->FindClass(env, "standin/natives/MaskJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "filterSetData", "(I[ILjava/lang/Object;II[FZI)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, type, colors, buffer, width, height, param, useMatrix, videoTrackTextureID);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_videolib_mask_MaskJni_filterSetFaces(JNIEnv *env, jclass self, jint faceCount, jfloatArray facemarks, jintArray flags, jfloatArray orientations, jint frameWidth, jint frameHeight, jint size) {
    jclass k = (*env)->FindClass(env, "standin/natives/MaskJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "filterSetFaces", "(I[F[I[FIII)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, faceCount, facemarks, flags, orientations, frameWidth, frameHeight, size);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_videolib_mask_MaskJni_filterProcess(JNIEnv *env, jclass self, jint effect, jint waterTexture, jfloat alpha, jint type, jint canvasWidth, jint canvasHeight) {
    jclass k = (*env)->FindClass(env, "standin/natives/MaskJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "filterProcess", "(IIFIII)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, effect, waterTexture, alpha, type, canvasWidth, canvasHeight);
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_videolib_mask_MaskJni_filterReset(JNIEnv *env, jclass self, jint canvasWidth, jint canvasHeight, jint safeFaceCount) {
    jclass k = (*env)->FindClass(env, "standin/natives/MaskJni");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "filterReset", "(III)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, canvasWidth, canvasHeight, safeFaceCount);
}
