/*
 * Stand-in for the native BIM model renderer libmodelView (the real library can't be had here).
 *
 * It defines every `native` method of net.sollavia.layer (YZModelData, YZModelView, YZModelTool)
 * over JNI so the Java layer runs, and keeps what it is given in plain in-memory state:
 *   - data core (YZModelData.m_dataCorePtr): the opened model paths, the components and storeys
 *     read from them, the loaded component / axis-grid files, font names;
 *   - view core (YZModelView.m_viewCorePtr): size, camera (orbit centre, yaw, pitch, distance;
 *     changed by touches, reset by revertHomePosition), highlighted / hidden / transparent entity
 *     ids, batches, background colour, transparency, section box (open, shown, mode, box floats),
 *     measurement (open, type, tapped points), person roaming flags, navigate assist, minimap,
 *     pushpins, panels, component trees.
 * It draws nothing: nativeRenderOneFrame only reports whether anything changed since the last frame.
 * Queries search what was kept. Callbacks into Java go only where the Java layer expects them:
 * the tree-building callbacks of YZModelView (createNode, addChildNode, setNodeCheckState),
 * callStateCallback(1, n) when the highlighted set changes, callSinglePickCallback(x, y) for a
 * single tap once nativeInitSinglePickCallBack was called, callMeasureCallback(1) when a
 * surface-to-surface measurement can't be made (the stand-in has no geometry, so it never can).
 *
 * What a model is here: nativeLoadModel(path) opens any existing file or folder. The components and
 * storeys of the model are read from a plain text index: the file itself, or <folder>/components.txt
 * (a folder without one opens with no components). One record per line, fields separated by tabs,
 * lines starting with '#' and unknown lines ignored:
 *   project    <project name>                      (default: the file / folder name)
 *   storey     <guid> <name> <elevation> <height>
 *   component  <guid> <name> <id> <domain> <category> <type> <floor> [<group>/<key>=<value> ...]
 * The real renderer's own model format is not read.
 *
 * Built by build/android-res.sh:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/native/libmodelView.so stubs/native/modelView.c
 */
#include <jni.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* ================================================================== small helpers */

static char *xstrdup(const char *s) {
    size_t n;
    char *r;
    if (s == NULL) s = "";
    n = strlen(s);
    r = (char *) malloc(n + 1);
    memcpy(r, s, n + 1);
    return r;
}

typedef struct {
    char **v;
    int n, cap;
} StrList;

static void sl_add(StrList *l, const char *s) {
    if (l->n == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 8;
        l->v = (char **) realloc(l->v, sizeof(char *) * l->cap);
    }
    l->v[l->n++] = xstrdup(s);
}

static int sl_index(const StrList *l, const char *s) {
    int i;
    for (i = 0; i < l->n; i++)
        if (strcmp(l->v[i], s) == 0) return i;
    return -1;
}

static int sl_has(const StrList *l, const char *s) { return sl_index(l, s) >= 0; }

/* adds s unless present; 1 if added */
static int sl_put(StrList *l, const char *s) {
    if (sl_has(l, s)) return 0;
    sl_add(l, s);
    return 1;
}

static void sl_remove_at(StrList *l, int i) {
    free(l->v[i]);
    memmove(l->v + i, l->v + i + 1, sizeof(char *) * (l->n - i - 1));
    l->n--;
}

/* removes s; 1 if it was there */
static int sl_remove(StrList *l, const char *s) {
    int i = sl_index(l, s);
    if (i < 0) return 0;
    sl_remove_at(l, i);
    return 1;
}

static void sl_clear(StrList *l) {
    int i;
    for (i = 0; i < l->n; i++) free(l->v[i]);
    l->n = 0;
}

static void sl_free(StrList *l) {
    sl_clear(l);
    free(l->v);
    l->v = NULL;
    l->cap = 0;
}

/* growable text buffer */
typedef struct {
    char *s;
    size_t n, cap;
} Buf;

static void buf_printf(Buf *b, const char *fmt, ...) {
    va_list ap;
    int need;
    va_start(ap, fmt);
    need = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (need < 0) return;
    if (b->n + (size_t) need + 1 > b->cap) {
        b->cap = (b->n + (size_t) need + 1) * 2;
        b->s = (char *) realloc(b->s, b->cap);
    }
    va_start(ap, fmt);
    vsnprintf(b->s + b->n, (size_t) need + 1, fmt, ap);
    va_end(ap);
    b->n += (size_t) need;
}

static int lower_ascii(int c) { return (c >= 'A' && c <= 'Z') ? c + ('a' - 'A') : c; }

/* substring test, ASCII letters without regard to case */
static int contains_nocase(const char *hay, const char *needle) {
    size_t i, j, hn = strlen(hay), nn = strlen(needle);
    if (nn == 0) return 1;
    for (i = 0; i + nn <= hn; i++) {
        for (j = 0; j < nn; j++)
            if (lower_ascii((unsigned char) hay[i + j]) != lower_ascii((unsigned char) needle[j])) break;
        if (j == nn) return 1;
    }
    return 0;
}

static int path_exists(const char *p, int *isDir) {
    struct stat st;
    if (p == NULL || *p == 0 || stat(p, &st) != 0) return 0;
    if (isDir) *isDir = S_ISDIR(st.st_mode) ? 1 : 0;
    return 1;
}

/* copy without trailing '/' (a lone "/" stays) */
static char *norm_path(const char *p) {
    char *r = xstrdup(p);
    size_t n = strlen(r);
    while (n > 1 && r[n - 1] == '/') r[--n] = 0;
    return r;
}

static const char *base_name(const char *p) {
    const char *s = strrchr(p, '/');
    return s ? s + 1 : p;
}

static float clampf(float x, float lo, float hi) { return x < lo ? lo : (x > hi ? hi : x); }

/* angle in degrees into (-360, 360) */
static float wrap_degrees(float a) {
    while (a >= 360.f) a -= 360.f;
    while (a <= -360.f) a += 360.f;
    return a;
}

/* square root by Newton's method (keeps the library free of libm) */
static float sqrt_f(float x) {
    float r;
    int i;
    if (!(x > 0.f)) return 0.f;
    r = x > 1.f ? x : 1.f;
    for (i = 0; i < 40; i++) r = 0.5f * (r + x / r);
    return r;
}

/* ================================================================== JNI helpers */

static jclass g_arrayList, g_list, g_linkedHashMap, g_string;
static jmethodID g_alInit, g_alAdd, g_listSize, g_listGet, g_lhmInit, g_lhmPut, g_strInitBytes, g_strGetBytes;

static void jni_init(JNIEnv *env) {
    jclass c;
    if (g_arrayList != NULL) return;
    c = (*env)->FindClass(env, "java/util/ArrayList");
    g_alInit = (*env)->GetMethodID(env, c, "<init>", "()V");
    g_alAdd = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
    g_arrayList = (jclass) (*env)->NewGlobalRef(env, c);
    c = (*env)->FindClass(env, "java/util/List");
    g_listSize = (*env)->GetMethodID(env, c, "size", "()I");
    g_listGet = (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;");
    g_list = (jclass) (*env)->NewGlobalRef(env, c);
    c = (*env)->FindClass(env, "java/util/LinkedHashMap");
    g_lhmInit = (*env)->GetMethodID(env, c, "<init>", "()V");
    g_lhmPut = (*env)->GetMethodID(env, c, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    g_linkedHashMap = (jclass) (*env)->NewGlobalRef(env, c);
    c = (*env)->FindClass(env, "java/lang/String");
    g_strInitBytes = (*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V");
    g_strGetBytes = (*env)->GetMethodID(env, c, "getBytes", "(Ljava/lang/String;)[B");
    g_string = (jclass) (*env)->NewGlobalRef(env, c);
}

/* the charset Java uses for file names (sun.jnu.encoding), so paths reach the file system as Java's own
 * file calls send them */
static char g_jnu[64];

static const char *jnu_charset(JNIEnv *env) {
    if (g_jnu[0] == 0) {
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, "sun.jnu.encoding");
        jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
        const char *c;
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        snprintf(g_jnu, sizeof(g_jnu), "UTF-8");
        if (val != NULL && (c = (*env)->GetStringUTFChars(env, val, NULL)) != NULL) {
            snprintf(g_jnu, sizeof(g_jnu), "%s", c);
            (*env)->ReleaseStringUTFChars(env, val, c);
        }
        (*env)->DeleteLocalRef(env, key);
        if (val) (*env)->DeleteLocalRef(env, val);
        (*env)->DeleteLocalRef(env, sys);
    }
    return g_jnu;
}

/* Java String from text in the given charset */
static jstring jstr_cs(JNIEnv *env, const char *s, const char *charset) {
    jsize n;
    jbyteArray bytes;
    jstring cs, r;
    jni_init(env);
    if (s == NULL) s = "";
    n = (jsize) strlen(s);
    bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
    cs = (*env)->NewStringUTF(env, charset);
    r = (jstring) (*env)->NewObject(env, g_string, g_strInitBytes, bytes, cs);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, cs);
    return r;
}

/* malloc'd copy of a Java String in the given charset (NULL for null) */
static char *cstr_cs(JNIEnv *env, jstring s, const char *charset) {
    jstring cs;
    jbyteArray bytes;
    jsize n;
    char *r;
    if (s == NULL) return NULL;
    jni_init(env);
    cs = (*env)->NewStringUTF(env, charset);
    bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, g_strGetBytes, cs);
    (*env)->DeleteLocalRef(env, cs);
    if (bytes == NULL || (*env)->ExceptionCheck(env)) return NULL;
    n = (*env)->GetArrayLength(env, bytes);
    r = (char *) malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) r);
    r[n] = 0;
    (*env)->DeleteLocalRef(env, bytes);
    return r;
}

/* text (UTF-8) and file paths (file-name charset) */
static jstring jstr(JNIEnv *env, const char *s) { return jstr_cs(env, s, "UTF-8"); }
static char *cstr(JNIEnv *env, jstring s) { return cstr_cs(env, s, "UTF-8"); }
static jstring jpath(JNIEnv *env, const char *s) { return jstr_cs(env, s, jnu_charset(env)); }
static char *cpath(JNIEnv *env, jstring s) { return cstr_cs(env, s, jnu_charset(env)); }

static jobject new_array_list(JNIEnv *env) {
    jni_init(env);
    return (*env)->NewObject(env, g_arrayList, g_alInit);
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
    (*env)->CallBooleanMethod(env, list, g_alAdd, item);
}

static void list_add_str(JNIEnv *env, jobject list, const char *s) {
    jstring js = jstr(env, s);
    list_add(env, list, js);
    (*env)->DeleteLocalRef(env, js);
}

static jobject new_map(JNIEnv *env) {
    jni_init(env);
    return (*env)->NewObject(env, g_linkedHashMap, g_lhmInit);
}

static void map_put(JNIEnv *env, jobject map, jobject k, jobject v) {
    jobject old = (*env)->CallObjectMethod(env, map, g_lhmPut, k, v);
    if (old) (*env)->DeleteLocalRef(env, old);
}

static void map_put_str(JNIEnv *env, jobject map, const char *k, const char *v) {
    jstring jk = jstr(env, k), jv = jstr(env, v);
    map_put(env, map, jk, jv);
    (*env)->DeleteLocalRef(env, jk);
    (*env)->DeleteLocalRef(env, jv);
}

/* java.util.List<String> -> StrList (null elements skipped); paths != 0: file paths */
static void read_list(JNIEnv *env, jobject list, StrList *out, int paths) {
    jint i, n;
    if (list == NULL) return;
    jni_init(env);
    n = (*env)->CallIntMethod(env, list, g_listSize);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        jobject o = (*env)->CallObjectMethod(env, list, g_listGet, i);
        char *s = paths ? cpath(env, (jstring) o) : cstr(env, (jstring) o);
        if (s) {
            sl_add(out, s);
            free(s);
        }
        if (o) (*env)->DeleteLocalRef(env, o);
    }
}

static void read_str_list(JNIEnv *env, jobject list, StrList *out) { read_list(env, list, out, 0); }

static jlong get_long_field(JNIEnv *env, jobject obj, const char *name) {
    jclass c;
    jfieldID f;
    if (obj == NULL) return 0;
    c = (*env)->GetObjectClass(env, obj);
    f = (*env)->GetFieldID(env, c, name, "J");
    (*env)->DeleteLocalRef(env, c);
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetLongField(env, obj, f);
}

static void set_long_field(JNIEnv *env, jobject obj, const char *name, jlong v) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, name, "J");
    (*env)->DeleteLocalRef(env, c);
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetLongField(env, obj, f, v);
}

/* calls a void method of obj by name/signature */
static void call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list ap;
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (m == NULL) return; /* NoSuchMethodError stays pending */
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
}

/* does the app's AssetManager have this asset? (AssetManager.open succeeds) */
static int asset_exists(JNIEnv *env, jobject assets, jstring name) {
    jclass c;
    jmethodID open;
    jobject in;
    if (assets == NULL || name == NULL) return 0;
    c = (*env)->GetObjectClass(env, assets);
    open = (*env)->GetMethodID(env, c, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    (*env)->DeleteLocalRef(env, c);
    if (open == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    in = (*env)->CallObjectMethod(env, assets, open, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    if (in != NULL) {
        call_void(env, in, "close", "()V");
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, in);
    }
    return 1;
}

/* ================================================================== language, type names */

static int g_language = 0; /* 0 Chinese, 1 English */

typedef struct {
    int code;
    const char *zh, *en;
} TypeName;

static const TypeName DOMAINS[] = {
    {1, "建筑", "Architecture"}, {2, "结构", "Structure"}, {3, "给排水", "Plumbing"},
    {4, "暖通", "HVAC"}, {5, "电气", "Electrical"}, {0, NULL, NULL}};

static const TypeName CATEGORIES[] = {
    {1, "墙", "Wall"}, {2, "柱", "Column"}, {3, "梁", "Beam"}, {4, "楼板", "Floor"},
    {5, "门", "Door"}, {6, "窗", "Window"}, {7, "楼梯", "Stair"}, {8, "屋顶", "Roof"},
    {9, "管道", "Pipe"}, {10, "风管", "Duct"}, {0, NULL, NULL}};

static const char *type_name(const TypeName *t, int code) {
    for (; t->zh; t++)
        if (t->code == code) return g_language == 1 ? t->en : t->zh;
    return g_language == 1 ? "Unknown" : "未知";
}

static int type_code(const TypeName *t, const char *name) {
    if (name == NULL) return 0;
    for (; t->zh; t++)
        if (strcmp(t->zh, name) == 0 || strcmp(t->en, name) == 0) return t->code;
    return 0;
}

static jint type_code_of(JNIEnv *env, const TypeName *t, jstring name) {
    char *s = cstr(env, name);
    jint r = type_code(t, s);
    free(s);
    return r;
}

/* ================================================================== data core */

typedef struct {
    char *group, *key, *value;
} Param;

typedef struct {
    char *guid, *name, *id, *domain, *category, *type, *floor;
    Param *params;
    int nparams;
    int model; /* Model.id */
} Component;

typedef struct {
    char *guid, *name, *elevation, *height;
    int model;
} Storey;

typedef struct {
    int id;
    char *path, *project;
} Model;

typedef struct {
    Model *models;
    int nmodels, nextModelId;
    Component *comps;
    int ncomps;
    Storey *storeys;
    int nstoreys;
    StrList componentFiles, axisFiles;
    char *font, *assetFont;
    int views;
} Data;

static Data *data_of(JNIEnv *env, jobject thiz) {
    return (Data *) (intptr_t) get_long_field(env, thiz, "m_dataCorePtr");
}

static const Model *model_by_id(const Data *d, int id) {
    int i;
    for (i = 0; i < d->nmodels; i++)
        if (d->models[i].id == id) return &d->models[i];
    return NULL;
}

static const char *comp_project(const Data *d, const Component *c) {
    const Model *m = model_by_id(d, c->model);
    return m ? m->project : "";
}

static Component *comp_by_guid(Data *d, const char *guid) {
    int i;
    if (d == NULL || guid == NULL) return NULL;
    for (i = 0; i < d->ncomps; i++)
        if (strcmp(d->comps[i].guid, guid) == 0) return &d->comps[i];
    return NULL;
}

static Component *comp_by_jguid(JNIEnv *env, Data *d, jstring guid) {
    char *g = cstr(env, guid);
    Component *c = comp_by_guid(d, g);
    free(g);
    return c;
}

static void comp_free(Component *c) {
    int i;
    free(c->guid); free(c->name); free(c->id); free(c->domain); free(c->category); free(c->type); free(c->floor);
    for (i = 0; i < c->nparams; i++) {
        free(c->params[i].group); free(c->params[i].key); free(c->params[i].value);
    }
    free(c->params);
}

static void storey_free(Storey *s) {
    free(s->guid); free(s->name); free(s->elevation); free(s->height);
}

/* the number text as given if it is one, else "0" */
static char *number_text(const char *s) {
    char *end;
    if (s == NULL || *s == 0) return xstrdup("0");
    strtod(s, &end);
    return *end == 0 ? xstrdup(s) : xstrdup("0");
}

/* splits a line on tabs in place; returns the field count */
static int split_tabs(char *line, char **f, int max) {
    int n = 0;
    char *p = line;
    while (n < max) {
        char *t = strchr(p, '\t');
        f[n++] = p;
        if (t == NULL) break;
        *t = 0;
        p = t + 1;
    }
    return n;
}

static void data_read_index(Data *d, Model *m, const char *file) {
    FILE *fp = fopen(file, "rb");
    char *text, *line, *next;
    long size;
    if (fp == NULL) return;
    fseek(fp, 0, SEEK_END);
    size = ftell(fp);
    fseek(fp, 0, SEEK_SET);
    if (size < 0) size = 0;
    text = (char *) malloc((size_t) size + 1);
    size = (long) fread(text, 1, (size_t) size, fp);
    text[size] = 0;
    fclose(fp);
    for (line = text; line != NULL && *line; line = next) {
        char *f[64];
        int n;
        size_t len;
        next = strchr(line, '\n');
        if (next) *next++ = 0;
        len = strlen(line);
        if (len > 0 && line[len - 1] == '\r') line[--len] = 0;
        if (len == 0 || line[0] == '#') continue;
        n = split_tabs(line, f, 64);
        if (strcmp(f[0], "project") == 0 && n >= 2 && *f[1]) {
            free(m->project);
            m->project = xstrdup(f[1]);
        } else if (strcmp(f[0], "storey") == 0 && n >= 3 && *f[1]) {
            Storey *s;
            d->storeys = (Storey *) realloc(d->storeys, sizeof(Storey) * (d->nstoreys + 1));
            s = &d->storeys[d->nstoreys++];
            s->guid = xstrdup(f[1]);
            s->name = xstrdup(f[2]);
            s->elevation = number_text(n > 3 ? f[3] : NULL);
            s->height = number_text(n > 4 ? f[4] : NULL);
            s->model = m->id;
        } else if (strcmp(f[0], "component") == 0 && n >= 2 && *f[1] && comp_by_guid(d, f[1]) == NULL) {
            Component *c;
            int i;
            d->comps = (Component *) realloc(d->comps, sizeof(Component) * (d->ncomps + 1));
            c = &d->comps[d->ncomps++];
            memset(c, 0, sizeof(*c));
            c->guid = xstrdup(f[1]);
            c->name = xstrdup(n > 2 ? f[2] : "");
            c->id = xstrdup(n > 3 ? f[3] : "");
            c->domain = xstrdup(n > 4 ? f[4] : "");
            c->category = xstrdup(n > 5 ? f[5] : "");
            c->type = xstrdup(n > 6 ? f[6] : "");
            c->floor = xstrdup(n > 7 ? f[7] : "");
            c->model = m->id;
            for (i = 8; i < n; i++) {
                char *slash = strchr(f[i], '/'), *eq;
                if (slash == NULL) continue;
                eq = strchr(slash, '=');
                if (eq == NULL) continue;
                *slash = 0;
                *eq = 0;
                c->params = (Param *) realloc(c->params, sizeof(Param) * (c->nparams + 1));
                c->params[c->nparams].group = xstrdup(f[i]);
                c->params[c->nparams].key = xstrdup(slash + 1);
                c->params[c->nparams].value = xstrdup(eq + 1);
                c->nparams++;
            }
        }
    }
    free(text);
}

/* 1: opened (or already open); -1: no such file or folder */
static int data_load_model(Data *d, const char *rawPath) {
    int isDir = 0, i;
    char *path;
    Model *m;
    if (rawPath == NULL || !path_exists(rawPath, &isDir)) return -1;
    path = norm_path(rawPath);
    for (i = 0; i < d->nmodels; i++) {
        if (strcmp(d->models[i].path, path) == 0) {
            free(path);
            return 1;
        }
    }
    d->models = (Model *) realloc(d->models, sizeof(Model) * (d->nmodels + 1));
    m = &d->models[d->nmodels++];
    m->id = ++d->nextModelId;
    m->path = path;
    m->project = xstrdup(base_name(path));
    if (isDir) {
        size_t n = strlen(path) + 32;
        char *index = (char *) malloc(n);
        snprintf(index, n, "%s/components.txt", path);
        data_read_index(d, m, index);
        free(index);
    } else {
        data_read_index(d, m, path);
    }
    return 1;
}

static int data_close_model(Data *d, const char *rawPath) {
    int i, j, id = -1;
    char *path;
    if (rawPath == NULL) return 0;
    path = norm_path(rawPath);
    for (i = 0; i < d->nmodels; i++) {
        if (strcmp(d->models[i].path, path) == 0) {
            id = d->models[i].id;
            free(d->models[i].path);
            free(d->models[i].project);
            memmove(d->models + i, d->models + i + 1, sizeof(Model) * (d->nmodels - i - 1));
            d->nmodels--;
            break;
        }
    }
    free(path);
    if (id < 0) return 0;
    for (i = 0, j = 0; i < d->ncomps; i++) {
        if (d->comps[i].model == id) comp_free(&d->comps[i]);
        else d->comps[j++] = d->comps[i];
    }
    d->ncomps = j;
    for (i = 0, j = 0; i < d->nstoreys; i++) {
        if (d->storeys[i].model == id) storey_free(&d->storeys[i]);
        else d->storeys[j++] = d->storeys[i];
    }
    d->nstoreys = j;
    return 1;
}

static void data_close_all(Data *d) {
    while (d->nmodels > 0) {
        char *p = xstrdup(d->models[0].path);
        data_close_model(d, p);
        free(p);
    }
}

static void data_free(Data *d) {
    data_close_all(d);
    free(d->models);
    free(d->comps);
    free(d->storeys);
    sl_free(&d->componentFiles);
    sl_free(&d->axisFiles);
    free(d->font);
    free(d->assetFont);
    free(d);
}

/* basic group first (name, ID, GUID, domain, category, type, floor, project: the order
 * YZModelView.makeEntityAttribute reads), then one group per parameter group */
static jobject comp_param_map(JNIEnv *env, const Data *d, const Component *c, int withParams) {
    static const char *ZH[] = {"基本属性", "名称", "ID", "GUID", "专业", "类别", "类型", "楼层", "项目"};
    static const char *EN[] = {"Basic", "Name", "ID", "GUID", "Domain", "Category", "Type", "Floor", "Project"};
    const char **k = g_language == 1 ? EN : ZH;
    jobject map = new_map(env), basic = new_map(env);
    jstring key;
    StrList groups = {0};
    int i, j;
    map_put_str(env, basic, k[1], c->name);
    map_put_str(env, basic, k[2], c->id);
    map_put_str(env, basic, k[3], c->guid);
    map_put_str(env, basic, k[4], c->domain);
    map_put_str(env, basic, k[5], c->category);
    map_put_str(env, basic, k[6], c->type);
    map_put_str(env, basic, k[7], c->floor);
    map_put_str(env, basic, k[8], comp_project(d, c));
    key = jstr(env, k[0]);
    map_put(env, map, key, basic);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, basic);
    if (withParams) {
        for (i = 0; i < c->nparams; i++) sl_put(&groups, c->params[i].group);
        for (i = 0; i < groups.n; i++) {
            jobject g = new_map(env);
            for (j = 0; j < c->nparams; j++)
                if (strcmp(c->params[j].group, groups.v[i]) == 0)
                    map_put_str(env, g, c->params[j].key, c->params[j].value);
            key = jstr(env, groups.v[i]);
            map_put(env, map, key, g);
            (*env)->DeleteLocalRef(env, key);
            (*env)->DeleteLocalRef(env, g);
        }
        sl_free(&groups);
    }
    return map;
}

static void list_add_params(JNIEnv *env, jobject list, const Data *d, const Component *c, int withParams) {
    jobject m = comp_param_map(env, d, c, withParams);
    list_add(env, list, m);
    (*env)->DeleteLocalRef(env, m);
}

#define KEY_NAME 0x01
#define KEY_ID 0x02
#define KEY_PROPERTY 0x04
#define KEY_FLOOR 0x10
#define KEY_DOMAIN 0x20
#define KEY_CATEGORY 0x40

static int text_matches(const char *field, const char *key, int exact) {
    if (field == NULL) return 0;
    return exact ? strcmp(field, key) == 0 : contains_nocase(field, key);
}

static int comp_matches(const Component *c, const char *key, int mode, int exact) {
    int i;
    if ((mode & KEY_NAME) && text_matches(c->name, key, exact)) return 1;
    if ((mode & KEY_ID) && (text_matches(c->guid, key, exact) || text_matches(c->id, key, exact))) return 1;
    if (mode & KEY_PROPERTY)
        for (i = 0; i < c->nparams; i++)
            if (text_matches(c->params[i].value, key, exact)) return 1;
    if ((mode & KEY_FLOOR) && text_matches(c->floor, key, exact)) return 1;
    if ((mode & KEY_DOMAIN) && text_matches(c->domain, key, exact)) return 1;
    if ((mode & KEY_CATEGORY) && text_matches(c->category, key, exact)) return 1;
    return 0;
}

static jobject search_components(JNIEnv *env, jobject thiz, jstring jkey, jint mode, int exact) {
    Data *d = data_of(env, thiz);
    jobject list = new_array_list(env);
    char *key = cstr(env, jkey);
    int i;
    if (d != NULL && key != NULL)
        for (i = 0; i < d->ncomps; i++)
            if (comp_matches(&d->comps[i], key, mode, exact)) list_add_str(env, list, d->comps[i].guid);
    free(key);
    return list;
}

/* ================================================================== view core */

#define TREE_ORDER 1
#define TREE_FIELDS 2
#define TREE_CODE 3
#define TREE_AXIS 4

typedef struct {
    int id, parent, firstChild, lastChild, next;
    char *name;
    int *comps;
    int ncomps, cap;
    int axis; /* index of the axis-grid file (axis trees), else -1 */
} TNode;

typedef struct {
    jlong handle;
    int kind;
    int *codes;
    int ncodes;
    StrList fields;
    char *pty, *sep;
    TNode *nodes;
    int nnodes, cap;
} Tree;

typedef struct {
    char *entity, *title;
    int type, shown;
} Pin;

typedef struct {
    char *name;
    StrList guids;
    int colored, color, highlighted, transparent;
} Batch;

#define DEFAULT_BACKGROUND ((jint) 0xFFDCE6F0)
#define DEFAULT_TRANSPARENCY 0.5f

typedef struct {
    Data *data;
    int width, height;
    int dirty;
    long frames;
    /* camera (orbit around centre) */
    float center[3], yaw, pitch, distance;
    int manipulator, orbitFlag;
    /* person roaming */
    int person, gravity, collision, third, personResource;
    float personSpeed;
    /* section box: minX minY minZ maxX maxY maxZ, rotation about z */
    int secOpen, secShown, secMode;
    float box[6], boxAngle;
    /* measurement */
    int measOpen, measType, measured;
    float *points;
    int npoints;
    /* navigate assist, minimap, pushpins, panels */
    int navOpen, navShown;
    float navPlace[3];
    StrList navRes;
    int miniOpen, miniPlace[4];
    int pinOpen, pinsShown;
    Pin *pins;
    int npins;
    int leftPanel[3], rightPanel[3];
    float brightness;
    /* display */
    jint background;
    float transparency;
    int allTransparent, compsShown, axisShown, pickLocked, considerGroup, singlePick, frameTime;
    StrList highlighted, hidden, transparent, hiddenAxis;
    Batch *batches;
    int nbatches;
    char *skybox, *measureFont, *fonts[4];
    /* trees */
    Tree *trees;
    int ntrees;
    jlong nextTree;
    int nextNodeId;
} View;

static const float HOME_BOX[6] = {-50.f, -50.f, -10.f, 50.f, 50.f, 50.f};

static View *view_of(JNIEnv *env, jobject thiz) {
    return (View *) (intptr_t) get_long_field(env, thiz, "m_viewCorePtr");
}

#define VIEW_OR(ret) View *v = view_of(env, thiz); if (v == NULL) return ret
#define VIEW_OR_VOID View *v = view_of(env, thiz); if (v == NULL) return

/* for the JNI methods that only set one int field of the view (marking the view changed) or test one;
 * field: offsetof(View, <the field>) */
static void view_set(JNIEnv *env, jobject thiz, size_t field, int value) {
    VIEW_OR_VOID;
    *(int *) ((char *) v + field) = value;
    v->dirty = 1;
}

static jboolean view_is(JNIEnv *env, jobject thiz, size_t field) {
    VIEW_OR(JNI_FALSE);
    return *(const int *) ((const char *) v + field) ? JNI_TRUE : JNI_FALSE;
}

static void camera_home(View *v) {
    v->center[0] = v->center[1] = v->center[2] = 0.f;
    v->yaw = 45.f;
    v->pitch = 30.f;
    v->distance = 150.f;
    v->dirty = 1;
}

static int comp_visible(const View *v, const Component *c) {
    return v->compsShown && !sl_has(&v->hidden, c->guid);
}

static void show_all_components(View *v) {
    sl_clear(&v->hidden);
    v->compsShown = 1;
    v->dirty = 1;
}

/* tells Java the highlighted set changed: YZModelView.callStateCallback(1, count) */
static void highlight_changed(JNIEnv *env, jobject thiz, View *v) {
    v->dirty = 1;
    call_void(env, thiz, "callStateCallback", "(II)V", (jint) 1, (jint) v->highlighted.n);
}

static int highlight_one(View *v, const char *guid) {
    if (guid == NULL || comp_by_guid(v->data, guid) == NULL) return 0;
    sl_put(&v->highlighted, guid);
    return 1;
}

static Batch *batch_find(View *v, const char *name) {
    int i;
    if (name == NULL) return NULL;
    for (i = 0; i < v->nbatches; i++)
        if (strcmp(v->batches[i].name, name) == 0) return &v->batches[i];
    return NULL;
}

static void batch_free(Batch *b) {
    free(b->name);
    sl_free(&b->guids);
}

static void pins_free(View *v) {
    int i;
    for (i = 0; i < v->npins; i++) {
        free(v->pins[i].entity);
        free(v->pins[i].title);
    }
    free(v->pins);
    v->pins = NULL;
    v->npins = 0;
}

static void pin_add(View *v, const char *entity, const char *title, int type) {
    int i;
    if (entity == NULL || *entity == 0) return;
    for (i = 0; i < v->npins; i++) {
        if (strcmp(v->pins[i].entity, entity) == 0) {
            free(v->pins[i].title);
            v->pins[i].title = xstrdup(title);
            v->pins[i].type = type;
            v->pins[i].shown = 1;
            return;
        }
    }
    v->pins = (Pin *) realloc(v->pins, sizeof(Pin) * (v->npins + 1));
    v->pins[v->npins].entity = xstrdup(entity);
    v->pins[v->npins].title = xstrdup(title);
    v->pins[v->npins].type = type;
    v->pins[v->npins].shown = 1;
    v->npins++;
}

/* ------------------------------------------------------------------ trees */

static void tree_clear_nodes(Tree *t) {
    int i;
    for (i = 0; i < t->nnodes; i++) {
        free(t->nodes[i].name);
        free(t->nodes[i].comps);
    }
    t->nnodes = 0;
}

static void tree_free(Tree *t) {
    tree_clear_nodes(t);
    free(t->nodes);
    free(t->codes);
    sl_free(&t->fields);
    free(t->pty);
    free(t->sep);
}

static Tree *tree_find(View *v, jlong handle) {
    int i;
    for (i = 0; i < v->ntrees; i++)
        if (v->trees[i].handle == handle) return &v->trees[i];
    return NULL;
}

static Tree *tree_new(View *v, int kind) {
    Tree *t;
    v->trees = (Tree *) realloc(v->trees, sizeof(Tree) * (v->ntrees + 1));
    t = &v->trees[v->ntrees++];
    memset(t, 0, sizeof(*t));
    t->handle = ++v->nextTree;
    t->kind = kind;
    return t;
}

static int tree_add_node(View *v, Tree *t, int parent, const char *name) {
    TNode *n;
    int idx;
    if (t->nnodes == t->cap) {
        t->cap = t->cap ? t->cap * 2 : 16;
        t->nodes = (TNode *) realloc(t->nodes, sizeof(TNode) * t->cap);
    }
    idx = t->nnodes++;
    n = &t->nodes[idx];
    memset(n, 0, sizeof(*n));
    n->id = ++v->nextNodeId;
    n->parent = parent;
    n->firstChild = n->lastChild = n->next = -1;
    n->name = xstrdup(name);
    n->axis = -1;
    if (parent >= 0) {
        TNode *p = &t->nodes[parent];
        if (p->lastChild < 0) p->firstChild = idx;
        else t->nodes[p->lastChild].next = idx;
        p->lastChild = idx;
    }
    return idx;
}

static int tree_child(View *v, Tree *t, int parent, const char *name) {
    int c;
    for (c = t->nodes[parent].firstChild; c >= 0; c = t->nodes[c].next)
        if (strcmp(t->nodes[c].name, name) == 0) return c;
    return tree_add_node(v, t, parent, name);
}

static void node_add_comp(TNode *n, int comp) {
    if (n->ncomps == n->cap) {
        n->cap = n->cap ? n->cap * 2 : 4;
        n->comps = (int *) realloc(n->comps, sizeof(int) * n->cap);
    }
    n->comps[n->ncomps++] = comp;
}

/* a component's value for a field name (basic names in either language, else a parameter key) */
static const char *comp_field(const Data *d, const Component *c, const char *name) {
    int i;
    if (!strcmp(name, "项目") || !strcmp(name, "Project") || !strcmp(name, "project")) return comp_project(d, c);
    if (!strcmp(name, "楼层") || !strcmp(name, "Floor") || !strcmp(name, "floor") || !strcmp(name, "Storey") || !strcmp(name, "storey")) return c->floor;
    if (!strcmp(name, "专业") || !strcmp(name, "Domain") || !strcmp(name, "domain")) return c->domain;
    if (!strcmp(name, "类别") || !strcmp(name, "Category") || !strcmp(name, "category")) return c->category;
    if (!strcmp(name, "类型") || !strcmp(name, "Type") || !strcmp(name, "type") || !strcmp(name, "Template") || !strcmp(name, "template")) return c->type;
    if (!strcmp(name, "名称") || !strcmp(name, "Name") || !strcmp(name, "name")) return c->name;
    if (!strcmp(name, "GUID") || !strcmp(name, "guid") || !strcmp(name, "UniqueID")) return c->guid;
    if (!strcmp(name, "ID") || !strcmp(name, "id") || !strcmp(name, "OriginID")) return c->id;
    for (i = 0; i < c->nparams; i++)
        if (strcmp(c->params[i].key, name) == 0) return c->params[i].value;
    return "";
}

/* the value of one level of an ORDER tree (codes as YZTreeManager.createCompTree sends them) */
static char *order_value(const Data *d, const Component *c, int code) {
    char *r;
    size_t n;
    switch (code) {
        case 10: return xstrdup(comp_project(d, c));
        case 20: return xstrdup(c->floor);
        case 30: return xstrdup(c->type);
        case 33: return xstrdup(c->domain);
        case 34: return xstrdup(c->category);
        case 40: return xstrdup(c->name);
        case 41: return xstrdup(c->guid);
        case 42: return xstrdup(c->id);
        case 43:
            n = strlen(c->name) + strlen(c->id) + 4;
            r = (char *) malloc(n);
            snprintf(r, n, "%s[%s]", c->name, c->id);
            return r;
        default: return xstrdup("");
    }
}

static const char *shown_name(const char *s) {
    return (s != NULL && *s) ? s : (g_language == 1 ? "Unclassified" : "未分类");
}

/* rebuilds the nodes of t from the view's data: root, then one level per rule */
static void tree_build(View *v, Tree *t) {
    Data *d = v->data;
    int i, k;
    tree_clear_nodes(t);
    tree_add_node(v, t, -1, "root");
    if (t->kind == TREE_AXIS) {
        if (d != NULL)
            for (i = 0; i < d->axisFiles.n; i++) {
                int n = tree_add_node(v, t, 0, base_name(d->axisFiles.v[i]));
                t->nodes[n].axis = i;
            }
        return;
    }
    if (d == NULL) return;
    for (i = 0; i < d->ncomps; i++) {
        const Component *c = &d->comps[i];
        int node = 0;
        node_add_comp(&t->nodes[0], i);
        if (t->kind == TREE_ORDER) {
            for (k = 0; k < t->ncodes; k++) {
                char *val = order_value(d, c, t->codes[k]);
                node = tree_child(v, t, node, shown_name(val));
                free(val);
                node_add_comp(&t->nodes[node], i);
            }
        } else if (t->kind == TREE_FIELDS) {
            for (k = 0; k < t->fields.n; k++) {
                node = tree_child(v, t, node, shown_name(comp_field(d, c, t->fields.v[k])));
                node_add_comp(&t->nodes[node], i);
            }
        } else if (t->kind == TREE_CODE) {
            char *val = xstrdup(comp_field(d, c, t->pty));
            char *p = val;
            size_t sepLen = strlen(t->sep);
            while (1) {
                char *s = sepLen ? strstr(p, t->sep) : NULL;
                if (s) *s = 0;
                node = tree_child(v, t, node, shown_name(p));
                node_add_comp(&t->nodes[node], i);
                if (s == NULL) break;
                p = s + sepLen;
            }
            free(val);
        }
    }
}

/* 1 checked (all shown), 0 unchecked (none shown), 2 partly shown */
static int node_state(const View *v, const Tree *t, const TNode *n) {
    int i, shown = 0;
    if (n->axis >= 0) {
        const char *file = v->data && n->axis < v->data->axisFiles.n ? v->data->axisFiles.v[n->axis] : NULL;
        return file && v->axisShown && !sl_has(&v->hiddenAxis, file) ? 1 : 0;
    }
    if (v->data == NULL || n->ncomps == 0) {
        (void) t;
        return 0;
    }
    for (i = 0; i < n->ncomps; i++)
        if (n->comps[i] < v->data->ncomps && comp_visible(v, &v->data->comps[n->comps[i]])) shown++;
    return shown == n->ncomps ? 1 : (shown == 0 ? 0 : 2);
}

static TNode *node_by_id(Tree *t, int id) {
    int idx;
    if (t->nnodes == 0) return NULL;
    idx = id - t->nodes[0].id;
    return (idx >= 0 && idx < t->nnodes) ? &t->nodes[idx] : NULL;
}

/* shows (show=1) or hides the components / axis grid under a node */
static void node_set_shown(View *v, TNode *n, int show) {
    int i;
    if (v->data == NULL) return;
    if (n->axis >= 0) {
        if (n->axis < v->data->axisFiles.n) {
            if (show) sl_remove(&v->hiddenAxis, v->data->axisFiles.v[n->axis]);
            else sl_put(&v->hiddenAxis, v->data->axisFiles.v[n->axis]);
        }
    } else {
        for (i = 0; i < n->ncomps; i++) {
            const Component *c = &v->data->comps[n->comps[i]];
            if (show) sl_remove(&v->hidden, c->guid);
            else sl_put(&v->hidden, c->guid);
        }
        if (show && n->ncomps > 0) v->compsShown = 1;
    }
    v->dirty = 1;
}

/* creates the Java children of node idx under parentObj through YZModelView.createNode / addChildNode */
static void tree_to_java(JNIEnv *env, jobject thiz, jmethodID createNode, jmethodID addChild, View *v, Tree *t,
                         int idx, jobject parentObj) {
    int c;
    for (c = t->nodes[idx].firstChild; c >= 0; c = t->nodes[c].next) {
        jstring name = jstr(env, t->nodes[c].name);
        jobject child = (*env)->CallObjectMethod(env, thiz, createNode, (jint) t->nodes[c].id, name,
                                                 (jint) node_state(v, t, &t->nodes[c]));
        (*env)->DeleteLocalRef(env, name);
        if ((*env)->ExceptionCheck(env)) return;
        (*env)->CallVoidMethod(env, thiz, addChild, parentObj, child);
        if ((*env)->ExceptionCheck(env)) return;
        tree_to_java(env, thiz, createNode, addChild, v, t, c, child);
        (*env)->DeleteLocalRef(env, child);
        if ((*env)->ExceptionCheck(env)) return;
    }
}

/* sets the check state of every Java node (found by id) through YZModelView.setNodeCheckState */
static void tree_state_to_java(JNIEnv *env, jobject thiz, jmethodID setState, View *v, Tree *t, jobject node) {
    jclass nc;
    jmethodID getId, getChildren;
    jobject children;
    TNode *n;
    if (node == NULL) return;
    nc = (*env)->GetObjectClass(env, node);
    getId = (*env)->GetMethodID(env, nc, "getId", "()I");
    getChildren = (*env)->GetMethodID(env, nc, "getChildren", "()Ljava/util/ArrayList;");
    (*env)->DeleteLocalRef(env, nc);
    if (getId == NULL || getChildren == NULL) return;
    n = node_by_id(t, (*env)->CallIntMethod(env, node, getId));
    if (n != NULL) {
        (*env)->CallVoidMethod(env, thiz, setState, node, (jint) node_state(v, t, n));
        if ((*env)->ExceptionCheck(env)) return;
    }
    children = (*env)->CallObjectMethod(env, node, getChildren);
    if (children != NULL) {
        jint i, count = (*env)->CallIntMethod(env, children, g_listSize);
        for (i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
            jobject child = (*env)->CallObjectMethod(env, children, g_listGet, i);
            tree_state_to_java(env, thiz, setState, v, t, child);
            if (child) (*env)->DeleteLocalRef(env, child);
        }
        (*env)->DeleteLocalRef(env, children);
    }
}

static void view_free(View *v) {
    int i;
    for (i = 0; i < v->ntrees; i++) tree_free(&v->trees[i]);
    free(v->trees);
    for (i = 0; i < v->nbatches; i++) batch_free(&v->batches[i]);
    free(v->batches);
    pins_free(v);
    free(v->points);
    sl_free(&v->navRes);
    sl_free(&v->highlighted);
    sl_free(&v->hidden);
    sl_free(&v->transparent);
    sl_free(&v->hiddenAxis);
    free(v->skybox);
    free(v->measureFont);
    for (i = 0; i < 4; i++) free(v->fonts[i]);
    free(v);
}

/* ================================================================== YZModelTool */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelTool_nativeSetLanguageType(JNIEnv *env, jclass cls, jint type) {
    (void) env; (void) cls;
    g_language = type;
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelTool_nativeGetLanguageType(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return g_language;
}

JNIEXPORT jstring JNICALL Java_net_sollavia_layer_YZModelTool_nativeGetCategoryTypeName(JNIEnv *env, jclass cls, jint type) {
    (void) cls;
    return jstr(env, type_name(CATEGORIES, type));
}

JNIEXPORT jstring JNICALL Java_net_sollavia_layer_YZModelTool_nativeGetDomainTypeName(JNIEnv *env, jclass cls, jint type) {
    (void) cls;
    return jstr(env, type_name(DOMAINS, type));
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelTool_nativeGetCategoryType(JNIEnv *env, jclass cls, jstring name) {
    (void) cls;
    return type_code_of(env, CATEGORIES, name);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelTool_nativeGetDomainType(JNIEnv *env, jclass cls, jstring name) {
    (void) cls;
    return type_code_of(env, DOMAINS, name);
}

/* ================================================================== YZModelData */

#define DATA_OR(ret) Data *d = data_of(env, thiz); if (d == NULL) return ret
#define DATA_OR_VOID Data *d = data_of(env, thiz); if (d == NULL) return

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeInitData(JNIEnv *env, jobject thiz) {
    Data *d;
    if (data_of(env, thiz) != NULL) return;
    d = (Data *) calloc(1, sizeof(Data));
    set_long_field(env, thiz, "m_dataCorePtr", (jlong) (intptr_t) d);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeAttachView(JNIEnv *env, jobject thiz, jobject view) {
    DATA_OR_VOID;
    if (view != NULL) d->views++;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativedetachView(JNIEnv *env, jobject thiz, jobject view) {
    DATA_OR_VOID;
    if (view != NULL && d->views > 0) d->views--;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeDestructorData(JNIEnv *env, jobject thiz) {
    DATA_OR_VOID;
    data_free(d);
    set_long_field(env, thiz, "m_dataCorePtr", 0);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeLoadModel(JNIEnv *env, jobject thiz, jstring file, jboolean local) {
    char *path;
    int r;
    DATA_OR(0);
    (void) local; /* the stand-in has no elevation data to correct */
    path = cpath(env, file);
    r = data_load_model(d, path);
    free(path);
    return r;
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeLoadModelList(JNIEnv *env, jobject thiz, jobject files, jboolean local) {
    StrList l = {0};
    int i, r = 1;
    DATA_OR(0);
    (void) local;
    read_list(env, files, &l, 1);
    if (l.n == 0) r = -1;
    for (i = 0; i < l.n; i++) {
        int one = data_load_model(d, l.v[i]);
        if (one != 1 && r == 1) r = one;
    }
    sl_free(&l);
    return r;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelData_nativeCloseModel(JNIEnv *env, jobject thiz, jstring file) {
    char *path;
    int r;
    DATA_OR(JNI_FALSE);
    path = cpath(env, file);
    r = data_close_model(d, path);
    free(path);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelData_nativeCloseModels(JNIEnv *env, jobject thiz, jobject files) {
    StrList l = {0};
    int i, all = 1;
    DATA_OR(JNI_FALSE);
    read_list(env, files, &l, 1);
    if (l.n == 0) all = 0;
    for (i = 0; i < l.n; i++)
        if (!data_close_model(d, l.v[i])) all = 0;
    sl_free(&l);
    return all ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelData_nativeCloseAllModel(JNIEnv *env, jobject thiz) {
    DATA_OR(JNI_FALSE);
    data_close_all(d);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelData_nativeIsEntityExist(JNIEnv *env, jobject thiz, jstring guid) {
    DATA_OR(JNI_FALSE);
    return comp_by_jguid(env, d, guid) != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_net_sollavia_layer_YZModelData_nativeModelPathByGUID(JNIEnv *env, jobject thiz, jstring guid) {
    const Component *c;
    const Model *m;
    DATA_OR(NULL);
    c = comp_by_jguid(env, d, guid);
    m = c ? model_by_id(d, c->model) : NULL;
    return m ? jpath(env, m->path) : NULL;
}

/* component / axis-grid files: kept in a table; 1 loaded, -1 no such file; unload 1 if it was loaded */
static jint file_load(JNIEnv *env, StrList *l, jstring file) {
    char *p = cpath(env, file);
    jint r = -1;
    if (p != NULL && path_exists(p, NULL)) {
        sl_put(l, p);
        r = 1;
    }
    free(p);
    return r;
}

static jint file_unload(JNIEnv *env, StrList *l, jstring file) {
    char *p = cpath(env, file);
    jint r = (p != NULL && sl_remove(l, p)) ? 1 : 0;
    free(p);
    return r;
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeLoadComponent(JNIEnv *env, jobject thiz, jstring file) {
    DATA_OR(0);
    return file_load(env, &d->componentFiles, file);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeUnLoadComponent(JNIEnv *env, jobject thiz, jstring file) {
    DATA_OR(0);
    return file_unload(env, &d->componentFiles, file);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeUnLoadAllComponent(JNIEnv *env, jobject thiz) {
    DATA_OR_VOID;
    sl_clear(&d->componentFiles);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeLoadAxisGrid(JNIEnv *env, jobject thiz, jstring file) {
    DATA_OR(0);
    return file_load(env, &d->axisFiles, file);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelData_nativeUnLoadAxisGrid(JNIEnv *env, jobject thiz, jstring file) {
    DATA_OR(0);
    return file_unload(env, &d->axisFiles, file);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeUnLoadAllAxisGrid(JNIEnv *env, jobject thiz) {
    DATA_OR_VOID;
    sl_clear(&d->axisFiles);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeSetFontTypeFromAssets(JNIEnv *env, jobject thiz, jobject assets, jstring name) {
    DATA_OR_VOID;
    (void) assets;
    free(d->assetFont);
    d->assetFont = cstr(env, name);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelData_nativeSetFontType(JNIEnv *env, jobject thiz, jstring name) {
    DATA_OR_VOID;
    free(d->font);
    d->font = cstr(env, name);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetParameterGroupName(JNIEnv *env, jobject thiz) {
    jobject list = new_array_list(env);
    StrList groups = {0};
    int i, j;
    Data *d = data_of(env, thiz);
    if (d != NULL)
        for (i = 0; i < d->ncomps; i++)
            for (j = 0; j < d->comps[i].nparams; j++) sl_put(&groups, d->comps[i].params[j].group);
    for (i = 0; i < groups.n; i++) list_add_str(env, list, groups.v[i]);
    sl_free(&groups);
    return list;
}

static jobject component_parameter(JNIEnv *env, jobject thiz, jstring guid) {
    const Component *c;
    DATA_OR(NULL);
    c = comp_by_jguid(env, d, guid);
    return c ? comp_param_map(env, d, c, 1) : NULL;
}

/* The flags (gainEntityGroup, ignoreNullGroups) concern relation groups and ground coordinates,
 * which the stand-in has not: every answer carries the basic group and all parameter groups. */
JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetComponentParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean flag) {
    (void) flag;
    return component_parameter(env, thiz, guid);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetElementParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean flag) {
    (void) flag;
    return component_parameter(env, thiz, guid);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAllComponentParameter(JNIEnv *env, jobject thiz, jboolean f1, jboolean f2) {
    jobject list = new_array_list(env);
    int i;
    Data *d = data_of(env, thiz);
    (void) f1; (void) f2;
    if (d != NULL)
        for (i = 0; i < d->ncomps; i++) list_add_params(env, list, d, &d->comps[i], 1);
    return list;
}

/* the stand-in's models hold no assemblies or model groups */
JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAssemblyParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean f) {
    (void) env; (void) thiz; (void) guid; (void) f;
    return NULL;
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAllAssemblyParameter(JNIEnv *env, jobject thiz, jboolean f) {
    (void) thiz; (void) f;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetModelGroupParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean f) {
    (void) env; (void) thiz; (void) guid; (void) f;
    return NULL;
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAllModelGroupParameter(JNIEnv *env, jobject thiz, jboolean f) {
    (void) thiz; (void) f;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAssemblyRelParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean f) {
    (void) thiz; (void) guid; (void) f;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetGroupRelParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean f) {
    (void) thiz; (void) guid; (void) f;
    return new_array_list(env);
}

/* the other components of the same type (template) as guid */
JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetTemplateRelParameter(JNIEnv *env, jobject thiz, jstring guid, jboolean f) {
    jobject list = new_array_list(env);
    Data *d = data_of(env, thiz);
    const Component *c = comp_by_jguid(env, d, guid);
    int i;
    (void) f;
    if (c != NULL)
        for (i = 0; i < d->ncomps; i++) {
            const Component *o = &d->comps[i];
            if (o != c && *c->type && strcmp(o->type, c->type) == 0) list_add_params(env, list, d, o, 1);
        }
    return list;
}

/* rows of name, elevation, height, guid, project (the order BIMDataQuery reads) */
JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeGetAllStoreyParameter(JNIEnv *env, jobject thiz) {
    jobject list = new_array_list(env);
    int i;
    Data *d = data_of(env, thiz);
    if (d != NULL)
        for (i = 0; i < d->nstoreys; i++) {
            const Storey *s = &d->storeys[i];
            const Model *m = model_by_id(d, s->model);
            jobject row = new_array_list(env);
            list_add_str(env, row, s->name);
            list_add_str(env, row, s->elevation);
            list_add_str(env, row, s->height);
            list_add_str(env, row, s->guid);
            list_add_str(env, row, m ? m->project : "");
            list_add(env, list, row);
            (*env)->DeleteLocalRef(env, row);
        }
    return list;
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeAccurateComponentSearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    return search_components(env, thiz, key, mode, 1);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeObscureComponentSearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    return search_components(env, thiz, key, mode, 0);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeAccurateAssemblySearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    (void) thiz; (void) key; (void) mode;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeAccurateModelGroupSearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    (void) thiz; (void) key; (void) mode;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeObscureAssemblySearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    (void) thiz; (void) key; (void) mode;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelData_nativeObscureModelGroupSearch(JNIEnv *env, jobject thiz, jstring key, jint mode) {
    (void) thiz; (void) key; (void) mode;
    return new_array_list(env);
}

/* ================================================================== YZModelView: core, frames, touches */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeInitView(JNIEnv *env, jobject thiz, jint w, jint h) {
    View *v = view_of(env, thiz);
    if (v == NULL) {
        v = (View *) calloc(1, sizeof(View));
        camera_home(v);
        v->personSpeed = 1.f;
        memcpy(v->box, HOME_BOX, sizeof(HOME_BOX));
        v->navShown = 1;
        v->pinsShown = 1;
        v->background = DEFAULT_BACKGROUND;
        v->transparency = DEFAULT_TRANSPARENCY;
        v->compsShown = 1;
        v->axisShown = 1;
        v->brightness = 1.f;
        set_long_field(env, thiz, "m_viewCorePtr", (jlong) (intptr_t) v);
    }
    v->width = w;
    v->height = h;
    v->dirty = 1;
}

/* binds the view to a data core (null unbinds); the selection of the old data is dropped */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeRest(JNIEnv *env, jobject thiz, jobject data) {
    VIEW_OR_VOID;
    v->data = data ? data_of(env, data) : NULL;
    sl_clear(&v->highlighted);
    sl_clear(&v->hidden);
    sl_clear(&v->transparent);
    sl_clear(&v->hiddenAxis);
    camera_home(v);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeResize(JNIEnv *env, jobject thiz, jint w, jint h) {
    VIEW_OR_VOID;
    v->width = w;
    v->height = h;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeDestructorView(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    view_free(v);
    set_long_field(env, thiz, "m_viewCorePtr", 0);
}

/* draws nothing; reports whether anything changed since the last frame */
JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeRenderOneFrame(JNIEnv *env, jobject thiz) {
    int changed;
    VIEW_OR(JNI_FALSE);
    changed = v->dirty;
    v->dirty = 0;
    v->frames++;
    return changed ? JNI_TRUE : JNI_FALSE;
}

typedef struct {
    float x, y, px, py;
} Touch;

/* reads up to max UITouch elements (fields x, y, prevX, prevY) */
static int read_touches(JNIEnv *env, jobjectArray arr, int count, Touch *out, int max) {
    int i, n;
    if (arr == NULL) return 0;
    n = (*env)->GetArrayLength(env, arr);
    if (count >= 0 && count < n) n = count;
    if (n > max) n = max;
    for (i = 0; i < n; i++) {
        jobject t = (*env)->GetObjectArrayElement(env, arr, i);
        jclass c;
        if (t == NULL) {
            out[i].x = out[i].y = out[i].px = out[i].py = 0.f;
            continue;
        }
        c = (*env)->GetObjectClass(env, t);
        out[i].x = (*env)->GetFloatField(env, t, (*env)->GetFieldID(env, c, "x", "F"));
        out[i].y = (*env)->GetFloatField(env, t, (*env)->GetFieldID(env, c, "y", "F"));
        out[i].px = (*env)->GetFloatField(env, t, (*env)->GetFieldID(env, c, "prevX", "F"));
        out[i].py = (*env)->GetFloatField(env, t, (*env)->GetFieldID(env, c, "prevY", "F"));
        (*env)->DeleteLocalRef(env, c);
        (*env)->DeleteLocalRef(env, t);
    }
    return n;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeTouchBegan(JNIEnv *env, jobject thiz, jobjectArray touches, jint num) {
    VIEW_OR_VOID;
    (void) touches; (void) num;
    v->dirty = 1;
}


/* one finger: drags the section box (when shown, by its mode) or orbits the camera; two: pinch zoom */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeTouchMoved(JNIEnv *env, jobject thiz, jobjectArray touches) {
    Touch t[2];
    int n;
    VIEW_OR_VOID;
    n = read_touches(env, touches, -1, t, 2);
    if (n == 1) {
        float dx = t[0].x - t[0].px, dy = t[0].y - t[0].py;
        if (v->secOpen && v->secShown) {
            float cx = (v->box[0] + v->box[3]) / 2, cy = (v->box[1] + v->box[4]) / 2, cz = (v->box[2] + v->box[5]) / 2;
            float s = clampf(1.f - dy * 0.005f, 0.1f, 10.f);
            int i;
            switch (v->secMode) {
                case 1: /* move the top face */
                    v->box[5] = v->box[5] - dy * 0.1f < v->box[2] ? v->box[2] : v->box[5] - dy * 0.1f;
                    break;
                case 2:
                    v->box[0] += dx * 0.1f; v->box[3] += dx * 0.1f;
                    v->box[1] -= dy * 0.1f; v->box[4] -= dy * 0.1f;
                    break;
                case 3:
                    v->boxAngle = wrap_degrees(v->boxAngle + dx * 0.5f);
                    break;
                case 4:
                    for (i = 0; i < 3; i++) {
                        float c = i == 0 ? cx : (i == 1 ? cy : cz);
                        v->box[i] = c + (v->box[i] - c) * s;
                        v->box[i + 3] = c + (v->box[i + 3] - c) * s;
                    }
                    break;
                default:
                    break;
            }
        } else {
            v->yaw = wrap_degrees(v->yaw + dx * 0.2f);
            v->pitch = clampf(v->pitch + dy * 0.2f, -89.f, 89.f);
        }
        v->dirty = 1;
    } else if (n == 2) {
        float ax = t[0].x - t[1].x, ay = t[0].y - t[1].y, bx = t[0].px - t[1].px, by = t[0].py - t[1].py;
        float now = sqrt_f(ax * ax + ay * ay);
        float before = sqrt_f(bx * bx + by * by);
        if (now > 0.f && before > 0.f) v->distance = clampf(v->distance * before / now, 1.f, 100000.f);
        v->dirty = 1;
    }
}

/* a tap (count >= 1): a measuring point while measuring, else the single-pick callback */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeTouchEnded(JNIEnv *env, jobject thiz, jobjectArray touches, jint num, jint count) {
    Touch t[1];
    VIEW_OR_VOID;
    v->dirty = 1;
    if (count < 1 || read_touches(env, touches, num, t, 1) < 1) return;
    if (v->measOpen && v->measType != 0) {
        v->points = (float *) realloc(v->points, sizeof(float) * 2 * (v->npoints + 1));
        v->points[2 * v->npoints] = t[0].x;
        v->points[2 * v->npoints + 1] = t[0].y;
        v->npoints++;
        if (v->measType == 1) {
            v->measured++;
            v->npoints = 0;
        } else if (v->npoints >= 2) {
            v->npoints = 0;
            if (v->measType == 3) {
                /* surface to surface needs the model's surfaces, which the stand-in has not */
                call_void(env, thiz, "callMeasureCallback", "(I)V", (jint) 1);
            } else {
                v->measured++;
            }
        }
    } else if (count == 1 && v->singlePick) {
        call_void(env, thiz, "callSinglePickCallback", "(FF)V", (jfloat) t[0].x, (jfloat) t[0].y);
    }
}

/* ================================================================== YZModelView: trees */

JNIEXPORT jlong JNICALL Java_net_sollavia_layer_YZModelView_nativeCreateCompTree(JNIEnv *env, jobject thiz, jintArray order) {
    Tree *t;
    jsize n;
    VIEW_OR(0);
    if (v->data == NULL || order == NULL) return 0;
    n = (*env)->GetArrayLength(env, order);
    t = tree_new(v, TREE_ORDER);
    t->ncodes = n;
    t->codes = (int *) calloc(n > 0 ? (size_t) n : 1, sizeof(int));
    if (n > 0) (*env)->GetIntArrayRegion(env, order, 0, n, (jint *) t->codes);
    tree_build(v, t);
    return t->handle;
}

JNIEXPORT jlong JNICALL Java_net_sollavia_layer_YZModelView_nativeCreateCompTreeByStrOrder(JNIEnv *env, jobject thiz, jobject order) {
    Tree *t;
    VIEW_OR(0);
    if (v->data == NULL || order == NULL) return 0;
    t = tree_new(v, TREE_FIELDS);
    read_str_list(env, order, &t->fields);
    tree_build(v, t);
    return t->handle;
}

JNIEXPORT jlong JNICALL Java_net_sollavia_layer_YZModelView_nativeCreateCompTreeByCode(JNIEnv *env, jobject thiz, jstring pty, jstring sep) {
    Tree *t;
    char *p, *s;
    VIEW_OR(0);
    p = cstr(env, pty);
    s = cstr(env, sep);
    if (v->data == NULL || p == NULL) {
        free(p);
        free(s);
        return 0;
    }
    t = tree_new(v, TREE_CODE);
    t->pty = p;
    t->sep = s ? s : xstrdup("");
    tree_build(v, t);
    return t->handle;
}

JNIEXPORT jlong JNICALL Java_net_sollavia_layer_YZModelView_nativeCreateAxisTree(JNIEnv *env, jobject thiz) {
    Tree *t;
    VIEW_OR(0);
    if (v->data == NULL) return 0;
    t = tree_new(v, TREE_AXIS);
    tree_build(v, t);
    return t->handle;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeDestrouTree(JNIEnv *env, jobject thiz, jlong handle) {
    int i;
    VIEW_OR_VOID;
    for (i = 0; i < v->ntrees; i++) {
        if (v->trees[i].handle == handle) {
            tree_free(&v->trees[i]);
            memmove(v->trees + i, v->trees + i + 1, sizeof(Tree) * (v->ntrees - i - 1));
            v->ntrees--;
            return;
        }
    }
}

/* rebuilds the tree from the current data and hands it to Java under rootNode */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeConstructTree(JNIEnv *env, jobject thiz, jobject root, jlong handle) {
    Tree *t;
    jclass vc;
    jmethodID createNode, addChild;
    jstring name;
    VIEW_OR_VOID;
    t = tree_find(v, handle);
    if (t == NULL || root == NULL) return;
    tree_build(v, t);
    call_void(env, root, "setId", "(I)V", (jint) t->nodes[0].id);
    name = jstr(env, t->nodes[0].name);
    call_void(env, root, "setName", "(Ljava/lang/String;)V", name);
    (*env)->DeleteLocalRef(env, name);
    call_void(env, root, "setState", "(I)V", (jint) node_state(v, t, &t->nodes[0]));
    if ((*env)->ExceptionCheck(env)) return;
    vc = (*env)->GetObjectClass(env, thiz);
    createNode = (*env)->GetMethodID(env, vc, "createNode", "(ILjava/lang/String;I)Lnet/sollavia/layer/BIMTreeNode;");
    addChild = (*env)->GetMethodID(env, vc, "addChildNode", "(Lnet/sollavia/layer/BIMTreeNode;Lnet/sollavia/layer/BIMTreeNode;)V");
    (*env)->DeleteLocalRef(env, vc);
    if (createNode == NULL || addChild == NULL) return;
    tree_to_java(env, thiz, createNode, addChild, v, t, 0, root);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeUpdateTreeState(JNIEnv *env, jobject thiz, jobject root, jlong handle) {
    Tree *t;
    jclass vc;
    jmethodID setState;
    VIEW_OR_VOID;
    t = tree_find(v, handle);
    if (t == NULL || root == NULL) return;
    jni_init(env);
    vc = (*env)->GetObjectClass(env, thiz);
    setState = (*env)->GetMethodID(env, vc, "setNodeCheckState", "(Lnet/sollavia/layer/BIMTreeNode;I)V");
    (*env)->DeleteLocalRef(env, vc);
    if (setState == NULL) return;
    tree_state_to_java(env, thiz, setState, v, t, root);
}

/* shows (show=1) or hides what is under the node with this id; false when this tree has no such node */
static jboolean tree_node_set_shown(JNIEnv *env, jobject thiz, jint id, jlong handle, int show) {
    Tree *t;
    TNode *n;
    VIEW_OR(JNI_FALSE);
    t = tree_find(v, handle);
    n = t ? node_by_id(t, id) : NULL;
    if (n == NULL) return JNI_FALSE;
    node_set_shown(v, n, show);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowCompTree(JNIEnv *env, jobject thiz, jint id, jlong handle) {
    tree_node_set_shown(env, thiz, id, handle, 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideCompTree(JNIEnv *env, jobject thiz, jint id, jlong handle) {
    tree_node_set_shown(env, thiz, id, handle, 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeDisplayTreeNode(JNIEnv *env, jobject thiz, jint id, jlong handle) {
    return tree_node_set_shown(env, thiz, id, handle, 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAllCompTree(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    show_all_components(v);
}

/* axis grids by their index among the loaded axis-grid files */
static void axis_set_shown(View *v, int index, int show) {
    if (v->data == NULL || index < 0 || index >= v->data->axisFiles.n) return;
    if (show) sl_remove(&v->hiddenAxis, v->data->axisFiles.v[index]);
    else sl_put(&v->hiddenAxis, v->data->axisFiles.v[index]);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAxisTree(JNIEnv *env, jobject thiz, jint index) {
    VIEW_OR_VOID;
    axis_set_shown(v, index, 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideAxisTree(JNIEnv *env, jobject thiz, jint index) {
    VIEW_OR_VOID;
    axis_set_shown(v, index, 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAllAxisTree(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    sl_clear(&v->hiddenAxis);
    v->dirty = 1;
}

/* ================================================================== YZModelView: colours, components */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetBackgroundColor(JNIEnv *env, jobject thiz, jint color) {
    VIEW_OR_VOID;
    v->background = color;
    v->dirty = 1;
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeGetBackgroundColor(JNIEnv *env, jobject thiz) {
    VIEW_OR(DEFAULT_BACKGROUND);
    return v->background;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeRevertBackgroundColor(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->background = DEFAULT_BACKGROUND;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetTransparency(JNIEnv *env, jobject thiz, jfloat value) {
    VIEW_OR_VOID;
    v->transparency = clampf(value, 0.f, 1.f);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeRevertTransparency(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->transparency = DEFAULT_TRANSPARENCY;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideSelectComponents(JNIEnv *env, jobject thiz) {
    int i;
    VIEW_OR_VOID;
    for (i = 0; i < v->highlighted.n; i++) sl_put(&v->hidden, v->highlighted.v[i]);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideUnselectComponents(JNIEnv *env, jobject thiz) {
    int i;
    VIEW_OR_VOID;
    if (v->data != NULL)
        for (i = 0; i < v->data->ncomps; i++)
            if (!sl_has(&v->highlighted, v->data->comps[i].guid)) sl_put(&v->hidden, v->data->comps[i].guid);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowComponents(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    show_all_components(v);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeTransparentComponents(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, allTransparent), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeUntransparentComponents(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->allTransparent = 0;
    sl_clear(&v->transparent);
    v->dirty = 1;
}

/* takes the colours off every batch */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeResetQualityComponent(JNIEnv *env, jobject thiz) {
    int i;
    VIEW_OR_VOID;
    for (i = 0; i < v->nbatches; i++) v->batches[i].colored = 0;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeLockPickSelection(JNIEnv *env, jobject thiz, jboolean lock) {
    VIEW_OR_VOID;
    v->pickLocked = lock ? 1 : 0;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeConsiderPickGroup(JNIEnv *env, jobject thiz, jboolean consider) {
    VIEW_OR_VOID;
    v->considerGroup = consider ? 1 : 0;
}

JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelView_nativeGetSelected(JNIEnv *env, jobject thiz) {
    jobject list = new_array_list(env);
    int i;
    View *v = view_of(env, thiz);
    if (v != NULL)
        for (i = 0; i < v->highlighted.n; i++) list_add_str(env, list, v->highlighted.v[i]);
    return list;
}

/* the entity itself when given, else the components on that building (project) / floor / domain */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHightLightComponentByAxis(JNIEnv *env, jobject thiz,
        jstring building, jstring floor, jstring domain, jstring system, jstring install, jstring entity) {
    char *b, *f, *dm, *e;
    int i, changed = 0;
    VIEW_OR_VOID;
    (void) system; (void) install; /* the stand-in's components carry no system / installation */
    b = cstr(env, building);
    f = cstr(env, floor);
    dm = cstr(env, domain);
    e = cstr(env, entity);
    if (e != NULL && *e) {
        changed = highlight_one(v, e);
    } else if (v->data != NULL && ((b && *b) || (f && *f) || (dm && *dm))) {
        for (i = 0; i < v->data->ncomps; i++) {
            const Component *c = &v->data->comps[i];
            if (b && *b && strcmp(comp_project(v->data, c), b) != 0) continue;
            if (f && *f && strcmp(c->floor, f) != 0) continue;
            if (dm && *dm && strcmp(c->domain, dm) != 0) continue;
            changed |= sl_put(&v->highlighted, c->guid);
        }
    }
    free(b); free(f); free(dm); free(e);
    if (changed) highlight_changed(env, thiz, v);
}

/* ================================================================== YZModelView: camera, roaming */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeRevertHomePosition(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    camera_home(v);
}

/* the stand-in has no geometry to frame, so the camera stays where it is */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeLocateSelectResult(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetThirdPerson(JNIEnv *env, jobject thiz, jboolean b) {
    view_set(env, thiz, offsetof(View, third), b ? 1 : 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsThirdPersonEnabled(JNIEnv *env, jobject thiz) {
    return view_is(env, thiz, offsetof(View, third));
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeActiveManipulator(JNIEnv *env, jobject thiz, jint type, jboolean active) {
    VIEW_OR_VOID;
    if (active) v->manipulator = type;
    else if (v->manipulator == type) v->manipulator = 0;
    v->dirty = 1;
}

/* person roaming on; with home the walk starts at the home position */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeActivePersonManipulator(JNIEnv *env, jobject thiz, jboolean home) {
    VIEW_OR_VOID;
    if (home) camera_home(v);
    v->person = 1;
    v->dirty = 1;
}

/* back to the orbit camera: person roaming ends */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeActiveDotOrbitCameraManipulator(JNIEnv *env, jobject thiz, jboolean flag) {
    VIEW_OR_VOID;
    v->person = 0;
    v->manipulator = 0;
    v->orbitFlag = flag ? 1 : 0;
    v->dirty = 1;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsPersonCameraActived(JNIEnv *env, jobject thiz) {
    return view_is(env, thiz, offsetof(View, person));
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeSetPersonSpeed(JNIEnv *env, jobject thiz, jfloat speed) {
    VIEW_OR(JNI_FALSE);
    if (!(speed > 0.f)) return JNI_FALSE;
    v->personSpeed = speed;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsGravityEnabled(JNIEnv *env, jobject thiz) {
    return view_is(env, thiz, offsetof(View, gravity));
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetGravity(JNIEnv *env, jobject thiz, jboolean b) {
    view_set(env, thiz, offsetof(View, gravity), b ? 1 : 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsCollisionEnabled(JNIEnv *env, jobject thiz) {
    return view_is(env, thiz, offsetof(View, collision));
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetCollision(JNIEnv *env, jobject thiz, jboolean b) {
    view_set(env, thiz, offsetof(View, collision), b ? 1 : 0);
}

/* ================================================================== YZModelView: view state */

#define VS_CAMERA 1
#define VS_ROAMING 2
#define VS_SECTION 4
#define VS_MEASURE 8
#define VS_ASSIST 16
#define VS_CONTROL 32

/* a text record, one line per part, only the parts in the mask (BIMView.ViewStateType flags) */
JNIEXPORT jbyteArray JNICALL Java_net_sollavia_layer_YZModelView_nativeSaveViewState(JNIEnv *env, jobject thiz, jint mask) {
    Buf b = {0};
    jbyteArray r;
    int i;
    VIEW_OR(NULL);
    buf_printf(&b, "BIMVIEWSTATE\t1\nmask\t%d\n", mask);
    if (mask & VS_CAMERA)
        buf_printf(&b, "camera\t%.6g\t%.6g\t%.6g\t%.6g\t%.6g\t%.6g\n", v->center[0], v->center[1], v->center[2], v->yaw, v->pitch, v->distance);
    if (mask & VS_ROAMING)
        buf_printf(&b, "roaming\t%d\t%d\t%d\t%d\t%.6g\n", v->person, v->gravity, v->collision, v->third, v->personSpeed);
    if (mask & VS_SECTION)
        buf_printf(&b, "section\t%d\t%d\t%d\t%.6g\t%.6g\t%.6g\t%.6g\t%.6g\t%.6g\t%.6g\n", v->secOpen, v->secShown, v->secMode,
                   v->box[0], v->box[1], v->box[2], v->box[3], v->box[4], v->box[5], v->boxAngle);
    if (mask & VS_MEASURE)
        buf_printf(&b, "measure\t%d\t%d\t%d\n", v->measOpen, v->measType, v->measured);
    if (mask & VS_ASSIST)
        buf_printf(&b, "assist\t%d\t%d\t%.6g\t%.6g\t%.6g\t%d\t%d\n", v->navOpen, v->navShown, v->navPlace[0], v->navPlace[1],
                   v->navPlace[2], v->miniOpen, v->pinOpen);
    if (mask & VS_CONTROL) {
        buf_printf(&b, "control\t%d\t%.6g\t%d\t%d\t%d\n", v->allTransparent, v->transparency, (int) v->background, v->compsShown, v->axisShown);
        for (i = 0; i < v->highlighted.n; i++) buf_printf(&b, "highlight\t%s\n", v->highlighted.v[i]);
        for (i = 0; i < v->hidden.n; i++) buf_printf(&b, "hidden\t%s\n", v->hidden.v[i]);
    }
    r = (*env)->NewByteArray(env, (jsize) b.n);
    (*env)->SetByteArrayRegion(env, r, 0, (jsize) b.n, (const jbyte *) b.s);
    free(b.s);
    return r;
}

/* applies the parts a saved record holds; anything else (null, not a record) is ignored */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeLoadViewState(JNIEnv *env, jobject thiz, jbyteArray data) {
    jsize n;
    char *text, *line, *next;
    int hadControl = 0, oldHighlights;
    VIEW_OR_VOID;
    if (data == NULL) return;
    n = (*env)->GetArrayLength(env, data);
    text = (char *) malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) text);
    text[n] = 0;
    if (strncmp(text, "BIMVIEWSTATE\t", 13) != 0) {
        free(text);
        return;
    }
    oldHighlights = v->highlighted.n;
    for (line = text; line && *line; line = next) {
        char *f[16];
        int k;
        next = strchr(line, '\n');
        if (next) *next++ = 0;
        k = split_tabs(line, f, 16);
        if (!strcmp(f[0], "camera") && k >= 7) {
            v->center[0] = strtof(f[1], NULL); v->center[1] = strtof(f[2], NULL); v->center[2] = strtof(f[3], NULL);
            v->yaw = strtof(f[4], NULL); v->pitch = strtof(f[5], NULL); v->distance = strtof(f[6], NULL);
        } else if (!strcmp(f[0], "roaming") && k >= 6) {
            v->person = atoi(f[1]); v->gravity = atoi(f[2]); v->collision = atoi(f[3]); v->third = atoi(f[4]);
            v->personSpeed = strtof(f[5], NULL);
        } else if (!strcmp(f[0], "section") && k >= 11) {
            int i;
            v->secOpen = atoi(f[1]); v->secShown = atoi(f[2]); v->secMode = atoi(f[3]);
            for (i = 0; i < 6; i++) v->box[i] = strtof(f[4 + i], NULL);
            v->boxAngle = strtof(f[10], NULL);
        } else if (!strcmp(f[0], "measure") && k >= 4) {
            v->measOpen = atoi(f[1]); v->measType = atoi(f[2]); v->measured = atoi(f[3]);
            v->npoints = 0;
        } else if (!strcmp(f[0], "assist") && k >= 8) {
            v->navOpen = atoi(f[1]); v->navShown = atoi(f[2]);
            v->navPlace[0] = strtof(f[3], NULL); v->navPlace[1] = strtof(f[4], NULL); v->navPlace[2] = strtof(f[5], NULL);
            v->miniOpen = atoi(f[6]); v->pinOpen = atoi(f[7]);
        } else if (!strcmp(f[0], "control") && k >= 6) {
            hadControl = 1;
            v->allTransparent = atoi(f[1]); v->transparency = strtof(f[2], NULL); v->background = (jint) strtol(f[3], NULL, 10);
            v->compsShown = atoi(f[4]); v->axisShown = atoi(f[5]);
            sl_clear(&v->highlighted);
            sl_clear(&v->hidden);
        } else if (!strcmp(f[0], "highlight") && k >= 2 && hadControl) {
            sl_put(&v->highlighted, f[1]);
        } else if (!strcmp(f[0], "hidden") && k >= 2 && hadControl) {
            sl_put(&v->hidden, f[1]);
        }
    }
    free(text);
    v->dirty = 1;
    if (hadControl && (oldHighlights != 0 || v->highlighted.n != 0)) highlight_changed(env, thiz, v);
}

/* ================================================================== YZModelView: section */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeOpenCubeSection(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    if (!v->secOpen) memcpy(v->box, HOME_BOX, sizeof(HOME_BOX));
    v->secOpen = 1;
    v->secShown = 1;
    if (v->secMode == 0) v->secMode = 1;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeCloseCubeSection(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, secOpen), 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsCubeSectionShown(JNIEnv *env, jobject thiz) {
    VIEW_OR(JNI_FALSE);
    return v->secOpen && v->secShown ? JNI_TRUE : JNI_FALSE;
}

/* 1 move face, 2 move cube, 3 rotate cube, 4 scale cube; other codes are refused */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetCubeSectionMode(JNIEnv *env, jobject thiz, jint mode) {
    VIEW_OR_VOID;
    if (mode >= 1 && mode <= 4) v->secMode = mode;
    v->dirty = 1;
}

/* 0 while the section is closed */
JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeGetCubeSectionMode(JNIEnv *env, jobject thiz) {
    VIEW_OR(0);
    return v->secOpen ? v->secMode : 0;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowCubeSection(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, secShown), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideCubeSection(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, secShown), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeResetCubeSection(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    memcpy(v->box, HOME_BOX, sizeof(HOME_BOX));
    v->boxAngle = 0.f;
    v->dirty = 1;
}

/* ================================================================== YZModelView: measure */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeOpenMeasure(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->measOpen = 1;
    v->npoints = 0;
    v->dirty = 1;
}

/* 1 point, 2 distance, 3 surface */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetMeasureType(JNIEnv *env, jobject thiz, jint type) {
    VIEW_OR_VOID;
    v->measType = (type >= 1 && type <= 3) ? type : 0;
    v->npoints = 0;
    v->dirty = 1;
}

/* 0 while measuring is closed */
JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeGetMeasureType(JNIEnv *env, jobject thiz) {
    VIEW_OR(0);
    return v->measOpen ? v->measType : 0;
}

/* ends the measurement in progress (its points are dropped) */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeEndMeasure(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, npoints), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeCloseMeasure(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->measOpen = 0;
    v->npoints = 0;
    v->measured = 0;
    v->dirty = 1;
}

/* ================================================================== YZModelView: resources */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeInitPersonResource(JNIEnv *env, jobject thiz, jobject assets) {
    VIEW_OR_VOID;
    v->personResource = assets != NULL;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeInitSinglePickCallBack(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->singlePick = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetFontTypeFromAssets(JNIEnv *env, jobject thiz, jobject assets, jstring name) {
    VIEW_OR_VOID;
    (void) assets;
    free(v->measureFont);
    v->measureFont = cstr(env, name);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetFrameTime(JNIEnv *env, jobject thiz, jint ms) {
    VIEW_OR_VOID;
    v->frameTime = ms;
}

/* type: YZModelView.FontArial (1), FontSimhei (2), FontSimsun (3) */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetFontData(JNIEnv *env, jobject thiz, jobject assets, jstring name, jint type) {
    VIEW_OR_VOID;
    (void) assets;
    if (type < 0 || type > 3) return;
    free(v->fonts[type]);
    v->fonts[type] = cstr(env, name);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeSetSkyBox(JNIEnv *env, jobject thiz, jstring texture) {
    char *p;
    VIEW_OR(JNI_FALSE);
    p = cpath(env, texture);
    if (p == NULL || !path_exists(p, NULL)) {
        free(p);
        return JNI_FALSE;
    }
    free(v->skybox);
    v->skybox = p;
    v->dirty = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeSkyboxFromAssets(JNIEnv *env, jobject thiz, jobject assets, jstring name) {
    VIEW_OR(JNI_FALSE);
    if (!asset_exists(env, assets, name)) return JNI_FALSE;
    free(v->skybox);
    v->skybox = cstr(env, name);
    v->dirty = 1;
    return JNI_TRUE;
}

/* ================================================================== YZModelView: assist, minimap, pushpins, panels */

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativePlaceMinimap(JNIEnv *env, jobject thiz, jint x, jint y, jint w, jint h) {
    VIEW_OR_VOID;
    v->miniPlace[0] = x; v->miniPlace[1] = y; v->miniPlace[2] = w; v->miniPlace[3] = h;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeOpenMinimap(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, miniOpen), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeCloseMinimap(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, miniOpen), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeOpenPushpin(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, pinOpen), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeClosePushpin(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, pinOpen), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowOrHideAllPushPin(JNIEnv *env, jobject thiz, jboolean show) {
    view_set(env, thiz, offsetof(View, pinsShown), show ? 1 : 0);
}

/* every pushpin shown again */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeRecoverPushPin(JNIEnv *env, jobject thiz) {
    int i;
    VIEW_OR_VOID;
    for (i = 0; i < v->npins; i++) v->pins[i].shown = 1;
    v->pinsShown = 1;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowOrHidePushpin(JNIEnv *env, jobject thiz, jstring entity, jboolean show) {
    char *e;
    int i;
    VIEW_OR_VOID;
    e = cstr(env, entity);
    if (e != NULL)
        for (i = 0; i < v->npins; i++)
            if (strcmp(v->pins[i].entity, e) == 0) v->pins[i].shown = show ? 1 : 0;
    free(e);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeAddPushpin(JNIEnv *env, jobject thiz, jstring entity, jstring title, jint type) {
    char *e, *t;
    VIEW_OR_VOID;
    e = cstr(env, entity);
    t = cstr(env, title);
    pin_add(v, e, t, type);
    free(e);
    free(t);
    v->dirty = 1;
}

/* entityIDList: ids separated by ',' or ';', paired in order with srcTitleList */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeAddPushpinList(JNIEnv *env, jobject thiz, jstring entities, jobject titles, jint type) {
    char *ids, *p, *save = NULL;
    StrList t = {0};
    int i = 0;
    VIEW_OR_VOID;
    ids = cstr(env, entities);
    if (ids == NULL) return;
    read_str_list(env, titles, &t);
    for (p = strtok_r(ids, ",;", &save); p != NULL; p = strtok_r(NULL, ",;", &save), i++)
        pin_add(v, p, i < t.n ? t.v[i] : "", type);
    sl_free(&t);
    free(ids);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativePlaceNavigateAssist(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat size) {
    VIEW_OR_VOID;
    v->navPlace[0] = x; v->navPlace[1] = y; v->navPlace[2] = size;
    v->dirty = 1;
}

/* the cube faces (front, back, top, bottom, left, right) and the compass, as asset paths */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeInitNavigateAssistRes(JNIEnv *env, jobject thiz, jobject assets,
        jstring f1, jstring f2, jstring f3, jstring f4, jstring f5, jstring f6, jstring f7) {
    jstring files[7];
    int i;
    VIEW_OR_VOID;
    (void) assets;
    files[0] = f1; files[1] = f2; files[2] = f3; files[3] = f4; files[4] = f5; files[5] = f6; files[6] = f7;
    sl_clear(&v->navRes);
    for (i = 0; i < 7; i++) {
        char *s = cstr(env, files[i]);
        sl_add(&v->navRes, s);
        free(s);
    }
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeOpenNavigateAssist(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, navOpen), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeCloseNavigateAssist(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, navOpen), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowNavigateAssist(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, navShown), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideNavigateAssist(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, navShown), 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeIsNaivgateAssistOpened(JNIEnv *env, jobject thiz) {
    return view_is(env, thiz, offsetof(View, navOpen));
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetLeftPanelPosition(JNIEnv *env, jobject thiz, jint x, jint y, jint w) {
    VIEW_OR_VOID;
    v->leftPanel[0] = x; v->leftPanel[1] = y; v->leftPanel[2] = w;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetRightPanelPosition(JNIEnv *env, jobject thiz, jint x, jint y, jint w) {
    VIEW_OR_VOID;
    v->rightPanel[0] = x; v->rightPanel[1] = y; v->rightPanel[2] = w;
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeSetPanelBrightness(JNIEnv *env, jobject thiz, jfloat brightness) {
    VIEW_OR_VOID;
    v->brightness = clampf(brightness, 0.f, 1.f);
    v->dirty = 1;
}

/* the components layer and the axis-grid layer as a whole */
JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowEachComponents(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, compsShown), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideEachComponents(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, compsShown), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowEachAxisGrids(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, axisShown), 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeHideEachAxisgrids(JNIEnv *env, jobject thiz) {
    view_set(env, thiz, offsetof(View, axisShown), 0);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAxisGrids(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    v->axisShown = 1;
    sl_clear(&v->hiddenAxis);
    v->dirty = 1;
}

/* ================================================================== YZModelView: highlight, show / hide, batches */

/* adds the entity to the highlighted set; false when the open models have no such entity */
JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeHightlightEntity(JNIEnv *env, jobject thiz, jstring guid) {
    char *g;
    int ok, before;
    VIEW_OR(JNI_FALSE);
    g = cstr(env, guid);
    before = v->highlighted.n;
    ok = highlight_one(v, g);
    free(g);
    if (v->highlighted.n != before) highlight_changed(env, thiz, v);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* how many of the ids are entities of the open models (and now highlighted) */
JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeHighlightEntityList(JNIEnv *env, jobject thiz, jobject guids) {
    StrList l = {0};
    int i, count = 0, before;
    VIEW_OR(0);
    read_str_list(env, guids, &l);
    before = v->highlighted.n;
    for (i = 0; i < l.n; i++) count += highlight_one(v, l.v[i]);
    sl_free(&l);
    if (v->highlighted.n != before) highlight_changed(env, thiz, v);
    return count;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeUnhighlightEntities(JNIEnv *env, jobject thiz) {
    VIEW_OR_VOID;
    if (v->highlighted.n == 0) return;
    sl_clear(&v->highlighted);
    highlight_changed(env, thiz, v);
}

static int set_entity_shown(View *v, const char *guid, int show) {
    if (guid == NULL || comp_by_guid(v->data, guid) == NULL) return 0;
    if (show) sl_remove(&v->hidden, guid);
    else sl_put(&v->hidden, guid);
    v->dirty = 1;
    return 1;
}

static jboolean set_jentity_shown(JNIEnv *env, View *v, jstring guid, int show) {
    char *g = cstr(env, guid);
    int ok = set_entity_shown(v, g, show);
    free(g);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAssignedEntity(JNIEnv *env, jobject thiz, jstring guid) {
    VIEW_OR(JNI_FALSE);
    return set_jentity_shown(env, v, guid, 1);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeHideAssignedEntity(JNIEnv *env, jobject thiz, jstring guid) {
    VIEW_OR(JNI_FALSE);
    return set_jentity_shown(env, v, guid, 0);
}

static jint set_entities_shown(JNIEnv *env, View *v, jobject guids, int show) {
    StrList l = {0};
    int i, count = 0;
    read_str_list(env, guids, &l);
    for (i = 0; i < l.n; i++) count += set_entity_shown(v, l.v[i], show);
    sl_free(&l);
    return count;
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeShowAssignedEntities(JNIEnv *env, jobject thiz, jobject guids) {
    VIEW_OR(0);
    return set_entities_shown(env, v, guids, 1);
}

JNIEXPORT jint JNICALL Java_net_sollavia_layer_YZModelView_nativeHideAssignedEntities(JNIEnv *env, jobject thiz, jobject guids) {
    VIEW_OR(0);
    return set_entities_shown(env, v, guids, 0);
}

static void set_entities_transparent(JNIEnv *env, View *v, jobject guids, int on) {
    StrList l = {0};
    int i;
    read_str_list(env, guids, &l);
    for (i = 0; i < l.n; i++) {
        if (on) sl_put(&v->transparent, l.v[i]);
        else sl_remove(&v->transparent, l.v[i]);
    }
    sl_free(&l);
    v->dirty = 1;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeTransparentEntities(JNIEnv *env, jobject thiz, jobject guids) {
    VIEW_OR_VOID;
    set_entities_transparent(env, v, guids, 1);
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeUnTransparentEntities(JNIEnv *env, jobject thiz, jobject guids) {
    VIEW_OR_VOID;
    set_entities_transparent(env, v, guids, 0);
}

/* a named group of entity ids (replaces a group of the same name); false for an empty name */
JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeSetBatchEntities(JNIEnv *env, jobject thiz, jstring name, jobject guids) {
    char *n;
    Batch *b;
    VIEW_OR(JNI_FALSE);
    n = cstr(env, name);
    if (n == NULL || *n == 0) {
        free(n);
        return JNI_FALSE;
    }
    b = batch_find(v, n);
    if (b == NULL) {
        v->batches = (Batch *) realloc(v->batches, sizeof(Batch) * (v->nbatches + 1));
        b = &v->batches[v->nbatches++];
        memset(b, 0, sizeof(*b));
        b->name = xstrdup(n);
    }
    sl_clear(&b->guids);
    read_str_list(env, guids, &b->guids);
    free(n);
    v->dirty = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_sollavia_layer_YZModelView_nativeClearBatchEntities(JNIEnv *env, jobject thiz) {
    int i;
    VIEW_OR_VOID;
    for (i = 0; i < v->nbatches; i++) batch_free(&v->batches[i]);
    v->nbatches = 0;
    v->dirty = 1;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeRemoveBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    char *n;
    Batch *b;
    int i;
    VIEW_OR(JNI_FALSE);
    n = cstr(env, name);
    b = batch_find(v, n);
    free(n);
    if (b == NULL) return JNI_FALSE;
    i = (int) (b - v->batches);
    batch_free(b);
    memmove(v->batches + i, v->batches + i + 1, sizeof(Batch) * (v->nbatches - i - 1));
    v->nbatches--;
    v->dirty = 1;
    return JNI_TRUE;
}

/* what: 0 highlight, 1 colour, 2 transparent; false when there is no batch of that name */
static jboolean batch_flag(JNIEnv *env, View *v, jstring name, int what, int on, jint color) {
    char *n = cstr(env, name);
    Batch *b = batch_find(v, n);
    free(n);
    if (b == NULL) return JNI_FALSE;
    if (what == 0) b->highlighted = on;
    else if (what == 1) {
        b->colored = on;
        if (on) b->color = color;
    } else b->transparent = on;
    v->dirty = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeHighlightBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 0, 1, 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeUnhighlightBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 0, 0, 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeColoringBatchEntities(JNIEnv *env, jobject thiz, jstring name, jint color) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 1, 1, color);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeDiscoloringBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 1, 0, 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeTransparentBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 2, 1, 0);
}

JNIEXPORT jboolean JNICALL Java_net_sollavia_layer_YZModelView_nativeUntransparentBatchEntities(JNIEnv *env, jobject thiz, jstring name) {
    VIEW_OR(JNI_FALSE);
    return batch_flag(env, v, name, 2, 0, 0);
}

/* parameters of the highlighted entities: only the first with firstOne, only the basic group without needParam */
JNIEXPORT jobject JNICALL Java_net_sollavia_layer_YZModelView_nativeGetSelectParameter(JNIEnv *env, jobject thiz, jboolean firstOne, jboolean needParam) {
    jobject list = new_array_list(env);
    int i;
    View *v = view_of(env, thiz);
    if (v == NULL || v->data == NULL) return list;
    for (i = 0; i < v->highlighted.n; i++) {
        const Component *c = comp_by_guid(v->data, v->highlighted.v[i]);
        if (c == NULL) continue;
        list_add_params(env, list, v->data, c, needParam ? 1 : 0);
        if (firstOne) break;
    }
    return list;
}
