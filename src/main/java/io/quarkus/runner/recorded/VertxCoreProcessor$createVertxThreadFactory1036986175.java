/*
 * Creates the Vert.x thread factory for launch mode NORMAL and stores it under proxykey31. The
 * thread pool setup task reads it from there as a ThreadFactory, so this task has to run before
 * that one. Like the other Vert.x core tasks here, it builds its recorder from fresh quarkus.vertx
 * and quarkus.thread-pool mappings, each wrapped in a RuntimeValue.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.concurrent.ThreadFactory;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$createVertxThreadFactory1036986175 implements StartupTask {

    public VertxCoreProcessor$createVertxThreadFactory1036986175() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.createVertxThreadFactory");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        // Each getConfigMapping call goes through a cast to SmallRyeConfig, which throws
        // ClassCastException if the configured implementation differs.
        VertxConfiguration mapping = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxConfiguration.class, "quarkus.vertx");
        ThreadPoolConfig mapping2 = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue<VertxConfiguration> runtimeValue = new RuntimeValue(mapping);
        RuntimeValue<ThreadPoolConfig> runtimeValue2 = new RuntimeValue(mapping2);
        VertxCoreRecorder recorder = new VertxCoreRecorder(runtimeValue, runtimeValue2);
        // LaunchMode.valueOf needs the exact constant name; any other spelling throws
        // IllegalArgumentException.
        ThreadFactory threadFactory = recorder.createThreadFactory(LaunchMode.valueOf("NORMAL"));
        startupContext.putValue("proxykey31", threadFactory);
    }

    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
