/*
 * Stand-in for the native runtime library (libsituate): the part of each JNI function that the
 * generated situate_jni.c does not spell out. Every native method of the JNI-bound classes hands
 * its call, with the same arguments plus `this`, to a static method of a Java class of
 * com.dallara.stub.runtime; struct target names that method and caches its class and method id.
 */
#ifndef SITUATE_FORWARD_H
#define SITUATE_FORWARD_H

#include <jni.h>
#include <stddef.h>

struct target {
	const char *cls_name;
	const char *name;
	const char *sig;
	jclass cls;
	jmethodID mid;
};

/*
 * Looks the Java method up once. On failure a Java exception (NoClassDefFoundError,
 * NoSuchMethodError) is pending and 0 is returned, so the native method returns at once and the
 * caller sees that exception.
 */
static int bind(JNIEnv *env, struct target *t)
{
	jclass c;
	jmethodID m;

	if (__atomic_load_n(&t->mid, __ATOMIC_ACQUIRE) != NULL)
		return 1;
	c = (*env)->FindClass(env, t->cls_name);
	if (c == NULL)
		return 0;
	m = (*env)->GetStaticMethodID(env, c, t->name, t->sig);
	if (m == NULL)
		return 0;
	t->cls = (jclass) (*env)->NewGlobalRef(env, c);
	(*env)->DeleteLocalRef(env, c);
	__atomic_store_n(&t->mid, m, __ATOMIC_RELEASE);
	return 1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_8;
}

#endif
