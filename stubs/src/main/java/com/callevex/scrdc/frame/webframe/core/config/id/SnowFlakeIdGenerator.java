// Stand-in for the maker's web framework (com.callevex.scrdc.frame.webframe), which can't be had.
package com.callevex.scrdc.frame.webframe.core.config.id;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Unique Long ids from the time in milliseconds and a sequence within it. They stay below 2^53,
 * so a page's JavaScript keeps them exact.
 */
public class SnowFlakeIdGenerator implements IdentifierGenerator {
    private static final long EPOCH = 1577836800000L; // 2020-01-01T00:00:00Z

    private static final int SEQUENCE_BITS = 12;

    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private static long lastTime = -1;

    private static long sequence;

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        return nextId();
    }

    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now <= lastTime) {
            // Same millisecond, or the clock went back: go on from the last time used.
            now = lastTime;
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                now++;
            }
        } else {
            sequence = 0;
        }
        lastTime = now;
        return ((now - EPOCH) << SEQUENCE_BITS) | sequence;
    }
}
