/*
 * Declares one callback that hands an int, maxSort, to whatever implements it.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse.mycoursehelper;

public interface ISetTop {
    public void setTop(int maxSort);
}
