/*
 * Turns Arabic text into short Latin tokens and back by plain string replacement. convert builds a
 * fresh, ordered table of pairs on every call. getTopic walks the table forward, replacing each
 * Arabic key with its token, and getArabic walks it replacing each token with its Arabic key. Each
 * replacement works on the output of the one before it, so the order of the table decides the
 * result.
 */
package com.jallerex.homam.storiesfrombokhary2.Utils;

import java.util.ArrayList;

public class ArabicToNumbers {
    /**
     * One table entry, an Arabic string and the Latin token that stands for it; the constructor is
     * package-private, so only code in this package can build entries.
     */
    public static class convertClass{
        public String ar,en;

        convertClass(String ar, String en) {
            this.ar = ar;
            this.en = en;
        }
    }

    public static ArrayList<convertClass> convert(){
        ArrayList<convertClass> _list = new ArrayList<>();
        _list.add(new convertClass("ض","q"));
        _list.add(new convertClass("ص","w"));
        _list.add(new convertClass("ث","e"));
        _list.add(new convertClass("ق","r"));
        _list.add(new convertClass("ف","t"));
        _list.add(new convertClass("غ","y"));
        _list.add(new convertClass("ع","u"));
        _list.add(new convertClass("ه","i"));
        _list.add(new convertClass("خ","o"));
        _list.add(new convertClass("ح","p"));
        _list.add(new convertClass("ج","pp"));
        _list.add(new convertClass("د","po"));
        _list.add(new convertClass("ش","a"));
        _list.add(new convertClass("س","s"));
        _list.add(new convertClass("ي","d"));
        _list.add(new convertClass("ب","f"));
        _list.add(new convertClass("ل","g"));
        _list.add(new convertClass("ا","h"));
        _list.add(new convertClass("ت","j"));
        _list.add(new convertClass("ن","k"));
        _list.add(new convertClass("م","l"));
        _list.add(new convertClass("ك","ll"));
        _list.add(new convertClass("ط","lk"));
        _list.add(new convertClass("ئ","z"));
        _list.add(new convertClass("ء","x"));
        _list.add(new convertClass("ؤ","c"));
        _list.add(new convertClass("ر","v"));
        _list.add(new convertClass("لا","b"));
        _list.add(new convertClass("ى","n"));
        _list.add(new convertClass("ة","m"));
        _list.add(new convertClass("و","mm"));
        _list.add(new convertClass("ز","mn"));
        _list.add(new convertClass("ظ","nmm"));
        _list.add(new convertClass("ذ","m7"));
        _list.add(new convertClass("أ","h2"));
        _list.add(new convertClass("إ","h3"));
        _list.add(new convertClass("أ","h4"));
        // The six Unicode Arabic diacritic marks from U+064B to U+0650 map to empty tokens, so
        // getTopic deletes them from the text.
        _list.add(new convertClass("\u064e",""));
        _list.add(new convertClass("\u064b",""));
        _list.add(new convertClass("\u064c",""));
        _list.add(new convertClass("\u064f",""));
        _list.add(new convertClass("\u0650",""));
        _list.add(new convertClass("\u064d",""));
        // This entry comes last, so spaces become underscores only after every letter has been
        // replaced.
        _list.add(new convertClass(" ","_"));
        return _list;
    }

    private static String getTopic(String txt){
        ArrayList<convertClass> _list = convert();
        // Example: "سلام" becomes "sghl" as the س, ل, ا and م entries apply in turn; the
        // one-letter ل entry runs before the two-letter لا entry.
        for(int i=0; i<_list.size(); i++){
            txt = txt.replace(_list.get(i).ar,_list.get(i).en);
        }
        return txt;
    }


    private static String getArabic(String txt){
        ArrayList<convertClass> _list = convert();
        for(int i=0; i<_list.size(); i++){
            txt = txt.replace(_list.get(i).en,_list.get(i).ar);
        }
        return txt;
    }
}
