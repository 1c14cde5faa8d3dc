/*
 * Stand-in for the SDK's native library `zensazo` (the real one is not part of this tree).
 * It holds no value of the real library:
 *  - NetworkRepositoryModule.baseUrlImpl() returns the setting that points the SDK at a server on
 *    this machine: the Java system property `zensazo.baseUrl`, else the environment variable
 *    ZENSAZO_BASE_URL, else http://localhost:8089/.
 *  - BaseSettings.baseKey() and baseHash() give no key (empty strings), so no licence verifies and
 *    the licence check stays in force.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_me_zensazo_network_di_NetworkRepositoryModule_baseUrlImpl(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring url = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "zensazo.baseUrl"));
    if (url != NULL) {
        return url;
    }
    const char *fromEnvironment = getenv("ZENSAZO_BASE_URL");
    return (*env)->NewStringUTF(env, fromEnvironment != NULL ? fromEnvironment : "http://localhost:8089/");
}

JNIEXPORT jstring JNICALL
Java_me_zensazo_license_internal_BaseSettings_baseKey(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_me_zensazo_license_internal_BaseSettings_baseHash(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, "");
}
