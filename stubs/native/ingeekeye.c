/* Stand-in for the native library libingeekeye.so (not in the tree; the real one is a vendor build).
 * Each JNI function forwards to the static method of the same name in standin.natives.<Class>
 * (stubs/java), which does the work; instance methods pass their receiver first. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_geekeye_InGeekeyeNativeLibrary_FaceDetector(JNIEnv *env, jobject self, jobject mBitmap) {
    jclass k = (*env)->FindClass(env, "standin/natives/InGeekeyeNativeLibrary");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "FaceDetector", "(Ljava/lang/Object;Landroid/graphics/Bitmap;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self, mBitmap) : 0;
}

JNIEXPORT jfloat JNICALL Java_com_bellaza_infashion_geekeye_InGeekeyeNativeLibrary_ClassifyFromBitmap(JNIEnv *env, jobject self, jobject mBitmap) {
    jclass k = (*env)->FindClass(env, "standin/natives/InGeekeyeNativeLibrary");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "ClassifyFromBitmap", "(Ljava/lang/Object;Landroid/graphics/Bitmap;)F") : 0;
    return m ? (jfloat) (*env)->CallStaticFloatMethod(env, k, m, self, mBitmap) : 0;
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_geekeye_InGeekeyeNativeLibrary_Init(JNIEnv *env, jobject self) {
    jclass k = (*env)->FindClass(env, "standin/natives/InGeekeyeNativeLibrary");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "Init", "(Ljava/lang/Object;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}
