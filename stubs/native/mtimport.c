/*
 * STAND-IN for the MTImport conversion engine libraries (MTImportMain, MTImportCaesar, MTImportCaesarConfig,
 * MTImportCaesarTransaction), which are not available here. Each library is this one file built with its own COMPONENT
 * name (stubs/native/build.sh); it only hands ImportW / ExportW (wide strings, wchar_t = UTF-32 on Linux) on to the
 * Java program com.mt.mtstar.stub.mtimport.MTImportEngine (stubs/java), which does the conversion and returns the
 * engine's code. The libraries are loaded through JNA inside a JVM: the call goes to that same JVM over JNI
 * (JNI_GetCreatedJavaVMs) and the class is loaded by the calling thread's context class loader, so the engine runs on
 * the class path of the child JVM (mtstar-task.jar and <home>/lib). Returns 31 (exception) when it cannot be reached.
 */
#include <dlfcn.h>
#include <jni.h>
#include <stdlib.h>
#include <wchar.h>

#ifndef COMPONENT
#error COMPONENT must name the library
#endif

#define ENGINE_CLASS "com.mt.mtstar.stub.mtimport.MTImportEngine"
#define ERROR_EXCEPTION 31

static jstring wide_to_jstring(JNIEnv *env, const wchar_t *s)
{
	size_t n = s ? wcslen(s) : 0, len = 0;
	jchar *buf = malloc((2 * n + 1) * sizeof(jchar));
	jstring result;
	if (!buf)
		return NULL;
	for (size_t i = 0; i < n; i++) {
		unsigned long c = (unsigned long)s[i];
		if (c >= 0x10000) {
			c -= 0x10000;
			buf[len++] = (jchar)(0xD800 + (c >> 10));
			buf[len++] = (jchar)(0xDC00 + (c & 0x3FF));
		} else {
			buf[len++] = (jchar)c;
		}
	}
	result = (*env)->NewString(env, buf, (jsize)len);
	free(buf);
	return result;
}

static JNIEnv *current_env(void)
{
	typedef jint (*get_vms_t)(JavaVM **, jsize, jsize *);
	get_vms_t get_vms = (get_vms_t)dlsym(RTLD_DEFAULT, "JNI_GetCreatedJavaVMs");
	JavaVM *vm;
	jsize count = 0;
	JNIEnv *env = NULL;
	if (!get_vms || get_vms(&vm, 1, &count) != JNI_OK || count < 1)
		return NULL;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK
			&& (*vm)->AttachCurrentThread(vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	return env;
}

static jclass engine_class(JNIEnv *env)
{
	jclass thread = (*env)->FindClass(env, "java/lang/Thread");
	jclass loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
	jobject current, loader;
	jmethodID m;
	if (!thread || !loader_class)
		return NULL;
	m = (*env)->GetStaticMethodID(env, thread, "currentThread", "()Ljava/lang/Thread;");
	current = (*env)->CallStaticObjectMethod(env, thread, m);
	m = (*env)->GetMethodID(env, thread, "getContextClassLoader", "()Ljava/lang/ClassLoader;");
	loader = (*env)->CallObjectMethod(env, current, m);
	if (!loader) {
		m = (*env)->GetStaticMethodID(env, loader_class, "getSystemClassLoader", "()Ljava/lang/ClassLoader;");
		loader = (*env)->CallStaticObjectMethod(env, loader_class, m);
	}
	m = (*env)->GetMethodID(env, loader_class, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
	return (jclass)(*env)->CallObjectMethod(env, loader, m, (*env)->NewStringUTF(env, ENGINE_CLASS));
}

static int run(const char *method, const wchar_t *config_path, const wchar_t *template_path)
{
	JNIEnv *env = current_env();
	jclass engine;
	jmethodID m;
	int result = ERROR_EXCEPTION;
	if (!env || (*env)->PushLocalFrame(env, 16) != JNI_OK)
		return ERROR_EXCEPTION;
	engine = engine_class(env);
	if (engine && !(*env)->ExceptionCheck(env)) {
		m = (*env)->GetStaticMethodID(env, engine, "run",
				"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
		if (m)
			result = (*env)->CallStaticIntMethod(env, engine, m, (*env)->NewStringUTF(env, COMPONENT),
					(*env)->NewStringUTF(env, method), wide_to_jstring(env, config_path),
					wide_to_jstring(env, template_path));
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
		result = ERROR_EXCEPTION;
	}
	(*env)->PopLocalFrame(env, NULL);
	return result;
}

int ImportW(const wchar_t *config_path, const wchar_t *template_path)
{
	return run("ImportW", config_path, template_path);
}

int ExportW(const wchar_t *config_path, const wchar_t *template_path)
{
	return run("ExportW", config_path, template_path);
}
