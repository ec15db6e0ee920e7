/*
 * Builds the router that serves the health endpoints, attaches a catch-all handler to the main
 * router, and creates one more router for the management side. deploy_0 creates a router from the
 * Vert.x supplier under proxykey59 and stores it under proxykey410 before adding seven health
 * routes, each a BasicRoute with a full-path name and a router-relative path, paired with a new
 * SmallRye health handler. It then adds two routes to the main router under proxykey68, which
 * preinitializeRouter stores, so that task has to run first. Last it creates another router and
 * stores it under proxykey413, where finalizeRouter reads it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$initializeRouter1170558285 implements StartupTask {

    public VertxHttpProcessor$initializeRouter1170558285() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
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
        Object returnedValue = vertxHttpRecorder.initializeRouter(((Supplier<Vertx>) context.getValue("proxykey59")));
        // Stored before any route is added because each addRoute call below reads the router back
        // from proxykey410 rather than using returnedValue.
        context.putValue("proxykey410", returnedValue);
        BasicRoute healthRoute = new BasicRoute();
        // The name carries the full public path under "/pollen-rest-api/q", while the path is
        // relative to this router, which finalizeRouter mounts at "/q/".
        healthRoute.setName("/pollen-rest-api/q/health");
        healthRoute.setPath("/health");
        SmallRyeHealthHandler healthHandler = new SmallRyeHealthHandler();
        // valueOf resolves the handler type by constant name and throws IllegalArgumentException
        // if no constant has that name.
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                healthRoute,
                healthHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute livenessRoute = new BasicRoute();
        livenessRoute.setName("/pollen-rest-api/q/health/live");
        livenessRoute.setPath("/health/live");
        SmallRyeLivenessHandler livenessHandler = new SmallRyeLivenessHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                livenessRoute,
                livenessHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute readinessRoute = new BasicRoute();
        readinessRoute.setName("/pollen-rest-api/q/health/ready");
        readinessRoute.setPath("/health/ready");
        SmallRyeReadinessHandler readinessHandler = new SmallRyeReadinessHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                readinessRoute,
                readinessHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute groupRoute = new BasicRoute();
        groupRoute.setName("/pollen-rest-api/q/health/group");
        // The bare "/health/group" path gets its own route and handler, separate from the
        // per-group route registered next.
        groupRoute.setPath("/health/group");
        SmallRyeHealthGroupHandler groupHandler = new SmallRyeHealthGroupHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                groupRoute,
                groupHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute individualGroupRoute = new BasicRoute();
        individualGroupRoute.setName("/pollen-rest-api/q/health/group/");
        individualGroupRoute.setPath("/health/group/*");
        SmallRyeIndividualHealthGroupHandler individualGroupHandler = new SmallRyeIndividualHealthGroupHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                individualGroupRoute,
                individualGroupHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute wellnessRoute = new BasicRoute();
        wellnessRoute.setName("/pollen-rest-api/q/health/well");
        wellnessRoute.setPath("/health/well");
        SmallRyeWellnessHandler wellnessHandler = new SmallRyeWellnessHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                wellnessRoute,
                wellnessHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute startupRoute = new BasicRoute();
        startupRoute.setName("/pollen-rest-api/q/health/started");
        startupRoute.setPath("/health/started");
        SmallRyeStartupHandler startupHandler = new SmallRyeStartupHandler();
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey410")),
                startupRoute,
                startupHandler,
                HandlerType.valueOf("NORMAL"));
        BasicRoute rootRoute = new BasicRoute();
        // The root path and the wildcard path are registered as two routes with the same order,
        // 20500, and the same handler read from proxykey400.
        rootRoute.setOrder(20500);
        rootRoute.setPath("/");
        // These two routes go on the main router under proxykey68, not on the health router built
        // above.
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey68")),
                rootRoute,
                ((Handler<RoutingContext>) context.getValue("proxykey400")),
                HandlerType.valueOf("NORMAL"));
        BasicRoute wildcardRoute = new BasicRoute();
        wildcardRoute.setOrder(20500);
        wildcardRoute.setPath("/*");
        vertxHttpRecorder.addRoute(((RuntimeValue<Router>) context.getValue("proxykey68")),
                wildcardRoute,
                ((Handler<RoutingContext>) context.getValue("proxykey400")),
                HandlerType.valueOf("NORMAL"));
        // A second call creates a separate router from the same Vert.x supplier; finalizeRouter
        // reads it from proxykey413 and wraps it in an Optional as the management router.
        Object managementRouter = vertxHttpRecorder.initializeRouter(((Supplier<Vertx>) context.getValue("proxykey59")));
        context.putValue("proxykey413", managementRouter);
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
