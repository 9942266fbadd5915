// Stand-in for the platform's ID: long ids counted up from the start time.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}
