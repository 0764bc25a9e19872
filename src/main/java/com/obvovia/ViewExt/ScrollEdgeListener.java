/*
 * Callbacks that ScrollCheckRunnable fires when horizontal scrolling stops at either edge or in
 * between.
 */
package com.obvovia.ViewExt;

public abstract interface ScrollEdgeListener
{
  public abstract void onReachLeft();

  public abstract void onReachRight();

  public abstract void onScrollIdle();

  public abstract void onScrollMiddle();
}
