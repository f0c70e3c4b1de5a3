// Stand-in for the platform's QFilter: a condition on a row path, joined left to right with and/or.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import host.DataStore;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joins = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joins.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        joins.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    /**
     * Whether the row passes this condition and its joined filters, applied left to right.
     */
    public boolean test(Map<String, Object> row) {
        boolean result = matches(DataStore.value(row, property));
        for (Object[] join : joins) {
            boolean next = ((QFilter) join[1]).test(row);
            result = (Boolean) join[0] ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object rowValue) {
        String op = cp.trim().toLowerCase();
        if ("is null".equals(op)) {
            return rowValue == null;
        }
        if ("is not null".equals(op)) {
            return rowValue != null;
        }
        if (rowValue == null) {
            return false;
        }
        // Only these operators are handled here, so ">" and "<", which the platform's QFilter
        // accepts, reach the default branch and throw IllegalArgumentException in this stub.
        switch (op) {
            case "=":
                return value != null && DataStore.compare(rowValue, value) == 0;
            case "!=":
                return value != null && DataStore.compare(rowValue, value) != 0;
            case ">=":
                return value != null && DataStore.compare(rowValue, value) >= 0;
            case "<=":
                return value != null && DataStore.compare(rowValue, value) <= 0;
            case "in":
                for (Object item : values()) {
                    if (item != null && DataStore.compare(rowValue, item) == 0) {
                        return true;
                    }
                }
                return false;
            // Only % becomes a wildcard here and _ matches only itself, unlike SQL LIKE, where _
            // stands for any single character.
            case "like":
                String[] pieces = String.valueOf(value).split("%", -1);
                StringBuilder regex = new StringBuilder();
                for (int i = 0; i < pieces.length; i++) {
                    regex.append(i == 0 ? "" : ".*").append(Pattern.quote(pieces[i]));
                }
                return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(rowValue.toString()).matches();
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }
}
