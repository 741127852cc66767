package rs.lib.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Direct int buffers for pixels, with a count of the bytes they hold.
 */
public class IntBufferUtil {
	private static long ourUsedMemory;

	public static synchronized IntBuffer allocate(int count) {
		IntBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		ourUsedMemory += count * 4L;
		return buffer;
	}

	public static synchronized void release(IntBuffer buffer) {
		ourUsedMemory -= buffer.capacity() * 4L;
	}

	public static synchronized long getUsedMemory() {
		return ourUsedMemory;
	}
}
