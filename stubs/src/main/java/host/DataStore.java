// Stand-in for the platform's database: one JSON file held in memory, read by the query and load stand-ins.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.orm.query.QFilter;
import kd.scm.common.util.DateUtil;

public final class DataStore {

    private static Map<String, Object> data;

    private DataStore() {
    }

    /**
     * Replaces the whole store with the JSON file's content.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void load(String file) {
        try {
            ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);
            data = mapper.readValue(new File(file), LinkedHashMap.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A top-level part of the file ("entities", "combos", "params", "mc", "languages", "attachments").
     * The file named by -Dsrm.data is read on first use when nothing was loaded yet.
     */
    public static synchronized Object part(String name) {
        if (data == null) {
            load(System.getProperty("srm.data", "stubs/data/portal.json"));
        }
        return data.get(name);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String name) {
        Object part = part(name);
        return part == null ? new LinkedHashMap<>() : (Map<String, Object>) part;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String name) {
        Object part = part(name);
        return part == null ? new ArrayList<>() : (List<Map<String, Object>>) part;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(String entity) {
        Object rows = map("entities").get(entity);
        return rows == null ? new ArrayList<>() : (List<Map<String, Object>>) rows;
    }

    /**
     * The raw value at a key, or at a dotted path walked through nested records.
     */
    @SuppressWarnings("unchecked")
    public static Object walk(Map<String, Object> row, String path) {
        if (row.containsKey(path)) {
            return row.get(path);
        }
        Object current = row;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    /**
     * Like walk, but a path that ends on a referenced record reads as that record's id.
     */
    @SuppressWarnings("unchecked")
    public static Object value(Map<String, Object> row, String path) {
        Object value = walk(row, path);
        return value instanceof Map ? ((Map<String, Object>) value).get("id") : value;
    }

    /**
     * Orders two non-null values: a Date against a row's date text, numbers as numbers, the rest as text.
     */
    public static int compare(Object rowValue, Object value) {
        if (value instanceof Date) {
            return DateUtil.string2date(rowValue.toString(), null).compareTo((Date) value);
        }
        if (rowValue instanceof Number || value instanceof Number) {
            try {
                return new BigDecimal(rowValue.toString()).compareTo(new BigDecimal(value.toString()));
            } catch (NumberFormatException e) {
                // not both numbers: compared as text below
            }
        }
        return rowValue.toString().compareTo(value.toString());
    }

    /**
     * Header records of the entity that pass all filters, in orderBy order.
     */
    public static List<Map<String, Object>> records(String entity, QFilter[] filters, String orderBy) {
        return matching(rows(entity), filters, orderBy);
    }

    /**
     * Query rows: one per header, or one per entry when a selected path starts with an entry
     * collection; filtered, ordered, cut to top (when positive), keyed by the trimmed select text.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> select(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        List<String> selects = new ArrayList<>();
        for (String field : fields.split(",")) {
            if (!field.trim().isEmpty()) {
                selects.add(field.trim());
            }
        }
        List<Map<String, Object>> contexts = new ArrayList<>();
        for (Map<String, Object> header : rows(entity)) {
            String entryKey = null;
            for (String select : selects) {
                String first = select.split("\\.")[0];
                if (header.get(first) instanceof List) {
                    entryKey = first;
                    break;
                }
            }
            if (entryKey == null) {
                contexts.add(header);
                continue;
            }
            List<Map<String, Object>> entries = (List<Map<String, Object>>) header.get(entryKey);
            for (Map<String, Object> entry : entries.isEmpty() ? Collections.singletonList(new LinkedHashMap<String, Object>()) : entries) {
                Map<String, Object> context = new LinkedHashMap<>(header);
                context.put(entryKey, entry);
                contexts.add(context);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> context : matching(contexts, filters, orderBy)) {
            if (top > 0 && result.size() >= top) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String select : selects) {
                row.put(select, value(context, select));
            }
            result.add(row);
        }
        return result;
    }

    private static List<Map<String, Object>> matching(List<Map<String, Object>> rows, QFilter[] filters, String orderBy) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean pass = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                pass = pass && filter.test(row);
            }
            if (pass) {
                result.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Map<String, Object>> order = null;
            for (String term : orderBy.split(",")) {
                String[] words = term.trim().split("\\s+");
                boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
                Comparator<Map<String, Object>> next = (x, y) -> {
                    Object a = value(x, words[0]);
                    Object b = value(y, words[0]);
                    if (a == null || b == null) {
                        return a == null ? (b == null ? 0 : 1) : -1;
                    }
                    return desc ? compare(b, a) : compare(a, b);
                };
                order = order == null ? next : order.thenComparing(next);
            }
            result.sort(order);
        }
        return result;
    }
}
