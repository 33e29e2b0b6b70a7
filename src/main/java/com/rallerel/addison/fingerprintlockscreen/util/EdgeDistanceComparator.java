/*
 * Pairs an edge with a distance so that sorting the pairs orders the edges from nearest to
 * farthest. Both fields are public and mutable, so a sorted order holds only while no distance
 * changes.
 */
package com.rallerel.addison.fingerprintlockscreen.util;

import com.manolovn.trianglify.domain.Edge;

public class EdgeDistanceComparator implements Comparable<EdgeDistanceComparator> {
    public Edge edge;
    public double distance;

    public EdgeDistanceComparator(Edge edge, double distance) {
        this.edge = edge;
        this.distance = distance;
    }

    /**
     * Orders ascending by distance: 1 when this distance is larger, 0 when equal, otherwise -1.
     */
    @Override
    public int compareTo(EdgeDistanceComparator other) {
        return other.distance == this.distance ? 0 : other.distance < this.distance ? 1 : -1;
    }
}
