// Stand-in for libGDX's native image codec: PNGs are decoded by javax.imageio into RGBA8888
// pixels in a direct buffer, and new pixmaps are zeroed buffers of the asked size.
package device;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.graphics.g2d.Gdx2DPixmap")
public class ShadowGdx2DPixmap {
	private static final int FORMAT_RGBA8888 = 4;
	private static final int[] BYTES_PER_PIXEL = { 0, 1, 2, 3, 4, 2, 2 };
	private static final AtomicLong NEXT_ADDRESS = new AtomicLong(1);

	private static String sFailure;

	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			sFailure = "unsupported image";
			return null;
		}
		ByteBuffer pixels = create(nativeData, image.getWidth(), image.getHeight(), FORMAT_RGBA8888);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.flip();
		return pixels;
	}

	@Implementation
	protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		return create(nativeData, width, height, format);
	}

	/**
	 * An empty body: nothing is released here, unlike libGDX, whose native free releases the
	 * pixmap's memory.
	 */
	@Implementation
	protected static void free(long pixmap) {
	}

	/**
	 * The setting is ignored here, unlike libGDX, which keeps it for later drawing.
	 */
	@Implementation
	protected static void setBlend(int blend) {
	}

	@Implementation
	protected static void setScale(int scale) {
	}

	@Implementation
	protected static String getFailureReason() {
		return sFailure;
	}

	private static ByteBuffer create(long[] nativeData, int width, int height, int format) {
		nativeData[0] = NEXT_ADDRESS.getAndIncrement();
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = format;
		return ByteBuffer.allocateDirect(width * height * BYTES_PER_PIXEL[format]);
	}
}
