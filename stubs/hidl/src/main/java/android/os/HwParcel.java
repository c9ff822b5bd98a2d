/*
 * Stand-in for android.os.HwParcel, the HIDL parcel, whose android-all class is native and does
 * nothing off a device. Values are kept as objects in the order written and read back in that
 * order. Only the members that the callback interfaces and DebugInfo call are here.
 */
package android.os;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class HwParcel {
    private final List<Object> mValues = new ArrayList<>();
    private int mReadPos;

    public HwParcel() {
    }

    /** Starts reading again from the first value, as the receiving side does. */
    void rewind() {
        mReadPos = 0;
    }

    private void write(Object value) {
        mValues.add(value);
    }

    private <T> T read(Class<T> type) {
        if (mReadPos >= mValues.size()) {
            throw new NoSuchElementException("HwParcel: nothing left to read");
        }
        Object value = mValues.get(mReadPos++);
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException("HwParcel: expected " + type.getSimpleName()
                    + ", found " + value.getClass().getSimpleName());
        }
        return type.cast(value);
    }

    public final void writeInterfaceToken(String interfaceName) {
        write(new InterfaceToken(interfaceName));
    }

    /** Throws SecurityException unless the next value is the token of interfaceName. */
    public final void enforceInterface(String interfaceName) {
        InterfaceToken token = read(InterfaceToken.class);
        if (token == null || !interfaceName.equals(token.name)) {
            throw new SecurityException("HwBinder invocation to an incorrect interface");
        }
    }

    public final void writeBool(boolean val) {
        write(val);
    }

    public final void writeInt32(int val) {
        write(val);
    }

    public final void writeInt64(long val) {
        write(val);
    }

    public final void writeString(String val) {
        write(val);
    }

    public final void writeNativeHandle(NativeHandle val) {
        write(val);
    }

    public final void writeInt8Vector(ArrayList<Byte> val) {
        write(new ArrayList<>(val));
    }

    public final void writeStringVector(ArrayList<String> val) {
        write(new ArrayList<>(val));
    }

    public final void writeBuffer(HwBlob blob) {
        write(blob);
    }

    public final void writeStatus(int status) {
        write(new Status(status));
    }

    public final boolean readBool() {
        return read(Boolean.class);
    }

    public final int readInt32() {
        return read(Integer.class);
    }

    public final long readInt64() {
        return read(Long.class);
    }

    public final String readString() {
        return read(String.class);
    }

    public final NativeHandle readNativeHandle() {
        return read(NativeHandle.class);
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<Byte> readInt8Vector() {
        return new ArrayList<>(read(ArrayList.class));
    }

    @SuppressWarnings("unchecked")
    public final ArrayList<String> readStringVector() {
        return new ArrayList<>(read(ArrayList.class));
    }

    public final HwBlob readBuffer(long expectedSize) {
        HwBlob blob = read(HwBlob.class);
        if (blob == null || blob.size() < expectedSize) {
            throw new IllegalArgumentException("HwParcel: buffer smaller than " + expectedSize);
        }
        return blob;
    }

    /**
     * Returns the child blob put at parentOffset into the blob of this parcel whose handle is
     * parentHandle.
     */
    public final HwBlob readEmbeddedBuffer(long expectedSize, long parentHandle, long parentOffset,
            boolean nullable) {
        for (Object value : mValues) {
            if (value instanceof HwBlob && ((HwBlob) value).handle() == parentHandle) {
                HwBlob child = ((HwBlob) value).getBlob(parentOffset);
                if (child == null && !nullable) {
                    throw new NullPointerException("HwParcel: no embedded buffer");
                }
                if (child != null && child.size() < expectedSize) {
                    throw new IllegalArgumentException("HwParcel: embedded buffer too small");
                }
                return child;
            }
        }
        throw new IllegalArgumentException("HwParcel: no buffer with handle " + parentHandle);
    }

    /** Throws if the status at the reading position is not 0. */
    public final void verifySuccess() {
        int status = read(Status.class).code;
        if (status != 0) {
            throw new IllegalStateException("HwBinder Error: (" + status + ")");
        }
    }

    public final void releaseTemporaryStorage() {
    }

    public final void release() {
        mValues.clear();
        mReadPos = 0;
    }

    /** The reply is the caller's own parcel here, so it is already where the caller reads it. */
    public final void send() {
    }

    private static final class InterfaceToken {
        final String name;

        InterfaceToken(String name) {
            this.name = name;
        }
    }

    private static final class Status {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
