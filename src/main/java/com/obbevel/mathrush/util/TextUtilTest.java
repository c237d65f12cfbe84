/*
 * Prints the form chosen for each count from 0 to 299, using a template with the tags 11-19, 1 and
 * 2-4 and an empty default tag, so the results can be checked by eye.
 */
package com.obbevel.mathrush.util;

public class TextUtilTest {

    public static void main(String... args){
        String test = "{{{ \u2014\u00d1\u2013\u00e6\u2014\u00c4\u2013\u00ba\u2014\u00c9\u2013\u00aa{11-19} \u2014\u00d1\u2013\u00e6\u2014\u00c4\u2013\u00ba\u2014\u00c9\u2013\u00aa\u2013\u221e{1} \u2014\u00d1\u2013\u00e6\u2014\u00c4\u2013\u00ba\u2014\u00c9\u2013\u00aa\u2014\u00e3{2-4} \u2014\u00d1\u2013\u00e6\u2014\u00c4\u2013\u00ba\u2014\u00c9\u2013\u00aa{} }}}";

        for(int i = 0; i < 300; i++){
            System.out.println(i + ": " + TextUtil.getTextWithCompletion(test, i));
        }
    }
}
