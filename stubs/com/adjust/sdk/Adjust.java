// Stand-in for the Adjust attribution SDK: no server is reached; the lifecycle calls are taken
// and dropped.
package com.adjust.sdk;

public class Adjust {
    public static void onResume() {
    }

    public static void onPause() {
    }
}
