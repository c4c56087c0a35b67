/*
 * Callback interface with a single onStart notification.
 */
package com.cynomex;

public interface VideoAdListener {
  public void onStart();
}
