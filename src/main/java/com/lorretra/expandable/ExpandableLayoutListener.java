package com.lorretra.expandable;

/**
 * Callbacks around an expandable layout opening and closing.
 */
public interface ExpandableLayoutListener {

  /**
   * Every implementer must provide all six callbacks, since none has a default body.
   */
  void onPreOpen();

  void onPreClose();

  void onOpened();

  void onClosed();

  void onAnimationStart();

  void onAnimationEnd();
}
