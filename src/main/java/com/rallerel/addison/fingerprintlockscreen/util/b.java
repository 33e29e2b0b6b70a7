package com.rallerel.addison.fingerprintlockscreen.util;

public class b implements Comparable {
    public com.manolovn.trianglify.a.a a;
    public double b;

    public b(com.manolovn.trianglify.a.a item, double score) {
        this.a = item;
        this.b = score;
    }

    /**
     * Orders ascending by b: 1 when this score is larger, 0 when equal, otherwise -1.
     */
    public int a(b other) {
        return other.b == this.b ? 0 : other.b < this.b ? 1 : -1;
    }

    @Override
    public int compareTo(Object o) {
        return a((b) o);
    }
}
