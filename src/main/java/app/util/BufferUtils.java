/*
 * Releases a direct NIO buffer's native memory at once by reflectively calling its cleaner;
 * non-direct buffers are skipped and any failure is printed, not thrown.
 */
package app.util;

public class BufferUtils  {

	public static void clean(java.nio.Buffer buff) {
		try {
			if (buff instanceof sun.nio.ch.DirectBuffer) { 
				Object obj = ReflectionCall.invoke((sun.nio.ch.DirectBuffer) buff, "cleaner", null);
				if(obj != null) {
					ReflectionCall.invoke(obj, "clean", null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
