/*
 * Declares the contract between a host screen and a pluggable audio-recording service, with the
 * helper types that cross that boundary. A caller asks the provider to prepare, and readiness
 * comes back through ProviderReadyCallback.onSuccess with the provider itself; recording is
 * started for an activity and order id. The provider also hands out a recording controller, a
 * permission controller placed on screen by a Placement, state and error listeners, and a stage
 * reporter. AudioRecordConfig holds remote settings parsed by Gson off the main thread or filled
 * from built-in defaults; durations are stored in seconds and returned in milliseconds.
 */
package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import com.didi.sdk.business.api.serving.listener.ServingStateListener;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * 录音服务相关定制化接口
 */
@ServiceProvider
public interface RecordServiceProvider {

    /**
     * The returned controller's start, stop, pauseRecording and resumeRecording are the abstract
     * operations a concrete subclass implements; the base class only carries the delegate given at
     * construction.
     */
    BaseRecordController getController();

    /**
     * Either AudioRecordConfig.fromJson or getDefault can produce this object; they differ in that
     * missing JSON fields stay at 0 or null instead of the default values.
     */
    AudioRecordConfig getRecordConfig();

    /**
     * 检测录音服务是否可用
     *
     * @param readyCallback 录音服务可用时回调
     */
    void prepare(ProviderReadyCallback readyCallback);

    /**
     * 启动录音服务
     */
    void startRecord(Activity act , String orderId );

    /**
     * 标记录音服务准备情况
     */
    interface ProviderReadyCallback {

        /**
         * 当录音服务可用时，需调用标记
         */
        public void onSuccess(RecordServiceProvider provider);

    }

    /**
     * 获取录音控制器
     *
     * @return 控制器
     */
    PermissionController getPermissionController();

    /**
     * Subclasses supply the recording behaviour and decide what isEnabled and isRunning report;
     * the base only stores a RecordControllerHost.Delegate for them to use.
     */
    abstract class BaseRecordController {
        /**
         * Leaves the protected controller field null, so getController returns null unless the
         * subclass assigns the field itself.
         */
        public BaseRecordController() {
        }

        /**
         * 根据外部给定的执行器，建立录音控制器
         *
         * @param controller 外部传入的执行器
         */
        public BaseRecordController(RecordControllerHost.Delegate controller) {
            this.controller = controller;
        }

        /**
         * Protected and not final, so subclasses may read or replace the delegate after
         * construction.
         */
        protected RecordControllerHost.Delegate controller;

        public RecordControllerHost.Delegate getController() {
            return controller;
        }

        /**
         * @return 是否可用
         */
        public abstract boolean isEnabled();


        /**
         * 开始录制
         */
        public abstract void start();

        /**
         * 停止录制
         */
        public abstract void stop();

        /**
         * @return 返回录音状态
         */
        public abstract boolean isRunning();

        /**
         * 暂停录音
         */
        public abstract void pauseRecording();

        /**
         * 恢复录音
         */
        public abstract void resumeRecording();
    }

    /**
     * Uses ServingStateListener, a type declared in a separate package, unlike the listener
     * interfaces nested below.
     */
    ServingStateListener getStateListener();

    /**
     * 录音控制器
     */
    interface PermissionController {


        /**
         * 显示控制器
         */
        void show(Activity activity, Placement placement);

        /**
         * 隐藏控制器
         */
        void hide(Activity activity);

        /**
         * 移除控制器
         */
        void dismiss(Activity activity);

        /**
         * 控制器在屏幕中的位置描述
         */
        final class Placement {

            /**
             * Sentinel mode values: the two-argument setPosition stores POSITION_AUTO, whereas a
             * builder on which setPosition is never called leaves mode at 0, which matches neither
             * sentinel.
             */
            public static final int POSITION_AUTO = -1;
            public static final int POSITION_NONE = -2;

            /**
             * With SOURCE retention the annotation is dropped at compile time and carries no
             * members, so it marks gravity values for readers but enforces nothing at runtime.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface Anchor {
            }

            private final int gravity;
            private final int x;
            private final int y;

            private int mode;
            /**
             * Holds whatever Rect the builder was given, not a copy; with useScreenRegion this is
             * the builder's single shared DEFAULT_REGION instance.
             */
            private final Rect activeRegion;

            @Anchor
            public int getGravity() {
                return gravity;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getMode() {
                return mode;
            }

            public Rect getActiveRegion() {
                return activeRegion;
            }

            @Override
            public String toString() {
                // The text starts with "LocationProvider{" and uses m-prefixed field labels, so
                // log searches for a Placement must look for that text rather than the class name.
                return "LocationProvider{" +
                        "mGravity=" + gravity +
                        ", mX=" + x +
                        ", mY=" + y +
                        ", mMode=" + mode +
                        ", mActiveRegion=" + activeRegion +
                        '}';
            }

            /**
             * Private, so a Placement can only be made through PlacementBuilder.build, which
             * supplies every field at once.
             */
            private Placement(@Anchor int gravity, int x, int y, int mode, Rect activeRegion) {
                this.gravity = gravity;
                this.x = x;
                this.y = y;
                this.mode = mode;
                this.activeRegion = activeRegion;
            }
            /**
             * Gravity starts as BOTTOM | END while x, y and mode start at 0; an active region must
             * be chosen before build, either explicitly or through useScreenRegion.
             */
            public static class PlacementBuilder {

                /**
                 * Computed once when the builder class is first loaded, so later changes to the
                 * display size are not reflected in it.
                 */
                private static final Rect DEFAULT_REGION;

                static {
                    // Resources.getSystem gives system-level metrics rather than an activity's; on
                    // a 1080 by 2340 pixel display the region becomes Rect(0, 0, 1080, 2340).
                    final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    DEFAULT_REGION = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                }

                private int gravity;
                private int x;
                private int y;
                private int mode;

                private Rect activeRegion;

                public PlacementBuilder() {
                    gravity = Gravity.BOTTOM | Gravity.END;
                }


                /**
                 * 请使用 {@link com.didi.sdk.business.api.RecordServiceProvider.PermissionController.Placement.PlacementBuilder#setPosition(int, int, int)}
                 *
                 * @param gravity 运算重心
                 * @return Builder
                 */
                @Deprecated
                public PlacementBuilder setGravity(int gravity) {
                    // Stores the value as given with no check, replacing the BOTTOM | END default
                    // set in the constructor.
                    this.gravity = gravity;
                    return this;
                }

                /**
                 * 设置坐标轴运算基点
                 *
                 * @param x 基点 X 坐标点
                 * @param y 基点 Y 坐标点
                 * @return Builder
                 * @see PlacementBuilder#setPosition(int, int, int)
                 */
                public PlacementBuilder setPosition(int x, int y) {
                    // Equivalent to setPosition(x, y, POSITION_AUTO); for example setPosition(40,
                    // 120) yields x 40, y 120 and mode -1.
                    return setPosition(x, y, POSITION_AUTO);
                }

                /**
                 * 设置坐标轴运算基点和运算规则
                 *
                 * @param x    基点 X 坐标点
                 * @param y    基点 Y 坐标点
                 * @param mode 坐标运算规则
                 * @return Builder
                 * @see PermissionController.Placement
                 */
                public PlacementBuilder setPosition(int x, int y, int mode) {
                    // All three values are overwritten together, so a later call fully replaces an
                    // earlier position and mode.
                    this.x = x;
                    this.y = y;
                    this.mode = mode;
                    return this;
                }

                /**
                 * 设置控制器摆放的约束区域
                 *
                 * @param rect 区域
                 * @return Builder
                 * @see #useScreenRegion()
                 */
                public PlacementBuilder setActiveRegion(Rect rect) {
                    // Keeps the caller's Rect reference; changing that Rect after build also
                    // changes the Placement's active region.
                    this.activeRegion = rect;
                    return this;
                }

                /**
                 * 设置控制器摆放的约束区域，等效于 {@link #setActiveRegion(Rect)} + {@link Resources#getSystem()}
                 *
                 * @return Builder
                 * @see #setActiveRegion(Rect)
                 */
                public PlacementBuilder useScreenRegion() {
                    // Every builder that calls this shares the same static Rect object, so
                    // mutating the region returned by getActiveRegion affects all such placements.
                    return setActiveRegion(DEFAULT_REGION);
                }

                public Placement build() {
                    // An active region must be set before build; this assert only fires when Java
                    // assertions are enabled, otherwise a null region is passed straight into the
                    // Placement.
                    assert activeRegion != null;
                    return new Placement(gravity, x, y, mode, activeRegion);
                }
            }

        }
    }

    /**
     * Plain int codes plus, under Labels, option values; the shown code gives them no meaning, so
     * any reading of them rests on the code that uses them.
     */
    interface RecordConstants {
        int CODE_1 = 1;

        int CODE_2 = 2;

        int CODE_3 = 3;

        int CODE_4 = 4;

        int CODE_5 = 5;

        int CODE_6 = 6;

        int CODE_15 = 15;


        /**
         * Several entries share a value, such as OPT_3, OPT_6 and OPT_15 all being "1", so a value
         * alone cannot identify which label produced it; String entries must be compared with
         * equals.
         */
        public interface Labels {
            String OPT_1 = "5";
            String OPT_2 = "6";
            String OPT_3 = "1";
            String OPT_6 = "1";
            String OPT_18 = "7";
            String OPT_20 = "3";
            String OPT_25 = "1";
            String OPT_24 = "2";
            String OPT_7 = "3";
            String OPT_46 = "9";
            String OPT_8 = "0";
            String OPT_13 = "10";
            String OPT_14 = "8";
            String OPT_15 = "1";
            String OPT_16 = "6";
            String OPT_54 = "4";
            String OPT_17 = "2";
            String OPT_9 = "0";
            String OPT_10 = "2";
            String OPT_11 = "5";
            String OPT_33 = "6";
            String OPT_47 = "2";
            String OPT_23 = "1";
            String OPT_26 = "1";
            String OPT_27 = "2";
            String OPT_28 = "1";
            String OPT_29 = "0";
            String OPT_30 = "1";
            String OPT_31 = "0";
            String OPT_32 = "2";
            String OPT_34 = "3";
            String OPT_35 = "4";
            /**
             * Unlike its neighbours this entry is an int, not a String, so it cannot be compared
             * directly against the string labels.
             */
            int OPT_12 = -1;
            String OPT_19 = "7";
            String OPT_21 = "1";
            String OPT_22 = "2";
            String OPT_36 = "4";
            String OPT_37 = "0";
            String OPT_38 = "11";
            String OPT_39 = "3";
            String OPT_40 = "1";
            String OPT_41 = "3";
            String OPT_42 = "0";
            String OPT_43 = "0";
            String OPT_44 = "2";
            String OPT_45 = "5";
            String OPT_48 = "4";
            String OPT_49 = "1";
            String OPT_50 = "3";
            String OPT_4 = "1";
            String OPT_5 = "1";
            String OPT_53 = "4";

            /**
             * The int labels from here on also repeat values, for example OPT_52, OPT_58 and
             * OPT_60 are all 1.
             */
            int OPT_52 = 1;
            int OPT_55 = 2;
            int OPT_56 = 3;
            int OPT_57 = 4;
            int OPT_58 = 1;
            int OPT_59 = 0;
            int OPT_60 = 1;
            int OPT_61 = 2;
            int OPT_62 = 3;
            int OPT_63 = 4;
            int OPT_64 = 5;
            int OPT_65 = 6;
            int OPT_66 = 7;
        }

        int CODE_7 = 7;
        int CODE_8 = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int CODE_12 = 12;
        int CODE_13 = 13;
        int CODE_14 = 14;
        int CODE_16 = 16;
        int CODE_17 = 17;
        int CODE_18 = 18;
        int CODE_19 = 19;
        int CODE_20 = 20;

    }

    /**
     * 录音服务配置
     */
    class AudioRecordConfig {
        /**
         * Durations in this class are kept in seconds; getters that multiply by SECOND_IN_MILLIS
         * turn them into milliseconds.
         */
        public static final int DEFAULT_GRANT_PERMIS_TIMEOUT = 180;
        public static final int SECOND_IN_MILLIS = 1000;
        private static final int DEFAULT_AUDIO_EXPIRED_DAY = 14;
        public static final int LONG_RECORD_TIME = 1800;
        public static final int DEFAULT_PROLONGED_RECORD_TIME = 600;
        private static final int DEFAULT_AUDIO_SEGMENT_LEN = 5;
        private static final int DEFAULT_GUARD_TRAVEL_TIME_SPLIT = 30;
        public static final int DEFAULT_MAX_UPLOAD_RETRY = 5;

        /**
         * Each SerializedName gives the JSON key Gson reads into the field; a key absent from the
         * JSON leaves the field at 0 or null.
         */
        @SerializedName("max_save_day")
        private int mAudioExpiredDay;
        @SerializedName("auto_split_length")
        private int mAudioSegmentLen;
        @SerializedName("microphone_no_response_time")
        private int mGrantPermisTimeout;
        @SerializedName("guard_travel_split_length")
        private int mGuardTravelTimeSplit;
        @SerializedName("max_retry")
        private int mMaxUploadRetry;
        @SerializedName("microphone_block")
        private MicrophoneBlock mMicrophoneBlock;
        /**
         * Both prolonged durations are in seconds; only the first gets a value in getDefault, so
         * the second stays 0 there.
         */
        @SerializedName("prolonged_duration")
        private int mProlongedRecordTime;
        @SerializedName("prolonged_duration2")
        private int mProlongedRecordTime2;
        @SerializedName("sensitive_words_upload_url")
        private String mSensitiveWordsUploadUrl;
        @SerializedName("upload_url")
        private String mUploadUrl;

        /**
         * 从 JSON 解析配置，不可在主线程调用
         *
         * @return 解析失败时返回 null
         */
        public static AudioRecordConfig fromJson(String jsonStr) throws NullPointerException, JsonParseException {
            // Comparing the main looper with the calling thread's looper rejects UI-thread calls
            // with IllegalStateException; a worker thread with no looper gets null from myLooper
            // and passes.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalStateException("Failed to create AudioRecordConfig instance, shouldn't be invoke in main-thread.");
            }
            // Null and empty strings both fail here with NullPointerException before Gson is
            // reached.
            if (TextUtils.isEmpty(jsonStr)) {
                throw new NullPointerException("Failed to create AudioRecordConfig instance, because of empty jsonStr.");
            }
            // Stays null when Gson throws JsonParseException, so callers must null-check the
            // result and may fall back to getDefault.
            AudioRecordConfig config = null;
            try {
                // Gson builds the object through the implicit no-arg constructor, so for input
                // {"max_retry":3} only mMaxUploadRetry becomes 3 and getGrantPermisTimeout returns
                // 0, not 180000.
                config = new Gson().fromJson(jsonStr, AudioRecordConfig.class);
            } catch (JsonParseException e) {
                Log.w("AudioRecordConfig", "Failed to parse AudioRecordConfig.", e);
            }
            return config;
        }

        /**
         * Sets most fields from the DEFAULT_ constants; mProlongedRecordTime2 stays 0 and
         * mMicrophoneBlock stays null.
         */
        public static AudioRecordConfig getDefault() {
            AudioRecordConfig config = new AudioRecordConfig();
            config.setAudioSegmentLen(DEFAULT_AUDIO_SEGMENT_LEN);
            config.setAudioExpiredDay(DEFAULT_AUDIO_EXPIRED_DAY);
            config.setGuardTravelTimeSplit(DEFAULT_GUARD_TRAVEL_TIME_SPLIT);
            config.setMaxUploadRetry(DEFAULT_MAX_UPLOAD_RETRY);
            config.setGrantPermisTimeout(DEFAULT_GRANT_PERMIS_TIMEOUT);
            config.setProlongedRecordTime(DEFAULT_PROLONGED_RECORD_TIME);
            // Both URLs are set explicitly to null, so code reading getUploadUrl or
            // getSensitiveWordsUploadUrl from a default config must handle null.
            config.setUploadUrl(null);
            config.setSensitiveWordsUploadUrl(null);
            return config;
        }

        public String getUploadUrl() {
            return mUploadUrl;
        }

        public void setUploadUrl(String mUploadUrl) {
            this.mUploadUrl = mUploadUrl;
        }

        public int getMaxUploadRetry() {
            return mMaxUploadRetry;
        }

        public void setMaxUploadRetry(int mMaxUploadRetry) {
            this.mMaxUploadRetry = mMaxUploadRetry;
        }

        public int getAudioExpiredDay() {
            return mAudioExpiredDay;
        }

        public void setAudioExpiredDay(int mAudioExpiredDay) {
            this.mAudioExpiredDay = mAudioExpiredDay;
        }

        public int getAudioSegmentLen() {
            return mAudioSegmentLen;
        }

        public void setAudioSegmentLen(int mAudioSegmentLen) {
            this.mAudioSegmentLen = mAudioSegmentLen;
        }

        public void setGuardTravelTimeSplit(int mGuardTravelTimeSplit) {
            this.mGuardTravelTimeSplit = mGuardTravelTimeSplit;
        }

        public int getGuardTravelTimeSplit() {
            return mGuardTravelTimeSplit;
        }

        public String getSensitiveWordsUploadUrl() {
            return mSensitiveWordsUploadUrl;
        }

        public void setSensitiveWordsUploadUrl(String mSensitiveWordsUploadUrl) {
            this.mSensitiveWordsUploadUrl = mSensitiveWordsUploadUrl;
        }

        /**
         * @return 毫秒
         */
        public int getGrantPermisTimeout() {
            // Returns milliseconds through int multiplication: the default of 180 seconds gives
            // 180000.
            return mGrantPermisTimeout * SECOND_IN_MILLIS;
        }

        public void setGrantPermisTimeout(int mGrantPermisTimeout) {
            this.mGrantPermisTimeout = mGrantPermisTimeout;
        }

        /**
         * @return 毫秒
         */
        public int getProlongedRecordTime() {
            // The default of 600 seconds gives 600000 milliseconds.
            return mProlongedRecordTime * SECOND_IN_MILLIS;
        }

        public void setProlongedRecordTime(int mProlongedRecordTime) {
            this.mProlongedRecordTime = mProlongedRecordTime;
        }

        /**
         * @return 毫秒
         */
        public int getProlongedRecordTime2() {
            // Gets its value only from setProlongedRecordTime2 or the prolonged_duration2 JSON
            // key; otherwise this returns 0.
            return mProlongedRecordTime2 * SECOND_IN_MILLIS;
        }

        public void setProlongedRecordTime2(int mProlongedRecordTime2) {
            this.mProlongedRecordTime2 = mProlongedRecordTime2;
        }

        public MicrophoneBlock getMicrophoneBlock() {
            return mMicrophoneBlock;
        }

        public void setMicrophoneBlock(MicrophoneBlock mMicrophoneBlock) {
            this.mMicrophoneBlock = mMicrophoneBlock;
        }

        @Override
        public String toString() {
            // Prints the raw second values, not the millisecond results of the getters, and leaves
            // out mGuardTravelTimeSplit and mProlongedRecordTime2.
            return "AudioRecordConfig{mUploadUrl='" + mUploadUrl + "', mMaxUploadRetry=" + mMaxUploadRetry
                    + ", mAudioExpiredDay=" + mAudioExpiredDay + ", mAudioSegmentLen=" + mAudioSegmentLen
                    + ", mSensitiveWordsUploadUrl=" + mSensitiveWordsUploadUrl + ", mGrantPermisTimeout="
                    + mGrantPermisTimeout + ", mProlongedRecordTime=" + mProlongedRecordTime + ", mMicrophoneBlock="
                    + mMicrophoneBlock + "}";
        }

        /**
         * Read from the microphone_block JSON object; when that key is absent getMicrophoneBlock
         * returns null.
         */
        public static class MicrophoneBlock implements Serializable {
            @SerializedName("flag")
            private int mFlag;
            @SerializedName("text")
            private String mText;
            /**
             * Parsed from the time_arr JSON array; the shown code attaches no unit to its
             * elements.
             */
            @SerializedName("time_arr")
            private int[] mTimeArr;
            @SerializedName("tts")
            private String mTts;

            public String getText() {
                return mText;
            }

            public void setText(String mText) {
                this.mText = mText;
            }

            public String getTts() {
                return mTts;
            }

            public void setTts(String mTts) {
                this.mTts = mTts;
            }

            /**
             * Returns the stored array itself, so a caller that writes into it changes this
             * block's data.
             */
            public int[] getTimeArr() {
                return mTimeArr;
            }

            public void setTimeArr(int[] mTimeArr) {
                this.mTimeArr = mTimeArr;
            }

            public int getFlag() {
                return mFlag;
            }

            public void setFlag(int mFlag) {
                this.mFlag = mFlag;
            }

            @Override
            public String toString() {
                // Arrays.toString prints "null" for a missing array and the elements otherwise,
                // such as "[3, 5]".
                return "MicrophoneBlock{mText=" + mText + ", mTts=" + mTts + ", mTitmeArr=" + Arrays.toString(mTimeArr)
                        + ", mFlag=" + mFlag + "}";
            }
        }
    }

    /**
     * 监听录音服务状态
     */
    interface RecordStateListener {

        /**
         * 启动录音服务
         */
        void resume();

        /**
         * 结束录音服务
         */
        void cancel();

        /**
         * 暂停录音服务
         */
        void pause();

        /**
         * 录音服务是否处在工作状态
         *
         * @return true 表示服务在工作中
         */
        boolean isActive();

        /**
         * 监听录音状态变化
         *
         * @param listener 状态变更监听器
         */
        void addActionListener(ActionListener listener);

        /**
         * 移除录音状态变化监听器
         */
        void removeActionListener(ActionListener listener);

        /**
         * 监听录音服务错误
         *
         * @param callback 错误回调
         */
        void addErrorCallback(ErrorCallback callback);

        /**
         * Pairs with addErrorCallback; callers should remove the same instance they added so it
         * stops receiving onError.
         */
        void removeErrorCallback(ErrorCallback callback);
    }

    /**
     * 录音服务错误监听
     */
    interface ErrorCallback {

        /**
         * The code is a plain int; nothing in the shown code binds it to the RecordConstants
         * values.
         */
        void onError(int code);

    }

    /**
     * 录音服务状态监听
     */
    interface ActionListener {

        /**
         * 录音服务开始后回调
         */
        void onStart();

        /**
         * 录音服务结束后回调
         */
        void onStop();

        /**
         * 暂停录音服务后回调
         */
        void onPause();

        /**
         * 唤醒录音服务后回调
         */
        void onResume();

    }

    /**
     * 简单录音服务状态监听
     */
    interface SimpleActionListener extends ActionListener {

    }

    /**
     * 录音业务容器汇报
     */
    interface StatusReporter {

        /**
         * 汇报业务层订单状态变化
         *
         * @param stage 汇报状态
         */
        void report(int stage);

        /**
         * 汇报业务层订单状态变化
         *
         * @param stage   汇报状态
         * @param orderId 订单ID
         */
        void report(int stage, String orderId);

        /**
         * 汇报业务层订单状态变化
         *
         * @param stage      汇报状态
         * @param orderId    订单ID
         */
        void report(int stage, String orderId, String oData);

        /**
         * 汇报业务层订单状态变化
         *
         * @param stage      汇报状态
         * @param orderId    订单ID
         */
        void report(int stage, String orderId, String oData, String aData);
    }

    /**
     * Asked of the provider as a whole, separately from BaseRecordController.isRunning and
     * RecordStateListener.isActive.
     */
    boolean isRecording();

    /**
     * 释放录音服务
     */
    void release();

    /**
     * Its resume, pause and cancel act on the service, and registered ActionListener and
     * ErrorCallback instances receive the resulting events.
     */
    RecordStateListener getRecordStateListener();

    /**
     * The reporter's report overloads all take a stage; the longer forms add an order id and extra
     * data strings.
     */
    StatusReporter getStatusReporter();
}
