package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Encodes a picture as PNG (RGB, 8 bits): a colour field taken from the image's name, with a
 * darker frame and a diagonal band, so that different images look different.
 */
public class Png {

	public static byte[] encode(String name, int width, int height) {
		int h = name.hashCode();
		int r = 80 + (h & 0x7f), g = 80 + ((h >> 8) & 0x7f), b = 80 + ((h >> 16) & 0x7f);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + width * 3];
			int frame = Math.max(2, Math.min(width, height) / 20);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean edge = x < frame || y < frame || x >= width - frame || y >= height - frame;
					boolean band = Math.abs(x * height / Math.max(1, width) - y) < frame;
					int k = edge ? 2 : band ? 1 : 0;
					row[1 + x * 3] = (byte) (k == 0 ? r : k == 1 ? 255 - r / 2 : r / 2);
					row[2 + x * 3] = (byte) (k == 0 ? g : k == 1 ? 255 - g / 2 : g / 2);
					row[3 + x * 3] = (byte) (k == 0 ? b : k == 1 ? 255 - b / 2 : b / 2);
				}
				z.write(row);
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(width);
			d.writeInt(height);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
