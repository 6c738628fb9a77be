// Stand-in for libGDX's native buffer helpers: direct ByteBuffers from the JVM replace malloc'd
// memory, and the copies are done in Java.
package device;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.utils.BufferUtils")
public class ShadowBufferUtils {
	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes);
	}

	@Implementation
	protected static void freeMemory(ByteBuffer buffer) {
	}

	@Implementation
	protected static long getBufferAddress(Buffer buffer) {
		return System.identityHashCode(buffer);
	}

	@Implementation
	protected static void clear(ByteBuffer buffer, int numBytes) {
		for (int i = 0; i < numBytes; i++) {
			buffer.put(i, (byte) 0);
		}
	}

	/**
	 * numFloats floats from src[offset] to the start of dst, whatever its position.
	 */
	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		FloatBuffer target = dst instanceof ByteBuffer
				? ((ByteBuffer) dst).duplicate().clear().order(ByteOrder.nativeOrder()).asFloatBuffer()
				: ((FloatBuffer) dst).duplicate();
		target.clear();
		target.put(src, offset, numFloats);
	}
}
