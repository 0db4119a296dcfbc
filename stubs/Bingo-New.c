/*
 * Stand-in for the game's native engine, libBingo-New.so, which is not part of this source.
 * It implements every native method of kr.co.tk.game.CkGLSurface and logs each call with its
 * arguments through android.util.Log, tag "Bingo-New", so that a run or a test sees what the
 * engine received: strings in quotes, byte arrays as hex in [], int and long arrays in {}.
 * nativeGameRender, called every frame, logs only its first call. nativeGetId answers the user id
 * of the last nativeLoginResult whose error_code was 1, or null before one. No game logic, and it
 * calls nothing back.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_kr_co_tk_game_CkGLSurface_##name

typedef struct
{
	char *buf;
	size_t len, cap;
} text;

static pthread_mutex_t id_lock = PTHREAD_MUTEX_INITIALIZER;
static char *login_id;

static void add(text *t, const char *s)
{
	size_t n = strlen(s);
	if (t->len + n + 1 > t->cap)
	{
		t->cap = (t->len + n + 1) * 2;
		t->buf = realloc(t->buf, t->cap);
	}
	memcpy(t->buf + t->len, s, n + 1);
	t->len += n;
}

static void add_array(JNIEnv *env, text *t, char type, jarray array)
{
	char item[24];
	jsize n = (*env)->GetArrayLength(env, array);
	add(t, type == 'b' ? "[" : "{");
	for (jsize i = 0; i < n; i++)
	{
		if (type == 'b')
		{
			jbyte b;
			(*env)->GetByteArrayRegion(env, array, i, 1, &b);
			snprintf(item, sizeof item, "%02x", (unsigned char)b);
		}
		else if (type == 'I')
		{
			jint v;
			(*env)->GetIntArrayRegion(env, array, i, 1, &v);
			snprintf(item, sizeof item, "%s%d", i ? ", " : "", (int)v);
		}
		else
		{
			jlong v;
			(*env)->GetLongArrayRegion(env, array, i, 1, &v);
			snprintf(item, sizeof item, "%s%lld", i ? ", " : "", (long long)v);
		}
		add(t, item);
	}
	add(t, type == 'b' ? "]" : "}");
}

/* Logs name(args); types has one letter an argument: i int, s String, b byte[], I int[], J long[]. */
static void log_call(JNIEnv *env, const char *name, const char *types, ...)
{
	text t = {0};
	va_list ap;
	va_start(ap, types);
	add(&t, name);
	add(&t, "(");
	for (const char *c = types; *c; c++)
	{
		if (c != types)
			add(&t, ", ");
		if (*c == 'i')
		{
			char number[16];
			snprintf(number, sizeof number, "%d", va_arg(ap, int));
			add(&t, number);
			continue;
		}
		jobject value = va_arg(ap, jobject);
		if (value == NULL)
		{
			add(&t, "null");
		}
		else if (*c == 's')
		{
			const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
			add(&t, "\"");
			add(&t, chars);
			add(&t, "\"");
			(*env)->ReleaseStringUTFChars(env, value, chars);
		}
		else
		{
			add_array(env, &t, *c, value);
		}
	}
	va_end(ap);
	add(&t, ")");

	jclass log = (*env)->FindClass(env, "android/util/Log");
	if (log != NULL)
	{
		jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
		jstring tag = (*env)->NewStringUTF(env, "Bingo-New");
		jstring msg = (*env)->NewStringUTF(env, t.buf);
		(*env)->CallStaticIntMethod(env, log, d, tag, msg);
		(*env)->DeleteLocalRef(env, tag);
		(*env)->DeleteLocalRef(env, msg);
		(*env)->DeleteLocalRef(env, log);
	}
	free(t.buf);
}

FN(void, nativeBattery)(JNIEnv *env, jclass c, jint percent) { log_call(env, "nativeBattery", "i", percent); }
FN(void, nativeNetwork)(JNIEnv *env, jclass c, jint type) { log_call(env, "nativeNetwork", "i", type); }
FN(void, nativeGameResize)(JNIEnv *env, jclass c, jint w, jint h) { log_call(env, "nativeGameResize", "ii", w, h); }
FN(void, nativeGameResizeExtra)(JNIEnv *env, jclass c) { log_call(env, "nativeGameResizeExtra", ""); }
FN(void, nativeGameClose)(JNIEnv *env, jclass c) { log_call(env, "nativeGameClose", ""); }
FN(void, nativeGameOpen)(JNIEnv *env, jclass c, jstring base, jstring token, jstring deviceid, jstring nickname, jstring oldid)
{
	log_call(env, "nativeGameOpen", "sssss", base, token, deviceid, nickname, oldid);
}
FN(void, nativeGameRender)(JNIEnv *env, jclass c)
{
	static int rendered;
	if (!__sync_lock_test_and_set(&rendered, 1))
		log_call(env, "nativeGameRender", "");
}
FN(void, nativeGameRedraw)(JNIEnv *env, jclass c) { log_call(env, "nativeGameRedraw", ""); }
FN(void, nativeGameShow)(JNIEnv *env, jclass c) { log_call(env, "nativeGameShow", ""); }
FN(void, nativeGameHide)(JNIEnv *env, jclass c) { log_call(env, "nativeGameHide", ""); }
FN(void, nativeGameInput2)(JNIEnv *env, jclass c, jbyteArray str) { log_call(env, "nativeGameInput2", "b", str); }
FN(void, nativeGameInput)(JNIEnv *env, jclass c, jstring str) { log_call(env, "nativeGameInput", "s", str); }
FN(void, nativeGameInputClosed)(JNIEnv *env, jclass c, jstring str, jint mode) { log_call(env, "nativeGameInputClosed", "si", str, mode); }
FN(void, nativeGameTouch)(JNIEnv *env, jclass c, jint x, jint y, jint state) { log_call(env, "nativeGameTouch", "iii", x, y, state); }
FN(void, nativeLoginResult)(JNIEnv *env, jclass c, jstring userid, jbyteArray nickname, jstring image_url, jstring access_token, jint gender, jint error_code)
{
	log_call(env, "nativeLoginResult", "sbssii", userid, nickname, image_url, access_token, gender, error_code);
	if (error_code != 1)
		return;
	const char *chars = userid == NULL ? NULL : (*env)->GetStringUTFChars(env, userid, NULL);
	pthread_mutex_lock(&id_lock);
	free(login_id);
	login_id = chars == NULL ? NULL : strdup(chars);
	pthread_mutex_unlock(&id_lock);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, userid, chars);
}
FN(void, nativeShowKeyboard)(JNIEnv *env, jclass c, jint length, jint mode) { log_call(env, "nativeShowKeyboard", "ii", length, mode); }
FN(void, nativeDisplayItemGetComplete)(JNIEnv *env, jclass c) { log_call(env, "nativeDisplayItemGetComplete", ""); }
FN(void, nativeAdBrixReward)(JNIEnv *env, jclass c) { log_call(env, "nativeAdBrixReward", ""); }
FN(void, nativeBackPress)(JNIEnv *env, jclass c) { log_call(env, "nativeBackPress", ""); }
FN(jstring, nativeGetId)(JNIEnv *env, jclass c)
{
	log_call(env, "nativeGetId", "");
	pthread_mutex_lock(&id_lock);
	jstring id = login_id == NULL ? NULL : (*env)->NewStringUTF(env, login_id);
	pthread_mutex_unlock(&id_lock);
	return id;
}
FN(void, nativeItemDialogHide)(JNIEnv *env, jclass c, jint result, jint strong) { log_call(env, "nativeItemDialogHide", "ii", result, strong); }
FN(void, nativeBoosterRewardEx)(JNIEnv *env, jclass c, jstring s1, jstring s2, jstring s3, jstring s4, jstring s5)
{
	log_call(env, "nativeBoosterRewardEx", "sssss", s1, s2, s3, s4, s5);
}
FN(void, nativeSetGcmId)(JNIEnv *env, jclass c, jstring str) { log_call(env, "nativeSetGcmId", "s", str); }
FN(void, nativeSetSchemeParam)(JNIEnv *env, jclass c, jstring str) { log_call(env, "nativeSetSchemeParam", "s", str); }
FN(void, nativeItemResult)(JNIEnv *env, jclass c, jstring code, jstring serial, jint ret, jint what)
{
	log_call(env, "nativeItemResult", "ssii", code, serial, ret, what);
}
FN(void, nativeBoosterReward)(JNIEnv *env, jclass c, jint result, jint value, jstring ios_id, jstring and_id, jstring and_amount)
{
	log_call(env, "nativeBoosterReward", "iisss", result, value, ios_id, and_id, and_amount);
}
FN(void, nativeGameFBFriends)(JNIEnv *env, jclass c, jlongArray ids, jbyteArray names, jintArray sex, jstring photo, jintArray clicked)
{
	log_call(env, "nativeGameFBFriends", "JbIsI", ids, names, sex, photo, clicked);
}
FN(void, nativeGameFBShare)(JNIEnv *env, jclass c, jint result) { log_call(env, "nativeGameFBShare", "i", result); }
FN(void, nativeGameInviteFriend)(JNIEnv *env, jclass c, jstring contacts, jbyteArray keyword, jintArray idx, jstring message, jintArray result)
{
	log_call(env, "nativeGameInviteFriend", "sbIsI", contacts, keyword, idx, message, result);
}
FN(void, nativeGameFBInvite)(JNIEnv *env, jclass c, jint result) { log_call(env, "nativeGameFBInvite", "i", result); }
FN(void, nativeGameFBSession)(JNIEnv *env, jclass c, jint login) { log_call(env, "nativeGameFBSession", "i", login); }
