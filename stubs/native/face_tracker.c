/* Stand-in for the native library libface_tracker.so (not in the tree; a vendor build). InFaceSDK loads it
 * before libInFaceSDK.so; it holds no JNI functions of its own. */
#include <jni.h>
