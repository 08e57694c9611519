// Stand-in for the Siemens phone API's com.siemens.mp.misc.Debug: the phone's debugger hook.
// No registry serves that API; with no debugger attached a breakpoint does nothing.
package com.siemens.mp.misc;

public class Debug {

    /** Stops in the phone's debugger when one is attached; none is, so it returns at once. */
    public static void breakpoint() {
    }
}
