/*
 * Builds the execution context handler and stores it under proxykey46. The thread pool setup task
 * later reads it as a ContextHandler, so this task must run before that one. The recorder is built
 * from the quarkus.vertx and quarkus.thread-pool mappings. executionContextHandler receives a
 * one-element list holding the value stored under proxykey38.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$createVertxContextHandlers911410617 implements StartupTask {

    public VertxCoreProcessor$createVertxContextHandlers911410617() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.createVertxContextHandlers");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        // Both mappings are read even though only executionContextHandler is called, because the
        // recorder's constructor takes both.
        VertxConfiguration mapping = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxConfiguration.class, "quarkus.vertx");
        ThreadPoolConfig mapping2 = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue<VertxConfiguration> runtimeValue = new RuntimeValue(mapping);
        RuntimeValue<ThreadPoolConfig> runtimeValue2 = new RuntimeValue(mapping2);
        VertxCoreRecorder recorder = new VertxCoreRecorder(runtimeValue, runtimeValue2);
        // The capacity of 1 matches the single handler added below.
        ArrayList list = new ArrayList(1);
        Object handler = startupContext.getValue("proxykey38");
        list.add(handler);
        startupContext.putValue("proxykey46", recorder.executionContextHandler(list));
    }

    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
