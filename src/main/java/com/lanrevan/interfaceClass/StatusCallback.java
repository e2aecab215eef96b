package com.lanrevan.interfaceClass;

/**
 * 状态回调
 */
public interface StatusCallback
{
  /**
   * These fields are not final, so any caller can reassign them; compare by value, not by
   * assumption.
   */
  public static int CODE_FAILED = -1;
  public static int CODE_SUCCESS = 1;
  public static int CODE_PENDING = 2;
  
  /**
   * 状态码 {@link #CODE_FAILED} {@link #CODE_PENDING} {@link #CODE_SUCCESS}
   */
  public void onStatus(int code, String msg);
}
