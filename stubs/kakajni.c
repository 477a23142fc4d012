/* Stand-in for the engine's JNI glue (libkakajni), which is not rebuilt: it draws nothing and runs
 * no game. Each native method that the app calls logs one line through android.util.Log with the
 * tag kakajni, "Class.method" then the arguments (a byte array as its length). It keeps the
 * engine's edit text, which KKEditText reads and changes. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *edit_text;

static void log_line(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "kakajni"), (*env)->NewStringUTF(env, line));
}

/* Java's form of a float for the usual values: 12.0, 12.5, 0.25 */
static const char *float_text(char *text, float value)
{
    snprintf(text, 32, value == (long) value ? "%.1f" : "%g", value);
    return text;
}

/* Logs "name" then the string argument, or null */
static void log_string(JNIEnv *env, const char *name, jstring s)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
    log_line(env, "%s %s", name, chars);
    if (s) (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define NO_ARGS(cls, method) \
    JNIEXPORT void JNICALL Java_com_talrovo_##cls##_##method(JNIEnv *env, jobject self) \
    { log_line(env, #cls "." #method); }

#define POINTER(method) \
    JNIEXPORT void JNICALL Java_com_talrovo_KKGLSurfaceView_##method(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) \
    { char tx[32], ty[32]; log_line(env, "KKGLSurfaceView." #method " %d %s %s", id, float_text(tx, x), float_text(ty, y)); }

#define KEY(method) \
    JNIEXPORT void JNICALL Java_com_talrovo_KKGLSurfaceView_##method(JNIEnv *env, jobject self, jint keyCode) \
    { log_line(env, "KKGLSurfaceView." #method " %d", keyCode); }

#define PICTURE(method) \
    JNIEXPORT void JNICALL Java_com_talrovo_KKCamera_##method(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height) \
    { log_line(env, "KKCamera." #method " %d %d %d", data ? (*env)->GetArrayLength(env, data) : 0, width, height); }

JNIEXPORT void JNICALL Java_com_talrovo_NativeApplication_onNativeCreate(JNIEnv *env, jobject self, jobject assets, jint width, jint height)
{
    log_line(env, "NativeApplication.onNativeCreate %d %d", width, height);
}
NO_ARGS(NativeApplication, onNativeTerminate)

NO_ARGS(NativeActivity, onNativeCreate)
NO_ARGS(NativeActivity, onNativeStart)
NO_ARGS(NativeActivity, onNativeResume)
NO_ARGS(NativeActivity, onNativePause)
NO_ARGS(NativeActivity, onNativeStop)
NO_ARGS(NativeActivity, onNativeDestroy)

JNIEXPORT void JNICALL Java_com_talrovo_NativeActivity_showScene(JNIEnv *env, jobject self, jstring scene, jboolean isEditor)
{
    const char *name = (*env)->GetStringUTFChars(env, scene, NULL);
    log_line(env, "NativeActivity.showScene %s %s", name, isEditor ? "true" : "false");
    (*env)->ReleaseStringUTFChars(env, scene, name);
}

JNIEXPORT jint JNICALL Java_com_talrovo_KKGLSurfaceView_getGLVersion(JNIEnv *env, jobject self)
{
    log_line(env, "KKGLSurfaceView.getGLVersion");
    return 2;
}
POINTER(handleNativeDown)
POINTER(handleNativeMove)
POINTER(handleNativeUp)
POINTER(handleNativeCancel)
KEY(handleNativeKeyDown)
KEY(handleNativeKeyUp)

NO_ARGS(KKGLRenderer, onNativeCreate)
NO_ARGS(KKGLRenderer, onNativeDrawFrame)

JNIEXPORT void JNICALL Java_com_talrovo_KKGLRenderer_onNativeResize(JNIEnv *env, jobject self, jint width, jint height)
{
    log_line(env, "KKGLRenderer.onNativeResize %d %d", width, height);
}

JNIEXPORT jstring JNICALL Java_com_talrovo_KKEditText_nativeGetContentText(JNIEnv *env, jclass cls)
{
    log_line(env, "KKEditText.nativeGetContentText");
    return (*env)->NewStringUTF(env, edit_text ? edit_text : "");
}

JNIEXPORT void JNICALL Java_com_talrovo_KKEditText_nativeInsertText(JNIEnv *env, jclass cls, jstring s)
{
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    log_line(env, "KKEditText.nativeInsertText %s", chars);
    size_t length = edit_text ? strlen(edit_text) : 0;
    edit_text = realloc(edit_text, length + strlen(chars) + 1);
    strcpy(edit_text + length, chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Drops the last character: its lead byte and any UTF-8 continuation bytes */
JNIEXPORT void JNICALL Java_com_talrovo_KKEditText_nativeDeleteBackward(JNIEnv *env, jclass cls)
{
    log_line(env, "KKEditText.nativeDeleteBackward");
    size_t length = edit_text ? strlen(edit_text) : 0;
    while (length > 0 && (edit_text[--length] & 0xC0) == 0x80);
    if (edit_text) edit_text[length] = 0;
}

JNIEXPORT void JNICALL Java_com_talrovo_KKImagePicker_onSelectPicture(JNIEnv *env, jclass cls, jstring imagePath)
{
    log_string(env, "KKImagePicker.onSelectPicture", imagePath);
}
NO_ARGS(KKImagePicker, onTakePicture)
NO_ARGS(KKImagePicker, onCancelTakePicture)

PICTURE(onTakePicture)
PICTURE(onShowPreview)
