/*
 * Turns a line's short code into a string key by padding its leading digit run with zeros to eight
 * characters, so plain string order matches numeric order.
 */
package app.departures;

import java.util.function.Function;

import model.Service;

/**
 * Sorts lines by their short code, numbers in numeric order ("2" before "10").
 */
public final class ServiceSortKey implements Function<Object, String> {
    @Override
    public String apply(Object value) {
        String code = ((Service) value).getShortCode();
        // A line without a code gets the empty key and sorts before all others.
        if (code == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        int digits = 0;
        while (digits < code.length() && Character.isDigit(code.charAt(digits))) {
            digits++;
        }
        // "2" has one leading digit and gets seven zeros ("00000002"), while "10" gets six
        // ("00000010") and sorts after it. A code with no leading digit gets eight zeros, and a
        // run of eight or more digits gets none.
        for (int i = digits; i < 8; i++) {
            key.append('0');
        }
        return key.append(code).toString();
    }
}
