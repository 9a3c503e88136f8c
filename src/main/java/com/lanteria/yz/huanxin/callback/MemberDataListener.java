/*
 * Callback with one no-argument notification that member data has changed.
 */
package com.lanteria.yz.huanxin.callback;

public interface  MemberDataListener {
  public void onDataChanged();
}
