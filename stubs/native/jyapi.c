/* Stand-in for the native library libjyapi.so (not in the tree; the real one is a vendor build).
 * Each JNI function forwards to the static method of the same name in standin.natives.<Class>
 * (stubs/java), which does the work; instance methods pass their receiver first. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_lib_api_BellazaAPI_Init(JNIEnv *env, jclass self) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "Init", "()I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m) : 0;
}

JNIEXPORT jstring JNICALL Java_com_bellaza_infashion_lib_api_BellazaSignAPI_SignCreate(JNIEnv *env, jobject self, jstring request_list, jint type) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaSignAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "SignCreate", "(Ljava/lang/Object;Ljava/lang/String;I)Ljava/lang/String;") : 0;
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, k, m, self, request_list, type) : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_bellaza_infashion_lib_api_BellazaEncryptAPI_do_1encrypt(JNIEnv *env, jobject self, jstring src, jstring key) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEncryptAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "do_encrypt", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)[B") : 0;
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, k, m, self, src, key) : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_bellaza_infashion_lib_api_BellazaEncryptAPI_do_1decrypt(JNIEnv *env, jobject self, jstring src, jstring key) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEncryptAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "do_decrypt", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)[B") : 0;
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, k, m, self, src, key) : 0;
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_lib_api_BellazaEventAPI_do_1start(JNIEnv *env, jobject self, jstring uid, jstring auth, jstring ip, jstring port, jstring https_port, jstring version, jstring client_type, jstring path, jstring token) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEventAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "do_start", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self, uid, auth, ip, port, https_port, version, client_type, path, token) : 0;
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_lib_api_BellazaEventAPI_do_1stop(JNIEnv *env, jobject self) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEventAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "do_stop", "(Ljava/lang/Object;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_lib_api_BellazaEventAPI_send_1message(JNIEnv *env, jobject self, jstring type, jstring message, jstring service) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEventAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "send_message", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self, type, message, service) : 0;
}

JNIEXPORT jint JNICALL Java_com_bellaza_infashion_lib_api_BellazaEventAPI_get_1status(JNIEnv *env, jobject self) {
    jclass k = (*env)->FindClass(env, "standin/natives/BellazaEventAPI");
    jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "get_status", "(Ljava/lang/Object;)I") : 0;
    return m ? (jint) (*env)->CallStaticIntMethod(env, k, m, self) : 0;
}
