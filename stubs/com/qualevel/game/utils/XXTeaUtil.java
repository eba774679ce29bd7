// Stand-in for the XXTEA decoder of the game's encoded assets: by the project owner's rule no
// working decoder is written, so process returns its input unchanged.
package com.qualevel.game.utils;

public class XXTeaUtil {

    public byte[] process(byte[] data) {
        return data;
    }
}
