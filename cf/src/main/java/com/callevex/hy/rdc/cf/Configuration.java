/*
 * Keeps one process-wide holder whose per-thread slot carries the CFConfiguration, so data classes
 * such as StringData can read the current fill settings without being passed them.
 */
package com.callevex.hy.rdc.cf;

import com.callevex.hy.rdc.cf.config.CFConfiguration;

public class Configuration {
    private static volatile Configuration inst;

    private ThreadLocal<CFConfiguration> tl;

    public CFConfiguration get() {
        return tl.get();
    }

    public void set(CFConfiguration cfg) {
        tl.set(cfg);
    }

    /**
     * Double-checked locking: the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
    public static Configuration getInstance() {
        if (null == inst) {
            synchronized (Configuration.class) {
                if (null == inst) {
                    inst = new Configuration();
                }
            }
        }
        return inst;
    }

    private Configuration() {
        tl = new ThreadLocal<>();
    }
}
