/*
 * Completes HTTP routing at startup by building a filter list and handing routers, handlers and an
 * executor from the startup context to VertxHttpRecorder.finalizeRouter. It reads routers under
 * proxykey68, proxykey69, proxykey410 and proxykey413, which the preinitializeRouter and
 * initializeRouter tasks in this set store, and the body handler under proxykey66 from the
 * bodyHandler task, so those three tasks have to run first. Its one new value, the graceful
 * shutdown filter, is stored under proxykey415 and read back inside the same method. Filter
 * handlers, a Vert.x supplier and an executor come from other context keys.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$finalizeRouter1664818879 implements StartupTask {

    public VertxHttpProcessor$finalizeRouter1664818879() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        Object[] rrArgs = $quarkus$createArray();
        deploy_0(context, rrArgs);
    }

    public void deploy_0(StartupContext context, Object[] args) {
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
        // The filter is put in the context first and read back from proxykey415 in the
        // finalizeRouter call below, so this store must stay ahead of that call.
        Object returnedValue = vertxHttpRecorder.createGracefulShutdownHandler();
        context.putValue("proxykey415", returnedValue);
        // Mounts the router under proxykey410 into the main router under proxykey68 at the "/q/"
        // prefix; this is how the health routes that initializeRouter adds become reachable below
        // "/q/".
        vertxHttpRecorder.mountFrameworkRouter(((RuntimeValue<Router>) context.getValue("proxykey68")),
                ((RuntimeValue<Router>) context.getValue("proxykey410")),
                "/q/");
        // Four filters are built; each takes a handler read from the context, a flag saying
        // whether it handles failures, and a priority.
        ArrayList filters = new ArrayList<Object>(4);
        Filters.SimpleFilter filter1 = new Filters.SimpleFilter();
        filter1.setFailureHandler(false);
        filter1.setHandler(((Handler<RoutingContext>) context.getValue("proxykey129")));
        filter1.setPriority(300);
        filters.add(filter1);
        Filters.SimpleFilter filter2 = new Filters.SimpleFilter();
        filter2.setFailureHandler(true);
        filter2.setHandler(((Handler<RoutingContext>) context.getValue("proxykey401")));
        // -2147483647 is Integer.MIN_VALUE + 1 and filter3's -2147483646 is one above it, so the
        // two failure filters carry the lowest priorities in the list, against 300 and 199 for the
        // two normal filters.
        filter2.setPriority(-2147483647);
        filters.add(filter2);
        Filters.SimpleFilter filter3 = new Filters.SimpleFilter();
        filter3.setFailureHandler(true);
        filter3.setHandler(((Handler<RoutingContext>) context.getValue("proxykey409")));
        filter3.setPriority(-2147483646);
        filters.add(filter3);
        Filters.SimpleFilter filter4 = new Filters.SimpleFilter();
        filter4.setFailureHandler(false);
        filter4.setHandler(((Handler<RoutingContext>) context.getValue("proxykey412")));
        filter4.setPriority(199);
        filters.add(filter4);
        // No management interface filters are registered, so this list stays empty.
        ArrayList managementInterfaceFilters = new ArrayList();
        LiveReloadConfig liveReloadConfig = (LiveReloadConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.runtime.LiveReloadConfig.class, "quarkus.live-reload");
        // ofNullable turns a null under proxykey413 into an empty Optional instead of failing
        // here.
        Optional managementRouter = Optional.ofNullable(((RuntimeValue<Router>) context.getValue("proxykey413")));
        BooleanSupplier[] openSocketsSuppliers = {};
        LogBuildTimeConfig logConfig = (LogBuildTimeConfig) ((SmallRyeConfig) ConfigProvider
                .getConfig())
                .getConfigMapping(io.quarkus.runtime.logging.LogBuildTimeConfig.class, "quarkus.log");
        List handlerCustomizer = new ArrayList();
        Optional websocketBaseUri = Optional.empty();
        // Arguments are positional and must match the recorder's parameter list; the two path
        // strings give the application root "/pollen-rest-api/" and its "/q/" subpath, and the
        // launch mode is resolved by name to NORMAL.
        vertxHttpRecorder.finalizeRouter(null,
                filters,
                managementInterfaceFilters,
                ((Supplier<Vertx>) context.getValue("proxykey59")),
                liveReloadConfig,
                managementRouter,
                ((RuntimeValue<Router>) context.getValue("proxykey68")),
                ((RuntimeValue<io.vertx.mutiny.ext.web.Router>) context.getValue("proxykey69")),
                ((RuntimeValue<Router>) context.getValue("proxykey410")),
                null,
                "/pollen-rest-api/",
                "/pollen-rest-api/q/",
                LaunchMode.valueOf("NORMAL"),
                openSocketsSuppliers,
                ((Handler<RoutingContext>) context.getValue("proxykey66")),
                ((GracefulShutdownFilter) context.getValue("proxykey415")),
                ((Executor) context.getValue("proxykey55")),
                logConfig,
                null,
                null,
                handlerCustomizer,
                websocketBaseUri);
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
