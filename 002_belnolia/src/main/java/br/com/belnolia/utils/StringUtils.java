/*
 * Pads strings to a length and strips leading or trailing whitespace with regular expressions.
 */
package br.com.belnolia.utils;

public class StringUtils {

    /**
     * Adds pad size minus length times, so a str that is already long enough gets none; a null str
     * is treated as "0".
     */
    public static String strPad(String str, int size, String pad, char side)
    {
        if (str == null)
            str = "0";

        String result = new String();
        int count = size - str.length();

        for (int index = 0; index < count; index++)
            result += pad;

        if (side == 'R')
            result = str + result;
        else if (side == 'L')
            result += str;

        return result;
    }

    public static String ltrim(String str){
        return str.replaceAll("^\\s+", "");
    }

    public static String rtrim(String str){
        return str.replaceAll("\\s+$", "");
    }
}
