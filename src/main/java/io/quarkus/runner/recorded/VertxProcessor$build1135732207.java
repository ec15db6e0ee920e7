/*
 * Configures Vert.x event bus consumers at startup, then forces Vert.x to start and stores the
 * result under proxykey83. Both calls take the Vert.x supplier under proxykey59; configureVertx
 * gets two empty lists, an empty map, launch mode NORMAL and the shutdown context, and runs before
 * forceStart.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.runtime.VertxEventBusConsumerRecorder;
import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class VertxProcessor$build1135732207 implements StartupTask {

    public VertxProcessor$build1135732207() {
    }

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxProcessor.build");
        Object[] rrArgs = $quarkus$createArray();
        deploy_0(context, rrArgs);
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // Unlike the HTTP tasks, this recorder is built without any configuration mapping.
        VertxEventBusConsumerRecorder vertxEventBusConsumerRecorder = new VertxEventBusConsumerRecorder();
        List firstList = new ArrayList();
        Map map = new HashMap();
        List secondList = new ArrayList();
        vertxEventBusConsumerRecorder.configureVertx(((Supplier<Vertx>) context.getValue("proxykey59")),
                firstList,
                LaunchMode.valueOf("NORMAL"),
                ((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")),
                map,
                secondList);
        Object returnedValue = vertxEventBusConsumerRecorder.forceStart(((Supplier<Vertx>) context.getValue("proxykey59")));
        context.putValue("proxykey83", returnedValue);
    }

    /**
     * Returns a new empty array on each call; deploy passes it straight to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }
}
