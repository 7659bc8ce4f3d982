// Stand-in for outside library code that the app calls under an obfuscated name and that no
// registry serves. Written from its one caller, DictsOfLangActivity.findDictIndex.
package org.apache.a.b;

public class b {
    /**
     * Makes a url comparable: null becomes "", surrounding white space is dropped.
     */
    public static String a(String s) {
        return s == null ? "" : s.trim();
    }
}
