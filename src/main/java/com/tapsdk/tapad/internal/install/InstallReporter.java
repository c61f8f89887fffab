/*
 * Builds an immutable install-success record and sends it to each reporting sink in a fixed order.
 * Callers fill a ReportBuilder either field by field, as InstallResultReceiver does, or from a
 * persisted pending install through fromSessionInfo. They then call build(), which rejects a
 * missing package name. reportInstall first drops the package's pending-install record and then
 * fires the installed monitor URLs. Next it sends one success event, chosen by whether
 * trackBackData is present, then the business install report, and finally passes true to the
 * callback.
 */
package com.tapsdk.tapad.internal.install;

import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.InstallProgressReporter;
import com.tapsdk.tapad.MonitorReporter;

/**
 * 统一的安装成功结果上报。
 *
 * 在内部完成已安装监控、打点上报与回调分发。
 */
public final class InstallReporter {

    /**
     * 安装上报参数，使用 Builder 模式构建。
     *
     * <p>必填字段：packageName</p>
     * <p>其他字段可根据实际场景部分提供</p>
     */
    public static final class InstallReport {
        /** 安装包名（必填） */
        public final String packageName;
        /** 安装结果回调（可能为 null） */
        public final InstallController.InstallResultCallback callback;
        /**
         * Key used for reporting by id when adInfo carries no trackBackData; it is also passed to
         * InstallProgressReporter in every case.
         */
        public final String trackBackId;
        public final String trackId;
        public final com.tapsdk.tapad.model.entities.AdInfo adInfo;
        public final AdType adType;
        /**
         * Milliseconds from the start of the install to the moment the report was built.
         */
        public final long durationMs;
        /**
         * How the install was detected, for example "package_installer" or "restart_detection"; it
         * stays "unknown" if the builder never set it.
         */
        public final String installMethod;
        public final String triggerSource;
        /**
         * Stays false unless the builder sets it; fromSessionInfo leaves it false.
         */
        public final boolean userInitiated;

        /**
         * 安装上报参数构建器。
         */
        public static final class ReportBuilder {
            /**
             * The builder's fields are public and mutable so callers can assign them directly
             * before calling build().
             */
            public String packageName;
            public String source = "unknown";
            public com.tapsdk.tapad.model.entities.AdInfo adInfo;
            public AdType adType;
            public InstallController.InstallResultCallback callback;
            public long durationMs;
            public String triggerSource;
            public boolean userInitiated;
            public String installMethod = "unknown";
            public String trackBackId;
            public String trackId;

            /**
             * 从持久化的安装信息填充字段，用于重启检测场景。
             *
             * @param info 持久化的安装信息（不可为 null）
             * @return 当前 Builder，支持链式调用
             */
            public ReportBuilder fromSessionInfo(PendingInstallStore.PendingInstallInfo info) {
                // Overwrites the package name, both keys, adType, duration, trigger source and
                // install method. durationMs runs from the stored startTime to now: a stored 1 000
                // and a current 61 000 give 60 000 ms, and nothing clamps a negative result if the
                // clock went back.
                this.packageName = info.packageName;
                // The stored requestId and trackId are mapped to trackBackId and trackId.
                this.trackBackId = info.requestId;
                this.trackId = info.trackId;
                
                // Convert adType string back to enum
                if (info.adType != null) {
                    // valueOf throws for a name with no matching constant, so a stored "Foo"
                    // leaves adType null while "InterstitialAd" maps back to its constant; a null
                    // name never reaches valueOf.
                    try {
                        this.adType = AdType.valueOf(info.adType);
                    } catch (IllegalArgumentException ignored) {
                        this.adType = null;
                    }
                } else {
                    this.adType = null;
                }
                
                // Calculate duration from stored startTime
                this.durationMs = System.currentTimeMillis() - info.startTime;
                
                // The stored "ts" field holds the trigger source that PendingInstallStore.save
                // wrote.
                this.triggerSource = info.triggerSource;
                
                // Mark as restored session
                this.installMethod = "restart_detection";
                this.source = "restart_check";
                
                // Fields not read from info, such as adInfo, callback and userInitiated, keep
                // whatever was set before this call.
                return this;
            }

            public InstallReport build() {
                // An empty name is rejected just like null, so build() throws before any report is
                // made.
                if (packageName == null || packageName.isEmpty()) {
                    throw new IllegalArgumentException("packageName is required");
                }
                return new InstallReport(this);
            }
        }

        /**
         * Copies each builder value as is; only build() checks packageName, so calling this
         * constructor directly skips that check.
         */
        public InstallReport(ReportBuilder builder) {
            this.packageName = builder.packageName;
            this.trackBackId = builder.trackBackId;
            this.trackId = builder.trackId;
            this.adInfo = builder.adInfo;
            this.adType = builder.adType;
            this.callback = builder.callback;
            this.durationMs = builder.durationMs;
            this.installMethod = builder.installMethod;
            this.triggerSource = builder.triggerSource;
            this.userInitiated = builder.userInitiated;
        }
    }

    /**
     * 报告安装成功结果。
     *
     * @param report 不可为 null，必须包含正确的 packageName
     */
    public static void reportInstall(InstallReport report) {
        // 清理该包名的跟踪记录
        PendingInstallStore.clearIfPackage(report.packageName);

        // 先派发已安装监控（若 AdInfo 提供）
        if (report.adInfo != null
                && report.adInfo.installedMonitorUrls != null
                && !report.adInfo.installedMonitorUrls.isEmpty()) {
            // Monitors go through the shared MonitorReporter holder instance together with the
            // ad's installed-monitor headers.
            MonitorReporter monitorReporter = MonitorReporter.Holder.instance;
            monitorReporter.dispatchMonitorUrls(report.adInfo.installedMonitorUrls, null,
                    report.adInfo.getInstalledMonitorHeaderListWrapper());
        }

        // 安装回调上报：有回传数据时按广告信息上报，否则按 TrackBackId/TrackId 上报
        if (report.adInfo != null && report.adInfo.trackBackData != null) {
            // Only one success event is sent, and trackBackData takes priority over the id keys; a
            // missing adType defaults to InterstitialAd. With adInfo null and only trackId set,
            // the by-keys path runs, and with neither key nor trackBackData no event is sent.
            AdType adType = report.adType != null ? report.adType : AdType.InterstitialAd;
            AdEventTracker.reportInstallSuccess(report.adInfo, adType, report.packageName, report.durationMs,
                    report.installMethod, report.triggerSource, report.userInitiated);
        } else if (report.trackBackId != null || report.trackId != null) {
            // The by-keys event carries no ad type and no userInitiated flag.
            AdEventTracker.reportInstallSuccessByKeys(report.trackBackId, report.trackId, report.packageName, report.durationMs,
                    report.installMethod, report.triggerSource);
        }

        // 业务安装上报
        try {
            // Runs in every case, even when both keys are null; any Throwable is swallowed so the
            // callback below is still reached.
            InstallProgressReporter.getInstance().reportInstalled(report.trackBackId, report.trackId, report.packageName);
        } catch (Throwable ignored) {
        }

        // 回调业务层
        InstallController.InstallResultCallback cb = report.callback;
        // The callback always receives true here, and any exception it throws is swallowed.
        if (cb != null) {
            try {
                cb.onResult(true);
            } catch (Exception ignored) {
            }
        }
    }
}
