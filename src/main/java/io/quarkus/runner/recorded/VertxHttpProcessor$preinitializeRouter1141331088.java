/*
 * Creates the main HTTP router and its Mutiny counterpart before the other HTTP tasks use them.
 * deploy_0 builds a VertxHttpRecorder from five configuration mappings, makes a router from the
 * Vert.x supplier under proxykey59 and stores it under proxykey68, then wraps that stored router
 * and stores the result under proxykey69. initializeRouter and finalizeRouter both read
 * proxykey68, and finalizeRouter reads proxykey69, so this task has to run before them.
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
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {

    public VertxHttpProcessor$preinitializeRouter1141331088() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        Object[] rrArgs = $quarkus$createArray();
        deploy_0(context, rrArgs);
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // The build-time mappings go to the recorder as they are, while the three runtime mappings
        // below are wrapped in RuntimeValue to match its constructor.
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
        RuntimeValue<VertxHttpConfig> quarkushttpconfiguration_runtimeValue = new RuntimeValue<VertxHttpConfig>(
                quarkushttpconfiguration);
        RuntimeValue<ManagementConfig> quarkusmanagementconfiguration_runtimeValue = new RuntimeValue<ManagementConfig>(
                quarkusmanagementconfiguration);
        RuntimeValue<ShutdownConfig> quarkusshutdown_runtimeValue = new RuntimeValue<ShutdownConfig>(
                quarkusshutdown);
        VertxHttpRecorder vertxHttpRecorder = new VertxHttpRecorder(quarkushttpbuildTimeConfig,
                quarkusmanagementbuildTimeConfig, quarkushttpconfiguration_runtimeValue,
                quarkusmanagementconfiguration_runtimeValue, quarkusshutdown_runtimeValue);
        // The router is returned untyped; every reader of proxykey68 casts it to
        // RuntimeValue<Router>.
        Object returnedValue = vertxHttpRecorder.initializeRouter(((Supplier<Vertx>) context.getValue("proxykey59")));
        // This store must come before createMutinyRouter, because that call reads the router back
        // from proxykey68 instead of using returnedValue; swapping the two lines would hand it
        // whatever the key held before.
        context.putValue("proxykey68", returnedValue);
        Object mutinyRouter = vertxHttpRecorder.createMutinyRouter(((RuntimeValue<Router>) context.getValue("proxykey68")));
        context.putValue("proxykey69", mutinyRouter);
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
