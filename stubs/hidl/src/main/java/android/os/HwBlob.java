/*
 * Stand-in for android.os.HwBlob, a HIDL buffer, whose android-all class is native. It holds its
 * bytes in little-endian order and the child blobs put into it, by offset. Only the members that
 * the callback interfaces and DebugInfo call are here.
 */
package android.os;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HwBlob {
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final ByteBuffer mBuffer;
    private final Map<Long, HwBlob> mChildren = new HashMap<>();
    private final long mHandle = sNextHandle.getAndIncrement();

    public HwBlob(int size) {
        mBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    int size() {
        return mBuffer.capacity();
    }

    HwBlob getBlob(long offset) {
        return mChildren.get(offset);
    }

    public final int getInt32(long offset) {
        return mBuffer.getInt(Math.toIntExact(offset));
    }

    public final long getInt64(long offset) {
        return mBuffer.getLong(Math.toIntExact(offset));
    }

    public final void copyToInt8Array(long offset, byte[] array, int size) {
        ByteBuffer view = mBuffer.duplicate();
        view.position(Math.toIntExact(offset));
        view.get(array, 0, size);
    }

    public final void putBool(long offset, boolean x) {
        mBuffer.put(Math.toIntExact(offset), (byte) (x ? 1 : 0));
    }

    public final void putInt32(long offset, int x) {
        mBuffer.putInt(Math.toIntExact(offset), x);
    }

    public final void putInt64(long offset, long x) {
        mBuffer.putLong(Math.toIntExact(offset), x);
    }

    public final void putInt8Array(long offset, byte[] x) {
        ByteBuffer view = mBuffer.duplicate();
        view.position(Math.toIntExact(offset));
        view.put(x);
    }

    public final void putBlob(long offset, HwBlob blob) {
        mChildren.put(offset, blob);
    }

    public final long handle() {
        return mHandle;
    }
}
