/* A plain stand-in for the native game library, not a game: it logs what Java hands it (android.util.Log,
   tag "game") and keeps the user data last handed back with OnReloadUseData as the engine's user data. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jbyte *userData = NULL;
static jsize userLength = 0;

static void LogGame(JNIEnv *env, const char *format, ...)
{
	va_list args;
	va_start(args, format);
	int length = vsnprintf(NULL, 0, format, args);
	va_end(args);
	char *text = malloc(length + 1);
	va_start(args, format);
	vsnprintf(text, length + 1, format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "game");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
	free(text);
}

JNIEXPORT void JNICALL Java_com_engine_WDKernel_JavaCallJni(JNIEnv *env, jobject self, jstring func, jstring arg, jbyteArray data)
{
	const char *f = (*env)->GetStringUTFChars(env, func, NULL);
	const char *a = (*env)->GetStringUTFChars(env, arg, NULL);
	jsize length = data ? (*env)->GetArrayLength(env, data) : -1;
	LogGame(env, "%s|%s|%d", f, a, (int)length);
	if (data && strcmp(f, "OnReloadUseData") == 0)
	{
		free(userData);
		userData = malloc(length > 0 ? length : 1);
		userLength = length;
		(*env)->GetByteArrayRegion(env, data, 0, length, userData);
	}
	(*env)->ReleaseStringUTFChars(env, arg, a);
	(*env)->ReleaseStringUTFChars(env, func, f);
}

JNIEXPORT void JNICALL Java_com_engine_WDKernel_nativeSendEvent(JNIEnv *env, jobject self, jobject event)
{
	jclass c = (*env)->GetObjectClass(env, event);
	LogGame(env, "event|%d|%d|%g|%g",
			(int)(*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "action", "I")),
			(int)(*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "id", "I")),
			(double)(*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "x", "F")),
			(double)(*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "y", "F")));
	(*env)->DeleteLocalRef(env, c);
}

JNIEXPORT void JNICALL Java_com_engine_WDKernel_nativeInitBitmapDC(JNIEnv *env, jobject self, jint w, jint h, jbyteArray data)
{
	LogGame(env, "bitmap|%d|%d|%d", (int)w, (int)h, data ? (int)(*env)->GetArrayLength(env, data) : -1);
}

JNIEXPORT jbyteArray JNICALL Java_com_engine_GoogleCloud_nativeGetUserData(JNIEnv *env, jobject self)
{
	jbyteArray result = (*env)->NewByteArray(env, userLength);
	(*env)->SetByteArrayRegion(env, result, 0, userLength, userData);
	return result;
}
