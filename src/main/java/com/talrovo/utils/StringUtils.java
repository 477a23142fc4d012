package com.talrovo.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringUtils {
	public final static char BLANK_CHAR = ' ';
    public final static String EMPTY_STRING = "";
    private final static Integer[] EMPTY_INT_ARRAY = new Integer[]{};
    
    /**
     * To find the character postions that need to highlight.
     * @param right String of word that should spell.
     * @param source String of input characters.
     * @param input String typed so far.
     * @return positions in source of the correctly typed characters.
     */
    public final static Integer[] getHighlightCharPostions(String right, String source, String input) {
        char[] srcCharAry = source.toCharArray();
        char[] offered = right.toCharArray();
        List<Integer> result = new ArrayList<Integer>();
        // Index into the expected word; advances only while each typed character equals the
        // expected one at the same position.
        int i = 0;
        for(char c : input.toCharArray()) {
            // The first wrong character ends the scan, so only the correct prefix is highlighted.
            // For right "about", source "abotu" and input "abuot", 'a' and 'b' match and give
            // positions 0 and 1, then 'u' differs from 'o' and stops.
            if(i < offered.length && offered[i] == c) {
                int j = 0;
                while(j < srcCharAry.length) {
                    // Positions already taken are skipped, so a repeated letter maps to the next
                    // unused copy in the source.
                    boolean match = (c == srcCharAry[j]) && !result.contains(j);
                    if(match) {
                        result.add(j);
                        break;
                    }
                    j++;
                }
                
                // A typed character missing from the source also ends the scan.
                if(j == srcCharAry.length) {
                    break;
                }
            }
            else {
                break;
            }
            
            i++;
        }
        
        // Empty input or no match returns the shared empty array rather than a new one.
        return result.isEmpty() ? EMPTY_INT_ARRAY : result.toArray(new Integer[]{});
    }
    
    /**
     * Returns the characters in random order.
     * @param charAry characters to shuffle
     * @param space - number of blank spaces between output characters
     * @return the shuffled characters as a string
     */
    public final static String shuffle(char[] charAry, int space) {
        List<Character> list = new ArrayList<Character>();
        for(char c : charAry) {
            list.add(c);
        }
        
        Collections.shuffle(list);
        StringBuilder builder = new StringBuilder();
        for(char c : list) {
            builder.append(c);
            // Spaces follow every character, including the last, so "ab" with space 1 gives e.g.
            // "b a ".
            for(int i = 0; i < space; i++) {
                builder.append(BLANK_CHAR);
            }
        }
        
        return builder.toString();
    }
    
    public static void main(String[] args) {
        int count = 1;
        Integer[] ans = null;
        long begin = System.currentTimeMillis();
        for(int i = 0; i < count; i++) {
            ans = getHighlightCharPostions("about", "abotu", "abuot");
        }
        long end = System.currentTimeMillis();
        System.out.println("cost=" + (end - begin));
        for(int i : ans) {
            System.out.print(i + ",");
        }
    }
}
