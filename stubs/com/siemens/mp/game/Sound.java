// Stand-in for the Siemens phone API's com.siemens.mp.game.Sound: the phone's speaker.
// No registry serves that API; this plays no sound and prints the tone instead.
package com.siemens.mp.game;

public class Sound {

    /** Plays a tone of freq Hz for time ms on the phone's speaker; here it prints one line. */
    public static void playTone(int freq, int time) {
        System.out.println("Sound.playTone: " + freq + " Hz, " + time + " ms");
    }
}
