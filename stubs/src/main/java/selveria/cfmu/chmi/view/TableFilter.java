// Stand-in for the host framework's table column filter (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

/** Decides whether a row is shown from the value of one column. */
public interface TableFilter<T> {

    /** @return true to show a row whose column holds this value */
    boolean accept(T value);
}
