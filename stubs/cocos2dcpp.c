/*
 * Stand-in for the game's native side, libcocos2dcpp (the cocos2d-x game is not rebuilt here). It answers
 * MineSweeper.modifyLobiFlg by logging "modifyLobiFlg <id>" through android.util.Log with tag "cocos2d-x".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_jp_co_cyvabex_minesuiiker_MineSweeper_modifyLobiFlg(JNIEnv *env, jclass cls, jint lobiId) {
    char text[32];
    snprintf(text, sizeof text, "modifyLobiFlg %d", (int) lobiId);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2d-x"), (*env)->NewStringUTF(env, text));
}
