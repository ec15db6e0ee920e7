/*
 * Turns values that earlier startup tasks left in the shared startup context into bean creation
 * functions, and registers them as runtime synthetic beans. deploy names the step and passes an
 * empty argument array to deploy_0. deploy_0 first wraps values with ArcRecorder.createFunction
 * and stores each result under a new proxykey. It then reads those keys back, along with four keys
 * it does not wrap, into a map keyed by bean identifier, and passes that map to
 * initRuntimeSupplierBeans. Every key it reads must already be in the context, so the tasks that
 * put those keys have to run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {

    public SyntheticBeansProcessor$initRuntime975230615() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        // The step name is set before deploy_0 runs, so it is already in place for every call that
        // follows.
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        // One recorder serves both the wrapping calls and the final registration in this method.
        ArcRecorder recorder = new ArcRecorder();
        // The cast to Supplier or RuntimeValue decides at compile time which createFunction
        // overload is called. It throws ClassCastException if the stored value has another type.
        // This first value comes from the context's own raw command-line argument key, not from a
        // proxykey.
        startupContext.putValue("proxykey99", recorder.createFunction((Supplier) startupContext.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args")));
        startupContext.putValue("proxykey100", recorder.createFunction((Supplier) startupContext.getValue("proxykey26")));
        startupContext.putValue("proxykey101", recorder.createFunction((Supplier) startupContext.getValue("proxykey22")));
        startupContext.putValue("proxykey102", recorder.createFunction((Supplier) startupContext.getValue("proxykey48")));
        // proxykey55 is passed without a cast, so the overload is resolved against its static type
        // Object. The thread pool setup task stores it from setupRunTime. Traced through, it
        // becomes proxykey103, which below is mapped under the ScheduledExecutorService
        // identifier.
        startupContext.putValue("proxykey103", recorder.createFunction(startupContext.getValue("proxykey55")));
        // The Vert.x core build task stores proxykey59, proxykey63 and proxykey62 from
        // configureVertx, bossSupplier and mainSupplier, so that task must run earlier. Here they
        // become proxykey104, proxykey106 and proxykey107.
        startupContext.putValue("proxykey104", recorder.createFunction((Supplier) startupContext.getValue("proxykey59")));
        startupContext.putValue("proxykey105", recorder.createFunction((Supplier) startupContext.getValue("proxykey61")));
        startupContext.putValue("proxykey106", recorder.createFunction((Supplier) startupContext.getValue("proxykey63")));
        startupContext.putValue("proxykey107", recorder.createFunction((Supplier) startupContext.getValue("proxykey62")));
        // Values stored as RuntimeValue go through the RuntimeValue overload instead of the
        // Supplier one.
        startupContext.putValue("proxykey108", recorder.createFunction((RuntimeValue) startupContext.getValue("proxykey68")));
        startupContext.putValue("proxykey109", recorder.createFunction((RuntimeValue) startupContext.getValue("proxykey69")));
        startupContext.putValue("proxykey110", recorder.createFunction((Supplier) startupContext.getValue("proxykey79")));
        startupContext.putValue("proxykey111", recorder.createFunction((Supplier) startupContext.getValue("proxykey82")));
        startupContext.putValue("proxykey112", recorder.createFunction((Supplier) startupContext.getValue("proxykey86")));
        // Synthetic bean identifiers mapped to their creation functions
        HashMap hashMap = new HashMap();
        // The keys just written are read back from the context instead of reusing the returned
        // functions, so every put above must stay before these reads.
        Object value = startupContext.getValue("proxykey106");
        // All eighteen identifiers are distinct, so no put replaces an earlier entry. The two
        // EventLoopGroup entries, and likewise the two Router entries, differ only in their
        // suffixes.
        hashMap.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", value);
        Object value1 = startupContext.getValue("proxykey112");
        hashMap.put("io_quarkus_tls_TlsConfigurationRegistry_c3690e7f4866a79befda78c4c24a5b11fe6d5e3a", value1);
        Object value2 = startupContext.getValue("proxykey99");
        hashMap.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", value2);
        Object value3 = startupContext.getValue("proxykey108");
        hashMap.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", value3);
        // proxykey91 goes into the map exactly as stored, with no createFunction wrapper in this
        // method. The same holds for proxykey40, proxykey94 and proxykey95.
        Object value4 = startupContext.getValue("proxykey91");
        hashMap.put("io_quarkus_opentelemetry_runtime_exporter_otlp_tracing_LateBoundSpanProcessor_ab5799f0259360341b998b71a964f1ed88a563f9", value4);
        Object value5 = startupContext.getValue("proxykey100");
        hashMap.put("java_util_concurrent_ExecutorService_5c890da2586422cd5c2dcc05d69bab75eda938b4", value5);
        Object value6 = startupContext.getValue("proxykey40");
        hashMap.put("io_opentelemetry_api_OpenTelemetry_4087e2c748253198bc7b05f31387f3f4492f0131", value6);
        Object value7 = startupContext.getValue("proxykey102");
        hashMap.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e", value7);
        Object value8 = startupContext.getValue("proxykey94");
        hashMap.put("io_opentelemetry_sdk_metrics_export_MetricExporter_f156663ba0ce91ddcaad2029365d8521815b3cd7", value8);
        Object value9 = startupContext.getValue("proxykey105");
        hashMap.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", value9);
        Object value10 = startupContext.getValue("proxykey107");
        hashMap.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", value10);
        Object value11 = startupContext.getValue("proxykey103");
        hashMap.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", value11);
        Object value12 = startupContext.getValue("proxykey110");
        hashMap.put("io_quarkus_quartz_runtime_QuartzSupport_5ec548801e610fe151298de606d288aa0928bd1a", value12);
        Object value13 = startupContext.getValue("proxykey109");
        hashMap.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", value13);
        Object value14 = startupContext.getValue("proxykey95");
        hashMap.put("io_opentelemetry_sdk_logs_export_LogRecordExporter_eb6b6c625c0f19a88e96d80475d2e8743efd04b5", value14);
        Object value15 = startupContext.getValue("proxykey101");
        hashMap.put("io_quarkus_opentelemetry_runtime_DelayedAttributes_1464ca46453d3fe57995d285b2a5479ceb54f567", value15);
        Object value16 = startupContext.getValue("proxykey104");
        hashMap.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", value16);
        Object value17 = startupContext.getValue("proxykey111");
        hashMap.put("io_quarkus_scheduler_common_runtime_SchedulerContext_13d0105025376204c07ded01863131f2c70f0ef5", value17);
        // The second map handed to initRuntimeSupplierBeans stays empty.
        HashMap hashMap16 = new HashMap();
        recorder.initRuntimeSupplierBeans(hashMap, hashMap16);
    }

    /**
     * Returns a new zero-length array on each call; deploy_0 receives it but never reads it.
     */
    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
