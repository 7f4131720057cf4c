/*
 * host.c -- plain stand-in for the native code of the host program, which is not available here.
 *
 * The host supplies the code of the plug-in's native methods. Each function below passes its call
 * on to the static method of the same name in the stand-in's Java class, Host (stubs/Host.java),
 * with the same arguments; the object a call is made on, a Document, goes first. An exception
 * thrown there stays pending and reaches the Java caller as it is.
 */
#include <jni.h>

static jclass host(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
	jclass cls = (*env)->FindClass(env, "Host");
	*method = cls ? (*env)->GetStaticMethodID(env, cls, name, sig) : NULL;
	return *method ? cls : NULL;
}

JNIEXPORT void JNICALL Java_Document_docModified(JNIEnv *env, jobject doc, jboolean modified)
{
	jmethodID m;
	jclass cls = host(env, "docModified", "(LDocument;Z)V", &m);
	if (cls)
		(*env)->CallStaticVoidMethod(env, cls, m, doc, modified);
}

JNIEXPORT void JNICALL Java_Document_selectEquations(JNIEnv *env, jobject doc, jint start, jint len)
{
	jmethodID m;
	jclass cls = host(env, "selectEquations", "(LDocument;II)V", &m);
	if (cls)
		(*env)->CallStaticVoidMethod(env, cls, m, doc, start, len);
}

JNIEXPORT void JNICALL Java_Madonna_updateMenus(JNIEnv *env, jclass app)
{
	jmethodID m;
	jclass cls = host(env, "updateMenus", "()V", &m);
	if (cls)
		(*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_Madonna_copyPixels(JNIEnv *env, jclass app, jintArray bits, jint rowlen, jint height)
{
	jmethodID m;
	jclass cls = host(env, "copyPixels", "([III)V", &m);
	if (cls)
		(*env)->CallStaticVoidMethod(env, cls, m, bits, rowlen, height);
}

JNIEXPORT jobject JNICALL Java_Madonna_defaultWindowBounds(JNIEnv *env, jclass app)
{
	jmethodID m;
	jclass cls = host(env, "defaultWindowBounds", "()Ljava/awt/Rectangle;", &m);
	return cls ? (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_WellaVan_Parser_parse(JNIEnv *env, jclass parser, jstring spec)
{
	jmethodID m;
	jclass cls = host(env, "parse", "(Ljava/lang/String;)[LWellaVan/Token;", &m);
	return cls ? (*env)->CallStaticObjectMethod(env, cls, m, spec) : NULL;
}

JNIEXPORT jboolean JNICALL Java_WellaVan_Parser_reserved(JNIEnv *env, jclass parser, jstring word)
{
	jmethodID m;
	jclass cls = host(env, "reserved", "(Ljava/lang/String;)Z", &m);
	return cls ? (*env)->CallStaticBooleanMethod(env, cls, m, word) : JNI_FALSE;
}
