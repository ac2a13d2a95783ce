/*
 * Encodes bytes to standard Base64 text (A-Z, a-z, 0-9, '+', '/', with '=' padding) and decodes it
 * back, using two lookup tables built once in the static initializer. Encoding turns each full
 * 3-byte group into 4 characters, then pads a trailing 1 or 2 bytes; in chunked mode it inserts
 * the CRLF separator after every 76 characters. Decoding first strips bytes outside the alphabet
 * through removeInvalidChars, so separators from chunked output are dropped before the 4-character
 * groups are converted.
 */
package com.jallaren.antivirus.settings;

public class Base64Codec {
	/**
	 * Separator placed between 76-character lines in chunked output; its bytes come from the
	 * platform default charset.
	 */
	static final byte[] LINE_SEPARATOR;

	/**
	 * Maps an ASCII code to its 6-bit value, with -1 for anything outside the alphabet.
	 */
	private static byte[] DECODE_TABLE = new byte[255];

	/**
	 * Maps a 6-bit value from 0 to 63 to its ASCII Base64 character.
	 */
	private static byte[] ENCODE_TABLE = new byte[64];

	static {
		LINE_SEPARATOR = "\r\n".getBytes();

		for (int i = 0; i < 255; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (byte) ('A' + i);

		for (int i = 26, j = 0; i <= 51; i++, j++)
			ENCODE_TABLE[i] = (byte) ('a' + j);

		for (int i = 52, j = 0; i <= 61; i++, j++)
			ENCODE_TABLE[i] = (byte) ('0' + j);

		ENCODE_TABLE[62] = (byte) '+';
		ENCODE_TABLE[63] = (byte) '/';
	}

	/**
	 * Accepts '=' (61) as well as the 64 alphabet characters.
	 */
	private static boolean isBase64Char(byte b) {
		return b == 61 || DECODE_TABLE[b] != -1;
	}

	public static byte[] encode(byte[] pArray) {
		return encodeChunked(pArray, false);
	}

	/**
	 * Output size is fixed before writing: 4 characters per started 3-byte group. For example, 4
	 * input bytes give 32 bits, which is 1 full group plus 8 leftover bits, so 2 groups and 8
	 * characters. In chunked mode one separator per started 76-character line is added, which
	 * turns those 8 characters into 10.
	 */
	public static byte[] encodeChunked(byte[] in, boolean isChunked) {
		// Leftover bits are 0, 8 (one byte) or 16 (two bytes); the switch after the loop encodes
		// the last two cases.
		int len = (in.length * 8) % 24;
		int finalSize = (in.length * 8) / 24;
		int chunkNum = 0;
		if (len != 0) {
			finalSize++;
		}
		finalSize *= 4;
		int numberOfChunk = 0;
		if (isChunked) {
			if (LINE_SEPARATOR.length == 0) {
				numberOfChunk = 0;
			} else {
				numberOfChunk = (int) Math
						.ceil((float) finalSize / (float) 76);
			}
			finalSize += LINE_SEPARATOR.length * numberOfChunk;
		}
		byte[] out = new byte[finalSize];
		int lastMaxPos = 76;// position where the next line separator goes
		int position = 0;
		int sizeOfOneStep = (in.length * 8) / 24;
		for (int i = 0; i < sizeOfOneStep; i++) {
			byte first = in[(i * 3)];
			byte second = in[(i * 3 + 1)];
			byte third = in[(i * 3 + 2)];
			byte mid = 0;
			byte low_first = 0;
			byte mid_first = 0;
			byte mid_second = 0;

			byte mask = 0;
			byte temp = 0;
			mid = (byte) (second & 0xF);
			low_first = (byte) (first & 0x3);
			// Right shift sign-extends a negative byte, and the XOR clears those copied bits so
			// the index stays within 0 to 63: for 0xFF, first >> 2 is -1, and XOR 0xC0 followed by
			// the byte cast gives 63.
			mid_first = (first & ~0x7F) == 0 ? (byte) (first >> 2)
					: (byte) (first >> 2 ^ (0xC0));
			mid_second = (second & ~0x7F) == 0 ? (byte) (second >> 4)
					: (byte) (second >> 4 ^ (0xF0));
			mask = 63;
			temp = (third & ~0x7F) == 0 ? (byte) (third >> 6)
					: (byte) (third >> 6 ^ 0xFC);

			// Example: "Man" (77, 97, 110) gives indexes 19, 22, 5 and 46, which encode as "TWFu".
			out[position] = ENCODE_TABLE[(mid_first)];// first byte
			out[position + 1] = ENCODE_TABLE[(mid_second | low_first << 4)];// second
			// byte
			out[position + 2] = ENCODE_TABLE[(mid << 2 | temp)];// third byte
			out[position + 3] = ENCODE_TABLE[(third & mask)];// fourth byte

			position += 4;
			// After each full 76-character line a separator is written and lastMaxPos moves past
			// it, so the second break falls at 2 * 76 + 2 = 154.
			if ((isChunked) && (position == lastMaxPos)) {
				System.arraycopy(LINE_SEPARATOR, 0, out, position,
						LINE_SEPARATOR.length);
				chunkNum++;
				lastMaxPos = (chunkNum + 1) * 76 + chunkNum
						* LINE_SEPARATOR.length;
				position += LINE_SEPARATOR.length;
			}
		}
		/*
		 * Input length not a multiple of 3: either one byte remains (padded
		 * with two '=') or two bytes remain (padded with one '=').
		 */
		switch (len) {
		case 8: {
			byte firstLastBytes = 0;
			byte mid_last = 0;
			byte lastByte = in[sizeOfOneStep * 3];
			firstLastBytes = (lastByte & ~0x7F) == 0 ? (byte) (lastByte >> 2)
					: (byte) ((lastByte >> 2) ^ 0xC0);
			mid_last = (byte) (lastByte & 3);
			out[position] = ENCODE_TABLE[(firstLastBytes)];
			out[position + 1] = ENCODE_TABLE[(mid_last << 4)];
			// 61 is '=', padding the two missing characters.
			out[position + 2] = 61;
			out[position + 3] = 61;
			break;
		}
		case 16: {
			byte lastByte = in[(sizeOfOneStep * 3)];
			byte nextLastByte = in[(sizeOfOneStep * 3 + 1)];
			byte mid_last = 0;
			byte mask_last = 0;
			byte temp_last = 0;
			byte first_last = 0;
			byte second_last = 0;
			first_last = (lastByte & ~0x7F) == 0 ? (byte) (lastByte >> 2)
					: (byte) ((lastByte >> 2) ^ 0xC0);
			temp_last = (nextLastByte & ~0x7F) == 0 ? (byte) (nextLastByte >> 4)
					: (byte) ((nextLastByte >> 4) ^ 0xF0);
			mask_last = 3;
			mid_last = (byte) (nextLastByte & 0xF);
			second_last = (byte) (temp_last | (lastByte & mask_last) << 4);
			out[position] = ENCODE_TABLE[(first_last)];
			out[position + 1] = ENCODE_TABLE[(second_last)];
			out[position + 2] = ENCODE_TABLE[(mid_last << 2)];
			out[position + 3] = 61;
			break;
		}
		}
		// Adds the final separator after a last, shorter line; when the output ended exactly on a
		// 76-character boundary, the loop already wrote it and chunkNum equals numberOfChunk.
		if ((isChunked) && (chunkNum < numberOfChunk)) {
			System.arraycopy(LINE_SEPARATOR, 0, out, finalSize
					- LINE_SEPARATOR.length, LINE_SEPARATOR.length);
		}
		return out;
	}

	/**
	 * Output length is the character count left after trailing '=' are removed, minus one per
	 * 4-character group: "TWFu" gives 4 - 1 = 3 bytes, "TWE=" gives 3 - 1 = 2, and "TQ==" gives 2
	 * - 1 = 1.
	 */
	public static byte[] decode(byte[] pArray) {
		byte[] finalOut;
		pArray = removeInvalidChars(pArray);
		if (0 == pArray.length) {
			finalOut = new byte[0];
		} else {
			int leftLen = pArray.length / 4;
			int allLen = pArray.length;
			// Counts trailing '=' so that padding adds no output bytes.
			while (allLen != 0) {
				if (pArray[allLen - 1] == '=') {
					allLen--;
				} else
					break;
			}
			// input made only of padding
			if (allLen == 0) {
				return new byte[0];
			}
			int finalLen = allLen - leftLen;
			finalOut = new byte[finalLen];
			int n = 0;
			int pos = 0;
			while (n < leftLen) {
				byte lastByte = pArray[(n * 4 + 2)];
				byte theLastByte = pArray[(n * 4 + 3)];
				byte firstByte = 0;
				byte mid_first = 0;
				byte down_temp = 0;
				byte up_temp = 0;
				firstByte = DECODE_TABLE[pArray[(n * 4)]];
				mid_first = DECODE_TABLE[pArray[(n * 4 + 1)]];
				// Full group: 24 bits become three bytes, the first built from the 6 bits of the
				// first character and the top 2 bits of the second.
				if (lastByte != '=' && theLastByte != '=') {
					lastByte = DECODE_TABLE[lastByte];
					theLastByte = DECODE_TABLE[theLastByte];
					up_temp = (byte) (mid_first >> 4 | firstByte << 2);
					down_temp = (byte) (lastByte >> 2 & 0xF);
					mid_first &= 0xF;
					finalOut[pos] = up_temp;
					finalOut[(pos + 1)] = (byte) (mid_first << 4 | down_temp);
					finalOut[(pos + 2)] = (byte) (lastByte << 6 | theLastByte);
				} else if (lastByte == 61) {
					up_temp = (byte) (mid_first >> 4 | firstByte << 2);
					finalOut[pos] = up_temp;
				} else if (theLastByte == 61) {
					lastByte = DECODE_TABLE[lastByte];
					up_temp = (byte) (mid_first >> 4 | firstByte << 2);
					down_temp = (byte) (lastByte >> 2 & 0xF);
					mid_first &= 0xF;
					finalOut[pos] = up_temp;
					finalOut[(pos + 1)] = (byte) (mid_first << 4 | down_temp);
				}
				pos += 3;
				n++;
			}
		}
		return finalOut;
	}

	/**
	 * Copies accepted bytes into a buffer as long as the input, then trims it to the count kept;
	 * an input with none gives an empty array, which decode returns as empty.
	 */
	static byte[] removeInvalidChars(byte[] in) {
		byte[] buffer = new byte[in.length];
		int len = 0;
		for (int i = 0; i < in.length; i++) {
			if (isBase64Char(in[i])) {
				buffer[len] = in[i];
				len++;
			}
		}
		byte[] out = new byte[len];
		System.arraycopy(buffer, 0, out, 0, len);
		return out;
	}
}
