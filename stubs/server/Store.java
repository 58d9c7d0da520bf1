package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in storage of the backend server replacement: named tables of records (field maps) kept
 * in memory for as long as the server runs.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Keeps a record, giving it an "id" when it has none; returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> record) {
        if (!record.containsKey("id")) {
            record.put("id", String.valueOf(ids.incrementAndGet()));
        }
        table(table).add(record);
        return record;
    }

    /** The records whose field equals value (compared as text). */
    public synchronized List<Map<String, Object>> find(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (value != null && String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> first(String table, String field, Object value) {
        List<Map<String, Object>> found = find(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized boolean delete(String table, String field, Object value) {
        return table(table).removeIf(r -> value != null && String.valueOf(value).equals(String.valueOf(r.get(field))));
    }
}
