/*
 * Stand-in for the game's native library libcocos2dlua.so (the cocos2d-x engine and the Lua
 * game are not part of this project): each native method that the Java side declares logs its
 * name and argument through android.util.Log.i under the tag "cocos2dlua".
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"),
                                (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_calsano_salongame_MainActivity_nativeInit(JNIEnv *env, jobject thiz, jboolean flag) {
    log_call(env, flag ? "nativeInit true" : "nativeInit false");
}

JNIEXPORT void JNICALL Java_com_calsano_common_Helper_nativeDialogOnClick(JNIEnv *env, jclass clazz, jint index) {
    char text[64];
    snprintf(text, sizeof text, "nativeDialogOnClick %d", (int) index);
    log_call(env, text);
}

JNIEXPORT void JNICALL Java_com_calsano_common_Helper_nativeOnImageSavedToGallery(JNIEnv *env, jclass clazz, jboolean result) {
    log_call(env, result ? "nativeOnImageSavedToGallery true" : "nativeOnImageSavedToGallery false");
}
