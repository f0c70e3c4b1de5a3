// Stand-in for the platform's Row: one row of a DataSet.
package kd.bos.algo;

public interface Row {

    Object get(String field);

    String getString(String field);

    long getLong(String field);
}
