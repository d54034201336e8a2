/*
 * Gives empty bodies for the open, close and animation callbacks of ExpandableLayoutListener, so a
 * subclass overrides only the ones it needs.
 */
package com.lorretra.expandable;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

  @Override
  public void onPreOpen() {

  }

  @Override
  public void onPreClose() {

  }

  @Override
  public void onOpened() {

  }

  @Override
  public void onClosed() {

  }

  @Override
  public void onAnimationStart() {

  }

  @Override
  public void onAnimationEnd() {

  }

}
