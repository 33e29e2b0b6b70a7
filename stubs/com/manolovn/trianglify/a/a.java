// Stand-in for the Trianglify library's type that util/b holds (not served here); no member of
// it is called.
package com.manolovn.trianglify.a;

public class a {
}
