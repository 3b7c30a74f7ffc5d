// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit;

import java.util.regex.Pattern;

/** Legacy colour codes: the section sign followed by one code character. */
public enum ChatColor {
    /**
     * Only six colours here; Bukkit's enum also has the other colours and the formatting codes.
     */
    AQUA('b'), RED('c'), GOLD('6'), GRAY('7'), GREEN('a'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return new String(new char[]{COLOR_CHAR, code}); }

    /** Turns altChar plus a code character into a colour code; other uses of altChar stay. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && CODES.indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
