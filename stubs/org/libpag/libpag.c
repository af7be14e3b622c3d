/*
 * Plain stand-in for libpag's native renderer (libpag.so), which is built for Android only: the
 * build compiles this file for the JVM that runs the tests (target/native/libpag.so), so that
 * libpag's Java classes (PAGView, PAGPlayer, PAGAnimator, PAGFile) load and keep their state.
 * It renders nothing and decodes no PAG file: a load answers null, as libpag does for a file it
 * cannot read. Only the native methods that the app's use of PAGView reaches are here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject composition;
    jlong duration;
    jint repeatCount;
    jdouble progress;
    jboolean running;
    jboolean sync;
} State;

static State *state(JNIEnv *env, jobject self) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "nativeContext", "J");
    State *s = (State *) (intptr_t) (*env)->GetLongField(env, self, field);
    if (s == NULL) {
        s = calloc(1, sizeof(State));
        (*env)->SetLongField(env, self, field, (jlong) (intptr_t) s);
    }
    return s;
}

static void release(JNIEnv *env, jobject self) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "nativeContext", "J");
    State *s = (State *) (intptr_t) (*env)->GetLongField(env, self, field);
    if (s != NULL) {
        if (s->composition != NULL) {
            (*env)->DeleteGlobalRef(env, s->composition);
        }
        free(s);
        (*env)->SetLongField(env, self, field, 0);
    }
}

/* PAGPlayer */
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_nativeInit(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_nativeSetup(JNIEnv *env, jobject self) { state(env, self); }
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_nativeRelease(JNIEnv *env, jobject self) { release(env, self); }
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_nativeFinalize(JNIEnv *env, jobject self) { release(env, self); }
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_nativeSetSurface(JNIEnv *env, jobject self, jlong surface) {}
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_prepare(JNIEnv *env, jobject self) {}

JNIEXPORT jobject JNICALL Java_org_libpag_PAGPlayer_getComposition(JNIEnv *env, jobject self) {
    return state(env, self)->composition;
}

JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_setComposition(JNIEnv *env, jobject self, jobject composition) {
    State *s = state(env, self);
    if (s->composition != NULL) {
        (*env)->DeleteGlobalRef(env, s->composition);
    }
    s->composition = composition == NULL ? NULL : (*env)->NewGlobalRef(env, composition);
    s->progress = 0;
}

JNIEXPORT jlong JNICALL Java_org_libpag_PAGPlayer_duration(JNIEnv *env, jobject self) { return state(env, self)->duration; }
JNIEXPORT jdouble JNICALL Java_org_libpag_PAGPlayer_getProgress(JNIEnv *env, jobject self) { return state(env, self)->progress; }
JNIEXPORT void JNICALL Java_org_libpag_PAGPlayer_setProgress(JNIEnv *env, jobject self, jdouble progress) {
    state(env, self)->progress = progress;
}

/* PAGAnimator */
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_nativeInit(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_nativeSetup(JNIEnv *env, jobject self) { state(env, self)->repeatCount = 1; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_nativeRelease(JNIEnv *env, jobject self) { release(env, self); }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_nativeFinalize(JNIEnv *env, jobject self) { release(env, self); }
JNIEXPORT jboolean JNICALL Java_org_libpag_PAGAnimator_isSync(JNIEnv *env, jobject self) { return state(env, self)->sync; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_setSync(JNIEnv *env, jobject self, jboolean sync) { state(env, self)->sync = sync; }
JNIEXPORT jlong JNICALL Java_org_libpag_PAGAnimator_duration(JNIEnv *env, jobject self) { return state(env, self)->duration; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_setDuration(JNIEnv *env, jobject self, jlong duration) {
    state(env, self)->duration = duration;
}
JNIEXPORT jint JNICALL Java_org_libpag_PAGAnimator_repeatCount(JNIEnv *env, jobject self) { return state(env, self)->repeatCount; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_setRepeatCount(JNIEnv *env, jobject self, jint count) {
    state(env, self)->repeatCount = count;
}
JNIEXPORT jdouble JNICALL Java_org_libpag_PAGAnimator_progress(JNIEnv *env, jobject self) { return state(env, self)->progress; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_setProgress(JNIEnv *env, jobject self, jdouble progress) {
    state(env, self)->progress = progress;
}
JNIEXPORT jboolean JNICALL Java_org_libpag_PAGAnimator_isRunning(JNIEnv *env, jobject self) { return state(env, self)->running; }
/* Nothing to play without a decoded file: a start ends at once. */
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_doStart(JNIEnv *env, jobject self) { state(env, self)->running = JNI_FALSE; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_cancel(JNIEnv *env, jobject self) { state(env, self)->running = JNI_FALSE; }
JNIEXPORT void JNICALL Java_org_libpag_PAGAnimator_update(JNIEnv *env, jobject self) {}

/* PAGFile */
JNIEXPORT void JNICALL Java_org_libpag_PAGFile_nativeInit(JNIEnv *env, jclass c) {}
JNIEXPORT jobject JNICALL Java_org_libpag_PAGFile_LoadFromPath(JNIEnv *env, jclass c, jstring path) { return NULL; }
JNIEXPORT jobject JNICALL Java_org_libpag_PAGFile_LoadFromBytes(JNIEnv *env, jclass c, jbyteArray bytes, jint length, jstring path) {
    return NULL;
}
JNIEXPORT jobject JNICALL Java_org_libpag_PAGFile_LoadFromAssets(JNIEnv *env, jclass c, jobject assets, jstring path) {
    return NULL;
}

/* PAG, PAGLayer, PAGComposition */
JNIEXPORT jstring JNICALL Java_org_libpag_PAG_SDKVersion(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in"); }
JNIEXPORT void JNICALL Java_org_libpag_PAGLayer_nativeInit(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_org_libpag_PAGComposition_nativeInit(JNIEnv *env, jclass c) {}
