/*
 * JNI glue for com.syvobex.expresscoming.component.codec.MP3DecoderEx over libmad.
 * A handle is an index into a small table of decoders. decode() appends the pushed bytes to
 * the input left over from the last call, decodes every whole frame in it and returns the
 * frames as interleaved 16-bit little-endian PCM (empty array while a frame is incomplete).
 * libmad decodes a frame only once MAD_BUFFER_GUARD more bytes follow it, so at the end of the
 * stream the caller pushes MAD_BUFFER_GUARD (8) zero bytes to get the last frame out.
 */
#include <jni.h>
#include <mad.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define MAX_DECODERS 16

typedef struct {
	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;
	unsigned char *in;	/* undecoded input */
	size_t in_len, in_cap;
	unsigned char *out;
	size_t out_cap;
	jlong progress_ms;	/* audio decoded so far */
} decoder;

static decoder *decoders[MAX_DECODERS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static decoder *get(jint h)
{
	return h >= 0 && h < MAX_DECODERS ? decoders[h] : NULL;
}

static int reserve(unsigned char **buf, size_t *cap, size_t need)
{
	unsigned char *p;
	if (need <= *cap)
		return 1;
	p = realloc(*buf, need * 2);
	if (p == NULL)
		return 0;
	*buf = p;
	*cap = need * 2;
	return 1;
}

/* libmad's fixed point (28 fraction bits) to a rounded, clipped 16-bit sample */
static int to16(mad_fixed_t s)
{
	s += 1L << (MAD_F_FRACBITS - 16);
	if (s >= MAD_F_ONE)
		s = MAD_F_ONE - 1;
	else if (s < -MAD_F_ONE)
		s = -MAD_F_ONE;
	return s >> (MAD_F_FRACBITS + 1 - 16);
}

JNIEXPORT jint JNICALL
Java_com_syvobex_expresscoming_component_codec_MP3DecoderEx_init(JNIEnv *env, jclass cls, jint bufLen)
{
	int h = -1, i;
	decoder *d = calloc(1, sizeof(decoder));
	if (d == NULL || !reserve(&d->in, &d->in_cap, bufLen > 0 ? bufLen : 4096)) {
		free(d);
		return -1;
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_DECODERS && h < 0; i++) {
		if (decoders[i] == NULL) {
			decoders[i] = d;
			h = i;
		}
	}
	pthread_mutex_unlock(&lock);
	if (h < 0) {
		free(d->in);
		free(d);
		return -1;
	}
	mad_stream_init(&d->stream);
	mad_frame_init(&d->frame);
	mad_synth_init(&d->synth);
	return h;
}

/* appends len bytes of data to the input and decodes every whole frame into d->out */
static int decode_mp3(JNIEnv *env, decoder *d, jbyteArray data, jint len, size_t *out_len)
{
	size_t rest;

	if (!reserve(&d->in, &d->in_cap, d->in_len + len))
		return -1;
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) d->in + d->in_len);
	d->in_len += len;

	mad_stream_buffer(&d->stream, d->in, d->in_len);
	for (;;) {
		unsigned int i, n, ch;
		unsigned char *o;
		if (mad_frame_decode(&d->frame, &d->stream) != 0) {
			if (MAD_RECOVERABLE(d->stream.error))
				continue;
			break;	/* MAD_ERROR_BUFLEN: the next frame is not complete yet */
		}
		mad_synth_frame(&d->synth, &d->frame);
		d->progress_ms += mad_timer_count(d->frame.header.duration, MAD_UNITS_MILLISECONDS);
		n = d->synth.pcm.length;
		ch = d->synth.pcm.channels;
		if (!reserve(&d->out, &d->out_cap, *out_len + n * ch * 2))
			break;
		o = d->out + *out_len;
		for (i = 0; i < n; i++) {
			unsigned int c;
			for (c = 0; c < ch; c++) {
				int v = to16(d->synth.pcm.samples[c][i]);
				*o++ = v & 0xff;
				*o++ = (v >> 8) & 0xff;
			}
		}
		*out_len += n * ch * 2;
	}
	/* keep what libmad has not used for the next call */
	if (d->stream.next_frame != NULL) {
		rest = d->in + d->in_len - d->stream.next_frame;
		memmove(d->in, d->stream.next_frame, rest);
		d->in_len = rest;
	}
	return 0;
}

JNIEXPORT jbyteArray JNICALL
Java_com_syvobex_expresscoming_component_codec_MP3DecoderEx_decode(JNIEnv *env, jclass cls,
		jint h, jbyteArray data, jint len, jboolean is_mp3)
{
	decoder *d = get(h);
	size_t out_len = 0;
	jbyteArray result;

	if (d == NULL || data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data))
		return NULL;
	if (!is_mp3) {
		/* already PCM (wav data): hand it back as it is */
		if (!reserve(&d->out, &d->out_cap, len))
			return NULL;
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) d->out);
		out_len = len;
	} else if (decode_mp3(env, d, data, len, &out_len) != 0) {
		return NULL;
	}

	result = (*env)->NewByteArray(env, out_len);
	if (result != NULL && out_len > 0)
		(*env)->SetByteArrayRegion(env, result, 0, out_len, (jbyte *) d->out);
	return result;
}

JNIEXPORT jint JNICALL
Java_com_syvobex_expresscoming_component_codec_MP3DecoderEx_unInit(JNIEnv *env, jclass cls, jint h)
{
	decoder *d;
	pthread_mutex_lock(&lock);
	d = get(h);
	if (d != NULL)
		decoders[h] = NULL;
	pthread_mutex_unlock(&lock);
	if (d == NULL)
		return -1;
	mad_synth_finish(&d->synth);
	mad_frame_finish(&d->frame);
	mad_stream_finish(&d->stream);
	free(d->in);
	free(d->out);
	free(d);
	return 0;
}

JNIEXPORT jlong JNICALL
Java_com_syvobex_expresscoming_component_codec_MP3DecoderEx_getProgress(JNIEnv *env, jclass cls, jint h)
{
	decoder *d = get(h);
	return d != NULL ? d->progress_ms : 0;
}
