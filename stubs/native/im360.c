/*
 * Plain stand-in for the im360 engine's native library (libim360): every native method that the
 * com.im360 classes declare, over one store of objects that keep what they are given. It is not
 * the engine; no rendering, network or decoding.
 *
 * A handle names an object: a list of values by key (integer, boolean, float, double, text, float
 * array, or a list of child objects that the object owns). Getters read what setters stored; a
 * missing value reads as 0, false or "" (scales as 1). Entity keys are the getter names after
 * "get" (VideoUrl); their JSON spells them with a lower-case first letter (videoUrl).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct Val { struct Val *next; char *k; int t; jlong i; double d; void *p; int n; } Val;
/* t: 'I' integer, 'B' boolean, 'E' float, 'D' double (i or d); 'S' text, 'M' float array,
   'A' owned child objects (p, n) */
typedef struct { int live; Val *v; } Obj;

static Obj *objs;                       /* handle h is objs[h - 1]; handles are never reused */
static jlong nobj, cap;
static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)
#define KID(l, j) (((jlong *) (l)->p)[j])

static void ofree(jlong h);

static Obj *obj(jlong h) { return h > 0 && h <= nobj && objs[h - 1].live ? &objs[h - 1] : NULL; }

static int live(jlong h) { LOCK; int r = obj(h) != NULL; UNLOCK; return r; }

static jlong onew(void)
{
    LOCK;
    if (nobj == cap) objs = realloc(objs, (cap = cap ? cap * 2 : 256) * sizeof *objs);
    objs[nobj].live = 1;
    objs[nobj].v = NULL;
    jlong h = ++nobj;
    UNLOCK;
    return h;
}

static void vclear(Val *v)
{
    if (v->t == 'A') for (int j = 0; j < v->n; j++) ofree(KID(v, j));
    free(v->p);
    v->p = NULL;
    v->n = 0;
}

static void oclear(jlong h)
{
    LOCK;
    Obj *o = obj(h);
    while (o && o->v) {
        Val *v = o->v;
        o->v = v->next;
        vclear(v);
        free(v->k);
        free(v);
    }
    UNLOCK;
}

static void ofree(jlong h) { LOCK; oclear(h); if (obj(h)) objs[h - 1].live = 0; UNLOCK; }

static Val *find(jlong h, const char *k)
{
    Obj *o = obj(h);
    for (Val *v = o ? o->v : NULL; v; v = v->next) if (!strcmp(v->k, k)) return v;
    return NULL;
}

/* The value under k, emptied, added at the end when new; NULL for a dead handle. Under LOCK. */
static Val *slot(jlong h, const char *k)
{
    Obj *o = obj(h);
    if (!o) return NULL;
    Val *v = find(h, k), **end = &o->v;
    if (v) { vclear(v); return v; }
    while (*end) end = &(*end)->next;
    *end = v = calloc(1, sizeof *v);
    v->k = strdup(k);
    return v;
}

static void put(jlong h, const char *k, int t, jlong i, double d, const char *s)
{
    LOCK;
    Val *v = slot(h, k);
    if (v) { v->t = t; v->i = i; v->d = d; v->p = s ? strdup(s) : NULL; }
    UNLOCK;
}

static void odel(jlong h, const char *k)
{
    LOCK;
    Obj *o = obj(h);
    for (Val **p = o ? &o->v : NULL; p && *p; p = &(*p)->next)
        if (!strcmp((*p)->k, k)) { Val *v = *p; *p = v->next; vclear(v); free(v->k); free(v); break; }
    UNLOCK;
}

static double num(Val *v)
{
    if (v->t == 'S') return !strcmp(v->p, "true") ? 1 : strtod(v->p, NULL);
    return v->t == 'E' || v->t == 'D' ? v->d : v->t == 'I' || v->t == 'B' ? (double) v->i : 0;
}

static jlong geti(jlong h, const char *k, jlong def)
{
    LOCK;
    Val *v = find(h, k);
    jlong r = !v ? def : v->t == 'I' || v->t == 'B' ? v->i : (jlong) num(v);
    UNLOCK;
    return r;
}

static double getd(jlong h, const char *k, double def)
{
    LOCK;
    Val *v = find(h, k);
    double r = v ? num(v) : def;
    UNLOCK;
    return r;
}

/* A number as text: the shortest form that reads back the same. */
static const char *fmtnum(Val *v, char *b)
{
    if (v->t == 'I') sprintf(b, "%lld", (long long) v->i);
    else if (v->t == 'B') strcpy(b, v->i ? "true" : "false");
    else for (int p = 1; p <= 17; p++) {
        sprintf(b, "%.*g", p, v->d);
        if (v->t == 'E' ? (float) strtod(b, NULL) == (float) v->d : strtod(b, NULL) == v->d) break;
    }
    return b;
}

/* The value under k as text (malloc'd), or NULL when there is none. */
static char *text(jlong h, const char *k)
{
    char b[64];
    LOCK;
    Val *v = find(h, k);
    char *r = !v || v->t == 'A' || v->t == 'M' ? NULL : strdup(v->t == 'S' ? v->p : fmtnum(v, b));
    UNLOCK;
    return r;
}

static void add(jlong h, const char *k, jlong child)
{
    LOCK;
    Val *v = find(h, k);
    if (!v || v->t != 'A') { v = slot(h, k); if (v) v->t = 'A'; }
    if (v) { v->p = realloc(v->p, (v->n + 1) * sizeof(jlong)); KID(v, v->n++) = child; }
    UNLOCK;
}

static jlong ocopy(jlong h);

static void vcopy(jlong c, Val *v)
{
    Val *w = slot(c, v->k);
    w->t = v->t; w->i = v->i; w->d = v->d; w->n = v->n;
    if (v->t == 'S') w->p = strdup(v->p);
    else if (v->t == 'M') w->p = memcpy(malloc(v->n * sizeof(jfloat) + 1), v->p, v->n * sizeof(jfloat));
    else if (v->t == 'A') {
        jlong *a = malloc(v->n * sizeof *a + 1);
        for (int j = 0; j < v->n; j++) a[j] = ocopy(KID(v, j));
        w->p = a;
    }
}

/* A new object with copies of h's values and children; 0 for a dead handle. */
static jlong ocopy(jlong h)
{
    LOCK;
    jlong c = obj(h) ? onew() : 0;
    for (Val *v = c ? obj(h)->v : NULL; v; v = v->next) vcopy(c, v);
    UNLOCK;
    return c;
}

static jlong single(jlong *one) { LOCK; if (!obj(*one)) *one = onew(); jlong h = *one; UNLOCK; return h; }

static int isfile(const char *path) { struct stat st; return !stat(path, &st) && S_ISREG(st.st_mode); }

static char *trim(char *s)
{
    while (isspace((unsigned char) *s)) s++;
    for (char *e = s + strlen(s); e > s && isspace((unsigned char) e[-1]); ) *--e = 0;
    return s;
}

/* "key = value" lines, kept as text under their keys; lines starting with # are comments. */
static int readprops(jlong h, const char *path)
{
    char line[4096];
    FILE *f = isfile(path) ? fopen(path, "r") : NULL;
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        char *eq = strchr(line, '='), *k = trim(line);
        if (!eq || *k == '#') continue;
        *eq = 0;
        k = trim(line);
        if (*k) put(h, k, 'S', 0, 0, trim(eq + 1));
    }
    fclose(f);
    return 1;
}

static int writeprops(jlong h, const char *path)
{
    char b[64];
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    LOCK;
    for (Val *v = obj(h) ? obj(h)->v : NULL; v; v = v->next)
        if (v->t != 'A' && v->t != 'M') fprintf(f, "%s = %s\n", v->k, v->t == 'S' ? (char *) v->p : fmtnum(v, b));
    UNLOCK;
    return !fclose(f);
}

/* JSON: an object's values under their lower-cased keys, child lists as arrays of objects. */
static void jsonstr(FILE *f, const char *s)
{
    fputc('"', f);
    for (; *s; s++) {
        unsigned char c = *s;
        if (c == '"' || c == '\\') fprintf(f, "\\%c", c);
        else if (c < 0x20) fprintf(f, "\\u%04x", c);
        else fputc(c, f);
    }
    fputc('"', f);
}

static void jsonw(FILE *f, jlong h)
{
    char b[64];
    const char *sep = "";
    fputc('{', f);
    for (Val *v = obj(h) ? obj(h)->v : NULL; v; v = v->next) {
        if (v->t == 'M') continue;
        fprintf(f, "%s\"%c%s\":", sep, tolower((unsigned char) v->k[0]), v->k + 1);
        sep = ",";
        if (v->t == 'S') jsonstr(f, v->p);
        else if (v->t != 'A') fputs(fmtnum(v, b), f);
        else {
            fputc('[', f);
            for (int j = 0; j < v->n; j++) { if (j) fputc(',', f); jsonw(f, KID(v, j)); }
            fputc(']', f);
        }
    }
    fputc('}', f);
}

static jstring json(JNIEnv *e, jlong h)
{
    char *s = NULL;
    size_t n;
    FILE *f = open_memstream(&s, &n);
    LOCK;
    jsonw(f, h);
    UNLOCK;
    fclose(f);
    jstring r = (*e)->NewStringUTF(e, s);
    free(s);
    return r;
}

static const char *ws(const char *p) { while (isspace((unsigned char) *p)) p++; return p; }

/* Reads the string at p (at its quote) into *out, as modified UTF-8. */
static const char *jstrr(const char *p, char **out)
{
    char *q = *out = malloc(strlen(p) * 2 + 1);
    for (p++; *p && *p != '"'; p++) {
        if (*p != '\\') { *q++ = *p; continue; }
        unsigned c = 0;
        switch (*++p) {
        case 'n': *q++ = '\n'; break;
        case 't': *q++ = '\t'; break;
        case 'r': *q++ = '\r'; break;
        case 'b': *q++ = '\b'; break;
        case 'f': *q++ = '\f'; break;
        case 0: p--; break;
        case 'u':
            for (int m = 0; m < 4 && isxdigit((unsigned char) p[1]); m++, p++)
                c = c * 16 + (isdigit((unsigned char) p[1]) ? p[1] - '0' : (p[1] | 32) - 'a' + 10);
            if (c && c < 0x80) *q++ = c;
            else if (c < 0x800) { *q++ = 0xC0 | c >> 6; *q++ = 0x80 | (c & 63); }
            else { *q++ = 0xE0 | c >> 12; *q++ = 0x80 | (c >> 6 & 63); *q++ = 0x80 | (c & 63); }
            break;
        default: *q++ = *p;
        }
    }
    *q = 0;
    return *p ? p + 1 : p;
}

static const char *jobj(const char *p, jlong h);

/* Reads the value at p; stores it under k in h unless h is 0. */
static const char *jval(const char *p, jlong h, const char *k)
{
    char *s, *end;
    if (*p == '{') return jobj(p, 0);
    if (*p == '[') {
        if (h) put(h, k, 'A', 0, 0, NULL);
        for (p = ws(p + 1); *p && *p != ']'; ) {
            if (*p == '{' && h) { jlong c = onew(); p = jobj(p, c); add(h, k, c); }
            else p = jval(p, 0, NULL);
            p = ws(p);
            if (*p == ',') p = ws(p + 1);
            else if (*p != ']') break;
        }
        return *p == ']' ? p + 1 : p;
    }
    if (*p == '"') { p = jstrr(p, &s); if (h) put(h, k, 'S', 0, 0, s); free(s); return p; }
    if (!strncmp(p, "true", 4) || !strncmp(p, "false", 5)) {
        if (h) put(h, k, 'B', *p == 't', 0, NULL);
        return p + (*p == 't' ? 4 : 5);
    }
    if (!strncmp(p, "null", 4)) return p + 4;
    double d = strtod(p, &end);
    if (h && end > p) {
        if (memchr(p, '.', end - p) || memchr(p, 'e', end - p) || memchr(p, 'E', end - p)) put(h, k, 'D', 0, d, NULL);
        else put(h, k, 'I', strtoll(p, NULL, 10), 0, NULL);
    }
    return end;
}

static const char *jobj(const char *p, jlong h)
{
    char *k;
    if (*p != '{') return p;
    for (p = ws(p + 1); *p == '"'; ) {
        p = ws(jstrr(p, &k));
        if (*p == ':') p = ws(p + 1);
        k[0] = toupper((unsigned char) k[0]);
        p = ws(jval(p, *k ? h : 0, k));
        free(k);
        if (*p == ',') p = ws(p + 1);
    }
    return *p == '}' ? p + 1 : p;
}

/* Java side helpers. */
static char *jstr(JNIEnv *e, jstring s)
{
    if (!s) return strdup("");
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

static jstring jtext(JNIEnv *e, jlong h, const char *k, jstring def)
{
    char *s = text(h, k);
    jstring r = s ? (*e)->NewStringUTF(e, s) : def ? def : (*e)->NewStringUTF(e, "");
    free(s);
    return r;
}

static void puts_(JNIEnv *e, jlong h, const char *k, jstring s) { char *c = jstr(e, s); put(h, k, 'S', 0, 0, c); free(c); }

static void putm(JNIEnv *e, jlong h, const char *k, jfloatArray a)
{
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    jfloat *f = malloc(n * sizeof *f + 1);
    if (n) (*e)->GetFloatArrayRegion(e, a, 0, n, f);
    LOCK;
    Val *v = slot(h, k);
    if (v) { v->t = 'M'; v->p = f; v->n = n; } else free(f);
    UNLOCK;
}

static void put3(jlong h, const char *k, double x, double y, double z)
{
    char b[64];
    double v[3] = { x, y, z };
    for (int j = 0; j < 3; j++) { sprintf(b, "%s%c", k, "XYZ"[j]); put(h, b, 'E', 0, v[j], NULL); }
}

static jlongArray jarr(JNIEnv *e, jlong *a, int n)
{
    jlongArray r = (*e)->NewLongArray(e, n);
    if (n) (*e)->SetLongArrayRegion(e, r, 0, n, a);
    return r;
}

/* Lists of child objects: the catalog's installed copies and an entity's children. */
static Val none = { .t = 'A' };

static Val *list(jlong h, const char *k) { Val *v = find(h, k); return v && v->t == 'A' ? v : &none; }

static int idx(Val *l, const char *idk, jlong id)
{
    for (int j = 0; j < l->n; j++) if (geti(KID(l, j), idk, 0) == id) return j;
    return -1;
}

static int has(jlong h, const char *k, const char *idk, jlong id) { LOCK; int r = idx(list(h, k), idk, id) >= 0; UNLOCK; return r; }

static jlong pick(jlong h, const char *k, const char *idk, jlong id)
{
    LOCK;
    Val *l = list(h, k);
    int j = idx(l, idk, id);
    jlong r = j < 0 ? 0 : KID(l, j);
    UNLOCK;
    return r;
}

/* Copies of the objects in h's list k; with lk, only those that ch's list lk names by idk, or
   (ch 0) those whose own list lk names id. */
static jlongArray copies(JNIEnv *e, jlong h, const char *k, const char *lk, const char *idk, jlong ch, jlong id)
{
    LOCK;
    Val *l = list(h, k);
    jlong *r = malloc(l->n * sizeof *r + 1);
    int n = 0;
    for (int j = 0; j < l->n; j++) {
        jlong x = KID(l, j);
        if (!lk || has(ch ? ch : x, lk, idk, ch ? geti(x, idk, 0) : id)) r[n++] = ocopy(x);
    }
    UNLOCK;
    jlongArray a = jarr(e, r, n);
    free(r);
    return a;
}

/* One line per native method. P names the class being defined (package path with _). */
#define FN(R, P, N) FN_(R, P, N)
#define FN_(R, P, N) JNIEXPORT R JNICALL Java_com_im360_##P##_##N
#define ARGS JNIEnv *e, jobject o, jlong h
#define CREATE FN(jlong, P, jniCreate)(JNIEnv *e, jobject o) { return onew(); }
#define INIT FN(void, P, jniInit)(ARGS) {}
#define FREE FN(void, P, jniDestroy)(ARGS) { ofree(h); }
#define FREER(R) FN(R, P, jniDestroy)(ARGS) { ofree(h); return 0; }
#define SINGLE FN(jlong, P, jniGetHandle)(JNIEnv *e, jobject o) { static jlong one; return single(&one); }
#define VALID FN(jboolean, P, jniIsHandleValid)(JNIEnv *e, jclass c, jlong h) { return live(h); }
#define GI(K, T) FN(T, P, jniGet##K)(ARGS) { return (T) geti(h, #K, 0); }
#define GF(K, T, D) FN(T, P, jniGet##K)(ARGS) { return (T) getd(h, #K, D); }
#define GB(K) FN(jboolean, P, jniGet##K)(ARGS) { return geti(h, #K, 0) != 0; }
#define GS(K) FN(jstring, P, jniGet##K)(ARGS) { return jtext(e, h, #K, NULL); }
#define SI(K, T) FN(void, P, jniSet##K)(ARGS, T v) { put(h, #K, 'I', v, 0, NULL); }
#define SF(K, T, C) FN(void, P, jniSet##K)(ARGS, T v) { put(h, #K, C, 0, v, NULL); }
#define SB(K) FN(void, P, jniSet##K)(ARGS, jboolean v) { put(h, #K, 'B', v != 0, 0, NULL); }
#define SS(K) FN(void, P, jniSet##K)(ARGS, jstring v) { puts_(e, h, #K, v); }
#define PI(K) GI(K, jint) SI(K, jint)
#define PL(K) GI(K, jlong) SI(K, jlong)
#define PF(K) GF(K, jfloat, 0) SF(K, jfloat, 'E')
#define PD(K) GF(K, jdouble, 0) SF(K, jdouble, 'D')
#define PB(K) GB(K) SB(K)
#define PS(K) GS(K) SS(K)
#define PUTI(K, V) put(h, K, 'I', V, 0, NULL)
#define PUTF(K, V) put(h, K, 'E', 0, V, NULL)

/* Settings and logging. */
#define P Config
SINGLE INIT FREE
#undef P

#define P util_PropertyBag
CREATE INIT FREE
FN(jboolean, P, jniFromFile)(ARGS, jstring f) { char *s = jstr(e, f); jboolean r = readprops(h, s); free(s); return r; }
#define BAG(N, T, R, X) \
    FN(R, P, jniGet##N)(ARGS, jstring key, T d) { char *k = jstr(e, key); R r = X; free(k); return r; } \
    FN(void, P, jniSet##N)(ARGS, jstring key, T v)
BAG(Bool, jboolean, jboolean, geti(h, k, d) != 0) { char *k = jstr(e, key); put(h, k, 'B', v != 0, 0, NULL); free(k); }
BAG(Int, jint, jint, geti(h, k, d)) { char *k = jstr(e, key); put(h, k, 'I', v, 0, NULL); free(k); }
BAG(Float, jfloat, jfloat, getd(h, k, d)) { char *k = jstr(e, key); put(h, k, 'E', 0, v, NULL); free(k); }
BAG(Double, jdouble, jdouble, getd(h, k, d)) { char *k = jstr(e, key); put(h, k, 'D', 0, v, NULL); free(k); }
BAG(String, jstring, jstring, jtext(e, h, k, d)) { char *k = jstr(e, key); puts_(e, h, k, v); free(k); }
#undef P

#define P util_Logger
SINGLE INIT FREE
FN(jboolean, P, jniOpen)(ARGS, jstring path, jboolean out)
{
    char *s = jstr(e, path);
    for (char *c = *s ? strchr(s + 1, '/') : NULL; c; c = strchr(c + 1, '/')) { *c = 0; mkdir(s, 0777); *c = '/'; }
    FILE *f = fopen(s, "a");
    if (f) { fclose(f); put(h, "Path", 'S', 0, 0, s); put(h, "Stdout", 'B', out != 0, 0, NULL); }
    free(s);
    return f != NULL;
}
static void logline(JNIEnv *e, jlong h, const char *level, jstring tag, jstring msg)
{
    char *t = jstr(e, tag), *m = jstr(e, msg), *path = text(h, "Path");
    FILE *f = path ? fopen(path, "a") : NULL;
    if (f) { fprintf(f, "%s %s: %s\n", level, t, m); fclose(f); }
    if (geti(h, "Stdout", 0)) { printf("%s %s: %s\n", level, t, m); fflush(stdout); }
    free(t); free(m); free(path);
}
#define LOG(N, L) FN(void, P, jni##N)(ARGS, jstring t, jstring m) { logline(e, h, L, t, m); }
LOG(Debug, "DEBUG") LOG(Info, "INFO") LOG(Warn, "WARN") LOG(Error, "ERROR")
#undef P

#define P util_MediaUtil
FN(jint, P, jniGetMediaType)(JNIEnv *e, jclass c, jstring path)
{
    static const char *types[] = { " mp4 m4v 3gp webm mkv mov ", " jpg jpeg png bmp gif ", " mp3 wav ogg aac m4a " };
    char *s = jstr(e, path), *dot = strrchr(s, '.'), b[16];
    int r = 0;
    if (dot && !strchr(dot, '/') && strlen(dot) < 14) {
        sprintf(b, " %s ", dot + 1);
        for (char *q = b; *q; q++) *q = tolower((unsigned char) *q);
        for (int j = 0; j < 3 && !r; j++) if (strstr(types[j], b)) r = j + 1;
    }
    free(s);
    return r;
}
#undef P

/* Scene graph. */
#define P math_Transform
CREATE FREER(jlong) INIT
PF(X) PF(Y) PF(Z) PF(RotationX) PF(RotationY) PF(RotationZ)
GF(ScaleX, jfloat, 1) GF(ScaleY, jfloat, 1) GF(ScaleZ, jfloat, 1)
SF(ScaleX, jfloat, 'E') SF(ScaleY, jfloat, 'E') SF(ScaleZ, jfloat, 'E')
FN(void, P, jniSetPosition)(ARGS, jfloat x, jfloat y, jfloat z) { put3(h, "", x, y, z); }
FN(void, P, jniSetRotation)(ARGS, jfloat x, jfloat y, jfloat z) { put3(h, "Rotation", x, y, z); }
FN(void, P, jniSetScale)(ARGS, jfloat x, jfloat y, jfloat z) { put3(h, "Scale", x, y, z); }
FN(void, P, jniSetUniformScale)(ARGS, jfloat s) { put3(h, "Scale", s, s, s); }
#undef P

#define P scene_Node
CREATE FREER(jlong) INIT
#undef P

#define P scene_Camera
CREATE PF(Fov) PF(FovRangeMax) PF(FovRangeMin)
#undef P

#define P scene_Scene
FREE GI(Camera, jlong) SI(Camera, jlong) PB(IsActive)
FN(jboolean, P, jniFromFile)(ARGS, jstring f) { char *s = jstr(e, f); jboolean r = readprops(h, s); free(s); return r; }
#undef P

static jlong newscene(void) { jlong s = onew(); put(s, "Camera", 'I', onew(), 0, NULL); return s; }

#define P scene_BasicScene
VALID INIT SB(UserMotionEnabled) PF(Time) PB(Paused) GF(Duration, jfloat, 0)
FN(jlong, P, jniCreate)(JNIEnv *e, jobject o) { return newscene(); }
FN(void, P, jniSetMotionDataMatrix)(ARGS, jint orientation, jfloatArray m, jfloat x, jfloat y, jfloat z)
{
    PUTI("Orientation", orientation);
    putm(e, h, "MotionMatrix", m);
    put3(h, "Gravity", x, y, z);
}
FN(void, P, jniSetScreenEffectMatrix)(ARGS, jstring name, jfloatArray m) { char *k = jstr(e, name); putm(e, h, k, m); free(k); }
FN(jboolean, P, jniSetMediaTexture)(ARGS, jlong t) { PUTI("MediaTexture", t); return live(h) && (!t || live(t)); }
FN(void, P, jniBuildScreenFromMeta)(ARGS, jstring meta) { puts_(e, h, "Meta", meta); }
#undef P

/* Textures. */
static jint glids;

#define P texture_GLTexture
FN(jlong, P, jniCreateWithGl)(JNIEnv *e, jobject o, jint gl, jint flags)
{
    jlong h = onew();
    PUTI("GlHandle", gl);
    PUTI("Flags", flags);
    return h;
}
FN(jlong, P, jniCreate)(JNIEnv *e, jobject o, jint format)
{
    jlong h = onew();
    PUTI("Format", format);
    LOCK;
    PUTI("GlHandle", ++glids);
    UNLOCK;
    return h;
}
FREER(jint) SI(Width, jint) SI(Height, jint) GI(GlHandle, jint)
#undef P

#define P texture_VideoHistoryTexture
CREATE FREE
FN(jboolean, P, jniInit)(ARGS, jint flags, jint w, jint ht)
{
    PUTI("Flags", flags);
    PUTI("Width", w);
    PUTI("Height", ht);
    return live(h);
}
#undef P

#define P device_DeviceInfo
CREATE FREE INIT VALID GF(2DScreenRotation, jfloat, 0)
#undef P

#define P render_ShaderProgramPool
SINGLE INIT FREE SS(RootPath)
FN(void, P, jniClearAll)(ARGS) {}
#undef P

/* Player. */
#define P player_Player
FREER(jlong) PL(Scene) PI(ViewMode) SB(Active)
FN(jlong, P, jniCreate)(JNIEnv *e, jobject o) { jlong h = onew(); PUTI("Scene", newscene()); return h; }
FN(jlong, P, jniInit)(ARGS) { return h; }
FN(jboolean, P, jniLoadMedia)(ARGS, jstring path)
{
    char *s = jstr(e, path);
    jboolean r = live(h) && isfile(s);
    if (r) { put(h, "Media", 'S', 0, 0, s); PUTI("Scene", newscene()); }
    free(s);
    return r;
}
static jboolean load(jlong h, const char *k, jlong x) { jboolean r = live(h) && live(x); if (r) PUTI(k, x); return r; }
FN(jboolean, P, jniLoadPackage)(ARGS, jlong x) { return load(h, "Package", x); }
FN(jboolean, P, jniLoadVideo)(ARGS, jlong x) { return load(h, "Video", x); }
FN(void, P, jniPan)(ARGS, jint state, jfloat x, jfloat y, jfloat lx, jfloat ly)
{
    PUTI("PanState", state);
    PUTF("PanX", x); PUTF("PanY", y); PUTF("PanLastX", lx); PUTF("PanLastY", ly);
}
FN(void, P, jniPinch)(ARGS, jint state, jfloat change) { PUTI("PinchState", state); PUTF("Pinch", change); }
FN(void, P, jniTap)(ARGS, jint state, jfloat x, jfloat y) { PUTI("TapState", state); PUTF("TapX", x); PUTF("TapY", y); }
FN(void, P, jniRender)(ARGS) { LOCK; PUTI("Frames", geti(h, "Frames", 0) + 1); UNLOCK; }
FN(void, P, jniResize)(ARGS, jint w, jint ht) { PUTI("Width", w); PUTI("Height", ht); }
FN(void, P, jniRestoreResources)(ARGS) {}
FN(jboolean, P, jniToFile)(ARGS, jstring path) { char *s = jstr(e, path); jboolean r = writeprops(h, s); free(s); return r; }
#undef P

/* Events: listeners are kept per dispatcher; nothing raises events. */
#define P event_Event
FREE INIT GI(EventId, jint) GS(Message)
FN(void, P, jniStopPropagation)(ARGS) { put(h, "Stopped", 'B', 1, 0, NULL); }
#undef P

#define P event_CatalogEvent
VALID GI(EntityId, jlong) GI(InstallType, jint) GS(SourceFile) GI(StatusCode, jint)
#undef P

#define P event_EventDispatcher
CREATE INIT FREE
FN(void, P, jniAddEventListener)(ARGS, jlong l) { char k[32]; sprintf(k, "Listener%lld", (long long) l); put(h, k, 'I', l, 0, NULL); }
FN(void, P, jniRemoveEventListener)(ARGS, jlong l) { char k[32]; sprintf(k, "Listener%lld", (long long) l); odel(h, k); }
#undef P

#define P event_EventListener
CREATE INIT FREE
#undef P

#define P event_EventManager
SINGLE INIT FREE
FN(void, P, jniDispatchEvents)(ARGS) {}
#undef P

/* Catalog: copies of installed entities, with the source file they came from. Statuses as
   Catalog.toResultCode reads them. */
enum { SUCCESS, ALREADY_INSTALLED, INVALID_LICENSE, INVALID_PACKAGE, PACKAGE_NOT_FOUND, SOURCE_NOT_FOUND,
       ENTITY_NOT_FOUND, INVALID_ENTITY, FAILED };

static jint install(JNIEnv *e, jlong cat, jstring src, jlong ent, const char *k, const char *idk)
{
    char *s = src ? jstr(e, src) : NULL;
    jint r = SUCCESS;
    LOCK;
    if (!obj(ent)) r = INVALID_ENTITY;
    else if (idx(list(cat, k), idk, geti(ent, idk, 0)) >= 0) r = ALREADY_INSTALLED;
    else if (s && !isfile(s)) r = SOURCE_NOT_FOUND;
    else {
        jlong c = ocopy(ent);
        if (s) put(c, "SourceFile", 'S', 0, 0, s);
        add(cat, k, c);
    }
    UNLOCK;
    free(s);
    return r;
}

static jint uninstall(jlong cat, const char *k, const char *idk, jlong id, jint missing)
{
    LOCK;
    Val *l = list(cat, k);
    int j = idx(l, idk, id);
    if (j >= 0) { ofree(KID(l, j)); memmove(&KID(l, j), &KID(l, j + 1), (--l->n - j) * sizeof(jlong)); }
    UNLOCK;
    return j >= 0 ? SUCCESS : missing;
}

static jint uninstallin(jlong cat, jlong ch, const char *k, const char *idk, jint missing)
{
    LOCK;
    Val *l = list(ch, k);
    jint r = obj(ch) ? SUCCESS : INVALID_ENTITY;
    for (int j = 0; j < l->n; j++) uninstall(cat, k, idk, geti(KID(l, j), idk, 0), missing);
    UNLOCK;
    return r;
}

static jlong chanof(jlong cat, jlong id) { jlong ch = pick(cat, "Channels", "ChannelId", id); return ch ? ch : -1; }

#define P catalog_Catalog
SINGLE INIT FREE
FN(jint, P, jniInstallPackage)(ARGS, jstring s, jlong x) { return install(e, h, s, x, "Packages", "PackageId"); }
FN(jint, P, jniInstallVideo)(ARGS, jstring s, jlong x) { return install(e, h, s, x, "Videos", "VideoId"); }
FN(jint, P, jniInstallChannel)(ARGS, jlong x) { return install(e, h, NULL, x, "Channels", "ChannelId"); }
FN(jint, P, jniCancelInstall)(ARGS, jstring s) { return ENTITY_NOT_FOUND; }
FN(jint, P, jniDeletePackage)(ARGS, jlong id) { return uninstall(h, "Packages", "PackageId", id, PACKAGE_NOT_FOUND); }
FN(jint, P, jniDeleteVideo)(ARGS, jlong id) { return uninstall(h, "Videos", "VideoId", id, ENTITY_NOT_FOUND); }
FN(jint, P, jniDeletePackagesInChannel)(ARGS, jlong ch) { return uninstallin(h, ch, "Packages", "PackageId", PACKAGE_NOT_FOUND); }
FN(jint, P, jniDeleteVideosInChannel)(ARGS, jlong ch) { return uninstallin(h, ch, "Videos", "VideoId", ENTITY_NOT_FOUND); }
FN(jlong, P, jniGetInstalledPackageCount)(ARGS) { LOCK; jlong n = list(h, "Packages")->n; UNLOCK; return n; }
FN(jlong, P, jniGetInstalledVideoCount)(ARGS) { LOCK; jlong n = list(h, "Videos")->n; UNLOCK; return n; }
FN(jboolean, P, jniIsPackageInstalled)(ARGS, jlong id) { return has(h, "Packages", "PackageId", id); }
FN(jboolean, P, jniIsVideoInstalled)(ARGS, jlong id) { return has(h, "Videos", "VideoId", id); }
FN(jlong, P, jniGetPackage)(ARGS, jlong id) { return ocopy(pick(h, "Packages", "PackageId", id)); }
FN(jlong, P, jniGetVideo)(ARGS, jlong id) { return ocopy(pick(h, "Videos", "VideoId", id)); }
FN(jlong, P, jniGetChannel)(ARGS, jlong id, jint res, jint w, jint ht) { return ocopy(pick(h, "Channels", "ChannelId", id)); }
FN(jlongArray, P, jniGetPackages)(ARGS) { return copies(e, h, "Packages", NULL, NULL, 0, 0); }
FN(jlongArray, P, jniGetVideos)(ARGS) { return copies(e, h, "Videos", NULL, NULL, 0, 0); }
FN(jlongArray, P, jniGetChannelPackages)(ARGS, jlong id) { return copies(e, h, "Packages", "Packages", "PackageId", chanof(h, id), 0); }
FN(jlongArray, P, jniGetChannelVideos)(ARGS, jlong id) { return copies(e, h, "Videos", "Videos", "VideoId", chanof(h, id), 0); }
FN(jlongArray, P, jniGetPackageChannels)(ARGS, jlong id, jboolean all) { return copies(e, h, "Channels", "Packages", "PackageId", 0, id); }
FN(jlongArray, P, jniGetVideoChannels)(ARGS, jlong id, jboolean all) { return copies(e, h, "Channels", "Videos", "VideoId", 0, id); }
#undef P

/* Web service: nothing is reachable, so loaders find nothing. The package memory keeps copies. */
#define P ws_Ws360
FN(jlong, P, jniLoadChannel)(JNIEnv *e, jclass c, jstring type, jint medium) { return 0; }
FN(jlong, P, jniLoadSource)(JNIEnv *e, jclass c, jstring type, jint medium) { return 0; }
FN(jlongArray, P, jniLoadChannels)(JNIEnv *e, jclass c, jstring type, jint quality) { return jarr(e, NULL, 0); }
FN(jlongArray, P, jniLoadSources)(JNIEnv *e, jclass c, jstring type, jint quality) { return jarr(e, NULL, 0); }
#undef P

#define P ws_Channels
CREATE FREER(jlong) INIT GI(LastResponseCode, jint)
FN(jlongArray, P, jniGetChannelList)(ARGS, jboolean all, jint offset) { return jarr(e, NULL, 0); }
FN(jlong, P, jniLoadChannel)(ARGS, jlong source, jint medium, jint quality, jint size) { return 0; }
#undef P

static jlong memory;

#define P ws_Packages
CREATE FREER(jlong) INIT
FN(jlong, P, jniLoadPackage)(ARGS, jlong source, jint size) { return 0; }
FN(jboolean, P, jniRememberPackage)(JNIEnv *e, jclass c, jstring key, jlong h)
{
    char *k = jstr(e, key);
    LOCK;
    jlong m = single(&memory), x = live(h) ? ocopy(h) : 0;
    if (x) { ofree(geti(m, k, 0)); put(m, k, 'I', x, 0, NULL); }
    UNLOCK;
    free(k);
    return x != 0;
}
FN(jboolean, P, jniRecallPackage)(JNIEnv *e, jclass c, jstring key, jlong h)
{
    char *k = jstr(e, key);
    LOCK;
    jlong x = geti(single(&memory), k, 0);
    jboolean r = live(x) && live(h);
    if (r) { oclear(h); for (Val *v = obj(x)->v; v; v = v->next) vcopy(h, v); }
    UNLOCK;
    free(k);
    return r;
}
FN(void, P, jniForgetPackage)(JNIEnv *e, jclass c, jstring key)
{
    char *k = jstr(e, key);
    LOCK;
    jlong m = single(&memory);
    ofree(geti(m, k, 0));
    odel(m, k);
    UNLOCK;
    free(k);
}
#undef P

/* Entities: fields by getter name, JSON, and child lists handed out as copies. */
#define ENTITY CREATE INIT FREER(jlong) \
    FN(void, P, jniClear)(ARGS) { oclear(h); } \
    FN(jstring, P, jniGetJson)(ARGS) { return json(e, h); } \
    FN(void, P, jniParseJson)(ARGS, jstring s) { char *c = jstr(e, s); jobj(ws(c), h); free(c); }
#define KIDS(K) FN(jlongArray, P, jniGet##K)(ARGS) { return copies(e, h, #K, NULL, NULL, 0, 0); }

#define P ws_entities_VideoEntity
ENTITY PL(SourceId) PL(VideoAudioBitrate) PI(VideoAudioChannels) PS(VideoAudioCodec) PL(VideoAudioFrequency)
PL(VideoBitrate) PS(VideoCity) PS(VideoCodec) PS(VideoCountry) PS(VideoDateAdded) PS(VideoDateUpdated)
PS(VideoDescription) PF(VideoDuration) PS(VideoExternalUrl) PS(VideoFile) PL(VideoFilesize) PS(VideoFormat)
PF(VideoFps) PI(VideoHeight) PL(VideoId) PS(VideoKeywords) PD(VideoLatitude) PD(VideoLongitude)
PS(VideoMetaComment) PS(VideoName) PS(VideoPath) PS(VideoState) PS(VideoThumb) PS(VideoThumb2x)
PS(VideoThumb2xUrl) PS(VideoThumbUrl) PS(VideoUrl) PI(VideoWidth) PS(VideoZip)
#undef P

#define P ws_entities_PackageEntity
ENTITY PS(PackageCity) PS(PackageCountry) PS(PackageDateAdded) PS(PackageDateUpdated) PS(PackageDescription)
PS(PackageFile) PL(PackageId) PS(PackageKeywords) PD(PackageLatitude) PD(PackageLongitude) PS(PackageName)
PS(PackageStart) PS(PackageState) PS(PackageThumb) PS(PackageThumb2x) PS(PackageThumb2xUrl)
PS(PackageThumbUrl) PS(PackageUrl)
#undef P

#define P ws_entities_SourceEntity
ENTITY PS(SourceAddress) PF(SourceCameraOffsetHeading) PS(SourceCity) PS(SourceCountry) PS(SourceDateAdded)
PS(SourceDateUpdated) PS(SourceDescription) PF(SourceFramesFps) PL(SourceId) PS(SourceKeywords)
PD(SourceLatitude) PD(SourceLongitude) PS(SourceName) PS(SourceState) PS(SourceZip) KIDS(Packages) KIDS(Videos)
#undef P

#define P ws_entities_ChannelEntity
ENTITY PB(ChannelActive) PS(ChannelDateAdded) PS(ChannelDateUpdated) PL(ChannelId) PS(ChannelName)
PL(ChannelParentId) PB(ChannelPublic) PS(ChannelThumbUrl) KIDS(Channels) KIDS(Packages) KIDS(Sources) KIDS(Videos)
#undef P
