/*
 * Builds a 32-character string, each character drawn on its own by SecureRandom from 62 letters
 * and digits.
 */
package app.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStringUtil {
    public static String generateRandomString() {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32); // 32位随机字符串
        for (int i = 0; i < 32; i++) {
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            // nextInt(62) returns 0 to 61, always a valid index into the alphabet.
            int index = random.nextInt(characters.length());
            sb.append(characters.charAt(index));
        }
        return sb.toString();
    }
}
