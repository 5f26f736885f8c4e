// Part of the backend stand-in (not the real service; see BackendServer.java): small solid-colour PNG images for the seed photos.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Builds small solid-colour PNG images, used as the seeded members' photos. */
final class Png {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};

    private Png() {
    }

    /** A size x size RGB image of one colour given as "#RRGGBB". */
    static byte[] solid(String hex, int size) {
        int rgb = Integer.parseInt(hex.replace("#", ""), 16);
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            int start = y * (1 + 3 * size);
            rows[start] = 0;
            for (int x = 0; x < size; x++) {
                rows[start + 1 + 3 * x] = (byte) (rgb >> 16);
                rows[start + 2 + 3 * x] = (byte) (rgb >> 8);
                rows[start + 3 + 3 * x] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(SIGNATURE);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", deflate(rows));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
