/*
 * Starts the HTTP server at startup using the Vert.x supplier under proxykey59, the shutdown
 * context and an Integer supplier under proxykey29, all read from the startup context. Like the
 * other HTTP tasks it builds a VertxHttpRecorder from five configuration mappings, wrapping the
 * three runtime ones, then calls startServer with launch mode NORMAL, an empty list and fixed
 * boolean flags. Any Throwable raised along the way, checked or not, goes to rethrow, which throws
 * it unchanged so the failure leaves deploy as it was raised.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$openSocket1873327713 implements StartupTask {

    public VertxHttpProcessor$openSocket1873327713() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        Object[] rrArgs = $quarkus$createArray();
        deploy_0(context, rrArgs);
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // The whole body sits in one try so that any checked exception startServer may throw can
        // leave deploy_0, which declares none, without being wrapped.
        try {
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
            List listArgument = new ArrayList();
            // The shutdown context is read under its class name as key rather than a proxy key;
            // the arguments are positional and must follow startServer's parameter order.
            vertxHttpRecorder.startServer(((Supplier<Vertx>) context.getValue("proxykey59")),
                    ((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")),
                    LaunchMode.valueOf("NORMAL"),
                    false,
                    true,
                    ((Supplier<Integer>) context.getValue("proxykey29")),
                    listArgument,
                    false,
                    true);
        } catch (Throwable throwable) {
            // Written as a throw so the catch block visibly ends; rethrow never returns normally,
            // so this throw is never reached itself.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and casts to a type variable are
        // unchecked, so this cast does nothing at run time and the original throwable propagates
        // with its own type and stack trace.
        throw (T) thrown;
    }
}
