/*
 * Hands out sequential string ids from one shared, lock-guarded counter, optionally prefixed.
 */
package com.syviza.libeasinote.util;

public class IdGenerator {

    private static IdGenerator instance;

    /* Class members */
    private String prefix;
    private int counter;

    private IdGenerator() {
        prefix = "";
        counter = 0;
    }

    public static IdGenerator getInstance() {
        if (instance == null) {
            synchronized (IdGenerator.class) {
                if (instance == null) {
                    instance = new IdGenerator();
                }
            }
        }
        return instance;
    }

    public synchronized String nextId() {
        // Increments before use, so after setPrefix("n") the next two calls return n1 and n2.
        counter++;
        return prefix + String.valueOf(counter);
    }

    public synchronized void setPrefix(String prefix) {
        this.prefix = prefix;
        this.counter = 0;
    }
}
