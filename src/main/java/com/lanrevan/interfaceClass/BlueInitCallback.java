package com.lanrevan.interfaceClass;

/**
 * sdk初始化回调接口
 */
public interface BlueInitCallback
{
  /**
   * 初始化结果回调
   */
  public void initComplete(String code, String msg);
}
