/* JNI side of com.xz.base.core.player.stream.MP3NativePullDecoder over libmad */
/*
 * 拉流MP3解码: startDecode 在调用线程里循环, 通过已注册的 InputStream.read(byte[]) 取MP3数据,
 * 用libmad解码成16位有符号小端PCM(多声道交错), 通过已注册的 OutputStream.write(byte[]) 输出,
 * 直到输入结束(read 返回 -1 或 0)或 stopDecode 被调用.
 * getDecodeProgress 返回已交给输出流的PCM的时长(毫秒), 在每次 write 之前更新,
 * 所以在 write 回调中读到的是本块PCM结束处的时间.
 */
#include <jni.h>
#include <mad.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* 与 BaseAudioDecoder 的错误码一致 */
#define ERROR_NONE                    0
#define ERROR_NULL_POINTER_EXCEPTION  (-1)
#define ERROR_USER_CANCELED           (-4)
#define ERROR_DECODE_ERROR            (-5)

/* 每次从输入流读取的字节数 */
#define READ_CHUNK   4096
/* 输入缓冲区: 剩余的不完整帧 + 一次读取 + libmad 需要的结尾保护字节 */
#define INPUT_SIZE   (3 * READ_CHUNK + MAD_BUFFER_GUARD)
/* 攒够这么多PCM字节(放不下下一帧时)才写一次输出流 */
#define OUTPUT_SIZE  16384

typedef struct {
	jobject input;            /* java.io.InputStream 全局引用 */
	jobject output;           /* java.io.OutputStream 全局引用 */
	atomic_int stop;          /* stopDecode 置1, 解码循环检查 */
	atomic_llong progress;    /* 已输出PCM的时长, 毫秒 */
} Decoder;

static Decoder *toDecoder(jlong handle)
{
	return (Decoder *) (intptr_t) handle;
}

/* libmad 定点样本转16位有符号整数(四舍五入并限幅) */
static int toPcm16(mad_fixed_t sample)
{
	sample += (1L << (MAD_F_FRACBITS - 16));
	if (sample >= MAD_F_ONE) {
		sample = MAD_F_ONE - 1;
	} else if (sample < -MAD_F_ONE) {
		sample = -MAD_F_ONE;
	}
	return (int) (sample >> (MAD_F_FRACBITS + 1 - 16));
}

/* 把 out 中的 length 字节PCM写到输出流, 返回0成功, -1 出现Java异常 */
static int writePcm(JNIEnv *env, Decoder *decoder, jmethodID write, const unsigned char *out, int length, mad_timer_t timer)
{
	jbyteArray array;
	atomic_store(&decoder->progress, (long long) mad_timer_count(timer, MAD_UNITS_MILLISECONDS));
	array = (*env)->NewByteArray(env, length);
	if (array == NULL) {
		return -1;
	}
	(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) out);
	(*env)->CallVoidMethod(env, decoder->output, write, array);
	(*env)->DeleteLocalRef(env, array);
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static void setRef(JNIEnv *env, jobject *ref, jobject stream)
{
	if (*ref != NULL) {
		(*env)->DeleteGlobalRef(env, *ref);
		*ref = NULL;
	}
	if (stream != NULL) {
		*ref = (*env)->NewGlobalRef(env, stream);
	}
}

JNIEXPORT jlong JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_initDecoder(JNIEnv *env, jclass clazz)
{
	Decoder *decoder = calloc(1, sizeof(Decoder));
	if (decoder == NULL) {
		return 0;
	}
	atomic_init(&decoder->stop, 0);
	atomic_init(&decoder->progress, 0);
	return (jlong) (intptr_t) decoder;
}

JNIEXPORT void JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_unInitDecoder(JNIEnv *env, jclass clazz, jlong handle)
{
	Decoder *decoder = toDecoder(handle);
	if (decoder == NULL) {
		return;
	}
	setRef(env, &decoder->input, NULL);
	setRef(env, &decoder->output, NULL);
	free(decoder);
}

JNIEXPORT jboolean JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_registerInputStream(JNIEnv *env, jclass clazz, jlong handle, jobject stream)
{
	Decoder *decoder = toDecoder(handle);
	if (decoder == NULL) {
		return JNI_FALSE;
	}
	setRef(env, &decoder->input, stream);
	return decoder->input != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_registerOutputStream(JNIEnv *env, jclass clazz, jlong handle, jobject stream)
{
	Decoder *decoder = toDecoder(handle);
	if (decoder == NULL) {
		return JNI_FALSE;
	}
	setRef(env, &decoder->output, stream);
	return decoder->output != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_startDecode(JNIEnv *env, jclass clazz, jlong handle)
{
	Decoder *decoder = toDecoder(handle);
	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;
	mad_timer_t timer;
	jclass cls;
	jmethodID read;
	jmethodID write;
	jbyteArray chunk;
	unsigned char *input;
	unsigned char *output;
	int outLength = 0;
	int inputEnded = 0;
	int result = ERROR_NONE;

	if (decoder == NULL || decoder->input == NULL || decoder->output == NULL) {
		return ERROR_NULL_POINTER_EXCEPTION;
	}
	/* 按对象的实际类查找, 以调用子类重写的 read(byte[]) / write(byte[]) */
	cls = (*env)->GetObjectClass(env, decoder->input);
	read = (*env)->GetMethodID(env, cls, "read", "([B)I");
	(*env)->DeleteLocalRef(env, cls);
	cls = (*env)->GetObjectClass(env, decoder->output);
	write = (*env)->GetMethodID(env, cls, "write", "([B)V");
	(*env)->DeleteLocalRef(env, cls);
	if (read == NULL || write == NULL) {
		return ERROR_NULL_POINTER_EXCEPTION;
	}
	chunk = (*env)->NewByteArray(env, READ_CHUNK);
	input = malloc(INPUT_SIZE);
	output = malloc(OUTPUT_SIZE);
	if (chunk == NULL || input == NULL || output == NULL) {
		free(input);
		free(output);
		return ERROR_NULL_POINTER_EXCEPTION;
	}

	atomic_store(&decoder->stop, 0);
	atomic_store(&decoder->progress, 0);
	mad_stream_init(&stream);
	mad_frame_init(&frame);
	mad_synth_init(&synth);
	timer = mad_timer_zero;

	for (;;) {
		if (atomic_load(&decoder->stop)) {
			result = ERROR_USER_CANCELED;
			break;
		}
		if (stream.buffer == NULL || stream.error == MAD_ERROR_BUFLEN) {
			/* 缓冲区不够一帧: 保留未解码的部分, 再读一块 */
			size_t remain = 0;
			jint count;
			if (inputEnded) {
				break;
			}
			if (stream.next_frame != NULL) {
				remain = stream.bufend - stream.next_frame;
				if (remain > INPUT_SIZE - READ_CHUNK - MAD_BUFFER_GUARD) {
					remain = 0;  /* 不可能是一个完整帧, 丢弃 */
				}
				memmove(input, stream.next_frame, remain);
			}
			count = (*env)->CallIntMethod(env, decoder->input, read, chunk);
			if ((*env)->ExceptionCheck(env)) {
				result = ERROR_DECODE_ERROR;
				break;
			}
			if (count > 0) {
				(*env)->GetByteArrayRegion(env, chunk, 0, count, (jbyte *) (input + remain));
			} else {
				/* 输入结束: 补上保护字节, 以便解出最后一帧 */
				inputEnded = 1;
				count = MAD_BUFFER_GUARD;
				memset(input + remain, 0, MAD_BUFFER_GUARD);
			}
			mad_stream_buffer(&stream, input, remain + count);
			stream.error = MAD_ERROR_NONE;
		}
		if (mad_frame_decode(&frame, &stream) != 0) {
			if (MAD_RECOVERABLE(stream.error) || stream.error == MAD_ERROR_BUFLEN) {
				continue;
			}
			result = ERROR_DECODE_ERROR;
			break;
		}
		mad_synth_frame(&synth, &frame);
		{
			int channels = synth.pcm.channels;
			int frameBytes = synth.pcm.length * channels * 2;
			int i, ch;
			if (outLength + frameBytes > OUTPUT_SIZE) {
				if (writePcm(env, decoder, write, output, outLength, timer) != 0) {
					result = ERROR_DECODE_ERROR;
					break;
				}
				outLength = 0;
			}
			for (i = 0; i < synth.pcm.length; i++) {
				for (ch = 0; ch < channels; ch++) {
					int sample = toPcm16(synth.pcm.samples[ch][i]);
					output[outLength++] = (unsigned char) (sample & 0xff);
					output[outLength++] = (unsigned char) ((sample >> 8) & 0xff);
				}
			}
			mad_timer_add(&timer, frame.header.duration);
		}
	}
	if (outLength > 0 && result == ERROR_NONE) {
		if (writePcm(env, decoder, write, output, outLength, timer) != 0) {
			result = ERROR_DECODE_ERROR;
		}
	}
	/* Java 回调抛出的异常不再向上抛, 以返回值报告 */
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
	}

	mad_synth_finish(&synth);
	mad_frame_finish(&frame);
	mad_stream_finish(&stream);
	(*env)->DeleteLocalRef(env, chunk);
	free(input);
	free(output);
	return result;
}

JNIEXPORT jint JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_stopDecode(JNIEnv *env, jclass clazz, jlong handle)
{
	Decoder *decoder = toDecoder(handle);
	if (decoder == NULL) {
		return ERROR_NULL_POINTER_EXCEPTION;
	}
	atomic_store(&decoder->stop, 1);
	return ERROR_NONE;
}

JNIEXPORT jlong JNICALL Java_com_xz_base_core_player_stream_MP3NativePullDecoder_getDecodeProgress(JNIEnv *env, jclass clazz, jlong handle)
{
	Decoder *decoder = toDecoder(handle);
	if (decoder == NULL) {
		return 0;
	}
	return (jlong) atomic_load(&decoder->progress);
}
