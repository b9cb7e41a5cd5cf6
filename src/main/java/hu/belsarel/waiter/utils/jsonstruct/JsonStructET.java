/*
 * Holds a single int et that has a getter but no setter, so it reads 0 unless the field is written
 * directly.
 */
package hu.belsarel.waiter.utils.jsonstruct;

public class JsonStructET {
    private int et;

    public int getEt() {
        return et;
    }
}
