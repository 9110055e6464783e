package com.didi.sdk.foundation.net;

/**
 * 网络接口响应的基类
 */
public class BaseNetResponse {
}
