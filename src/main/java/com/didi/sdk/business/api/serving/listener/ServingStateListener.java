package com.didi.sdk.business.api.serving.listener;

/**
 * 监听录音服务的接单状态
 */
public interface ServingStateListener {
}
