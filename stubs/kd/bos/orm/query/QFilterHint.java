// Stand-in for the platform's QFilterHint.
package kd.bos.orm.query;

public enum QFilterHint {
    FTLIKE_STARTWITH
}
