package com.allevia.quran.reader.utils.univ;

public abstract class DBUtils {
    /** A selection that matches every given column to a parameter: "a=? AND b=?". */
    public static String createDBSelection(String... columns) {
        StringBuilder selection = new StringBuilder();
        // No columns gives an empty string; one column gives "a=?" with no AND.
        for (String column : columns) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(column).append("=?");
        }
        return selection.toString();
    }
}
