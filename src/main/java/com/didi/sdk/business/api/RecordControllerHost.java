package com.didi.sdk.business.api;

/**
 * 录音控制器的宿主
 */
public interface RecordControllerHost {

    /**
     * 宿主传入的录音执行器
     */
    interface Delegate {
    }
}
