/*
 * Stand-in for the vendor's native library "encrypt" (libencrypt.so), which can't be had here.
 * It provides the three native methods of com.tztEncrypt, written from their Java declarations:
 *   enEncrypt13(bytes, len, flag)   -> 10-byte header ("TZTE13" + plain length, big-endian)
 *                                      followed by bytes[0..len) XORed with a fixed key and
 *                                      rotated left by 3 bits per byte.
 *   deEncrypt13(bytes, len, flag)   -> undoes enEncrypt13 over bytes[0..len); null if the header
 *                                      is missing.
 *   ajaxEncrypt13(bytes, len, flag) -> enEncrypt13's output as upper-case hex text (ASCII bytes),
 *                                      safe to put in an Ajax request; hex-decoding it gives input
 *                                      that deEncrypt13 accepts.
 * The flag argument (130/131/2) is not used. The format is this stand-in's own; it does not match
 * the vendor's and cannot read data made by the vendor library.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char KEY[] = "tzt-stand-in-key";
#define KEY_LEN (sizeof(KEY) - 1)
static const unsigned char MAGIC[] = "TZTE13";
#define MAGIC_LEN 6
#define HEAD_LEN (MAGIC_LEN + 4)

/* Copies bytes[0..len) out of the Java array; len is clamped to the array. */
static unsigned char *take(JNIEnv *env, jbyteArray bytes, jint *len)
{
	jint n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
	unsigned char *buf;
	if (*len > n) *len = n;
	if (*len < 0) *len = 0;
	buf = malloc(*len + 1);
	if (*len > 0)
		(*env)->GetByteArrayRegion(env, bytes, 0, *len, (jbyte *)buf);
	return buf;
}

static jbyteArray give(JNIEnv *env, const unsigned char *buf, jint len)
{
	jbyteArray out = (*env)->NewByteArray(env, len);
	if (out != NULL && len > 0)
		(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)buf);
	return out;
}

static unsigned char *seal(const unsigned char *in, jint len)
{
	unsigned char *out = malloc(HEAD_LEN + len);
	jint i;
	memcpy(out, MAGIC, MAGIC_LEN);
	out[6] = (unsigned char)(len >> 24); out[7] = (unsigned char)(len >> 16);
	out[8] = (unsigned char)(len >> 8);  out[9] = (unsigned char)len;
	for (i = 0; i < len; i++) {
		unsigned char b = in[i] ^ KEY[i % KEY_LEN];
		out[HEAD_LEN + i] = (unsigned char)((b << 3) | (b >> 5));
	}
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_enEncrypt13(JNIEnv *env, jobject self, jbyteArray bytes, jint len, jint flag)
{
	unsigned char *in = take(env, bytes, &len);
	unsigned char *out = seal(in, len);
	jbyteArray result = give(env, out, HEAD_LEN + len);
	free(in); free(out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_deEncrypt13(JNIEnv *env, jobject self, jbyteArray bytes, jint len, jint flag)
{
	unsigned char *in = take(env, bytes, &len);
	jbyteArray result = NULL;
	if (len >= HEAD_LEN && memcmp(in, MAGIC, MAGIC_LEN) == 0) {
		jint n = (jint)(((unsigned)in[6] << 24) | ((unsigned)in[7] << 16) | ((unsigned)in[8] << 8) | in[9]);
		jint i;
		unsigned char *out;
		if (n < 0 || n > len - HEAD_LEN) n = len - HEAD_LEN;
		out = malloc(n + 1);
		for (i = 0; i < n; i++) {
			unsigned char b = in[HEAD_LEN + i];
			out[i] = (unsigned char)((b >> 3) | (b << 5)) ^ KEY[i % KEY_LEN];
		}
		result = give(env, out, n);
		free(out);
	}
	free(in);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_ajaxEncrypt13(JNIEnv *env, jobject self, jbyteArray bytes, jint len, jint flag)
{
	static const char HEX[] = "0123456789ABCDEF";
	unsigned char *in = take(env, bytes, &len);
	unsigned char *sealed = seal(in, len);
	jint n = HEAD_LEN + len, i;
	unsigned char *out = malloc(2 * n);
	jbyteArray result;
	for (i = 0; i < n; i++) {
		out[2 * i] = HEX[sealed[i] >> 4];
		out[2 * i + 1] = HEX[sealed[i] & 15];
	}
	result = give(env, out, 2 * n);
	free(in); free(sealed); free(out);
	return result;
}
