/*
 * Records each 2.2 callback as one line of text: the method name followed by name=value pairs of
 * its arguments, handed to a sink given at construction. The two static callEach overloads drive
 * any callback, a local stub or a proxy, with fixed sample values. EACH_CALL lists, in call order,
 * the lines a recording callback produces for those values. A sample value in callEach and its
 * line in EACH_CALL must change together, since tests compare the sink's output with EACH_CALL or
 * with its first twelve lines.
 */
package com.sysalix.cne.server;

import android.os.RemoteException;

import com.sysalix.cne.server.V2_0.BqeActiveProbeMsg;
import com.sysalix.cne.server.V2_0.BqePostParamsMsg;
import com.sysalix.cne.server.V2_0.DisallowedAP;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.FeatureRespMsg;
import com.sysalix.cne.server.V2_0.IcdStartMsg;
import com.sysalix.cne.server.V2_0.NatKeepAliveRequestMsg;
import com.sysalix.cne.server.V2_0.NetRequest;
import com.sysalix.cne.server.V2_0.PolicyUpdateRespMsg;
import com.sysalix.cne.server.V2_0.RssiOffloadMsg;
import com.sysalix.cne.server.V2_2.IServerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** A 2.2 callback that hands each call, with its arguments, to a sink as one line. */
class RecordingCallback extends IServerCallback.Stub {
    /** The lines that callEach gives, in order: the twelve 2.0 callbacks, then 2.1 and 2.2. */
    static final List<String> EACH_CALL = Arrays.asList(
            "handleFeatureStatusNotification featureId=1 featureStatus=2",
            "handleFeatureStatusSetResponse featureId=3 featureStatus=4 result=-5",
            "handleRssiOffloadRequest status=true highThreshold=-40 lowThreshold=-85",
            "handleDisallowedApMsg disallowed=true reason=2 bssid=00:11:22:33:44:55",
            "handleNatKeepAliveRequest status=false srcIp=192.0.2.2 srcPort=4500"
                    + " destIp=192.0.2.1 destPort=4501 interval=20",
            "handleActiveBQERequest status=true uri=http://probe.test/bqe",
            "handlePostBqeResult uri=http://probe.test/post throughput=1200",
            "handleStartICDRequest uri=http://probe.test/icd bssid=66:77:88:99:aa:bb timeout=30",
            "handleQuotaQuery",
            "handleRatRequest status=true rat=1",
            "handleRequestUpdatePolicy",
            "handlePolicyUpdateResponse policy=7 result=0",
            "handleCertificateRequest id=9000000000 certificate=[1, -2, 127]",
            "handleWifiCountryCodeRequest");

    /**
     * Every handler calls this exactly once, so one callback gives one line and the line order
     * matches the call order.
     */
    private final Consumer<String> mSink;

    RecordingCallback(Consumer<String> sink) {
        mSink = sink;
    }

    /** Calls the twelve 2.0 callbacks with sample values. */
    static void callEach(com.sysalix.cne.server.V2_0.IServerCallback cb) throws RemoteException {
        // Each message is created fresh, and fields not set here keep their defaults; only the
        // fields set here appear in the recorded lines.
        FeatureInfo info = new FeatureInfo();
        info.featureId = 1;
        info.featureStatus = 2;
        cb.handleFeatureStatusNotification(info);
        FeatureRespMsg resp = new FeatureRespMsg();
        resp.featureId = 3;
        resp.featureStatus = 4;
        // A negative result checks that the sign survives the parcel round trip.
        resp.result = -5;
        cb.handleFeatureStatusSetResponse(resp);
        RssiOffloadMsg rssi = new RssiOffloadMsg();
        // Both thresholds are negative, -40 and -85, so they too test signed values crossing
        // intact.
        rssi.highThreshold = -40;
        rssi.lowThreshold = -85;
        cb.handleRssiOffloadRequest(true, rssi);
        DisallowedAP ap = new DisallowedAP();
        ap.disallowed = true;
        ap.reason = 2;
        // A bssid string of "00:11:22:33:44:55" is printed as is, so any change to it in transit
        // shows in the compared line.
        ap.bssid = "00:11:22:33:44:55";
        cb.handleDisallowedApMsg(ap);
        NatKeepAliveRequestMsg nat = new NatKeepAliveRequestMsg();
        nat.srcIp = "192.0.2.2";
        nat.srcPort = 4500;
        nat.destIp = "192.0.2.1";
        nat.destPort = 4501;
        nat.interval = 20;
        // This is the only false status in the sequence, so it checks that a false flag crosses as
        // well as true ones.
        cb.handleNatKeepAliveRequest(false, nat);
        BqeActiveProbeMsg probe = new BqeActiveProbeMsg();
        probe.uri = "http://probe.test/bqe";
        cb.handleActiveBQERequest(true, probe);
        BqePostParamsMsg post = new BqePostParamsMsg();
        post.uri = "http://probe.test/post";
        post.throughput = 1200;
        cb.handlePostBqeResult(post);
        IcdStartMsg icd = new IcdStartMsg();
        icd.uri = "http://probe.test/icd";
        icd.bssid = "66:77:88:99:aa:bb";
        icd.timeout = 30;
        cb.handleStartICDRequest(icd);
        // The two calls without arguments give bare method names, which still fix their position
        // in the order.
        cb.handleQuotaQuery();
        NetRequest rat = new NetRequest();
        rat.rat = 1;
        cb.handleRatRequest(true, rat);
        cb.handleRequestUpdatePolicy();
        PolicyUpdateRespMsg policy = new PolicyUpdateRespMsg();
        policy.policy = 7;
        policy.result = 0;
        cb.handlePolicyUpdateResponse(policy);
    }

    /** Calls all fourteen callbacks of 2.2 with sample values. */
    static void callEach(IServerCallback cb) throws RemoteException {
        // The cast picks the twelve-call overload. Without it, overload resolution would pick this
        // method again and it would recurse without end.
        callEach((com.sysalix.cne.server.V2_0.IServerCallback) cb);
        // 9000000000 exceeds the int range, so the recorded id shows whether all 64 bits survive.
        // The bytes 1, -2 and 127 include a negative value, and ArrayList's toString prints them
        // as [1, -2, 127].
        cb.handleCertificateRequest(9000000000L, new ArrayList<>(Arrays.asList(
                (byte) 1, (byte) -2, (byte) 127)));
        cb.handleWifiCountryCodeRequest();
    }

    @Override
    public void handleFeatureStatusNotification(FeatureInfo m) {
        // The message is read without a null check, so a null argument would throw here instead of
        // recording a line.
        mSink.accept("handleFeatureStatusNotification featureId=" + m.featureId
                + " featureStatus=" + m.featureStatus);
    }

    @Override
    public void handleFeatureStatusSetResponse(FeatureRespMsg m) {
        mSink.accept("handleFeatureStatusSetResponse featureId=" + m.featureId
                + " featureStatus=" + m.featureStatus + " result=" + m.result);
    }

    @Override
    public void handleRssiOffloadRequest(boolean status, RssiOffloadMsg m) {
        // The status flag comes before the message fields, matching the order in EACH_CALL.
        mSink.accept("handleRssiOffloadRequest status=" + status + " highThreshold="
                + m.highThreshold + " lowThreshold=" + m.lowThreshold);
    }

    @Override
    public void handleDisallowedApMsg(DisallowedAP m) {
        mSink.accept("handleDisallowedApMsg disallowed=" + m.disallowed + " reason=" + m.reason
                + " bssid=" + m.bssid);
    }

    @Override
    public void handleNatKeepAliveRequest(boolean status, NatKeepAliveRequestMsg m) {
        // Field order here must match the line in EACH_CALL exactly, since the lists are compared
        // as strings.
        mSink.accept("handleNatKeepAliveRequest status=" + status + " srcIp=" + m.srcIp
                + " srcPort=" + m.srcPort + " destIp=" + m.destIp + " destPort=" + m.destPort
                + " interval=" + m.interval);
    }

    @Override
    public void handleActiveBQERequest(boolean status, BqeActiveProbeMsg m) {
        mSink.accept("handleActiveBQERequest status=" + status + " uri=" + m.uri);
    }

    @Override
    public void handlePostBqeResult(BqePostParamsMsg m) {
        mSink.accept("handlePostBqeResult uri=" + m.uri + " throughput=" + m.throughput);
    }

    @Override
    public void handleStartICDRequest(IcdStartMsg m) {
        mSink.accept("handleStartICDRequest uri=" + m.uri + " bssid=" + m.bssid
                + " timeout=" + m.timeout);
    }

    @Override
    public void handleQuotaQuery() {
        mSink.accept("handleQuotaQuery");
    }

    @Override
    public void handleRatRequest(boolean status, NetRequest m) {
        // Only the rat field of NetRequest is recorded, so other fields could differ without the
        // tests noticing.
        mSink.accept("handleRatRequest status=" + status + " rat=" + m.rat);
    }

    @Override
    public void handleRequestUpdatePolicy() {
        mSink.accept("handleRequestUpdatePolicy");
    }

    @Override
    public void handlePolicyUpdateResponse(PolicyUpdateRespMsg m) {
        mSink.accept("handlePolicyUpdateResponse policy=" + m.policy + " result=" + m.result);
    }

    @Override
    public void handleCertificateRequest(long id, ArrayList<Byte> certificate) {
        // String concatenation uses ArrayList's toString, which gives the bracketed,
        // comma-separated form expected in EACH_CALL.
        mSink.accept("handleCertificateRequest id=" + id + " certificate=" + certificate);
    }

    @Override
    public void handleWifiCountryCodeRequest() {
        mSink.accept("handleWifiCountryCodeRequest");
    }
}
