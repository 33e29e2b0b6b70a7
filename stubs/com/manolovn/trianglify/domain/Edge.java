// Stand-in for the Trianglify library's edge type that util/EdgeDistanceComparator holds (not
// served here); no member of it is called.
package com.manolovn.trianglify.domain;

public class Edge {
}
