/*
 * Stand-in for cn.lemon RefreshRecyclerView's adapter.Action (not served by any registry):
 * the work run when the list is pulled to refresh.
 */
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
