/*
 * Scans a buffer from the start of an audio file. parseAudioData skips any ID3v2 tags, then walks
 * byte by byte until frameLength accepts a header whose following frame also begins with a sync
 * word; toAudioParam turns that header into an AudioParam. The bitrate is the header's value
 * unless a Xing/Info frame supplies frame and byte totals, in which case their average is used.
 * parsePlayDuration divides the bytes after the header by that bitrate.
 */
package com.xz.base.core.player.stream;

/**
 * MP3 文件头解析器
 * 跳过ID3v2标签，找到第一个有效的MPEG音频帧头，读出采样率、声道、比特率等参数
 */
public class MP3FileParser extends BaseAudioParser {

	/**
	 * 比特率表(kbps)，[MPEG1: 0, MPEG2/2.5: 1][层: 0=Layer I, 1=Layer II, 2=Layer III][索引]
	 */
	private static final int[][][] BITRATES = {
			{
					{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
					{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
			},
			{
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
			}
	};

	/**
	 * MPEG1 的采样率，MPEG2 减半，MPEG2.5 再减半
	 */
	private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

	@Override
	public AudioParam parseAudioData(byte[] data) {
		if (data == null) {
			return null;
		}
		int pos = 0;
		// 跳过ID3v2标签: "ID3" + 版本(2) + 标志(1) + 同步安全整数长度(4)
		while (pos + 10 <= data.length && data[pos] == 'I' && data[pos + 1] == 'D' && data[pos + 2] == '3') {
			// Each size byte holds 7 bits; e.g. size bytes 00 00 02 01 give 2<<7 | 1 = 257, so the
			// next tag or frame is at pos + 267.
			int size = ((data[pos + 6] & 0x7f) << 21) | ((data[pos + 7] & 0x7f) << 14)
					| ((data[pos + 8] & 0x7f) << 7) | (data[pos + 9] & 0x7f);
			// Flag bit 0x10 marks a footer, which adds another 10 bytes; the loop repeats so
			// back-to-back tags are all skipped.
			pos += 10 + size + ((data[pos + 5] & 0x10) != 0 ? 10 : 0);
		}
		// Four bytes are needed for a header; when fewer remain the loop ends and null means no
		// frame was found.
		for (; pos + 4 <= data.length; pos++) {
			int frameLength = frameLength(data, pos);
			if (frameLength <= 0) {
				continue;
			}
			// 下一帧也在数据内时，要求那里也是帧同步字，排除数据中偶然出现的同步字
			int next = pos + frameLength;
			// If the following frame would start past the buffer, the candidate is accepted on its
			// own header.
			if (next + 2 <= data.length && !(data[next] == (byte) 0xff && (data[next + 1] & 0xe0) == 0xe0)) {
				continue;
			}
			return toAudioParam(data, pos, frameLength);
		}
		return null;
	}

	@Override
	public int parsePlayDuration(AudioParam param, long fileTotalLen) {
		// Zero is returned for a missing param, a zero bitrate, or a file no longer than its
		// header.
		if (param == null || param.getBitRate() <= 0 || fileTotalLen <= param.getFileHeaderLength()) {
			return 0;
		}
		// Result is in milliseconds: bytes * 8 * 1000 / bps. E.g. 4,000,000 bytes at 128000 bps
		// give 250000 ms; the long multiply keeps large files from overflowing.
		return (int) ((fileTotalLen - param.getFileHeaderLength()) * 8000L / param.getBitRate());
	}

	/**
	 * 返回 pos 处帧头所描述的帧长度(字节)，不是有效帧头时返回 0
	 */
	private int frameLength(byte[] data, int pos) {
		// Needs bytes pos..pos+3; parseAudioData only calls with pos + 4 <= length.
		if (data[pos] != (byte) 0xff || (data[pos + 1] & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (data[pos + 1] >> 3) & 3;
		int layer = (data[pos + 1] >> 1) & 3;
		int bitrateIndex = (data[pos + 2] >> 4) & 0x0f;
		int sampleRateIndex = (data[pos + 2] >> 2) & 3;
		// Version code 3 is MPEG1, 2 is MPEG2 and 0 is MPEG2.5; layer codes 3, 2, 1 are Layers I,
		// II, III. Bitrate indexes 0 and 15 give no usable table value, and sample-rate index 3 is
		// beyond SAMPLE_RATES.
		if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
			return 0;
		}
		int padding = (data[pos + 2] >> 1) & 1;
		int bitrate = bitrate(version, layer, bitrateIndex);
		int sampleRate = sampleRate(version, sampleRateIndex);
		if (layer == 3) {
			return (12 * bitrate / sampleRate + padding) * 4;
		}
		// E.g. MPEG1 Layer III, 128 kbps, 44100 Hz, no padding: 1152 / 8 * 128000 / 44100 = 417
		// bytes.
		return samplesPerFrame(version, layer) / 8 * bitrate / sampleRate + padding;
	}

	private AudioParam toAudioParam(byte[] data, int pos, int frameLength) {
		int version = (data[pos + 1] >> 3) & 3;
		int layer = (data[pos + 1] >> 1) & 3;
		int sampleRate = sampleRate(version, (data[pos + 2] >> 2) & 3);
		// Channel mode 3 is single channel; every other mode is treated as two channels.
		int channels = ((data[pos + 3] >> 6) & 3) == 3 ? 1 : 2;
		long bitrate = bitrate(version, layer, (data[pos + 2] >> 4) & 0x0f);

		AudioParam param = new AudioParam();
		param.setFileHeaderLength(pos);
		param.setSampleBit(sampleRate);
		param.setChannel(channels);
		param.setBitsPerSample(16);
		param.setFrameSize(frameLength);

		// VBR 文件的第一帧是 Xing/Info 帧，帧数和字节数给出平均比特率
		int xing = pos + 4 + (version == 3 ? (channels == 1 ? 17 : 32) : (channels == 1 ? 9 : 17));
		if (xing + 16 <= data.length && (matches(data, xing, "Xing") || matches(data, xing, "Info"))) {
			int flags = readInt(data, xing + 4);
			// Both the frame-count (bit 0) and byte-count (bit 1) fields must be present; they
			// then sit at xing + 8 and xing + 12.
			if ((flags & 3) == 3) {
				long frames = readInt(data, xing + 8) & 0xffffffffL;
				long bytes = readInt(data, xing + 12) & 0xffffffffL;
				param.setFrameCount((int) frames);
				if (frames > 0) {
					// E.g. 4,000,000 bytes in 6000 frames of 1152 samples at 44100 Hz average
					// 204166 bps.
					bitrate = bytes * 8 * sampleRate / (frames * samplesPerFrame(version, layer));
				}
			}
		}
		param.setBitrate(bitrate);
		return param;
	}

	/**
	 * 比特率(bps)
	 */
	private int bitrate(int version, int layer, int index) {
		return BITRATES[version == 3 ? 0 : 1][3 - layer][index] * 1000;
	}

	private int sampleRate(int version, int index) {
		int rate = SAMPLE_RATES[index];
		if (version == 2) {
			rate /= 2;
		} else if (version == 0) {
			rate /= 4;
		}
		return rate;
	}

	private int samplesPerFrame(int version, int layer) {
		if (layer == 3) {
			return 384;
		}
		// Layer III outside MPEG1 has 576 samples per frame; Layer II and MPEG1 Layer III have
		// 1152.
		return (layer == 1 && version != 3) ? 576 : 1152;
	}

	private boolean matches(byte[] data, int pos, String tag) {
		for (int i = 0; i < tag.length(); i++) {
			if (data[pos + i] != tag.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Big-endian 32-bit read; callers mask with 0xffffffffL to use it unsigned.
	 */
	private int readInt(byte[] data, int pos) {
		return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
	}
}
