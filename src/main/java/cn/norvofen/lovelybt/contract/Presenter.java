/*
 * Marker interface with no members, implemented by the search presenter.
 */
package cn.norvofen.lovelybt.contract;

public interface Presenter {
}
