/*
 * Transliterates Russian Cyrillic text to Latin letters one character at a time. The public
 * cyr2lat walks the string and appends what the char overload returns for each character.
 * Characters outside the table, such as Latin letters, digits, spaces and punctuation, pass
 * through unchanged, so mixed text keeps its Latin parts as they are.
 */
package com.sydarex.skins.popular.utils;

public class Translit {


    /**
     * Capital letters that map to several Latin letters capitalize only the first, as Ж gives "Zh"
     * and Щ gives "Sch". ё and Ё fold into plain e and E, and й and ы both give y. The hard and
     * soft signs, ъ and ь in both cases, map to an empty string and vanish from the output. Only
     * Russian letters are listed, so other Cyrillic letters come through unchanged.
     */
    private static String cyr2lat(char symbol) {
        switch (symbol) {
            case 'ё':
                return "e";
            case 'я':
                return "ya";
            case 'Я':
                return "Ya";
            case 'а':
                return "a";
            case 'А':
                return "A";
            case 'б':
                return "b";
            case 'Б':
                return "B";
            case 'в':
                return "v";
            case 'В':
                return "V";
            case 'г':
                return "g";
            case 'Г':
                return "G";
            case 'д':
                return "d";
            case 'Д':
                return "D";
            case 'е':
                return "e";
            case 'Е':
                return "E";
            case 'Ё':
                return "E";
            case 'ж':
                return "zh";
            case 'Ж':
                return "Zh";
            case 'з':
                return "z";
            case 'З':
                return "Z";
            case 'и':
                return "i";
            case 'И':
                return "I";
            case 'й':
                return "y";
            case 'Й':
                return "Y";
            case 'к':
                return "k";
            case 'К':
                return "K";
            case 'л':
                return "l";
            case 'Л':
                return "L";
            case 'м':
                return "m";
            case 'М':
                return "M";
            case 'н':
                return "n";
            case 'Н':
                return "N";
            case 'о':
                return "o";
            case 'О':
                return "O";
            case 'п':
                return "p";
            case 'П':
                return "P";
            case 'р':
                return "r";
            case 'Р':
                return "R";
            case 'с':
                return "s";
            case 'С':
                return "S";
            case 'т':
                return "t";
            case 'Т':
                return "T";
            case 'у':
                return "u";
            case 'У':
                return "U";
            case 'ф':
                return "f";
            case 'Ф':
                return "F";
            case 'х':
                return "h";
            case 'Х':
                return "H";
            case 'ц':
                return "c";
            case 'Ц':
                return "C";
            case 'ч':
                return "ch";
            case 'Ч':
                return "Ch";
            case 'ш':
                return "sh";
            case 'Ш':
                return "Sh";
            case 'щ':
                return "sch";
            case 'Щ':
                return "Sch";
            case 'ъ':
                return "";
            case 'Ъ':
                return "";
            case 'ы':
                return "y";
            case 'Ы':
                return "Y";
            case 'ь':
                return "";
            case 'Ь':
                return "";
            case 'э':
                return "e";
            case 'Э':
                return "E";
            case 'ю':
                return "yu";
            case 'Ю':
                return "Yu";
            default:
                return String.valueOf(symbol);
        }
    }

    public static String cyr2lat(String source) {
        // Twice the input length is only an initial capacity: щ expands to three letters, and
        // StringBuilder grows as needed. A null source throws here. For example, "Щука" becomes
        // "Schuka".
        StringBuilder result = new StringBuilder(source.length() * 2);
        char[] mySource = source.toCharArray();
        for (char i : mySource)
            result.append(cyr2lat(i));
        return result.toString();
    }
}
