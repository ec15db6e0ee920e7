/*
 * Creates the HTTP request body handler at startup and publishes it in the startup context under
 * "proxykey66", where the finalizeRouter task in this set reads it back. deploy names the step and
 * hands an empty argument array to deploy_0. deploy_0 reads five configuration mappings, wraps the
 * three runtime ones in RuntimeValue, builds a VertxHttpRecorder from all five and asks it for the
 * handler.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {

    public VertxHttpProcessor$bodyHandler1176441513() {
    }

    @Override
    public void deploy(StartupContext context) {
        // The step name is set on the shared context before deploy_0 runs, so it is already in
        // place for all work done under this step.
        context.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        Object[] rrArgs = $quarkus$createArray();
        deploy_0(context, rrArgs);
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // Each mapping is looked up by interface and prefix from the current configuration; the
        // cast requires ConfigProvider to return a SmallRyeConfig, and two different mapping types
        // share the "quarkus.http" prefix.
        VertxHttpBuildTimeConfig quarkushttpbuildTimeConfig = (VertxHttpBuildTimeConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig.class, "quarkus.http");
        ManagementInterfaceBuildTimeConfig quarkusmanagementbuildTimeConfig = (ManagementInterfaceBuildTimeConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(
                        io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig.class,
                        "quarkus.management");
        VertxHttpConfig quarkushttpconfiguration = (VertxHttpConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
        ManagementConfig quarkusmanagementconfiguration = (ManagementConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.vertx.http.runtime.management.ManagementConfig.class, "quarkus.management");
        ShutdownConfig quarkusshutdown = (ShutdownConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class, "quarkus.shutdown");
        // Only the runtime mappings are wrapped; the two build-time mappings go to the recorder
        // constructor as they are, in the order its parameters expect.
        RuntimeValue<VertxHttpConfig> quarkushttpconfiguration_runtimeValue = new RuntimeValue<VertxHttpConfig>(
                quarkushttpconfiguration);
        RuntimeValue<ManagementConfig> quarkusmanagementconfiguration_runtimeValue = new RuntimeValue<ManagementConfig>(
                quarkusmanagementconfiguration);
        RuntimeValue<ShutdownConfig> quarkusshutdown_runtimeValue = new RuntimeValue<ShutdownConfig>(
                quarkusshutdown);
        VertxHttpRecorder vertxHttpRecorder = new VertxHttpRecorder(quarkushttpbuildTimeConfig,
                quarkusmanagementbuildTimeConfig, quarkushttpconfiguration_runtimeValue,
                quarkusmanagementconfiguration_runtimeValue, quarkusshutdown_runtimeValue);
        Object returnedValue = vertxHttpRecorder.createBodyHandler();
        // The handler is stored untyped; finalizeRouter casts this key back to
        // Handler<RoutingContext>, so whatever createBodyHandler returns must be one or that cast
        // fails.
        context.putValue("proxykey66", returnedValue);
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
