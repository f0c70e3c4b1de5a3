// Stand-in for the platform's DataSet: query rows held in a list.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private static final Pattern EQUALS = Pattern.compile("\\s*(\\S+)\\s*=\\s*'?(.*?)'?\\s*");

    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public DataSet copy() {
        return new DataSet(new ArrayList<>(rows));
    }

    /**
     * Keeps the rows matching an expression of the form "path = 'text'" or "path = 123".
     */
    public DataSet filter(String expression) {
        // Only one equality of the form "path = value" is understood, and anything else throws;
        // the platform's DataSet.filter takes full expressions with and, or and other comparisons.
        Matcher matcher = EQUALS.matcher(expression);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("unsupported filter: " + expression);
        }
        QFilter filter = new QFilter(matcher.group(1), "=", matcher.group(2));
        List<Row> kept = new ArrayList<>();
        for (Row row : rows) {
            if (filter.test(((DynamicObject) row).values())) {
                kept.add(row);
            }
        }
        return new DataSet(kept);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    @Override
    public void close() {
    }
}
