/*
 * Configures the Vert.x instance and publishes it together with two event loop group suppliers.
 * deploy_0 reads both the quarkus.vertx and quarkus.thread-pool mappings for the recorder and
 * gathers two customizers. It takes the executor from proxykey55, so the thread pool setup task
 * must run first. It stores the results of configureVertx, mainSupplier and bossSupplier under
 * proxykey59, proxykey62 and proxykey63, which the runtime synthetic bean task then wraps into
 * beans.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxCoreProcessor$build1560925021 implements StartupTask {

    public VertxCoreProcessor$build1560925021() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.build");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        VertxConfiguration mapping = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxConfiguration.class, "quarkus.vertx");
        ThreadPoolConfig mapping2 = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ThreadPoolConfig.class, "quarkus.thread-pool");
        RuntimeValue<VertxConfiguration> runtimeValue = new RuntimeValue(mapping);
        RuntimeValue<ThreadPoolConfig> runtimeValue2 = new RuntimeValue(mapping2);
        VertxCoreRecorder recorder = new VertxCoreRecorder(runtimeValue, runtimeValue2);
        // The list keeps proxykey35 before proxykey24, so configureVertx receives them in that
        // order. The capacity of 2 matches the two adds.
        ArrayList list = new ArrayList(2);
        Object customizer = startupContext.getValue("proxykey35");
        list.add(customizer);
        Object customizer2 = startupContext.getValue("proxykey24");
        list.add(customizer2);
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        // Throws ClassCastException if proxykey55 holds something that is not an ExecutorService.
        ExecutorService executorService = (ExecutorService) startupContext.getValue("proxykey55");
        // The synthetic bean task wraps proxykey59 into proxykey104 and maps it under the Vertx
        // identifier.
        startupContext.putValue("proxykey59", recorder.configureVertx(launchMode, shutdownContext, list, executorService));
        startupContext.putValue("proxykey62", recorder.mainSupplier());
        startupContext.putValue("proxykey63", recorder.bossSupplier());
    }

    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
