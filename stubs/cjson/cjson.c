/*
 * Stand-in for the native library cjson, written for this build. The real library drove the
 * Bluetooth location device and talked to the sign-in server; here the device link only writes
 * what it would send to standard output, and the sign-in server is replaced by the stand-in
 * account in profile.json (path given at compile time as CJSON_PROFILE).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static JavaVM *g_vm;
static jobject g_pack;
static jclass g_class;
static jobject g_adapter;
static jmethodID g_status;
static jmethodID g_location;

// The one connected device; gen changes on every connect so an older feeding thread stops.
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_address[64];
static int g_connected;
static unsigned g_gen;

struct feed {
    jobject pack;
    unsigned gen;
    char address[64];
};

// Returns non-zero when the Java side threw.
static int status(JNIEnv *env, jobject pack, const char *label, int code, const char *msg) {
    jstring jlabel = (*env)->NewStringUTF(env, label);
    jstring jmsg = (*env)->NewStringUTF(env, msg);
    (*env)->CallVoidMethod(env, pack, g_status, jlabel, code, jmsg);
    (*env)->DeleteLocalRef(env, jlabel);
    (*env)->DeleteLocalRef(env, jmsg);
    return (*env)->ExceptionCheck(env);
}

static void call_adapter(JNIEnv *env, const char *name) {
    if (g_adapter == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, g_adapter);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()Z");
    (*env)->CallBooleanMethod(env, g_adapter, m);
    (*env)->DeleteLocalRef(env, cls);
}

// Reads the position about once a second and writes each new one it would send to the device.
static void *feed_run(void *arg) {
    struct feed *f = arg;
    JNIEnv *env;
    int sent = 0;
    double last[2] = {0, 0};
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&g_lock);
        int running = g_connected && g_gen == f->gen;
        pthread_mutex_unlock(&g_lock);
        if (!running) {
            break;
        }
        jdoubleArray arr = (*env)->CallObjectMethod(env, f->pack, g_location);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
        } else if (arr != NULL) {
            double pos[2];
            (*env)->GetDoubleArrayRegion(env, arr, 0, 2, pos);
            (*env)->DeleteLocalRef(env, arr);
            if (!sent || pos[0] != last[0] || pos[1] != last[1]) {
                printf("cjson device %s: %.6f,%.6f\n", f->address, pos[0], pos[1]);
                fflush(stdout);
                last[0] = pos[0];
                last[1] = pos[1];
                sent = 1;
            }
        }
        sleep(1);
    }
    (*env)->DeleteGlobalRef(env, f->pack);
    free(f);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NII(JNIEnv *env, jobject thiz,
        jobject context, jobject adapter) {
    (*env)->GetJavaVM(env, &g_vm);
    if (g_pack != NULL) {
        (*env)->DeleteGlobalRef(env, g_pack);
        (*env)->DeleteGlobalRef(env, g_class);
    }
    if (g_adapter != NULL) {
        (*env)->DeleteGlobalRef(env, g_adapter);
    }
    g_pack = (*env)->NewGlobalRef(env, thiz);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    g_class = (*env)->NewGlobalRef(env, cls);
    (*env)->DeleteLocalRef(env, cls);
    g_adapter = adapter != NULL ? (*env)->NewGlobalRef(env, adapter) : NULL;
    g_status = (*env)->GetMethodID(env, g_class, "onNativeStatusUpdateEx",
            "(Ljava/lang/String;ILjava/lang/String;)V");
    g_location = (*env)->GetMethodID(env, g_class, "getRawLocation", "()[D");
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NSAS(JNIEnv *env, jobject thiz) {
    call_adapter(env, "startDiscovery");
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NSOS(JNIEnv *env, jobject thiz) {
    call_adapter(env, "cancelDiscovery");
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NC(JNIEnv *env, jobject thiz,
        jobject device) {
    jclass cls = (*env)->GetObjectClass(env, device);
    jmethodID m = (*env)->GetMethodID(env, cls, "getAddress", "()Ljava/lang/String;");
    jstring jaddr = (*env)->CallObjectMethod(env, device, m);
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    struct feed *f = calloc(1, sizeof(*f));
    if (jaddr != NULL) {
        const char *addr = (*env)->GetStringUTFChars(env, jaddr, NULL);
        snprintf(f->address, sizeof(f->address), "%s", addr);
        (*env)->ReleaseStringUTFChars(env, jaddr, addr);
        (*env)->DeleteLocalRef(env, jaddr);
    }
    pthread_mutex_lock(&g_lock);
    snprintf(g_address, sizeof(g_address), "%s", f->address);
    g_connected = 1;
    f->gen = ++g_gen;
    pthread_mutex_unlock(&g_lock);

    if (status(env, thiz, f->address, 1, "connecting")
            || status(env, thiz, f->address, 2, "connected")) {
        free(f);
        return;
    }

    f->pack = (*env)->NewGlobalRef(env, thiz);
    pthread_t t;
    pthread_create(&t, NULL, feed_run, f);
    pthread_detach(t);
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NSD(JNIEnv *env, jobject thiz,
        jbyteArray data) {
    printf("cjson send %d bytes\n", data != NULL ? (int) (*env)->GetArrayLength(env, data) : 0);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NDC(JNIEnv *env, jobject thiz) {
    char address[64];
    pthread_mutex_lock(&g_lock);
    int was = g_connected;
    g_connected = 0;
    snprintf(address, sizeof(address), "%s", g_address);
    pthread_mutex_unlock(&g_lock);
    if (was) {
        status(env, thiz, address, 3, "disconnected");
    }
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NDC1(JNIEnv *env, jobject thiz,
        jstring mac) {
    const char *m = (*env)->GetStringUTFChars(env, mac, NULL);
    pthread_mutex_lock(&g_lock);
    if (g_connected && strcmp(g_address, m) == 0) {
        g_connected = 0;
    }
    pthread_mutex_unlock(&g_lock);
    status(env, thiz, m, 3, "disconnected");
    (*env)->ReleaseStringUTFChars(env, mac, m);
}

// The sign-in state is the stand-in account from profile.json.
JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NGQSAS(JNIEnv *env, jobject thiz) {
    FILE *fp = fopen(CJSON_PROFILE, "rb");
    if (fp == NULL) {
        status(env, thiz, "", 0, "profile unavailable");
        return;
    }
    fseek(fp, 0, SEEK_END);
    long size = ftell(fp);
    fseek(fp, 0, SEEK_SET);
    char *text = malloc(size + 1);
    size_t n = fread(text, 1, size, fp);
    text[n] = '\0';
    fclose(fp);
    status(env, thiz, "", 10010, text);
    free(text);
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NLO(JNIEnv *env, jobject thiz) {
    status(env, thiz, "", 10011, "logout");
}

JNIEXPORT void JNICALL Java_com_lorratia_cjson_PickPack_NFAR(JNIEnv *env, jobject thiz,
        jstring str) {
}
