/* Stand-in for the native library libInFaceSDK.so (not in the tree; the real one is a vendor build).
 * Each JNI function forwards to the static method of the same name in standin.natives.<Class>
 * (stubs/java), which does the work; instance methods pass their receiver first. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_videolib_InFaceSDK_loadTracker(JNIEnv *env, jobject self, jstring model, jstring model2) {
    jclass k = (*env)->FindClass(env, "standin/natives/InFaceSDK");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "loadTracker", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self, model, model2) : 0;
}

JNIEXPORT void JNICALL Java_com_bellaza_infashion_videolib_InFaceSDK_releaseTracker(JNIEnv *env, jobject self) {
    jclass k = (*env)->FindClass(env, "standin/natives/InFaceSDK");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "releaseTracker", "(Ljava/lang/Object;)V") : 0;
    if (m) (*env)->CallStaticVoidMethod(env, k, m, self);
}

JNIEXPORT jobject JNICALL Java_com_bellaza_infashion_videolib_InFaceSDK_trackFaces(JNIEnv *env, jobject self, jbyteArray image, jint format, jint width, jint height, jint rowStride, jint left, jint top) {
    jclass k = (*env)->FindClass(env, "standin/natives/InFaceSDK");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "trackFaces", "(Ljava/lang/Object;[BIIIIII)Ljava/lang/Object;") : 0;
    return m ? (jobject) (*env)->CallStaticObjectMethod(env, k, m, self, image, format, width, height, rowStride, left, top) : 0;
}

JNIEXPORT jfloatArray JNICALL Java_com_bellaza_infashion_videolib_InFaceSDK_trackFace(JNIEnv *env, jobject self, jbyteArray image, jint format, jint width, jint height, jint rowStride, jint right) {
    jclass k = (*env)->FindClass(env, "standin/natives/InFaceSDK");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "trackFace", "(Ljava/lang/Object;[BIIIII)[F") : 0;
    return m ? (jfloatArray) (*env)->CallStaticObjectMethod(env, k, m, self, image, format, width, height, rowStride, right) : 0;
}
