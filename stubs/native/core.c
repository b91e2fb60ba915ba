/*
 * STAND-IN for the proxy core's native library (libcore). The real engine is not rebuilt here;
 * this small C file answers Core's external functions from their input and keeps the state a
 * run can observe (start arguments, TUN fd, DNS, suspended flag, counters), calling back through
 * InvokeInterface / TunInterface. Requests are JSON: {"method":"...","data":"..."}; methods:
 * echo (answers data), status (answers the state), resolve (data "proto,src,dst,uid": asks the
 * TUN's resolverProcess), emit (sends data to the event listener). Nothing is proxied.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject tun, listener;
static int tun_fd = -1, suspended, starts, requests, protected_ok, params_len;
static char dns[64], home[256];

static void answer(JNIEnv *env, jobject cb, const char *text) {
    jclass c = (*env)->GetObjectClass(env, cb);
    jmethodID m = (*env)->GetMethodID(env, c, "onResult", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, cb, m, (*env)->NewStringUTF(env, text));
}

static void set_ref(JNIEnv *env, jobject *slot, jobject value) {
    pthread_mutex_lock(&lock);
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
    pthread_mutex_unlock(&lock);
}

/* Copies the string value of "key" (unescaping \" and \\) into a new buffer; "" when absent. */
static char *field(const char *json, const char *key) {
    char pat[32];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(json, pat);
    char *out = malloc(strlen(json) + 1), *o = out;
    if (p && (p = strchr(p + strlen(pat), '"'))) {
        for (p++; *p && *p != '"'; p++) *o++ = (*p == '\\' && p[1]) ? *++p : *p;
    }
    *o = 0;
    return out;
}

JNIEXPORT void JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeStartCore(
        JNIEnv *env, jobject self, jstring params, jstring homeDir, jobject cb) {
    const char *h = (*env)->GetStringUTFChars(env, homeDir, NULL);
    char out[400];
    snprintf(home, sizeof home, "%s", h);
    (*env)->ReleaseStringUTFChars(env, homeDir, h);
    params_len = (*env)->GetStringUTFLength(env, params);
    snprintf(out, sizeof out, "{\"home\":\"%s\",\"paramsLength\":%d,\"starts\":%d}", home, params_len, ++starts);
    answer(env, cb, out);
}

JNIEXPORT void JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeInvokeAction(
        JNIEnv *env, jobject self, jstring request, jobject cb) {
    const char *req = (*env)->GetStringUTFChars(env, request, NULL);
    char *method = field(req, "method"), *data = field(req, "data");
    (*env)->ReleaseStringUTFChars(env, request, req);
    char small[400];
    requests++;
    if (!strcmp(method, "echo")) {
        answer(env, cb, data);
    } else if (!strcmp(method, "status")) {
        snprintf(small, sizeof small,
                 "{\"suspended\":%s,\"tunFd\":%d,\"dns\":\"%s\",\"protected\":%d,\"requests\":%d,\"starts\":%d}",
                 suspended ? "true" : "false", tun_fd, dns, protected_ok, requests, starts);
        answer(env, cb, small);
    } else if (!strcmp(method, "resolve")) {
        char src[128] = "", dst[128] = "";
        int proto = 0, uid = -1;
        jstring owner = NULL;
        pthread_mutex_lock(&lock);
        jobject t = tun ? (*env)->NewLocalRef(env, tun) : NULL;
        pthread_mutex_unlock(&lock);
        if (t && sscanf(data, "%d,%127[^,],%127[^,],%d", &proto, src, dst, &uid) == 4) {
            jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t), "resolverProcess",
                                              "(ILjava/lang/String;Ljava/lang/String;I)Ljava/lang/String;");
            owner = (*env)->CallObjectMethod(env, t, m, proto, (*env)->NewStringUTF(env, src),
                                             (*env)->NewStringUTF(env, dst), uid);
        }
        if (!(*env)->ExceptionCheck(env)) {
            const char *o = owner ? (*env)->GetStringUTFChars(env, owner, NULL) : NULL;
            answer(env, cb, o ? o : "");
            if (o) (*env)->ReleaseStringUTFChars(env, owner, o);
        }
    } else if (!strcmp(method, "emit")) {
        pthread_mutex_lock(&lock);
        jobject l = listener ? (*env)->NewLocalRef(env, listener) : NULL;
        pthread_mutex_unlock(&lock);
        if (l) answer(env, l, data);
        answer(env, cb, l ? "{\"delivered\":true}" : "{\"delivered\":false}");
    } else {
        snprintf(small, sizeof small, "{\"error\":\"unknown method: %.300s\"}", method);
        answer(env, cb, small);
    }
    free(method);
    free(data);
}

JNIEXPORT void JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeSetEventListener(
        JNIEnv *env, jobject self, jobject l) {
    set_ref(env, &listener, l);
}

JNIEXPORT void JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeSuspend(
        JNIEnv *env, jobject self, jboolean value) {
    suspended = value;
}

/* Takes the TUN; like the engine, it opens a socket of its own and has the VPN protect it. */
JNIEXPORT jboolean JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeStartTun(
        JNIEnv *env, jobject self, jint fd, jstring dnsServer, jobject t) {
    if (fd < 0) return JNI_FALSE;
    const char *d = (*env)->GetStringUTFChars(env, dnsServer, NULL);
    snprintf(dns, sizeof dns, "%s", d);
    (*env)->ReleaseStringUTFChars(env, dnsServer, d);
    set_ref(env, &tun, t);
    tun_fd = fd;
    int sock = socket(AF_INET, SOCK_DGRAM, 0);
    if (sock >= 0) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t), "protect", "(I)Z");
        if ((*env)->CallBooleanMethod(env, t, m, sock)) protected_ok++;
        close(sock);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_mivario_clash_core_Core_00024Companion_nativeStopTun(JNIEnv *env, jobject self) {
    set_ref(env, &tun, NULL);
    tun_fd = -1;
    dns[0] = 0;
}
