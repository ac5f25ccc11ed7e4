/*
 * A map-backed switch where branches register operations under keys, and determine runs the
 * operation for a key or else the default branch, which does nothing unless replaced.
 */
package com.callevex.hy.rdc.cf.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SwitchConsumer<T> {

    /**
     * HashMap lookup matches keys by equals and hashCode, and registering a key again replaces its
     * operation.
     */
    private Map<T, Operation> map = new HashMap<>();

    private Operation defBranch = () -> {};

    public static <T> SwitchConsumer<T> builder() {
        return new SwitchConsumer<T>();
    }

    public void determine(T condition) {
        map.getOrDefault(condition, defBranch).operation();
    }

    public SwitchConsumer<T> defaultBranch(Operation operation) {
        defBranch = operation;
        return this;
    }

    public SwitchConsumer<T> branch(T condition, Operation operation) {
        Objects.requireNonNull(condition);
        map.put(condition, operation);
        return this;
    }

    /**
     * Each listed condition maps to the same operation.
     */
    public SwitchConsumer<T> branch(Operation operation, T... conditions) {
        Objects.requireNonNull(conditions);
        Arrays.stream(conditions).forEach(c -> map.put(c, operation));
        return this;
    }

    private SwitchConsumer() {
    }
}
