/*
 * Stand-in for the native library "sbrc", which the controller service (BaseServiceNative) uses to
 * publish the TV on the LAN and to talk to the phones; the real library cannot be had here.
 * Plain C over JNI, built by the Maven build with gcc and the JDK's headers into libsbrc.so, and
 * loaded through java.library.path.
 *
 * It keeps its own state and answers from it: a handle per service, what was published (name,
 * metadata, icon size), the settings and subscriptions (global and per phone), request ids
 * counting up from 0, and per phone its identity, screen size, version, platform and features.
 * It invents no phones and no answers. A test acting as a phone uses the one probe entry,
 * bravoro.sbrc.miniservices.Phones.probe(handle, command), a test class:
 *   "connect MSB LSB USERMSB USERLSB WIDTH HEIGHT VERSION PLATFORM FEATURES NAME..."
 *       records the phone and calls reportConnect, as the real library does;
 *   "rename MSB LSB USERMSB USERLSB NAME..."  records it and calls reportIdentityUpdate;
 *   "disconnect MSB LSB REASON"               forgets the phone and calls reportDisconnect;
 *   "phone MSB LSB"  returns the phone's settings line and then, one per line, what the TV sent it
 *                    (layouts, subscriptions, vibrations, requests, results), or null if unknown;
 *   "service"        returns the service's own record.
 * Everything else a phone does (taps, pans, answers to requests) the test does by calling the
 * service's report methods itself. Nothing is answered on a phone's behalf: no payment is paid.
 * Calls are expected from one thread at a time; no lock is held while Java is called.
 */
#define _POSIX_C_SOURCE 200809L /* strdup */
#include <jni.h>
#include <inttypes.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
  jint types;        /* subscribed event kinds */
  jint mode;         /* last subscribe mode: 0 unsubscribe, 1 subscribe, 2 reset */
  jint swipe;        /* swipe distance */
  jlong longPress;   /* long press duration */
  jint multiTap;     /* multiple tap delay on */
} settings;

typedef struct text {
  char *buf;
  size_t len;
} text;

typedef struct phone {
  struct phone *next;
  int64_t id1, id2, user1, user2;
  jint width, height, version, platform;
  char *features;
  char *name;
  settings set;
  text sent;
} phone;

typedef struct {
  jobject self;
  char *name;
  jint width, height, dpi;
  jboolean tv, traffic;
  jint icon;
  settings set;
  jint nextRequest;
  phone *phones;
} service;

#define NATIVE(name) Java_bravoro_sbrc_miniservices_BaseServiceNative_##name
#define S ((service *) (intptr_t) handle)

static void add(text *t, const char *fmt, ...) {
  va_list ap, again;
  va_start(ap, fmt);
  va_copy(again, ap);
  int n = vsnprintf(NULL, 0, fmt, ap);
  va_end(ap);
  char *p = n < 0 ? NULL : realloc(t->buf, t->len + n + 2);
  if (p != NULL) {
    vsnprintf(p + t->len, n + 1, fmt, again);
    t->len += n;
    p[t->len++] = '\n';
    p[t->len] = 0;
    t->buf = p;
  }
  va_end(again);
}

static char *copy(JNIEnv *env, jstring s) {
  if (s == NULL) return NULL;
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  char *r = strdup(c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  return r;
}

static jint length(JNIEnv *env, jbyteArray a) {
  return a == NULL ? -1 : (*env)->GetArrayLength(env, a);
}

static phone *find(service *s, jlong id1, jlong id2) {
  for (phone *p = s->phones; p != NULL; p = p->next) {
    if (p->id1 == id1 && p->id2 == id2) return p;
  }
  return NULL;
}

static void forget(service *s, phone *gone) {
  for (phone **p = &s->phones; *p != NULL; p = &(*p)->next) {
    if (*p == gone) {
      *p = gone->next;
      free(gone->features);
      free(gone->name);
      free(gone->sent.buf);
      free(gone);
      return;
    }
  }
}

static void subscribeTo(settings *set, jint types, jint mode) {
  set->types = mode == 0 ? (set->types & ~types) : mode == 1 ? (set->types | types) : types;
  set->mode = mode;
}

/* Calls a void method of the service object, as the real library reports what phones do. */
static void report(JNIEnv *env, service *s, const char *name, const char *sig, ...) {
  jclass c = (*env)->GetObjectClass(env, s->self);
  jmethodID m = (*env)->GetMethodID(env, c, name, sig);
  if (m != NULL) {
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, s->self, m, ap);
    va_end(ap);
  }
  (*env)->DeleteLocalRef(env, c);
}

/* Lifecycle */

JNIEXPORT jlong JNICALL NATIVE(create)(JNIEnv *env, jobject self) {
  service *s = calloc(1, sizeof(service));
  s->self = (*env)->NewGlobalRef(env, self);
  return (jlong) (intptr_t) s;
}

JNIEXPORT jstring JNICALL NATIVE(copyGitCommit)(JNIEnv *env, jclass c) {
  return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT void JNICALL NATIVE(publish)(JNIEnv *env, jclass c, jlong handle, jstring name) {
  free(S->name);
  S->name = copy(env, name);
}

JNIEXPORT void JNICALL NATIVE(setMetadata)(JNIEnv *env, jclass c, jlong handle, jint width,
    jint height, jint dpi, jboolean tv) {
  S->width = width;
  S->height = height;
  S->dpi = dpi;
  S->tv = tv;
}

JNIEXPORT void JNICALL NATIVE(destroy)(JNIEnv *env, jclass c, jlong handle) {
  if (handle == 0) return;
  while (S->phones != NULL) forget(S, S->phones);
  (*env)->DeleteGlobalRef(env, S->self);
  free(S->name);
  free(S);
}

JNIEXPORT void JNICALL NATIVE(setIcon)(JNIEnv *env, jclass c, jlong handle, jbyteArray icon) {
  S->icon = length(env, icon);
}

JNIEXPORT void JNICALL NATIVE(enableNetworkTraffic)(JNIEnv *env, jclass c, jlong handle,
    jboolean enabled) {
  S->traffic = enabled;
}

/* Settings, for all phones or for one */

JNIEXPORT void JNICALL NATIVE(subscribe)(JNIEnv *env, jclass c, jlong handle, jint types,
    jint mode) {
  subscribeTo(&S->set, types, mode);
}

JNIEXPORT void JNICALL NATIVE(subscribe1)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint types, jint mode) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  subscribeTo(&p->set, types, mode);
  add(&p->sent, "subscribe %d %d", (int) types, (int) mode);
}

static void layout(phone *p, jbyte a, jbyte b, jbyte c, jbyte d, jbyte e, jbyte f, jboolean z) {
  add(&p->sent, "layout %d %d %d %d %d %d %d", a, b, c, d, e, f, z ? 1 : 0);
}

JNIEXPORT void JNICALL NATIVE(setUserInterfaceMode)(JNIEnv *env, jclass cl, jlong handle,
    jbyte a, jbyte b, jbyte c, jbyte d, jbyte e, jbyte f, jboolean z) {
  for (phone *p = S->phones; p != NULL; p = p->next) layout(p, a, b, c, d, e, f, z);
}

JNIEXPORT void JNICALL NATIVE(setUserInterfaceMode1)(JNIEnv *env, jclass cl, jlong handle,
    jlong id1, jlong id2, jbyte a, jbyte b, jbyte c, jbyte d, jbyte e, jbyte f, jboolean z) {
  phone *p = find(S, id1, id2);
  if (p != NULL) layout(p, a, b, c, d, e, f, z);
}

JNIEXPORT void JNICALL NATIVE(setSwipeDistance)(JNIEnv *env, jclass c, jlong handle, jint d) {
  S->set.swipe = d;
}

JNIEXPORT void JNICALL NATIVE(setSwipeDistance1)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint d) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  p->set.swipe = d;
  add(&p->sent, "swipe %d", (int) d);
}

JNIEXPORT void JNICALL NATIVE(setLongPressDuration)(JNIEnv *env, jclass c, jlong handle,
    jlong duration) {
  S->set.longPress = duration;
}

JNIEXPORT void JNICALL NATIVE(setLongPressDuration1)(JNIEnv *env, jclass c, jlong handle,
    jlong id1, jlong id2, jlong duration) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  p->set.longPress = duration;
  add(&p->sent, "longpress %" PRId64, (int64_t) duration);
}

JNIEXPORT void JNICALL NATIVE(enableMultipleTapDelay)(JNIEnv *env, jclass c, jlong handle,
    jboolean enable) {
  S->set.multiTap = enable ? 1 : 0;
}

JNIEXPORT void JNICALL NATIVE(enableMultipleTapDelay1)(JNIEnv *env, jclass c, jlong handle,
    jlong id1, jlong id2, jboolean enable) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  p->set.multiTap = enable ? 1 : 0;
  add(&p->sent, "multitap %d", enable ? 1 : 0);
}

/* Commands */

JNIEXPORT void JNICALL NATIVE(vibrate)(JNIEnv *env, jclass c, jlong handle) {
  for (phone *p = S->phones; p != NULL; p = p->next) add(&p->sent, "vibrate");
}

JNIEXPORT void JNICALL NATIVE(vibrate1)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  if (p != NULL) add(&p->sent, "vibrate");
}

/* The TV drops the phone: the connection ends as a local disconnect (reason 1). */
JNIEXPORT void JNICALL NATIVE(disconnect)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  forget(S, p);
  report(env, S, "reportDisconnect", "(JJI)V", id1, id2, (jint) 1);
}

JNIEXPORT void JNICALL NATIVE(asyncResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint result, jint type) {
  phone *p = find(S, id1, id2);
  if (p != NULL) add(&p->sent, "result %d %d", (int) result, (int) type);
}

/* Requests: each gets the next id; a phone that is not connected gets none (-1). */

static jint next(service *s) {
  return s->nextRequest++;
}

JNIEXPORT jint JNICALL NATIVE(requestAvatar)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jlong assoc, jshort x, jshort y, jshort z) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return -1;
  jint id = next(S);
  add(&p->sent, "avatar %d %" PRId64 " %d %d %d", (int) id, (int64_t) assoc, x, y, z);
  return id;
}

JNIEXPORT jint JNICALL NATIVE(requestShare)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jlong assoc, jbyte type, jshort y, jshort z, jbyteArray data) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return -1;
  jint id = next(S);
  add(&p->sent, "share %d %" PRId64 " %d %d %d %d", (int) id, (int64_t) assoc, type, y, z,
      (int) length(env, data));
  return id;
}

JNIEXPORT jint JNICALL NATIVE(requestPaymentOrder)(JNIEnv *env, jclass c, jlong handle,
    jlong id1, jlong id2, jlong assoc, jstring order) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return -1;
  jint id = next(S);
  char *o = copy(env, order);
  add(&p->sent, "order %d %" PRId64 " %s", (int) id, (int64_t) assoc, o != NULL ? o : "");
  free(o);
  return id;
}

JNIEXPORT jint JNICALL NATIVE(requestPaymentConfirm)(JNIEnv *env, jclass c, jlong handle,
    jlong id1, jlong id2, jlong order1, jlong order2, jlong key, jint amount, jstring name) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return -1;
  jint id = next(S);
  char *n = copy(env, name);
  add(&p->sent, "confirm %d %" PRId64 " %" PRId64 " %" PRId64 " %d %s", (int) id,
      (int64_t) order1, (int64_t) order2, (int64_t) key, (int) amount, n != NULL ? n : "");
  free(n);
  return id;
}

/* Queries, answered from what the phone told on connect; -1 (or null) for an unknown phone. */

JNIEXPORT jint JNICALL NATIVE(getVersion)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  return p == NULL ? -1 : p->version;
}

JNIEXPORT jint JNICALL NATIVE(getPlatform)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  return p == NULL ? -1 : p->platform;
}

JNIEXPORT jint JNICALL NATIVE(getScreenSize)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  return p == NULL ? -1 : (jint) (((uint32_t) p->width << 16) | ((uint32_t) p->height & 0xffff));
}

JNIEXPORT jstring JNICALL NATIVE(getFeatures)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2) {
  phone *p = find(S, id1, id2);
  return p == NULL ? NULL : (*env)->NewStringUTF(env, p->features);
}

/* State */

JNIEXPORT jobjectArray JNICALL NATIVE(copyAllClients)(JNIEnv *env, jclass c, jlong handle) {
  jclass identity = (*env)->FindClass(env, "bravoro/sbrc/Identity");
  if (identity == NULL) return NULL;
  jmethodID init = (*env)->GetMethodID(env, identity, "<init>", "(JJJJLjava/lang/String;)V");
  jsize n = 0;
  for (phone *p = S->phones; p != NULL; p = p->next) n++;
  jobjectArray all = (*env)->NewObjectArray(env, n, identity, NULL);
  jsize i = 0;
  for (phone *p = S->phones; p != NULL && all != NULL; p = p->next) {
    jstring name = (*env)->NewStringUTF(env, p->name);
    jobject one = (*env)->NewObject(env, identity, init, (jlong) p->id1, (jlong) p->id2,
        (jlong) p->user1, (jlong) p->user2, name);
    (*env)->SetObjectArrayElement(env, all, i++, one);
    (*env)->DeleteLocalRef(env, one);
    (*env)->DeleteLocalRef(env, name);
  }
  return all;
}

/* The saved state is the global settings; the phones stay connected meanwhile. */
JNIEXPORT jbyteArray JNICALL NATIVE(saveStates)(JNIEnv *env, jclass c, jlong handle) {
  jbyteArray data = (*env)->NewByteArray(env, sizeof(settings));
  if (data != NULL) {
    (*env)->SetByteArrayRegion(env, data, 0, sizeof(settings), (const jbyte *) &S->set);
  }
  return data;
}

JNIEXPORT jobjectArray JNICALL NATIVE(loadStates)(JNIEnv *env, jclass c, jlong handle,
    jbyteArray data, jintArray connections) {
  if (length(env, data) == (jint) sizeof(settings)) {
    (*env)->GetByteArrayRegion(env, data, 0, sizeof(settings), (jbyte *) &S->set);
  }
  jint n = 0;
  for (phone *p = S->phones; p != NULL; p = p->next) n++;
  if (connections != NULL && (*env)->GetArrayLength(env, connections) > 0) {
    (*env)->SetIntArrayRegion(env, connections, 0, 1, &n);
  }
  return NATIVE(copyAllClients)(env, c, handle);
}

/* Results of phone-driven TV tasks, sent to the phone */

/* Up to the first 8 bytes of an array in hex ("-" for none), which tell e.g. PNG from JPEG. */
static const char *head(JNIEnv *env, jbyteArray a, char hex[17]) {
  jbyte b[8];
  jint n = length(env, a) < 8 ? length(env, a) : 8;
  strcpy(hex, "-");
  if (n > 0) (*env)->GetByteArrayRegion(env, a, 0, n, b);
  for (jint i = 0; i < n; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) b[i]);
  return hex;
}

JNIEXPORT void JNICALL NATIVE(screenshotResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint request, jbyteArray png) {
  phone *p = find(S, id1, id2);
  char hex[17];
  if (p != NULL) add(&p->sent, "screenshot %d %d %s", (int) request, (int) length(env, png),
      head(env, png, hex));
}

JNIEXPORT void JNICALL NATIVE(listAppsResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint result, jobjectArray apps, jboolean finished) {
  phone *p = find(S, id1, id2);
  if (p == NULL) return;
  jsize n = apps == NULL ? 0 : (*env)->GetArrayLength(env, apps);
  add(&p->sent, "apps %d %d %d", (int) result, (int) n, finished ? 1 : 0);
  for (jsize i = 0; i < n; i++) {
    jobject app = (*env)->GetObjectArrayElement(env, apps, i);
    jclass type = (*env)->GetObjectClass(env, app);
    jstring name = (*env)->GetObjectField(env, app,
        (*env)->GetFieldID(env, type, "name", "Ljava/lang/String;"));
    jlong size = (*env)->GetLongField(env, app, (*env)->GetFieldID(env, type, "size", "J"));
    char *s = copy(env, name);
    add(&p->sent, "app %s %" PRId64, s != NULL ? s : "", (int64_t) size);
    free(s);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, type);
    (*env)->DeleteLocalRef(env, app);
  }
}

JNIEXPORT void JNICALL NATIVE(getAppIconResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint result, jbyteArray icon) {
  phone *p = find(S, id1, id2);
  char hex[17];
  if (p != NULL) add(&p->sent, "appicon %d %d %s", (int) result, (int) length(env, icon),
      head(env, icon, hex));
}

JNIEXPORT void JNICALL NATIVE(installAppResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint code, jint state, jlong sofar, jlong total, jbyte percent) {
  phone *p = find(S, id1, id2);
  if (p != NULL) add(&p->sent, "install %d %d %" PRId64 " %" PRId64 " %d", (int) code,
      (int) state, (int64_t) sofar, (int64_t) total, percent);
}

JNIEXPORT void JNICALL NATIVE(appUpdate)(JNIEnv *env, jclass c, jlong handle, jint type,
    jstring app) {
  char *a = copy(env, app);
  for (phone *p = S->phones; p != NULL; p = p->next) {
    add(&p->sent, "update %d %s", (int) type, a != NULL ? a : "");
  }
  free(a);
}

JNIEXPORT void JNICALL NATIVE(mediaResult)(JNIEnv *env, jclass c, jlong handle, jlong id1,
    jlong id2, jint result, jbyte type) {
  phone *p = find(S, id1, id2);
  if (p != NULL) add(&p->sent, "media %d %d", (int) result, type);
}

/* The probe, for tests acting as phones (see the top of this file) */

static jstring record(JNIEnv *env, service *s, phone *p) {
  text t = { NULL, 0 };
  if (p == NULL) {
    add(&t, "service %s %dx%d dpi %d tv %d icon %d traffic %d subscribed %d mode %d "
        "swipe %d longpress %" PRId64 " multitap %d requests %d", s->name != NULL ? s->name : "",
        (int) s->width, (int) s->height, (int) s->dpi, s->tv, (int) s->icon, s->traffic,
        (int) s->set.types, (int) s->set.mode, (int) s->set.swipe, (int64_t) s->set.longPress,
        (int) s->set.multiTap, (int) s->nextRequest);
  } else {
    add(&t, "phone %s %dx%d subscribed %d mode %d swipe %d longpress %" PRId64 " multitap %d",
        p->name != NULL ? p->name : "", (int) p->width, (int) p->height, (int) p->set.types,
        (int) p->set.mode, (int) p->set.swipe, (int64_t) p->set.longPress, (int) p->set.multiTap);
  }
  if (p != NULL && p->sent.buf != NULL) {
    add(&t, "%s", p->sent.buf);
  }
  jstring r = (*env)->NewStringUTF(env, t.buf);
  free(t.buf);
  return r;
}

JNIEXPORT jstring JNICALL Java_bravoro_sbrc_miniservices_Phones_probe(JNIEnv *env, jclass c,
    jlong handle, jstring command) {
  service *s = S;
  char *cmd = copy(env, command);
  char verb[16] = "";
  int64_t id1 = 0, id2 = 0, u1 = 0, u2 = 0;
  int w = 0, h = 0, version = 0, platform = 0, reason = 0, at = 0;
  char features[256] = "";
  jstring result = NULL;
  sscanf(cmd, "%15s", verb);
  if (strcmp(verb, "connect") == 0
      && sscanf(cmd, "%*s %" SCNd64 " %" SCNd64 " %" SCNd64 " %" SCNd64 " %d %d %d %d %255s %n",
          &id1, &id2, &u1, &u2, &w, &h, &version, &platform, features, &at) == 9 && at > 0) {
    phone *p = find(s, id1, id2);
    if (p == NULL) {
      p = calloc(1, sizeof(phone));
      p->id1 = id1;
      p->id2 = id2;
      p->next = s->phones;
      s->phones = p;
    }
    p->user1 = u1;
    p->user2 = u2;
    p->width = w;
    p->height = h;
    p->version = version;
    p->platform = platform;
    free(p->features);
    p->features = strdup(features);
    free(p->name);
    p->name = strdup(cmd + at);
    jstring name = (*env)->NewStringUTF(env, p->name);
    report(env, s, "reportConnect", "(JJJJLjava/lang/String;)V", (jlong) id1, (jlong) id2,
        (jlong) u1, (jlong) u2, name);
  } else if (strcmp(verb, "rename") == 0
      && sscanf(cmd, "%*s %" SCNd64 " %" SCNd64 " %" SCNd64 " %" SCNd64 " %n",
          &id1, &id2, &u1, &u2, &at) == 4 && at > 0 && find(s, id1, id2) != NULL) {
    phone *p = find(s, id1, id2);
    p->user1 = u1;
    p->user2 = u2;
    free(p->name);
    p->name = strdup(cmd + at);
    jstring name = (*env)->NewStringUTF(env, p->name);
    report(env, s, "reportIdentityUpdate", "(JJJJLjava/lang/String;)V", (jlong) id1, (jlong) id2,
        (jlong) u1, (jlong) u2, name);
  } else if (strcmp(verb, "disconnect") == 0
      && sscanf(cmd, "%*s %" SCNd64 " %" SCNd64 " %d", &id1, &id2, &reason) == 3
      && find(s, id1, id2) != NULL) {
    forget(s, find(s, id1, id2));
    report(env, s, "reportDisconnect", "(JJI)V", (jlong) id1, (jlong) id2, (jint) reason);
  } else if (strcmp(verb, "phone") == 0
      && sscanf(cmd, "%*s %" SCNd64 " %" SCNd64, &id1, &id2) == 2) {
    phone *p = find(s, id1, id2);
    if (p != NULL) result = record(env, s, p);
  } else if (strcmp(verb, "service") == 0) {
    result = record(env, s, NULL);
  } else {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), cmd);
  }
  free(cmd);
  return result;
}
