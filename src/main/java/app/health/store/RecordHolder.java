/*
 * Holds one shared, lazily created list of dated records that callers add to in order. getRecords
 * returns the live list, and nothing here clears, sorts or removes duplicates from it.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory holder of dated records.
 */
public class RecordHolder {
    private static RecordHolder instance;
    private List<DatedRecord> records;

    private RecordHolder() {
        records = new ArrayList<DatedRecord>();
    }

    public static synchronized RecordHolder getInstance() {
        if (instance == null) {
            instance = new RecordHolder();
        }
        return instance;
    }

    public void addRecord(DatedRecord record) {
        records.add(record);
    }

    public List<DatedRecord> getRecords() {
        return records;
    }
}
