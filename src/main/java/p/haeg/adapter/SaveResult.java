/*
 * Outcome of a save: inserted as new, updated in place, or failed.
 */
package p.haeg.adapter;

public enum SaveResult {
    INSERTED,
    UPDATED,
    ERROR,
}
