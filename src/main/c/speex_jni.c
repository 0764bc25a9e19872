/*
 * The native side of com.obvovia.libs.pttlib.speexjni.Speex: narrowband Speex at 8 kHz through
 * Debian's libspeex. Speex.java keeps an int handle, so the coders live in a small table.
 */
#include <jni.h>
#include <stdlib.h>
#include <speex/speex.h>

#define MAX_CODERS 64

typedef struct {
	void *enc, *dec;
	SpeexBits ebits, dbits;
	int frame;
} Coder;

static Coder *coders[MAX_CODERS];

static Coder *coder(jint h) {
	return (h > 0 && h < MAX_CODERS) ? coders[h] : NULL;
}

JNIEXPORT jint JNICALL Java_com_obvovia_libs_pttlib_speexjni_Speex_nativeOpen(JNIEnv *env, jobject self, jint quality) {
	int h;
	for (h = 1; h < MAX_CODERS && coders[h] != NULL; h++);
	if (h == MAX_CODERS) return 0;
	Coder *c = calloc(1, sizeof(Coder));
	int q = quality;
	c->enc = speex_encoder_init(&speex_nb_mode);
	c->dec = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(c->enc, SPEEX_SET_QUALITY, &q);
	speex_encoder_ctl(c->enc, SPEEX_GET_FRAME_SIZE, &c->frame);
	speex_bits_init(&c->ebits);
	speex_bits_init(&c->dbits);
	coders[h] = c;
	return h;
}

JNIEXPORT void JNICALL Java_com_obvovia_libs_pttlib_speexjni_Speex_nativeClose(JNIEnv *env, jobject self, jint h) {
	Coder *c = coder(h);
	if (c == NULL) return;
	speex_encoder_destroy(c->enc);
	speex_decoder_destroy(c->dec);
	speex_bits_destroy(&c->ebits);
	speex_bits_destroy(&c->dbits);
	free(c);
	coders[h] = NULL;
}

JNIEXPORT jint JNICALL Java_com_obvovia_libs_pttlib_speexjni_Speex_nativeGetFrameSize(JNIEnv *env, jobject self, jint h) {
	Coder *c = coder(h);
	return c == NULL ? 0 : c->frame;
}

JNIEXPORT jint JNICALL Java_com_obvovia_libs_pttlib_speexjni_Speex_nativeEncode(JNIEnv *env, jobject self, jint h,
		jshortArray lin, jint offset, jint len, jbyteArray encoded) {
	Coder *c = coder(h);
	if (c == NULL) return 0;
	jshort *pcm = (*env)->GetShortArrayElements(env, lin, NULL);
	speex_bits_reset(&c->ebits);
	for (int i = 0; i + c->frame <= len; i += c->frame) {
		speex_encode_int(c->enc, pcm + offset + i, &c->ebits);
	}
	(*env)->ReleaseShortArrayElements(env, lin, pcm, JNI_ABORT);
	int size = (*env)->GetArrayLength(env, encoded);
	jbyte *out = (*env)->GetByteArrayElements(env, encoded, NULL);
	int n = speex_bits_write(&c->ebits, (char *) out, size);
	(*env)->ReleaseByteArrayElements(env, encoded, out, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_com_obvovia_libs_pttlib_speexjni_Speex_nativeDecode(JNIEnv *env, jobject self, jint h,
		jbyteArray encoded, jint len, jshortArray lin) {
	Coder *c = coder(h);
	if (c == NULL) return 0;
	jbyte *in = (*env)->GetByteArrayElements(env, encoded, NULL);
	speex_bits_read_from(&c->dbits, (char *) in, len);
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	int size = (*env)->GetArrayLength(env, lin);
	jshort *pcm = (*env)->GetShortArrayElements(env, lin, NULL);
	int n = 0;
	while (n + c->frame <= size && speex_bits_remaining(&c->dbits) > 0
			&& speex_decode_int(c->dec, &c->dbits, pcm + n) == 0) {
		n += c->frame;
	}
	(*env)->ReleaseShortArrayElements(env, lin, pcm, 0);
	return n;
}
